/*
 * Wraps Picasso to load images from URLs and drawable resources into ImageViews or Targets. Most
 * callers use the static helpers, which build each request from the application instance. The
 * instance methods implement ImageLoader: after a source image is shown, its URL is added to a
 * string set in SharedPreferences, and isLoaded later checks that set. clearCache removes the set.
 * The static URL helpers first pass the URL through checkAndHandleUrl, so Picasso is never handed
 * a null or blank path.
 */
package com.melrador.tilibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.tilibrary.loader.ImageLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Build instances through with(), which passes the application context; the constructor keeps
 * whatever context it is given.
 */
@Deprecated
public class PicassoImageLoader implements ImageLoader {
    private static final String SP_FILE = "transferee";
    private static final String SP_LOAD_SET = "load_set";
    /**
     * One executor shared by every instance, so writes to the URL set run one at a time in
     * submission order.
     */
    private static final ExecutorService CACHE_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Picasso holds Targets only weakly. This set keeps each thumbnail Target strongly reachable
     * until it reports, so the Target is not collected before its callback runs.
     */
    private final Set<Target> mPendingTargets = new HashSet<>();

    private Context mContext;
    private SharedPreferences loadSharedPref;

    public PicassoImageLoader(Context context) {
        this.mContext = context;
        this.loadSharedPref = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
    }

    public static PicassoImageLoader with(Context mContext) {
        return new PicassoImageLoader(mContext.getApplicationContext());
    }

    /**
     * 同步加载图片
     * @param url
     * @return
     */
    public static Bitmap loadImageSync(String url, int w, int h) {
        // get() runs the request on the calling thread and blocks until it finishes. Any
        // exception, including a failed download, is printed and gives null. With w=200, h=100,
        // the image is scaled to cover 200x100 and the excess is cropped.
        Picasso picasso = Picasso.with(AiHomeApplication.getInstance());
        Bitmap bitmap = null;
        
        try {
            RequestCreator requestCreator = picasso.load(url);
            requestCreator.resize(w, h);
            requestCreator.centerCrop();
            bitmap = requestCreator.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    
    /**
     * The request is asynchronous and Picasso holds the Target weakly, so the caller must keep its
     * own reference until a callback arrives. RGB_565 uses 2 bytes per pixel instead of 4 for
     * ARGB_8888.
     */
    public static void loadImage(String url, int w, int h, Target target) {
        Picasso picasso = Picasso.with(AiHomeApplication.getInstance());
        try {
            RequestCreator requestCreator = picasso.load(url);
            requestCreator.resize(w, h);
            requestCreator.config(Bitmap.Config.RGB_565);
            requestCreator.centerCrop();
            requestCreator.into(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * There is no centerCrop here, so resize scales the resource to exactly w by h, even if that
     * changes its aspect ratio.
     */
    public static void loadImage(int resId, int w, int h, Target target) {
    	Picasso picasso = Picasso.with(AiHomeApplication.getInstance());
        try {
        	RequestCreator requestCreator = picasso.load(resId);
        	requestCreator.resize(w, h);
        	requestCreator.config(Bitmap.Config.RGB_565);
        	requestCreator.into(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * load into ImageView without using the memory cache
     * @param resId
     * @param holderResId
     * @param view
     */
    public static void displayImageWithoutMomeryCache(int resId, @DrawableRes int holderResId, @NonNull ImageView view) {
        // NO_CACHE skips the memory-cache lookup and NO_STORE keeps the result out of it. fit()
        // waits until the view is measured and uses the view's size as the target size.
        Picasso.with(AiHomeApplication.getInstance()).load(resId)
            .placeholder(holderResId).error(R.drawable.default_img)
            .config(Bitmap.Config.RGB_565)
            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
            .centerCrop()
            .fit()
            .into(view);
    }
    /**
     * load into ImageView without using the memory cache
     * @param resId
     * @param view
     */
    public static void displayImageWithoutMomeryCache(int resId, @NonNull ImageView view) {
    	Picasso.with(AiHomeApplication.getInstance()).load(resId).placeholder(R.drawable.default_img)
    	.error(R.drawable.default_img)
        .config(Bitmap.Config.RGB_565)
        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
        .centerCrop()
        .fit().into(view);
    }

    /**
     * load into ImageView without using the memory cache
     * @param url
     * @param holderResId
     * @param view
     */
    public static void displayImageWithoutMomeryCache(String url, @DrawableRes int holderResId, @NonNull ImageView view) {
        Picasso.with(AiHomeApplication.getInstance()).load(checkAndHandleUrl(url))
	        .placeholder(holderResId).error(R.drawable.default_img)
	        .config(Bitmap.Config.RGB_565)
	        .fit()
	        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
	        .centerCrop()
	        .fit()
	        .into(view);
    }
    /**
     * load into ImageView without using the memory cache
     * @param url
     * @param view
     */
    public static void displayImageWithoutMomeryCache(String url, @NonNull ImageView view) {
    	Picasso.with(AiHomeApplication.getInstance()).load(checkAndHandleUrl(url))
    		.error(R.drawable.default_img)
    		.placeholder(R.drawable.default_img)
    		.config(Bitmap.Config.RGB_565)
	        .fit()
	        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
	        .centerCrop()
	        .fit()
	        .into(view);
    }

    /**
     * No memoryPolicy is set, so unlike the WithoutMomeryCache variants, this one reads and fills
     * the memory cache.
     */
    public static void displayImage(String url, @NonNull ImageView view) {
        Picasso.with(AiHomeApplication.getInstance()).load(checkAndHandleUrl(url))
        		.placeholder(R.drawable.default_img)
                .error(R.drawable.default_img)
                .config(Bitmap.Config.RGB_565)
                .centerCrop()
                .fit()
                .into(view);
    }
    
    /**
     * No placeholder or error drawable is set, so the view keeps its current content while loading
     * and if loading fails.
     */
    public static void displayImage(int resId, @NonNull ImageView view) {
        Picasso.with(AiHomeApplication.getInstance()).load(resId)
        		.centerCrop()
                .fit()
                .config(Bitmap.Config.RGB_565)
	        	.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(view);
    }
    
    /**
     * Like the Target version, resize without centerCrop stretches the resource to exactly w by h.
     */
    public static void displayImage(int resId, int w, int h, @NonNull ImageView view) {
        Picasso.with(AiHomeApplication.getInstance()).load(resId)
        		.resize(w, h)
                .config(Bitmap.Config.RGB_565)
	        	.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(view);
    }


    public static void displayImage(String url, @DrawableRes int holderResId, @NonNull ImageView view) {
        Picasso.with(AiHomeApplication.getInstance()).load(checkAndHandleUrl(url))
                .placeholder(holderResId).error(R.drawable.default_img)
                .config(Bitmap.Config.RGB_565)
                .centerCrop()
                .fit()
                .into(view);
    }

    /**
     * The transformation runs after fit and centerCrop have sized the bitmap to the view. Its
     * output is then scaled again by ratio.
     */
    public static void displayImageWithRatio(String url,@NonNull ImageView view,float ratio)
    {
        Picasso.with(AiHomeApplication.getInstance())
                .load(checkAndHandleUrl(url))
                .centerCrop()
                .fit()
                .transform(optiontTransformation(view,ratio))
                .config(Bitmap.Config.RGB_565)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(view);
    }

    /**
     * The view's size is read when Picasso runs the transformation, not when the request is built.
     * Example: a view 400x300, ratio 0.5 and a 400-wide source give a 200x150 scaled bitmap. The
     * source is then recycled because a new bitmap was made.
     */
    private static Transformation optiontTransformation(ImageView target, float ratio){
        return new Transformation() {
            @Override public Bitmap transform(Bitmap source) {
                final int targetWidth = target.getWidth();
                // Returning the source unchanged is allowed. In that case it must not be recycled.
                if(source.getWidth()==0){
                    return source;
                }
                // A source narrower than the view is left as it is.
                if(source.getWidth()<targetWidth){
                    return source;
                }
                int width = (int)(targetWidth*ratio);
                int height = (int)(target.getHeight()*ratio);
                // A ratio or view size that makes either side 0 falls back to the source, because
                // createScaledBitmap rejects zero sizes.
                if(width==0||height==0){
                    return source;
                }
                Bitmap result = Bitmap.createScaledBitmap(source,width,height,false);

                if (result != source) {
                    // Same bitmap is returned if sizes are the same
                    source.recycle();
                }
                return result;
            }

            @Override public String key() {
                // The key goes into Picasso's cache key and is the same for every view and ratio.
                return "transformation desiredWidth";
            }
        };
    }
    /**
     * This is the only URL overload that lets the caller choose the error drawable.
     */
    public static void displayImage(String url, @DrawableRes int holderResId, @DrawableRes int errorResId, @NonNull ImageView view) {
        Picasso.with(AiHomeApplication.getInstance()).load(checkAndHandleUrl(url))
                .placeholder(holderResId)
                .error(errorResId)
                .config(Bitmap.Config.RGB_565)
                .centerCrop()
                .fit()
                .into(view);
    }

    @Override
    public void showSourceImage(final String srcUrl, ImageView srcView, Drawable placeDrawable, final SourceCallback callback) {
        // srcUrl is passed to Picasso as given, without checkAndHandleUrl.
        Picasso.with(mContext)
                .load(srcUrl)
                .placeholder(placeDrawable)
                .config(Bitmap.Config.RGB_565)
                .into(srcView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // On success, the URL is queued for recording first, then onFinish, then
                        // onDelivered(1). On failure, only onDelivered(0) is called; onFinish is
                        // not.
                        cacheLoadedImageUrl(srcUrl);
                        callback.onFinish();
                        callback.onDelivered(1);
                    }

                    @Override
                    public void onError() {
                        callback.onDelivered(0);
                    }
                });
    }

    /**
     * 将加载完的图片 url 缓存在 sp 中.
     */
    public void cacheLoadedImageUrl(String url) {
        // Runs off the calling thread on a shared single-thread executor.
        CACHE_EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                // This reads the stored set, with an empty default, and writes it back only if the
                // URL is new. clear() removes every key in the file before the put, so afterwards
                // the file holds just this set. Because this runs on the executor, isLoaded called
                // right after showSourceImage may not see the URL yet.
                Set<String> loadSet = loadSharedPref.getStringSet(SP_LOAD_SET, new HashSet<String>());
                if (!loadSet.contains(url)) {
                    loadSet.add(url);
                    loadSharedPref.edit().clear().putStringSet(SP_LOAD_SET, loadSet).apply();
                }
            }
        });
    }

    @Override
    public void loadThumbnailAsync(String thumbUrl, ImageView view, final ThumbnailCallback callback) {
        // In both outcomes the target removes itself from the pending set before the callback. A
        // failure gives the callback null.
        Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        mPendingTargets.remove(this);
                        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                        callback.onFinish(drawable);
                    }

                    @Override
                    public void onBitmapFailed(Drawable drawable) {
                        mPendingTargets.remove(this);
                        callback.onFinish(null);
                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {
                    }
                };
        // The target is registered before the request starts, so a strong reference exists for the
        // whole load.
        mPendingTargets.add(target);
        Picasso.with(mContext)
                .load(thumbUrl)
                .config(Bitmap.Config.RGB_565)
                .into(target);
    }

    @Override
    public boolean isLoaded(String url) {
        // This reads synchronously on the calling thread. An empty default means an unseen URL
        // gives false.
        Set<String> loadSet = loadSharedPref.getStringSet(SP_LOAD_SET, new HashSet<String>());
        return loadSet.contains(url);
    }

    @Override
    public void clearCache() {
        // Only the URL-set key is removed; other entries in the file stay.
        loadSharedPref.edit().remove(SP_LOAD_SET).apply();
    }

    public static boolean isUrlsEmpty(String... urls) {
        // Only the first element is checked. Whitespace-only counts as empty. (null, "a") gives
        // true; ("a", null) gives false.
        return urls == null || urls.length == 0 || urls[0] == null || urls[0].trim().isEmpty();
    }

    public static String checkAndHandleUrl(String... urls) {
        if (isUrlsEmpty(urls)) {
            // A fixed non-empty path stands in for a missing URL, so the request goes ahead and
            // ends in the error drawable rather than an exception.
            return "empty_url";
        } else {
            return urls[0];
        }
    }

}
