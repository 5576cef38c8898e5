/*
 * Empty class with no fields or methods.
 */
package com.melrador.repository.core;

public class ReourceType {
}
