/*
 * Declares no fields or methods, so instances carry no data of their own.
 */
package com.melrador.model.product;

public class Consult {
}
