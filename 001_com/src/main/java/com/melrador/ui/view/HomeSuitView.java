/*
 * A home-screen card for a Suit. It inflates its layout into itself, and bindView stores the suit
 * and fills its name, feature text, style label and image, hiding any text that is empty. The card
 * is its own click listener, and a tap goes only to analytics tracking.
 */
package com.melrador.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.expshop.Suit;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.PicassoUtilDelegate;

public class HomeSuitView extends RelativeLayout implements View.OnClickListener {

    private ImageView imageView;
    private TextView tvNameView;
    private TextView tvDescView;
    private TextView tvStyleView;
    /**
     * The last suit passed to bindView; null until the first bind.
     */
    private Suit suit;
    private Context mContext;

    public HomeSuitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public HomeSuitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeSuitView(Context context) {
        super(context);
        mContext = context;
         initView(context);

    }

    private void initView(Context context) {
        inflate(context, R.layout.list_item_home_suit, this);
        imageView = this.findViewById(com.melrador.ui.R.id.image);
        tvNameView = findViewById(R.id.suit_name);
        tvDescView = findViewById(R.id.suit_description);

        tvStyleView = findViewById(R.id.tv_suit_style);
        setOnClickListener(this);
    }

    /**
     * TargetApi(16) only silences the lint API-level check; it adds no check at runtime.
     */
    @TargetApi(16)
    public void bindView(Suit suit) {
        this.suit = suit;
        // An empty name makes the view INVISIBLE, so it keeps its space and the views around it
        // stay in place. The empty feature and style texts below use GONE instead, which frees
        // their space.
        if (StringUtil.isNullOrEmpty(suit.getSuitName())) {
            tvNameView.setVisibility(View.INVISIBLE);
        } else {
            tvNameView.setVisibility(View.VISIBLE);
            // Only the name is trimmed; the feature and style texts are shown as given.
            tvNameView.setText(suit.getSuitName().trim());
        }

        if (TextUtils.isEmpty(suit.getFeature())) {
            tvDescView.setVisibility(View.GONE);
        } else {
            tvDescView.setVisibility(View.VISIBLE);
            tvDescView.setText(suit.getFeature());
        }

        if (TextUtils.isEmpty(suit.getStyleName())) {
            tvStyleView.setVisibility(View.GONE);
        } else {
            tvStyleView.setVisibility(View.VISIBLE);
            tvStyleView.setText(suit.getStyleName());
        }

        PicassoUtilDelegate.loadImageWithNoFade(getContext(), suit.getImagesUrl(), null, R.drawable.default_img, imageView);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
