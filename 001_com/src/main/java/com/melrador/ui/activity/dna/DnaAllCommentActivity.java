/*
 * Shows the paged comment list for one DNA item, lets the user post a new comment and add a like,
 * and sits in a translucent window that slides in from the bottom. onCreate reads the item id and
 * header text from the intent extras, builds the list with its header and footer, then requests
 * the first comment page and the user's current like flag. When scrolling stops at the list end,
 * the next page is requested through mCallback, which appends the rows and refreshes the title
 * count. Posting goes through a Retrofit client and puts the new comment at the top of the list. A
 * publish or like that is blocked by login is remembered in isPublish or isLike, and
 * mBroadcastReceiver runs it when it fires.
 */
package com.melrador.ui.activity.dna;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.http.api.HttpDnaApi;
import com.melrador.http.core.HttpReqeustCallback;
import com.melrador.http.core.RetrofitClient;
import com.melrador.logic.http.HttpConfig;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.home.DnaComment;
import com.melrador.model.home.HttpAddCommentResponseWapperHttp;
import com.melrador.model.home.product.HttpAddCommentRequest;
import com.melrador.model.home.product.HttpAddCommentResponse;
import com.melrador.model.home.product.HttpAddLikeRequest;
import com.melrador.model.home.product.HttpAddLikeResponse;
import com.melrador.model.home.product.HttpDnaAllCommentRequest;
import com.melrador.model.home.product.HttpDnaAllCommentResponse;
import com.melrador.model.home.product.HttpIsCommentRequest;
import com.melrador.model.home.product.HttpIsCommentResponse;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.activity.AttestationActivity;
import com.melrador.ui.adapter.ArtisticListAdapter;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.ui.view.dialog.CustomButtonDialog;
import com.melrador.ui.view.textview.CustomTextView;
import com.melrador.ui.widget.GifView;
import com.melrador.util.AppUtils;
import com.melrador.util.DeviceUtils;
import com.melrador.util.GATracker;
import com.melrador.util.ListUtil;
import com.melrador.util.StringUtil;
import com.reactnativecommunity.asyncstorage.AsyncLocalStorageUtil;
import com.reactnativecommunity.asyncstorage.ReactDatabaseSupplier;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Method;

/**
 * @功能 Dna全部评论
 */
@Page(name = "评论列表")
public class DnaAllCommentActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        CustomButtonDialog.OnClick, TextWatcher {
    /**
     * Inflated in initView before setFooterData reads the loading gif and the "all shown" text out
     * of it.
     */
    private View footerLayout;
    private ListView mListView;
    private CustomButtonDialog mDialog;
    private EditText mContent;
    private ImageView dnaClose;
    private TextView dnaTitle;
    private TextView mShowlistAllData;
    private TextView dnaPublish;
    private GifView mFootLoading;
    private ArtisticListAdapter mAdapter;
    /**
     * Last successful page response, read by onScrollStateChanged for the single-page case.
     */
    private HttpDnaAllCommentResponse mResponse;
    /**
     * Starts at 0 because requestData pre-increments it. The first request asks for page 1, and
     * afterwards this holds the page last requested; a failed request steps it back.
     */
    private int mPageNo = 0;
    private int mPageSize = 10;
    /**
     * Starts large so the first scroll checks see mPageNo below it, and is replaced by the
     * server's total page count from the first successful response.
     */
    private long mTotalPages = 1048575;
    private String mDnaId;
    private String mPraise;
    private String mStyle;
    private String mName;
    /**
     * From extra "extra_int_2". When it is 0, publishing skips the login check in onClick.
     */
    private int mFlag;
    private int mFavoriteNum;


    /**
     * Set from the is-comment response. A value of 1 makes requestAddLike send nothing.
     */
    private int mFavoriteFlag;
    /**
     * Set the first time the list end is reached after the last page is loaded, so that first
     * visit shows the footer text.
     */
    private boolean reachBottom;
    /**
     * Makes the keyboard open on the first window focus only.
     */
    private boolean hasResume;
    /**
     * Publish deferred until login, consumed by mBroadcastReceiver.
     */
    private boolean isPublish;
    /**
     * Like deferred until login, consumed by mBroadcastReceiver.
     */
    private boolean isLike;
    /**
     * Becomes true once an add-like response reports success, after which requestAddLike sends
     * nothing.
     */
    private boolean mFavoriteResult;
    /**
     * Set while a page request is in flight and cleared in both callbacks, so only one page
     * request runs at a time.
     */
    private boolean isLoading;

    private GATracker tracker;
    /**
     * Makes only the first successful page response set mTotalPages.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the window background and translucency
        // change before any content is attached.
        setAlpha();
        // The enter animation slides in from the bottom. Close and back use the matching exit
        // pair.
        overridePendingTransition(R.anim.activity_translate_dna_bottom_in, R.anim.bottom_silents);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dna_all_comment);

        // Intent传递参数
        Intent intent = getIntent();
        // Without an intent the fields stay null or 0, so mFlag 0 lets publish skip the login
        // check.
        if (intent != null) {
            this.mDnaId = intent.getStringExtra("dnaId");
            this.mFlag = intent.getIntExtra("extra_int_2", 0);
            this.mFavoriteNum = intent.getIntExtra("extra_int_3", 0);
            this.mStyle = intent.getStringExtra("extra_string");
            this.mName = intent.getStringExtra("extra_string_2");
            this.mPraise = intent.getStringExtra("extra_string_3");
        }

        // Comes before requestData, which touches the footer views, and after the extras are read,
        // because setHeadData shows mStyle, mName and mPraise.
        init();
        this.requestData();
        // Sends only when logged in, so otherwise mFavoriteFlag stays 0.
        this.requestLikeData();

    }

    /**
     * 通过反射将窗口转为半透明
     */
    private void setAlpha() {
        try {
            // A transparent color drawable plus a null decor background leave nothing painted
            // behind the layout.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getWindow().getDecorView().setBackground(null);
            // A non-public Activity method is looked up by name and called reflectively, and its
            // options are passed to convertToTranslucent below.
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(this);

            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            // Scans Activity's nested classes for one whose simple name contains the listener
            // name. If several match, the last one wins.
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            // Passes a null listener, so nothing is notified when the conversion finishes.
            convertToTranslucent.invoke(this, null, options);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 请求全部评论的下一页
     */
    private void requestData() {
        // A call made while a page is still loading returns here without touching mPageNo.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Shows the loading gif and hides the footer text while the page loads.
        this.mFootLoading.setVisibility(View.VISIBLE);
        mShowlistAllData.setVisibility(View.INVISIBLE);
        HttpDnaAllCommentRequest httpAllDnaComment = new HttpDnaAllCommentRequest();
        httpAllDnaComment.setDnaId(this.mDnaId);
        // Pre-increment: the first call asks for page 1. After pages 1 and 2 succeed, the next
        // call asks for 3.
        httpAllDnaComment.setPageNo(++this.mPageNo);
        httpAllDnaComment.setPageSize(this.mPageSize);
        HttpRequestManager.sendJsonRequest(HttpRequestURL.LOOK_ALL_COMMENT, httpAllDnaComment, this.mCallback,
                HttpDnaAllCommentResponse.class);
    }

    private HttpRequestCallBack mCallback = new HttpRequestCallBack<HttpDnaAllCommentResponse>() {

        @Override
        public void onRequestSuccess(HttpDnaAllCommentResponse responseObject, boolean isFromCache) {
            isLoading = false;
            dismissLoading();
            DnaAllCommentActivity.this.mResponse = responseObject;
            if (isFirst) {
                // Later responses do not update the total, even if the server's count changes.
                mTotalPages = responseObject.getTotalPage();
                isFirst = false;
            }
            // An empty page leaves the adapter and title alone, but mPageNo still keeps the
            // advanced value.
            if (!ListUtil.isEmpty(responseObject.getCommentList())) {
                // When the only page is loaded, the footer is hidden entirely instead of showing
                // the end text.
                if (mPageNo == 1 && mPageNo == mTotalPages) {
                    if (responseObject.getCommentList().size() >= 0 && responseObject.getCommentList().size() <= mPageSize) {
                        mFootLoading.setVisibility(View.GONE);
                        mShowlistAllData.setVisibility(View.GONE);
                    }
                }
                // Rows go to the end of the list. The title counts adapter rows, so after pages of
                // 10 and 3 it reads 全部评论(13), and locally inserted comments are counted too.
                mAdapter.appendList(responseObject.getCommentList());
                dnaTitle.setText("全部评论(" + mAdapter.getCount() + ")");
            }
        }

        @Override
        public void onRequestFailed(Long tag, Object object) {
            isLoading = false;
            // Rolls back the pre-increment: if page 3 fails, mPageNo returns to 2 and the next
            // scroll asks for page 3 again.
            mPageNo--;
            // Only the gif is hidden, so the footer text stays invisible after a failure.
            mFootLoading.setVisibility(View.GONE);
        }
    };
    /**
     * 广播处理
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isPublish) {
                addCommentData();
                isPublish = false;
            } else if (isLike) {
                requestAddLike();
                isLike = false;
            }
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollStatus) {
        // Acts only when scrolling stops with the last position visible. The count includes the
        // header and footer, so that position is the footer.
        if (scrollStatus == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            if (mPageNo < mTotalPages) {
                requestData();
            } else if (mPageNo == 1 && mPageNo == mTotalPages) {
                if (mResponse.getCommentList().size() >= 0 && mResponse.getCommentList().size() <= mPageSize) {
                    mFootLoading.setVisibility(View.GONE);
                    mShowlistAllData.setVisibility(View.GONE);
                }
            } else {
                // Past the last of several pages, the first visit shows the end text. Later visits
                // show it again while still on the last page.
                if (!reachBottom) {
                    reachBottom = true;
                    mFootLoading.setVisibility(View.GONE);
                    mShowlistAllData.setVisibility(View.VISIBLE);
                } else if (mPageNo > 1 && mTotalPages == mPageNo) {
                    mFootLoading.setVisibility(View.GONE);
                    mShowlistAllData.setVisibility(View.VISIBLE);
                }
            }
        }
        ReactDatabaseSupplier mReactDatabaseSupplier = ReactDatabaseSupplier.getInstance(this);
        SQLiteDatabase mSqLiteDatabase = mReactDatabaseSupplier.getReadableDatabase();
        AsyncLocalStorageUtil.getItemImpl(mSqLiteDatabase,"nake");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the first focus gain opens the keyboard, so returning from another screen does not
        // reopen it.
        if (hasFocus && !hasResume) {
            hasResume = true;
            this.mContent.setFocusable(true);
            this.mContent.setFocusableInTouchMode(true);
            this.mContent.requestFocus();
            AppUtils.showInputManager(this, mContent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        // The dialog's right button is routed to clickRight, which opens AttestationActivity.
        mDialog = new CustomButtonDialog(this);
        mDialog.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.lv_comment);
        View mTitleView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_layout, null);
        footerLayout = LayoutInflater.from(this.getApplicationContext()).inflate(
                R.layout.footer_loading_view, null);
        // Header and footer are attached before setAdapter, which older ListView versions require.
        // mStyle, mName and mPraise must already be read from the intent.
        setHeadData(mTitleView);
        setFooterData();
        mListView.addFooterView(footerLayout);
        mListView.addHeaderView(mTitleView);
        mAdapter = new ArtisticListAdapter(this, true);
        dnaTitle = (TextView) findViewById(R.id.dna_title);
        dnaClose = (ImageView) findViewById(R.id.dna_close);
        mContent = (EditText) findViewById(R.id.et_content);
        dnaPublish = (TextView) findViewById(R.id.dna_publish);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On every touch-down anywhere in the window, the keyboard is hidden if the touch falls
        // outside the input box.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            getCurrentFocus();
            if (isShouldHideInput(mContent, ev)) {
                AppUtils.hideSoftInput(this, mContent);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true when the touch is outside a band that runs from the EditText's left edge to the
     * display's right edge, between its top and bottom. With a top of 1800 and a height of 120,
     * only y strictly between 1800 and 1920 keeps the keyboard. A null or non-EditText view gives
     * false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = DeviceUtils.getDisplayWidth(this);
            float x = event.getX();
            float y = event.getY();
            if ((x > left && x < right) && (y > top && y < bottom)) {
                // 点击的事EditText 的区域
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setOnClickListener() {
        dnaClose.setOnClickListener(this);
        dnaPublish.setOnClickListener(this);
        mContent.addTextChangedListener(this);
        // Tapping the input box runs the login and attestation checks in checkUserAttestation.
        mContent.setOnClickListener(this);
    }

    @Override
    public void clickLeft() {

    }

    @Override
    public void clickRight() {
        // Right button of the attestation dialog, whose buttons are labeled cancel and attestation
        // in checkUserAttestation.
        startActivity(new Intent(this, AttestationActivity.class));
    }

    private void setHeadData(View view) {
        CustomTextView mStyleTextView = (CustomTextView) view.findViewById(R.id.tv_style);
        CustomTextView mNameView = (CustomTextView) view.findViewById(R.id.tv_name);
        CustomTextView mDescView = (CustomTextView) view.findViewById(R.id.tv_desc);
        mStyleTextView.setText(this.mStyle);
        mNameView.setText(this.mName);
        // Four leading spaces indent the description text.
        mDescView.setText("    " + this.mPraise);
    }

    private void setFooterData() {
        mShowlistAllData = (TextView) footerLayout.findViewById(R.id.tv_all_show);
        mShowlistAllData.setText(getResources().getString(R.string.waiting_for_you));
        mFootLoading = (GifView) footerLayout.findViewById(R.id.loading_footer_gif);
        mFootLoading.setGifResource(R.drawable.loading_bar_transparent);
        mFootLoading.setAlpha(0.5f);
    }

    private void requestAddLike() {
        // Skipped when the server reported the item already liked (flag 1) or an earlier add-like
        // returned a true result.
        if (mFavoriteFlag != 1 && !mFavoriteResult) {
            HttpAddLikeRequest request = new HttpAddLikeRequest();
            request.setDnaId(this.mDnaId);
            HttpRequestManager.sendJsonRequest(HttpRequestURL.ADD_DNA_LIKE, request, this.mAddLikeCallback,
                    HttpAddLikeResponse.class);
        }
    }

    private HttpRequestCallBack mAddLikeCallback = new HttpRequestCallBack<HttpAddLikeResponse>() {

        @Override
        public void onRequestSuccess(HttpAddLikeResponse responseObject, boolean isFromCache) {
            // Shows the server's praise text whether or not the like succeeded.
            mFavoriteResult = responseObject.isFavoriteResult();
            StringUtil.showToast(DnaAllCommentActivity.this, responseObject.getFavoritePraise());
        }

        @Override
        public void onRequestFailed(Long tag, Object object) {
        }
    };

    private HttpRequestCallBack isCommentCallback = new HttpRequestCallBack<HttpIsCommentResponse>() {
        @Override
        public void onRequestSuccess(HttpIsCommentResponse response, boolean isFromCache) {
            mFavoriteFlag = response.getFavoriteFlag();
            response.getFavoriteFlag();
        }

        @Override
        public void onRequestFailed(Long tag, Object object) {

        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment_count:
                // When logged out, the like is remembered in isLike and runs after login when the
                // receiver fires.
                if (!AppUtils.isLoggedIn()) {
                    isLike = true;
                    gotoLogin();
                } else {
                    requestAddLike();
                }
                break;
            case R.id.dna_close:
                // Close and back both run gaFinish, play the slide-down exit and hide the
                // keyboard.
                gaFinish();
                overridePendingTransition(R.anim.bottom_silents, R.anim.activity_translate_bottom_out);
                AppUtils.hideSoftInput(DnaAllCommentActivity.this, mContent);
                break;
            case R.id.dna_publish:
                // mFlag 0 posts without checking login. Any other value sends logged-out users to
                // login and defers the post.
                if (mFlag == 0) {
                    addCommentData();
                } else {
                    if (!AppUtils.isLoggedIn()) {
                        isPublish = true;
                        gotoLogin();
                    } else {
                        addCommentData();
                    }
                }
                break;
            case R.id.et_content:
                // Tapping the box checks login first, then attestation. The keyboard opens only if
                // both pass.
                checkUserAttestation();
                break;
            default:
                break;
        }
        // Click tracking runs after every branch, including unhandled ids.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void checkUserAttestation() {
        if (!AppUtils.isLoggedIn()) {
            AppUtils.hideSoftInput(DnaAllCommentActivity.this, mContent);
            gotoLogin();
            return;
        }
        if (!AppUtils.isAttestationEd()) {
            AppUtils.hideSoftInput(DnaAllCommentActivity.this, mContent);
            // Labels are title, description, left button "cancel" and right button "attestation".
            // The left button does nothing in clickLeft.
            mDialog.setTextToView(R.string.name_attestation, R.string.attestation_des, R.string.cancel,
                    R.string.attestation);
            mDialog.show();
            return;
        }
        AppUtils.showInputManager(DnaAllCommentActivity.this, mContent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only text still enables publish, but addCommentData trims it and rejects it
        // with a toast.
        String content = mContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            dnaPublish.setEnabled(false);
        } else {
            dnaPublish.setEnabled(true);
        }
    }

    /**
     * 添加评论内容
     */
    private void addCommentData() {
        // Trimmed before the empty check, so spaces alone count as empty.
        String content = mContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            StringUtil.showToast(this, "评论内容不能为空!");
            return;
        }
        // Disabled until the response arrives so the same comment is not sent twice. Both outcomes
        // enable it again.
        dnaPublish.setEnabled(false);
        HttpAddCommentRequest request=new HttpAddCommentRequest();
        request.setDnaId(mDnaId);
        request.setContent(content);
        // A new Retrofit client and API proxy are built for every post.
        RetrofitClient mRetrofitClient = new RetrofitClient(HttpConfig.API_URL);
        HttpDnaApi mHttpDnaApi = mRetrofitClient.create(HttpDnaApi.class);
        // Observed with this activity as owner, so the result callbacks are tied to its lifecycle.
        mHttpDnaApi.addDnaComment(request).observe(this, new HttpReqeustCallback<HttpAddCommentResponseWapperHttp>() {
            @Override
            public void onRespose(HttpAddCommentResponseWapperHttp responseObject) {
                dnaPublish.setEnabled(true);
                // A null response only enables the button again, with no toast.
                if(responseObject!=null){
                    // Code 1 with a body means success. Code 2 shows the server's ext message or a
                    // default text. Any other code shows a generic error.
                    if (responseObject.getCode()==1&&responseObject.getObj()!=null) {
                        StringUtil.showToast(DnaAllCommentActivity.this, responseObject.getObj().getCommentPraise());
                        AppUtils.hideSoftInput(DnaAllCommentActivity.this, mContent);
                        // Clearing the text fires afterTextChanged, which disables publish again
                        // right after it was enabled above.
                        mContent.setText("");
                        setCommentData(responseObject.getObj());
                    }else if (responseObject.getCode()==2) {
                       if(responseObject.getExt()!=null&& !TextUtils.isEmpty(responseObject.getExt().getMsg())){
                           ToastHelper.showToast(responseObject.getExt().getMsg());
                       } else{
                           ToastHelper.showToast("啊哦，发表失败了，请稍后重试");
                       }
                    }else{
                        ToastHelper.showToast("服务器开小差了,请稍后再试");
                    }
                }
            }
            @Override
            public void onFailure(int code, String errorMessage) {
                super.onFailure(code, errorMessage);
                dnaPublish.setEnabled(true);
                ToastHelper.showToast("服务器开小差了,请稍后再试");
            }
        });
    }

    /**
     * 将新发表的评论插入列表顶部
     */
    private void setCommentData(HttpAddCommentResponse response) {
        // Builds a reply-less comment from the response and inserts it at index 0 of the adapter's
        // data list, then notifies, so the newest post shows first.
        DnaComment comment = new DnaComment();
        comment.setCommentReplyList(null);
        comment.setContent(response.getContent());
        comment.setUserHeadImgUrl(response.getUserHeadImgUrl());
        comment.setUserNickName(response.getUserNickName());
        comment.setCreateTimeDesc(response.getCreateTimeDesc());
        mAdapter.getDataList().add(0, comment);
        mAdapter.notifyDataSetChanged();
        dnaTitle.setText("全部评论(" + mAdapter.getCount() + ")");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the same steps as the close button and consumes the key event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gaFinish();
            overridePendingTransition(R.anim.bottom_silents, R.anim.activity_translate_bottom_out);
            AppUtils.hideSoftInput(DnaAllCommentActivity.this, mContent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 评论相关的喜欢
     */
    private void requestLikeData() {
        // Logged-out users get no request, so mFavoriteFlag stays 0 and likes are not blocked by
        // it.
        if (AppUtils.isLoggedIn()) {
            HttpIsCommentRequest request = new HttpIsCommentRequest();
            request.setDnaId(mDnaId);
            HttpRequestManager.sendJsonRequest(HttpRequestURL.IS_Like_FLAG, request, isCommentCallback,
                    HttpIsCommentResponse.class);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
