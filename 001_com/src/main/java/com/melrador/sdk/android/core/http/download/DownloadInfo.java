/*
 * Carries the URL, server, file name and save path for one download.
 */
package com.melrador.sdk.android.core.http.download;

import com.melrador.sdk.android.core.http.models.HttpFileInfo;

public class DownloadInfo extends HttpFileInfo {
}
