/*
 * Builds a horizontal row of equal-width entries from a list of buttons, each showing an image
 * above a name, and opens PictureEnjoyActivity for that button's node when an entry is tapped.
 * bindData clears the old children first, so it must be called again with the full list whenever
 * the buttons change.
 */
package com.melrador.ui.view.linggan;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrador.model.home.AppButton;
import com.melrador.ui.activity.PictureEnjoyActivity;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.List;

/**
 * 灵感页的“美图”入口:每个按钮一张图和名称,点击进入该分类的美图欣赏
 */
public class PictureEnjoyView extends LinearLayout {

    public PictureEnjoyView(Context context) {
        this(context, null);
    }

    public PictureEnjoyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void bindData(List<AppButton> buttons) {
        removeAllViews();
        // A 72 dp square image side converted to pixels and truncated toward zero; for example,
        // density 2.0 gives a 144 px square.
        int size = (int) (getResources().getDisplayMetrics().density * 72);
        for (final AppButton button : buttons) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.addView(image, new LayoutParams(size, size));
            PicassoUtilDelegate.loadImage(getContext(), button.getImageUrl(), image);
            TextView name = new TextView(getContext());
            name.setText(button.getButtonName());
            name.setTextColor(0xFF333333);
            item.addView(name);
            item.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), PictureEnjoyActivity.class);
                // A null node id is sent as 0 under the "extra_long" key, so the activity always
                // receives a value.
                intent.putExtra("extra_long", button.getNodeId() == null ? 0 : button.getNodeId());
                getContext().startActivity(intent);
            });
            // Zero width with weight 1 splits the row equally, so three buttons each get a third
            // of the width.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
