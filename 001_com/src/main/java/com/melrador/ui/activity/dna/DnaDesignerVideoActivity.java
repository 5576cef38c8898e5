/*
 * Plays a designer's video using the inherited player screen and adds a panel with the designer's
 * avatar, name and description taken from intent extras. onActivityCreate supplies the layout,
 * initView runs the parent setup and then finds the panel views, and initData runs the parent
 * setup before filling the panel. initData also records a screen view that includes the inherited
 * video path. The panel is hidden in landscape and shown again in portrait.
 */
package com.melrador.ui.activity.dna;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.ui.activity.common.video.VideoPlayActivity;
import com.melrador.ui.view.roundedimageview.RoundedTransformationBuilder;
import com.melrador.util.GATracker;
import com.melrador.util.StringUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.HashMap;
import java.util.Map;

/**
 * DNA设计师视频播放界面
 */
public class DnaDesignerVideoActivity extends VideoPlayActivity {

    /**
     * Extra keys that callers use to pass the avatar URL, name and description.
     */
    public static final String INTENT_DNA_DESIGNER_HEADER_URL = "intent_dna_designer_header_url";
    public static final String INTENT_DNA_DESIGNER_NAME = "intent_dna_designer_name";
    public static final String INTENT_DNA_DESIGNER_DESC = "intent_dna_designer_desc";

    private View vDesignerContainer;
    private ImageView imgHeader;
    private TextView txtDesignerName;
    private TextView txtDesignerDesc;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // This layout contains the designer panel views that initView looks up.
        setContentView(R.layout.activity_dna_designer_video);
    }

    @Override
    public void initView() {
        super.initView();
        vDesignerContainer = findViewById(R.id.rl_designer_view);
        imgHeader = (ImageView) findViewById(R.id.img_header);
        txtDesignerName = (TextView) findViewById(R.id.txt_designer_name);
        txtDesignerDesc = (TextView) findViewById(R.id.txt_designer_desc);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The parent runs first, and the inherited videoPath is then read for the analytics map.
        super.initData(savedInstanceState);
        if (null != getIntent()) {
            String imgHeaderpath = getIntent().getStringExtra(
                    INTENT_DNA_DESIGNER_HEADER_URL);
            String designerName = getIntent().getStringExtra(
                    INTENT_DNA_DESIGNER_NAME);
            String designerDesc = getIntent().getStringExtra(
                    INTENT_DNA_DESIGNER_DESC);

            // Rounds the avatar's corners by 5dp without cropping it to an oval.
            Transformation transformation = new RoundedTransformationBuilder()
                    .cornerRadiusDp(5).oval(false).build();

            Picasso.with(this).load(imgHeaderpath).fit().transform(transformation)
                    .into(imgHeader);
            txtDesignerName.setText(StringUtil.getText(designerName));
            txtDesignerDesc.setText(StringUtil.getText(designerDesc));

            Map<String, Object> map = new HashMap<>();
            // The source is always recorded as the DNA detail page, together with the video path
            // and designer name.
            map.put("open_from", "DNA详情");
            map.put("video_url", videoPath);
            map.put("video_name", designerName);
            GATracker.trackScreen("视频详情", map);
        }
    }

    @Override
    public void onChangeScreenOrientation(boolean isLandscape) {
        super.onChangeScreenOrientation(isLandscape);
        // Follows the parent's orientation handling: the panel is gone in landscape and visible
        // again in portrait.
        if (isLandscape) {
            vDesignerContainer.setVisibility(View.GONE);
        } else {
            vDesignerContainer.setVisibility(View.VISIBLE);
        }
    }
}
