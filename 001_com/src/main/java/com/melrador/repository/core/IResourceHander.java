/*
 * Empty generic interface implemented by HttpResourceHandler; it declares no methods.
 */
package com.melrador.repository.core;

public interface IResourceHander<R, T> {
}
