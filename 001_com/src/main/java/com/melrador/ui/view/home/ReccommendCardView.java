/*
 * A vertical card that inflates its layout and shows a recommendation's name and icon. init()
 * finds the icon and the name view inside the layout_up child. bindData() fills them from a
 * Recommend, loading the icon from its URL through PicassoUtilDelegate.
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
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.home.Recommend;
import com.squareup.picasso.PicassoUtilDelegate;

public class ReccommendCardView extends LinearLayout {

    public static final int STYLE_1 = 1;
    public static final int STYLE_2 = 2;
    public static final int STYLE_3 = 3;
    public static final int STYLE_4 = 4;

    public ReccommendCardView(Context context) {
        super(context);
        init(context);
    }

    public ReccommendCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ReccommendCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    ImageView icon;

    TextView title;

    /**
     * Holds the last non-null Recommend that was bound.
     */
    Recommend model;

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_reccommend_card_view, this);
        View upLayout = findViewById(R.id.layout_up);
        // Both views are looked up inside layout_up rather than the whole card; the icon id comes
        // from the com.melrador.ui resource class.
        icon = (ImageView) upLayout.findViewById(com.melrador.ui.R.id.icon);
        title = (TextView) upLayout.findViewById(R.id.name);

    }

    /**
     * A null model returns early, leaving the previous model, text and icon in place.
     */
    public void bindData(Recommend model) {
        if (model == null) {
            return;
        }

        this.model = model;
        title.setText(model.getRecName());
        PicassoUtilDelegate.loadImage(getContext(), model.getIconUrl(), icon);
    }

}
