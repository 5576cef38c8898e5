/*
 * Shows a swipeable full-screen gallery of images passed in through the intent, with a caption
 * overlay and a "position/total" label for the page in view. onCreate reads the starting index and
 * image list from a RnJumpNativeBean extra, then calls init(). Through init(), initView fills the
 * ViewPager and the captions, and setOnClickListener wires the buttons using the adapter that
 * initView created. Swiping refreshes the label and captions through setData, and a tap reported
 * by the adapter hides or shows the overlay controls. Saving first asks for storage permission;
 * when doAfterPermission gets request code 1, it downloads the current image off the main thread
 * and writes it through FileUtils.
 */
package com.melrador.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melrador.R;
import com.melrador.model.home.HttpHomeDnaDetailResponse;
import com.melrador.model.home.product.RnJumpNativeBean;
import com.melrador.ui.adapter.PageAdapter;
import com.melrador.util.BitmapUtil;
import com.melrador.util.FileUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * @desc 图片浏览
 */
public class CommonImageBrowserActivity extends com.melrador.ui.BaseActivity implements View.OnClickListener{
    /**
     * Source of the image list and starting index; initView also reads the list straight from it
     * for the adapter and the total count.
     */
    private RnJumpNativeBean mRnJumpNativeBean;
    private List<HttpHomeDnaDetailResponse.ImgListBean> mImgListBeen;
    private int currentIndex;
    // 顶部图片布局
    private LinearLayout mLinearLayout;
    // 顶部 title
    private TextView mTvTitle,mTvContent,mTvPraise;
    // 位置标签
    private TextView mIndicator;
    private ViewPager mViewPager;
    private ImageView mBack;
    private ImageView mSave;
    private PageAdapter mPagerAdapter;
    /**
     * When true, the activity closes without its own zoom-out exit animation; it is read from the
     * "overridePendingTransition" extra and is false by default.
     */
    private boolean mOverridePendingTransition = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_image_browser);
        Intent intent = getIntent();
        if (intent != null) {
            mRnJumpNativeBean = (RnJumpNativeBean) intent.getSerializableExtra("rnJumpNativeBean");
            mOverridePendingTransition = intent.getBooleanExtra("overridePendingTransition",false);
            if (mRnJumpNativeBean!=null){
                currentIndex = mRnJumpNativeBean.getIndex();
                mImgListBeen = mRnJumpNativeBean.getImgListBeen();
            }
        }
        init();
    }
    
    @Override
    public void initView() {
        dismissLoading();
        mLinearLayout = findViewById(R.id.ll_bg);
        mIndicator = findViewById(R.id.tv_content_title);
        mTvTitle = findViewById(R.id.tv_title);
        mTvContent = findViewById(R.id.tv_content);
        mTvPraise = findViewById(R.id.tv_brand_Praise);
        mViewPager = findViewById(R.id.view_pager);
        mBack = findViewById(R.id.left_text);
        mSave = findViewById(R.id.iv_save_img);
        // Captions are filled for the starting page before the pager has an adapter, so
        // mLinearLayout and the text views must already be bound above.
        setData(currentIndex,mImgListBeen,mTvTitle,mTvContent,mTvPraise);
        mPagerAdapter = new PageAdapter(this);
        mViewPager.setAdapter(mPagerAdapter);
        mPagerAdapter.appendList(mRnJumpNativeBean.getImgListBeen());
        // The adapter must hold the list before setCurrentItem, otherwise the pager has no page at
        // that index to move to.
        mViewPager.setCurrentItem(currentIndex);
        // The label is one-based: starting index 2 in a list of 5 images gives "3/5".
        mIndicator.setText(String.valueOf(currentIndex + 1) + "/" + mRnJumpNativeBean.getImgListBeen().size());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // This local shadows the field, which keeps the starting index from the intent;
                // both the label and the captions follow the selected page.
                int currentIndex = mViewPager.getCurrentItem();
                mIndicator.setText(String.valueOf(position + 1) + "/" + mRnJumpNativeBean.getImgListBeen().size());
                setData(currentIndex,mImgListBeen,mTvTitle,mTvContent,mTvPraise);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    @Override
    public void setOnClickListener() {
        mBack.setOnClickListener(this);
        mSave.setOnClickListener(this);
        // mPagerAdapter is created in initView, so this must run after it. The adapter's callback
        // passes false to hide the captions and the back and save buttons, and true to show them
        // again; INVISIBLE keeps their layout space.
        mPagerAdapter.setOnClickListener(new PageAdapter.OnClickListener() {
            @Override
            public void show(boolean isShow) {
                if (!isShow){
                    mTvTitle.setVisibility(View.INVISIBLE);
                    mTvContent.setVisibility(View.INVISIBLE);
                    mTvPraise.setVisibility(View.INVISIBLE);
                    mBack.setVisibility(View.INVISIBLE);
                    mSave.setVisibility(View.INVISIBLE);
                }else{
                    mTvTitle.setVisibility(View.VISIBLE);
                    mTvContent.setVisibility(View.VISIBLE);
                    mTvPraise.setVisibility(View.VISIBLE);
                    mBack.setVisibility(View.VISIBLE);
                    mSave.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Writes the captions for image i: room name, room praise, and brand praise prefixed with
     * "品牌：", each blanked when empty. The caption band is transparent only when all three are
     * empty; otherwise it takes the open_view color.
     */
    private void setData(int i,List<HttpHomeDnaDetailResponse.ImgListBean> mImgListBeen,TextView mTvTitle,TextView mTvContent,TextView ppraise) {
        if (TextUtils.isEmpty(mImgListBeen.get(i).getRoomName())&&TextUtils.isEmpty(mImgListBeen.get(i).getRoomPraise())&&TextUtils.isEmpty(mImgListBeen.get(i).getBrandPraise())) {
            mLinearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else {
            mLinearLayout.setBackgroundColor(getResources().getColor(R.color.open_view));
        }
        if (TextUtils.isEmpty(mImgListBeen.get(i).getRoomName())) {
            mTvTitle.setText("");
        } else {
            mTvTitle.setText(mImgListBeen.get(i).getRoomName());
        }
        if (TextUtils.isEmpty(mImgListBeen.get(i).getRoomPraise())) {
            mTvContent.setText("");
        } else {
            mTvContent.setText(mImgListBeen.get(i).getRoomPraise());
        }
        // Lets a long room description scroll inside its own TextView instead of being cut off.
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (TextUtils.isEmpty(mImgListBeen.get(i).getBrandPraise())) {
            ppraise.setText("");
        } else {
            ppraise.setText("品牌：" + mImgListBeen.get(i).getBrandPraise());
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_text:
                finish();
                if (!mOverridePendingTransition){
                    overridePendingTransition(0, R.anim.zoom_out);
                }
                break;
            case R.id.iv_save_img:
                // Request code 1 ties this call to the branch in doAfterPermission that saves the
                // image.
                checkPermission(1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            default:
        }
        // Every click, including ids with no case, is reported to the analytics SDK after it is
        // handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void doAfterPermission(int requestCode) {
        super.doAfterPermission(requestCode);
        if (requestCode == 1) {
            // The image for the page showing when permission arrives is fetched on an io thread
            // and saved on the main thread. On any error, saveBitmap is still called, with a null
            // bitmap.
            Observable.just(1)
                    .map(integer -> BitmapUtil.returnSaveBitMap(mImgListBeen.get(mViewPager.getCurrentItem()).getImgUrl(), this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bitmap -> FileUtils.saveBitmap(this, bitmap),
                            throwable -> FileUtils.saveBitmap(this, null));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back mirrors the back button in onClick: it finishes, then plays the zoom-out exit
        // unless the intent turned it off, and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            if (!mOverridePendingTransition){
                overridePendingTransition(0, R.anim.zoom_out);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
