/*
 * Builds one recommendation block for the home screen from a Recommend: a header with an icon, a
 * title and a "more" link, with a grid layout below it that is chosen by the Recommend's grid
 * number and filled with product images. createStyleView is the entry point. inflateLayout builds
 * the header and calls inflateContent, which adds the grid under the header's divider. The helper
 * itself is the click listener for each product image it fills.
 */
package com.melrador.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.home.Product;
import com.melrador.model.home.Recommend;
import com.melrador.ui.activity.MoreSingleActivity;
import com.melrador.util.DeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeProductStyleViewHelper implements View.OnClickListener {

    /**
     * Maps grid numbers to layouts. The map is static and mutable, so an entry put here affects
     * every helper. A grid number with no entry returns null, and unboxing that null in
     * inflateContent throws a NullPointerException.
     */
    public static Map<Integer, Integer> sSTYLE_MAP = new HashMap<>();

    static {
        sSTYLE_MAP.put(1, R.layout.layout_home_reccommend_style_1);
        sSTYLE_MAP.put(2, R.layout.layout_home_reccommend_style_2);
        sSTYLE_MAP.put(3, R.layout.layout_home_reccommend_style_3);
        sSTYLE_MAP.put(4, R.layout.layout_home_reccommend_style_4);
        sSTYLE_MAP.put(5, R.layout.layout_home_reccommend_style_5);
    }

    public View createStyleView(Context context, Recommend recommend) {
        return inflateLayout(context, recommend);
    }

    public View inflateLayout(Context context, Recommend recommend) {
        // Inflated with no parent, so the root's layout params are dropped and whoever adds this
        // view decides its size.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_home_reccommend_product, null);
        ImageView icon = view.findViewById(com.melrador.ui.R.id.icon);
        TextView title = view.findViewById(com.melrador.ui.R.id.title);
        PicassoUtilDelegate.loadImage(context, recommend.getIconUrl(), icon);
        title.setText(recommend.getRecName());
        TextView more = view.findViewById(R.id.more);
        // The Recommend is stored in the view's tag, and the listener reads it back from the
        // clicked view instead of capturing it.
        more.setTag(recommend);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Recommend recommend = (Recommend) v.getTag();
                Intent intent = new Intent(v.getContext(), MoreSingleActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the view's context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("extra_string", recommend.getRecName());
                // The same filter id goes under both extra_long and extra_long_1.
                intent.putExtra("extra_long", recommend.getFilterId());
                intent.putExtra("extra_long_1",recommend.getFilterId());
                v.getContext().startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        inflateContent(view, context, recommend);
        return view;
    }

    public View inflateContent(View parent, Context context, Recommend recommend) {
        View child = LayoutInflater.from(context).inflate(sSTYLE_MAP.get(recommend.getGrid()), null);
        List<ImageView> imageViews = new ArrayList<>();
        DisplayMetrics displayMetrics=DeviceUtils.getDisplayInfo(context);
        // Grid layouts hold up to four image slots with fixed ids. Slots a layout lacks come back
        // null and are skipped, so imageViews holds only the slots that exist, in id order.
        ImageView img1 = child.findViewById(R.id.img_1);
        ImageView img2 = child.findViewById(R.id.img_2);
        ImageView img3 = child.findViewById(R.id.img_3);
        ImageView img4 = child.findViewById(R.id.img_4);
        if (null != img1) {
            imageViews.add(img1);
        }
        if (null != img2) {
            imageViews.add(img2);
        }
        if (null != img3) {
            imageViews.add(img3);
        }
        if (null != img4) {
            imageViews.add(img4);
        }

        List<Product> products = recommend.getRecProductList();
        if (products != null && products.size() > 0) {
            // For example, seven products in a three-slot layout fill slots 1 to 3 with products 0
            // to 2. Two products in a four-slot layout leave slots 3 and 4 with no image and no
            // click listener.
            int number = Math.min(recommend.getRecProductList().size(), imageViews.size());
            // Product i goes to slot i. Products beyond the number of slots the layout provides are
            // not shown.
            for (int i = 0; i < number; i++) {
                ImageView iv = imageViews.get(i);
                iv.setOnClickListener(this);
                iv.setTag(products.get(i));
                PicassoUtilDelegate.loadImage(context, products.get(i).getImagesUrl(), iv);
            }
        }

        // The grid takes the full width and a height of 9/16 of the screen width. A
        // 1080-pixel-wide screen gives 1080*9/16 = 9720/16 = 607 pixels, since integer division
        // runs after the multiply.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                displayMetrics.widthPixels*9/16);
        // Places the grid under the view with id divider inside parent. The cast on the next line
        // requires parent to be a ViewGroup.
        layoutParams.addRule(RelativeLayout.BELOW,R.id.divider);
       ((ViewGroup)parent).addView(child,layoutParams);
        return parent;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Product product = (Product) v.getTag();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
