/*
 * Shows a list of image URLs from the launching intent as swipeable pages. onCreate reads the list
 * before calling init(), and initView hands that list to an ImgDisplayAdapter that is then
 * attached to the pager.
 */
package com.melrador.ui.activity.image;

import android.content.Intent;
import android.os.Bundle;

import com.melrador.R;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.ImgDisplayAdapter;
import com.melrador.ui.view.imageViewPager.MyViewPager;

import java.util.List;

@Page(name = "图片展示")
public class ImageDisplayActivity extends BaseActivity {
    private MyViewPager mViewPager;
    private ImgDisplayAdapter mPagerAdapter;
    private List<String> imgUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_display);
        Intent intent = getIntent();
        if (intent != null) {
            // getStringArrayListExtra gives null when the extra is absent, and the adapter then
            // receives null.
            imgUrls = intent.getStringArrayListExtra("extra_string_list");
        }
        init();
        setTitleContent(R.string.image_display);

    }

    @Override
    public void initView() {
        dismissLoading();
        mViewPager = (MyViewPager) findViewById(R.id.my_pager);
        mPagerAdapter = new ImgDisplayAdapter(this);
        // The data is set before the adapter is attached, so the pager already has it when it
        // first asks for pages.
        mPagerAdapter.setDataList(imgUrls);
        mViewPager.setAdapter(mPagerAdapter);
    }

    @Override
    public void setOnClickListener() {

    }
}
