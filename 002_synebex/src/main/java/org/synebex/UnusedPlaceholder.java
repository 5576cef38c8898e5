/*
 * Declares a package-private class that has no fields, methods or behavior.
 */
package org.synebex;

class UnusedPlaceholder { }
