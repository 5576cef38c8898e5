/*
 * Shows source images full screen: show builds a black FrameLayout holding a ViewPager, one page
 * per source URL, and opens it in a dialog. apply must set a config first; show returns quietly
 * when the config or URL list is missing or empty. Each page first shows its matching thumbnail's
 * drawable or the miss placeholder, then asks the image loader for the source image. The adapter,
 * page listener and loadSource share two per-position arrays recording which pages exist and which
 * have started loading.
 */
package com.melrador.tilibrary.transfer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melrador.tilibrary.loader.ImageLoader;

/**
 * 全屏图片浏览：apply 配置后 show 打开黑底全屏对话框，从当前序号开始左右翻看原图；
 * 原图加载完成前显示页面上对应的缩略图（没有时用占位图），加载失败显示错误图；点击图片关闭
 */
public class Transferee {
    private final Context context;
    private TransferConfig config;
    private Dialog dialog;

    public Transferee(Context context) {
        this.context = context;
    }

    /**
     * 取得绑定到 context 的实例
     */
    public static Transferee getDefault(Context context) {
        // Each call builds a new Transferee, so nothing is shared between calls.
        return new Transferee(context);
    }

    public Transferee apply(TransferConfig config) {
        this.config = config;
        return this;
    }

    /**
     * 清除图片加载器记下的加载记录
     */
    public static void clear(ImageLoader imageLoader) {
        imageLoader.clearCache();
    }

    public void show() {
        if (config == null || config.sourceImageList == null || config.sourceImageList.isEmpty()) {
            return;
        }
        final int count = config.sourceImageList.size();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(context);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (config.indexIndicator != null) {
            config.indexIndicator.attach(root);
        }
        // Both arrays are sized once to count and indexed by page position; loaded stops a second
        // load starting for a page, and pages lets the page listener reach a page's ImageView once
        // the pager has built it.
        final boolean[] loaded = new boolean[count];
        final ImageView[] pages = new ImageView[count];
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                FrameLayout page = new FrameLayout(context);
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The placeholder goes in first because loadSource hands the view's current
                // drawable to the loader as its placeholder.
                imageView.setImageDrawable(placeholder(position));
                imageView.setOnClickListener(v -> dismiss());
                page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (config.progressIndicator != null) {
                    config.progressIndicator.attach(position, page);
                }
                pages[position] = imageView;
                container.addView(page);
                // With justLoadHitImage false every built page loads at once; with it true only
                // the page at the unclamped nowThumbnailIndex does, and the others wait for
                // onPageSelected.
                if (!config.justLoadHitImage || position == config.nowThumbnailIndex) {
                    loadSource(position, imageView, loaded);
                }
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
                // Clearing both entries lets a page rebuilt after scrolling away load its source
                // again.
                pages[position] = null;
                loaded[position] = false;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (config.indexIndicator != null) {
                    config.indexIndicator.onShow(position, count);
                }
                if (pages[position] != null) {
                    loadSource(position, pages[position], loaded);
                }
            }
        });
        // Clamps the start into 0..count-1: with 5 URLs an index of 7 becomes 4 and -2 becomes 0.
        int index = Math.max(0, Math.min(config.nowThumbnailIndex, count - 1));
        pager.setCurrentItem(index);
        if (config.indexIndicator != null) {
            config.indexIndicator.onShow(index, count);
        }
        // Full-screen black theme without a title bar; the dialog is kept so dismiss can close it.
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(root);
        dialog.show();
    }

    private Drawable placeholder(int position) {
        if (config.originImageList != null && position < config.originImageList.size()
                && config.originImageList.get(position) != null
                && config.originImageList.get(position).getDrawable() != null) {
            Drawable drawable = config.originImageList.get(position).getDrawable();
            // newDrawable gives the page its own Drawable sharing the thumbnail's image data,
            // since one Drawable object holds one set of bounds and callback; without a constant
            // state the same object is used.
            return drawable.getConstantState() != null ? drawable.getConstantState().newDrawable() : drawable;
        }
        return config.missPlaceHolder != 0 ? context.getResources().getDrawable(config.missPlaceHolder) : null;
    }

    private void loadSource(final int position, final ImageView imageView, final boolean[] loaded) {
        if (loaded[position] || config.imageLoader == null) {
            return;
        }
        // Marked before the request, so a second call for the same page, e.g. from instantiateItem
        // and then onPageSelected, returns early.
        loaded[position] = true;
        config.imageLoader.showSourceImage(config.sourceImageList.get(position), imageView, imageView.getDrawable(),
                new ImageLoader.SourceCallback() {
                    @Override
                    public void onDelivered(int status) {
                        if (config.progressIndicator != null) {
                            config.progressIndicator.onFinish(position);
                        }
                        // Status 0 swaps in the error image only when an error resource is set;
                        // otherwise the view is left as the loader left it.
                        if (status == 0 && config.errorPlaceHolder != 0) {
                            imageView.setImageResource(config.errorPlaceHolder);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
