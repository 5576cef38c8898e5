/*
 * A home-screen product card that inflates its layout into itself. bindView then fills the name,
 * an optional discount badge and the product image, so the same card can be rebound when it is
 * reused.
 */
package com.melrador.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.util.StringUtil;
import com.squareup.picasso.PicassoUtilDelegate;

public class HomeProductCardView extends RelativeLayout {
    private ImageView imageView;
    private TextView tvNameView;
    private TextView tvDescView;

    public HomeProductCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public HomeProductCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeProductCardView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.list_item_home_product, this);
        // The image id comes from com.melrador.ui.R, not the app's R.
        imageView = this.findViewById(com.melrador.ui.R.id.image);
        tvNameView = findViewById(R.id.tv_product_name);
        tvDescView = findViewById(R.id.tv_discount);
    }

    public void bindView(String url, String productName, String discount) {
        tvNameView.setText(productName);
        // A null or empty discount hides the badge with GONE, so it frees its space. A reused card
        // shows the badge again when the next product has a discount.
        if (StringUtil.isNullOrEmpty(discount)) {
            tvDescView.setVisibility(View.GONE);
        } else {
            tvDescView.setText(discount);
            tvDescView.setVisibility(View.VISIBLE);
        }
        // The green rounded background is set again on every bind, whether or not the badge is
        // visible.
        tvDescView.setBackgroundResource(R.drawable.bg_corner_2dp_green);
        PicassoUtilDelegate.loadImageWithNoFade(getContext(), url, null, R.drawable.default_img, imageView);

    }

}
