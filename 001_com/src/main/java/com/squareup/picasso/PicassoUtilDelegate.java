package com.squareup.picasso;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.melrador.R;

/**
 * The app's own image loader over Picasso: a url (null or empty shows only the placeholder),
 * the default placeholder, and the sizes the lists ask for.
 */
public class PicassoUtilDelegate {

    private static RequestCreator load(Context context, String url) {
        return Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        load(context, url).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholderRes) {
        load(context, url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    /**
     * Cropped to width by height pixels.
     */
    public static void loadImage(Context context, String url, Callback callback, ImageView imageView,
                                 int width, int height) {
        load(context, url).placeholder(R.drawable.default_img).error(R.drawable.default_img)
                .resize(width, height).centerCrop().into(imageView, callback);
    }

    public static void loadImage(Context context, String url, Callback callback, ImageView imageView,
                                 int width, int height, Drawable placeholder) {
        load(context, url).placeholder(placeholder).error(placeholder)
                .resize(width, height).centerCrop().into(imageView, callback);
    }

    /**
     * Without the fade-in, for avatars; placeholderRes 0 shows none.
     */
    public static void loadImageWithNoFade(Context context, String url, Callback callback, int placeholderRes,
                                           ImageView imageView) {
        RequestCreator creator = load(context, url).noFade();
        if (placeholderRes != 0) {
            creator.placeholder(placeholderRes).error(placeholderRes);
        }
        creator.into(imageView, callback);
    }

    /**
     * A local photo turned by degrees and cropped to width by height pixels.
     */
    public static void loadImageWithNoFadeRo(Context context, String uri, Callback callback, int placeholderRes,
                                             ImageView imageView, int degrees, int width, int height) {
        load(context, uri).noFade().placeholder(placeholderRes).error(placeholderRes)
                .rotate(degrees).resize(width, height).centerCrop().into(imageView, callback);
    }

    /**
     * Scaled to width pixels, keeping the picture's proportions.
     */
    public static void loadImageWithRatio(Context context, String url, ImageView imageView, int width) {
        load(context, url).placeholder(R.drawable.default_img).error(R.drawable.default_img)
                .resize(width, 0).into(imageView);
    }

    /**
     * Full picture for the browser, no larger than width pixels across.
     */
    public static void loadImageBrowser(Context context, String url, ImageView imageView, int width) {
        load(context, url).resize(width, 0).onlyScaleDown().into(imageView);
    }
}
