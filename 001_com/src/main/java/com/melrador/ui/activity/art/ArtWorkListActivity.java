/*
 * Builds a tabbed pager of artwork categories from one server request. requestData fetches the art
 * list; when the list is non-empty, setNavi creates one tab title and one ArtWorkFragment per
 * ArtSpace and links the pager to the indicator. The title bar can be hidden through hideTitleBar
 * and is shown again whenever a page is selected. The left title text and the back key both leave
 * through gaFinish, and the right image opens the search screen.
 */
package com.melrador.ui.activity.art;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.home.ArtSpace;
import com.melrador.model.home.HttpArtListRequest;
import com.melrador.model.home.HttpArtListResponse;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.ViewPagerAdapter;
import com.melrador.ui.fragment.ArtWorkFragment;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.ui.view.imageViewPager.CustomViewPager;
import com.melrador.ui.view.imageViewPager.ViewPagerIndicator;
import com.melrador.util.GATracker;
import com.melrador.util.ListUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：生活艺术家列表
 */
@Page(name = "生活艺术家")
public class ArtWorkListActivity extends BaseActivity {

    private CustomViewPager mViewPager;

    private ViewPagerAdapter mPagerAdapter;

    private List<Fragment> fragmentList;

    private ViewPagerIndicator mIndicator;

    private View titleBar;

    private GATracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artwork_list);
        init();
        setRightImageRes(R.drawable.search_art);
        requestData();
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_root);
        mViewPager = (CustomViewPager) findViewById(R.id.view_pager);
        mIndicator = (ViewPagerIndicator) findViewById(R.id.indicator);
        mIndicator.setTextColor(R.color.art_yellow);
    }

    /**
     * Rebuilds the titles, fragments and adapter on each call. titleList and fragmentList are
     * filled in the same loop, so tab i always matches fragment i.
     */
    public void setNavi(List<ArtSpace> list) {
        List<String> titleList = new ArrayList<String>();
        fragmentList = new ArrayList<Fragment>();

        for (ArtSpace artSpace : list) {
            titleList.add(artSpace.getName());
            ArtWorkFragment fragment = ArtWorkFragment.newInstance(artSpace.getType(), artSpace.getSpaceItems());
            fragmentList.add(fragment);
        }
        mIndicator.setTabItemTitles(titleList);
        mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(mPagerAdapter);
        // The offscreen limit equals the tab count, so the pager keeps every fragment alive
        // instead of recreating them while swiping.
        mViewPager.setOffscreenPageLimit(titleList.size());
        mIndicator.setViewPager(mViewPager, 0);
        mIndicator.setOnPageChangeListener(new ViewPagerIndicator.PageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Selecting any page restores a title bar that hideTitleBar has hidden.
                titleBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                gaFinish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Opens ArtSearchActivity without finishing this screen, so leaving search returns to this
        // list.
        mRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(ArtWorkListActivity.this, ArtSearchActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Requests page 1 with a page size of 1 and isFirst set; only the response's category name
     * list is used here.
     */
    private void requestData() {
        HttpArtListRequest request = new HttpArtListRequest();
        request.setPageNo(1);
        request.setPageSize(1);
        request.setIsFirst(true);
        HttpRequestCallBack listener = new HttpRequestCallBack<HttpArtListResponse>() {

            @Override
            public void onRequestSuccess(HttpArtListResponse result, boolean isCache) {
                if (result == null) {
                    return;
                }
                dismissLoading();
                // An empty or missing list builds no tabs, leaving the pager without an adapter.
                if (!ListUtil.isEmpty(result.getArtNameList())) {
                    setNavi(result.getArtNameList());
                }

            }

            @Override
            public void onRequestFailed(Long statusCode, Object obj) {
                // On failure the loading indicator is hidden and a toast asks the user to retry
                // later.
                dismissLoading();
                ToastHelper.showToast("加载失败，请稍后重试");
            }
        };
        HttpRequestManager.sendRequest(HttpRequestURL.GET_ART_LIST, request, listener,
                HttpArtListResponse.class);
    }

    public void hideTitleBar(boolean isHide) {
        // GONE rather than INVISIBLE, so the bar is removed from layout while hidden instead of
        // leaving a blank space.
        if (isHide) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through gaFinish, the same exit as the left title text.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gaFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
