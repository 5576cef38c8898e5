/*
 * Declares an empty zip archiver class with no members.
 */
package com.melrador.service.patch.utils.archiver.zip;

public class ZipArchiver {
}
