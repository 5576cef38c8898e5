package com.melrador.util;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 字符串工具. The page-path helpers (stack2String, stack2FromPage) are the analytics ones.
 */
public class StringUtil extends com.melrador.sdk.android.analytics.utils.StringUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * @return the text, or "" for null
     */
    public static String getText(String text) {
        return text == null ? "" : text;
    }

    /**
     * @return the text, or defaultText when it is null or empty
     */
    public static String getText(String text, String defaultText) {
        return TextUtils.isEmpty(text) ? defaultText : text;
    }

    /**
     * @return the plain text of an HTML message, or "" for null
     */
    public static String getString(String html) {
        return html == null ? "" : Html.fromHtml(html).toString();
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * 手机号: eleven digits starting 13 to 19.
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /**
     * 隐藏手机号中间四位: 13812345678 gives 138****5678; other text is returned as it is.
     */
    public static String replayMobile(String mobile) {
        if (mobile == null || mobile.length() != 11) {
            return getText(mobile);
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    public static String reverse(String text) {
        return new StringBuilder(getText(text)).reverse().toString();
    }

    /**
     * @return the openUrl parameter of a link (a deep link or a push's page), or null
     */
    public static String getOpenUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter("openUrl");
        } catch (Exception e) {
            return null;
        }
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Bold text from start to end.
     */
    public static SpannableStringBuilder setSpan(String text, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Text from start to end in the colour resource colorRes.
     */
    public static SpannableStringBuilder setSpan(Context context, String text, int colorRes, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Text from start to end in the colour value color and sizeSp scaled pixels.
     */
    public static SpannableStringBuilder setSpan(Context context, String text, int start, int end, int color, int sizeSp) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Text from start to end in the colour value color, and from sizeStart to sizeEnd in sizeSp
     * scaled pixels.
     */
    public static SpannableStringBuilder setSpan(Context context, String text, int start, int end, int sizeStart,
                                                 int sizeEnd, int color, int sizeSp) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(sizeSp, true), sizeStart, sizeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private static String formatNumber(double price) {
        return new DecimalFormat("#,##0.##").format(price);
    }

    /**
     * Shows a price as ¥1,280.5.
     */
    public static void formatPrice(double price, TextView textView, Context context) {
        textView.setText("¥" + formatNumber(price));
    }

    /**
     * Shows a price without the currency sign.
     */
    public static void formatPriceNORMB(double price, TextView textView, Context context) {
        textView.setText(formatNumber(price));
    }

    /**
     * Shows a price with a smaller currency sign.
     */
    public static void formatPriceSpanable(double price, TextView textView, Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder("¥" + formatNumber(price));
        builder.setSpan(new AbsoluteSizeSpan((int) (textView.getTextSize() * 0.7f)), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }
}
