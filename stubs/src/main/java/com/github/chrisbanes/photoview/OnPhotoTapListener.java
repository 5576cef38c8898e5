// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview), which no registry serves; written from the app's calls.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/**
 * Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview), which no registry serves: told of
 * a tap on the photo, with x and y as fractions (0..1) of the shown image.
 */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
