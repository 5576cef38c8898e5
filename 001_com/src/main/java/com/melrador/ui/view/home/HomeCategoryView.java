/*
 * Shows up to five clickable images from a fixed inflated layout, one for each AppButton. init()
 * collects the five ImageViews in order. bindData() loads each model's image through
 * PicassoUtilDelegate and stores the model as the view's tag. A click reads the model back from
 * the tag, passes it to imgClick(), which does nothing here and is meant to be overridden, and
 * then reports the click to Sensors Data tracking.
 */
package com.melrador.ui.view.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrador.R;
import com.melrador.model.home.AppButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.ArrayList;
import java.util.List;

public class HomeCategoryView extends LinearLayout {
    public HomeCategoryView(Context context) {
        super(context);
        init(context);
    }

    public HomeCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HomeCategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    List<AppButton> models;
    List<ImageView> imgViews;
    /**
     * Stored by setCityCode but not read by any code in this class.
     */
    String cityCode = null;

    public void setCityCode(String cityCode){
        this.cityCode = cityCode;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_home_reccommend_button, this);

        ImageView icon_1 = (ImageView) findViewById(R.id.img_1);
        ImageView icon_2 = (ImageView) findViewById(R.id.img_2);
        ImageView icon_3 = (ImageView) findViewById(R.id.img_3);
        ImageView icon_4 = (ImageView) findViewById(R.id.img_4);
        ImageView icon_5 = (ImageView) findViewById(R.id.img_5);
        // The list order ties model index k to the view img_(k+1).
        imgViews = new ArrayList<>();
        imgViews.add(icon_1);
        imgViews.add(icon_2);
        imgViews.add(icon_3);
        imgViews.add(icon_4);
        imgViews.add(icon_5);
    }

    /**
     * A null or empty list is still stored, but the views keep whatever images and listeners they
     * had before.
     */
    public void bindData(List<AppButton> models) {
        this.models = models;

        if (models == null || models.isEmpty()) {
            return;
        }
     
        // The loop stops at five because there are five image slots. With seven models, only the
        // first five are shown; with three, slots four and five are left unchanged.
        for (int k = 0; k < models.size()&&k<5; k++) {
            
            ImageView iconView = imgViews.get(k);
            final AppButton model = models.get(k);
            PicassoUtilDelegate.loadImage(getContext(), model.getImageUrl(), iconView);
            // The model is read from the tag at click time rather than captured, so the listener
            // depends on this tag staying set.
            iconView.setTag(R.id.key, model);
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    imgClick((AppButton) v.getTag(R.id.key));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
    /**
     * The click hook does nothing by default, so subclasses override it to react to a tapped
     * button.
     */
    public void imgClick(AppButton model){}

}
