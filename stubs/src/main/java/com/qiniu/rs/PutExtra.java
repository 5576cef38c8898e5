/*
 * Stand-in for the old Qiniu Android SDK (com.qiniu.rs): the custom variables ("x:" keys) sent
 * with an upload.
 */
package com.qiniu.rs;

import java.util.HashMap;

public class PutExtra {
    public HashMap<String, String> params = new HashMap<String, String>();
}
