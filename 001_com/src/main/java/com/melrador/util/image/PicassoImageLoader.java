/*
 * Static wrappers over Picasso that load images from URLs or drawable resources with shared
 * settings: the default_img placeholder and error drawables, RGB_565 decoding, and either fit with
 * center-crop or a fixed resize. Several overloads also bypass the memory cache. loadImageSync
 * blocks and returns a Bitmap, or null on any exception; loadImage delivers into a Picasso Target;
 * displayImage and displayImageWithoutMomeryCache load straight into an ImageView. Most URL
 * overloads first pass through handleUrl, which replaces a null or blank URL with the fixed string
 * "empty_url".
 */
package com.melrador.util.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.app.ContextManager;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

public class PicassoImageLoader {

    /**
     * Blocks on Picasso get(), which Picasso refuses on the main thread; that exception, like any
     * other, is caught and gives null. The special string "aijia" loads the launcher icon, and
     * since the URL does not go through handleUrl, a null url throws on equals and also returns
     * null.
     */
    public static Bitmap loadImageSync(String url, int width, int height) {
        Picasso picasso = Picasso.with(AiHomeApplication.getInstance());
        try {

            RequestCreator requestCreator;

            if (url.equals("aijia")) {
                requestCreator = picasso.load(R.drawable.ic_launcher);
            } else {
                requestCreator = picasso.load(url);
            }
            // resize followed by centerCrop scales the image to cover the requested width and
            // height, then crops whatever overflows, so the bitmap comes out exactly width by
            // height.
            requestCreator.resize(width, height);
            requestCreator.centerCrop();
            return requestCreator.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * No resize is applied, so the bitmap keeps the source's dimensions; RGB_565 uses 2 bytes per
     * pixel instead of ARGB_8888's 4, halving the memory used.
     */
    public static Bitmap loadImageSync(String url) {
        Picasso picasso = Picasso.with(AiHomeApplication.getInstance());
        try {
            RequestCreator requestCreator = picasso.load(url);
            requestCreator.config(Bitmap.Config.RGB_565);
            return requestCreator.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * into(target) is asynchronous and returns at once. Picasso keeps only a weak reference to a
     * Target, so the caller must hold it until the callback arrives.
     */
    public static void loadImage(String url, int width, int height, Target target) {
        Picasso picasso = Picasso.with(AiHomeApplication.getInstance());
        try {
            RequestCreator requestCreator = picasso.load(handleUrl(url));
            requestCreator.resize(width, height);
            requestCreator.config(Bitmap.Config.RGB_565);
            requestCreator.centerCrop();
            requestCreator.into(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadImage(String url, Target target) {
        // Takes its context from ContextManager rather than AiHomeApplication, and applies no
        // resize or crop.
        Picasso picasso = Picasso.with(ContextManager.getAppContext());
        try {
            RequestCreator requestCreator = picasso.load(handleUrl(url));
            requestCreator.config(Bitmap.Config.RGB_565);
            requestCreator.into(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * NO_CACHE skips the memory-cache lookup and NO_STORE keeps the result out of it, so every
     * call decodes the resource again.
     */
    public static void loadImage(int resource, int width, int height, Target target) {
        Picasso picasso = Picasso.with(AiHomeApplication.getInstance());
        try {
            RequestCreator requestCreator = picasso.load(resource);
            requestCreator.resize(width, height);
            requestCreator.config(Bitmap.Config.RGB_565);
            requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            requestCreator.into(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 无缓存加载
     */
    public static void displayImageWithoutMomeryCache(int resourceId, @DrawableRes int placeHolder, @NonNull ImageView imageView) {
        // fit waits until the ImageView has been measured and sizes the request to it; combined
        // with centerCrop, the image fills the view and overflow is cropped.
        Picasso.with(AiHomeApplication.getInstance())
                .load(resourceId)
                .placeholder(placeHolder)
                .error(R.drawable.default_img)
                .config(Bitmap.Config.RGB_565)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .centerCrop()
                .fit()
                .into(imageView);
    }

    /**
     * Uses default_img as the placeholder.
     */
    public static void displayImageWithoutMomeryCache(int resourceId, @NonNull ImageView imageView) {
        displayImageWithoutMomeryCache(
                resourceId,
                R.drawable.default_img,
                imageView
        );
    }

    /**
     * The URL version of the uncached resource loader; the URL goes through handleUrl first.
     */
    public static void displayImageWithoutMomeryCache(String url, @DrawableRes int placeHolder, @NonNull ImageView imageView) {
        Picasso.with(AiHomeApplication.getInstance())
                .load(handleUrl(url))
                .placeholder(placeHolder)
                .error(R.drawable.default_img)
                .config(Bitmap.Config.RGB_565)
                .fit()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .centerCrop()
                .fit()
                .into(imageView);
    }

    /**
     * Uses default_img as the placeholder.
     */
    public static void displayImageWithoutMomeryCache(String url, @NonNull ImageView imageView) {
        displayImageWithoutMomeryCache(
                url,
                R.drawable.default_img,
                imageView
        );
    }

    /**
     * Unlike the WithoutMomeryCache variants, this leaves the memory cache in use.
     */
    public static void displayImage(String url, @NonNull ImageView imageView) {
        Picasso.with(AiHomeApplication.getInstance())
                .load(handleUrl(url))
                .placeholder(R.drawable.default_img)
                .error(R.drawable.default_img)
                .config(Bitmap.Config.RGB_565)
                .centerCrop()
                .fit()
                .into(imageView);
    }

    /**
     * No placeholder or error drawable is set, so the view keeps its current content while loading
     * and on failure.
     */
    public static void displayImage(int resourceId, @NonNull ImageView imageView) {
        Picasso.with(AiHomeApplication.getInstance())
                .load(resourceId)
                .centerCrop()
                .fit()
                .config(Bitmap.Config.RGB_565)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(imageView);
    }

    /**
     * resize without centerCrop scales to exactly width by height, so the aspect ratio can change;
     * for example, a 200x100 image resized to 100x100 is squeezed horizontally.
     */
    public static void displayImage(int resourceId, int width, int height, @NonNull ImageView imageView) {
        Picasso.with(AiHomeApplication.getInstance())
                .load(resourceId)
                .resize(width, height)
                .config(Bitmap.Config.RGB_565)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(imageView);
    }

    /**
     * Uncached and resized like the resource overload above, with no placeholder or error
     * drawable.
     */
    public static void displayImageWithoutMomeryCache(String url, int width, int height, @NonNull ImageView imageView) {
        Picasso.with(AiHomeApplication.getInstance())
                .load(handleUrl(url))
                .resize(width, height)
                .config(Bitmap.Config.RGB_565)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(imageView);
    }

    /**
     * Fixed size with center-crop, default drawables and the memory cache left on.
     */
    public static void displayImage(String url, int width, int height, @NonNull ImageView imageView) {
        Picasso.with(AiHomeApplication.getInstance())
                .load(handleUrl(url))
                .placeholder(R.drawable.default_img)
                .error(R.drawable.default_img)
                .resize(width, height)
                .config(Bitmap.Config.RGB_565)
                .centerCrop()
                .into(imageView);
    }

    /**
     * The caller's drawable serves as both placeholder and error image.
     */
    public static void displayImage(String url, @DrawableRes int placeHolder, @NonNull ImageView imageView) {
        Picasso.with(AiHomeApplication.getInstance())
                .load(handleUrl(url))
                .placeholder(placeHolder)
                .error(placeHolder)
                .config(Bitmap.Config.RGB_565)
                .centerCrop()
                .fit()
                .into(imageView);
    }


    /**
     * Only the first element is checked, so a null array, an empty array, a null first entry or a
     * whitespace-only first entry all count as empty. For example, isUrlsEmpty("  ", "a.jpg") is
     * true.
     */
    public static boolean isUrlsEmpty(String... urls) {
        return urls == null || urls.length == 0 || urls[0] == null || urls[0].trim().isEmpty();
    }

    /**
     * Any non-blank first URL comes back unchanged; any further arguments are ignored.
     */
    public static String handleUrl(String... urls) {
        if (isUrlsEmpty(urls)) {
            return "empty_url";
        }
        String url;
        url = urls[0];
        if (url.contains("qiniucdn.com") && url.contains("?")) {
            String url2 = url + "/imageMogr2/format/webp";
        } else if (url.contains("qiniucdn.com")) {
            String url2 = url + "?imageMogr2/format/webp";
        }
        return urls[0];
    }

    /**
     *
     * @param url 图片地址
     * @param width 宽
     * @param height 高
     * @param resourceId default 图片
     * @param imageView imageView
     */

    public static void displayImageWithoutMomeryCache(String url, int width, int height, int resourceId, ImageView imageView) {
        // The caller's resourceId is shown while loading, but a failure shows default_img instead.
        Picasso.with(AiHomeApplication.getInstance())
                .load(handleUrl(url))
                .placeholder(resourceId)
                .error(R.drawable.default_img)
                .resize(width, height)
                .config(Bitmap.Config.RGB_565)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Same as the overload above, except the cache stays in use and resourceId is also used as the
     * error image.
     */
    public static void displayImage(String url, int width, int height, int resourceId, ImageView imageView) {
        Picasso.with(AiHomeApplication.getInstance())
                .load(handleUrl(url))
                .placeholder(resourceId)
                .error(resourceId)
                .resize(width, height)
                .config(Bitmap.Config.RGB_565)
                .centerCrop()
                .into(imageView);
    }

}
