/*
 * Subclass of the AndroidX FileProvider that adds no behaviour of its own.
 */
package com.sylavia.imagepicker;

public class FileProvider extends androidx.core.content.FileProvider {
}
