/*
 * Declares an empty interface; it has no members, so implementing it requires nothing.
 */
package com.melrador.android.live.module.mokan;

public interface GalleryContract {
}
