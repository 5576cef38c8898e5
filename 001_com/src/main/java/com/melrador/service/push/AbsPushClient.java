/*
 * Base for push clients: it holds the application context and checks tag and alias text.
 */
package com.melrador.service.push;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 推送基类实现类
 */
public abstract class AbsPushClient {
    protected Context mContext;

    public AbsPushClient(Context pContext) {
        this.mContext = pContext.getApplicationContext();
    }

    public static boolean isValidTagAndAlias(String s) {
        // Accepts the empty string, or only letters, digits, underscore, hyphen and CJK characters
        // from U+4E00 to U+9FA5.
        Pattern p = Pattern.compile("^[一-龥0-9a-zA-Z_-]{0,}$");
        Matcher m = p.matcher(s);
        return m.matches();
    }
}
