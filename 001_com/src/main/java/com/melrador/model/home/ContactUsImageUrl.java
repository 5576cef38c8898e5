/*
 * Declares an empty class with no fields or methods, so instances carry no data.
 */
package com.melrador.model.home;

public class ContactUsImageUrl {
}
