/*
 * Shows one design scheme's detail screen, loaded by the dnaId from the launching intent.
 * requestData fetches the detail, and setData fills the header image list, price, tags, highlight
 * rows, comments, designer block and the like and collection counts. The PullScrollView with its
 * header and body layouts switches between the detail view and a full image-list mode, and the
 * isOpen flag tracks which one is showing. Like, collect, comment and "submit" actions call the
 * server. If login is needed first, the action is remembered, and the login broadcast replays it
 * and then looks up the user's house to get orderId and customerHouseId. The designer audio uses a
 * lazily created MediaPlayer, with a Handler-driven progress loop that onDestroy ends.
 */
package com.melrador.ui.activity.dna;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.melrador.DoublePullUtils.ScrollState;
import com.melrador.DoublePullUtils.listener.OnScrollChangedListener;
import com.melrador.DoublePullUtils.listener.OnStateChangeListener;
import com.melrador.DoublePullUtils.widget.BodyRelativeLayout;
import com.melrador.DoublePullUtils.widget.HeaderRelativeLayout;
import com.melrador.DoublePullUtils.widget.PullScrollView;
import com.melrador.R;
import com.melrador.app.AnalyticsManager;
import com.melrador.app.EventCenterManager;
import com.melrador.app.PreferenceManager;
import com.melrador.http.api.HttpDnaApi;
import com.melrador.http.core.HttpReqeustCallback;
import com.melrador.http.core.RetrofitClient;
import com.melrador.http.json.home.UserHouseResponse;
import com.melrador.logic.http.HttpConfig;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.home.CommentReply;
import com.melrador.model.home.DnaComment;
import com.melrador.model.home.HttpAddCommentResponseWapperHttp;
import com.melrador.model.home.HttpHomeDnaDetailRequest;
import com.melrador.model.home.HttpHomeDnaDetailResponse;
import com.melrador.model.home.HttpHomeDnaDetailResponseWapperHttp;
import com.melrador.model.home.HttpHomeDnaSubmitStateRequest;
import com.melrador.model.home.HttpPopUpDataResponse;
import com.melrador.model.home.product.HttpAddCommentRequest;
import com.melrador.model.home.product.HttpAddCommentResponse;
import com.melrador.model.home.product.HttpAddLikeRequest;
import com.melrador.model.home.product.HttpAddLikeResponse;
import com.melrador.model.home.product.HttpIsCommentRequest;
import com.melrador.model.home.product.HttpIsCommentResponse;
import com.melrador.repository.HomeRepository;
import com.melrador.sdk.android.core.utils.ToastUtils;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.activity.AttestationActivity;
import com.melrador.ui.activity.setting.ExplorerActivity;
import com.melrador.ui.adapter.ArtisticAdapter;
import com.melrador.ui.adapter.ArtisticListAdapter;
import com.melrador.ui.adapter.ImaRecycleAdapter;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.ui.view.CircleImageView;
import com.melrador.ui.view.CustomerGridView;
import com.melrador.ui.view.NoScrollRecycleView;
import com.melrador.ui.view.RoundProgressBar;
import com.melrador.ui.view.SoftKeyboardStateHelper;
import com.melrador.ui.view.dialog.CustomButtonDialog;
import com.melrador.ui.view.popupwindow.HomeDnaDetailPopupWindow;
import com.melrador.ui.view.popupwindow.SelectSharePopupWindow;
import com.melrador.ui.view.roundedimageview.RoundedTransformationBuilder;
import com.melrador.ui.view.textview.CustomTextView;
import com.melrador.ui.widget.GifView;
import com.melrador.util.AnimationUtil;
import com.melrador.util.AppUtils;
import com.melrador.util.BitmapUtil;
import com.melrador.util.DeviceUtils;
import com.melrador.util.FileUtils;
import com.melrador.util.GATracker;
import com.melrador.util.ListUtil;
import com.melrador.util.MyImageSpan;
import com.melrador.util.RouteUtils;
import com.melrador.util.ShareUtil;
import com.melrador.util.StringUtil;
import com.melrador.util.animation.transition.TransitionsHelper;
import com.melrador.util.animation.transition.bean.InfoBean;
import com.melrador.util.animation.transition.method.ColorShowMethod;
import com.melrador.util.image.PicassoImageLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoUtilDelegate;
import com.squareup.picasso.Transformation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 首页 Dna大图详情页
 */
@Route(path = "/decoration/dnaDetail")
public class HomeDnaDetailActivity extends BaseActivity implements OnStateChangeListener, OnScrollChangedListener,
        View.OnClickListener, View.OnKeyListener, ShareUtil.RightImgListener, CustomButtonDialog.OnClick,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, TextWatcher {
    /**
     * Message code that the image-save worker thread posts to mHandler; handleMessage acts only on
     * this value and expects the downloaded Bitmap in msg.obj.
     */
    private static final int LOAD_SUCCESS = 1;
    private PullScrollView mPullScrollView;
    private View mContentView, mView, mViewLine, mViewDes, mViewType;
    private ImageView mMaskIv, mSlideView, mImgVr, mImaVrIn, mHeadImage;
    private ImageButton mOpenIv;
    private RelativeLayout mOpenVIew, titleRoot, mPublishComment;
    private NoScrollRecycleView mRecyclerView;
    private HeaderRelativeLayout mHeaderRelativeLayout;
    private BodyRelativeLayout mBodyRelativeLayout;
    private LinearLayout mCommentTitle, mLiTagView;
    private CustomTextView mTvName, mTitle;
    private TextView mTvDesc, mTvIdea, mreference, mEstimate;
    private CustomTextView mTvStyle, mSubTitle, mArtisticTitle, mCUstomType;
    private CustomerGridView mGridView;
    private ImaRecycleAdapter mImaRecycleAdapter;
    /**
     * Header height in pixels, measured once in the body's global-layout callback; onScrollChange
     * compares the scroll offset against 70% of it, so it stays 0 until the first layout pass.
     */
    private int mHeaderHeight;
    private ArtisticAdapter mArtisticAdapter;
    private HomeDnaDetailPopupWindow mWindow;
    private HttpHomeDnaDetailResponse.ImgListBean mImgListBean;
    private ShareUtil mShareUtil;
    private SelectSharePopupWindow mShareWindow;
    private TextView mAddCommentView;
    private View mButtomView, mDesigner;

    /**
     * storeId and tenantId come from intent extras and are passed only to
     * QueryOrderSubmitStatePresenter; the two shuKe_ fields below are passed only to the ShareUtil
     * constructor.
     */
    private String storeId;
    private String shuKe_userName;
    private String shuKe_simbaUserId;
    private TextView mLikeCount;
    private ImageView mIvLikeCount;
    private LinearLayout llCommentCount;
    private TextView mCollectionCount;
    private ImageView ivCollectionCount;
    private LinearLayout llCollectionCount;
    private Button mLookAllComment;
    private ConstraintLayout mAddCommentAllVIew;
    private TextView mSendMessage;
    private LinearLayout llAddComment;
    private EditText mContent;
    /**
     * Trimmed comment draft: setDataView stores it when the keyboard closes, and the keyboard-open
     * callback writes it back into mContent with the cursor at the end, so the text survives
     * switching between the bottom bars.
     */
    private String mContentText;
    /**
     * Comments currently rendered under the detail; it starts as the server's list in setData, and
     * setCommentData inserts each newly posted comment at index 0.
     */
    private List<DnaComment> mCommentList;
    private TextView mPictureCount;
    /**
     * Set from the add-like response; once true, requestAddLike sends nothing more, so a like can
     * be added but never removed from this screen.
     */
    private boolean mFavoriteResult;
    private LinearLayout mListView;
    /**
     * Like flag from the IS_Like_FLAG query in onResume: 0 shows the heart unselected, any other
     * value selects it, and exactly 1 also blocks requestAddLike.
     */
    private int mFavoriteFlag;
    /**
     * Taken from the "extra_boolean" extra; when true, setAnimationData skips the shrink
     * transition and requests the detail directly.
     */
    private boolean mBooleanExtra;
    private TextView mDesignerName;
    private TextView mDesignerDesc;
    /**
     * Last detail object delivered by requestData; most click handlers return early while it is
     * null, because the detail request may still be in flight.
     */
    private HttpHomeDnaDetailResponse mResponse;

    private GifView mGifView;
    private CustomButtonDialog mDialog;

    /**
     * orderId and customerHouseId can come from the intent, from saved preferences, or from
     * loadUserHouseInfo, and queryOrderSubmitState sends both.
     */
    private String orderId;
    private String customerHouseId;
    private String openFrom;
    /**
     * List position of this item on the previous page, forwarded to screen tracking and the
     * presenter; onCreate overwrites the "0" default with the "index" extra, even when that extra
     * is absent and null.
     */
    private String dnaIndex = "0";

    /**
     * True only while a house lookup started by the login broadcast is pending; loadUserHouseInfo
     * then skips the submit-state query and resets the flag, so logging in never opens the submit
     * flow by itself.
     */
    private boolean isLogin = false;
    /**
     * Created on the first submit-state result and reused afterwards, so it keeps the mResponse
     * that existed when it was built.
     */
    private QueryOrderSubmitStatePresenter queryOrderSubmitStatePresenter;
    private String dnaId;

    /**
     * Attached to the transition's copy-view animator in setAnimationData; when the
     * shrink-and-fade ends, the detail request starts, and the other three callbacks do nothing.
     */
    Animator.AnimatorListener listener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator arg0) {

        }

        @Override
        public void onAnimationRepeat(Animator arg0) {

        }

        @Override
        public void onAnimationEnd(Animator arg0) {
            requestData();
        }

        @Override
        public void onAnimationCancel(Animator arg0) {

        }
    };
    /**
     * True while the body is hidden and only the image list shows: pullViewHide sets it and
     * pullViewOpenFinish clears it. The back key and the left title button then call openOutUi
     * instead of leaving, and setDataView keeps the bottom bar hidden.
     */
    private boolean isOpen = false;
    /**
     * Latest submit-state object; when it carries popup data, setQueryOrderSubmitStatePresenter
     * shows the presenter's dialog instead of opening the demand page.
     */
    private HttpPopUpDataResponse.ObjBean submitStateResponse;

    /**
     * isPublish and isLike record an action that needed login; the login broadcast replays at most
     * one of them, publishing first, and clears that flag.
     */
    private boolean isPublish;//判断是否发表评论
    private boolean isLike;//判断是否点赞
    private boolean pauseMusic = false;
    private String quotePriceId;
    private GATracker tracker;
    private String tenantId;
    private ArtisticListAdapter mArtisticListAdapter;

    private View mStiffView, mSoftView;
    private RelativeLayout mRlStiffView, mRlSoftView;
    private LinearLayout mLlStiffContent, mLlSoftContent;
    private TextView mTvStiff, mTvSoft;

    //收藏接口回调
    private HttpRequestCallBack requestCollectionCallBack = new HttpRequestCallBack<Object>() {

        // Runs after either the collect or the uncollect request succeeds. The icon's selected
        // state still shows the state before the request, so a selected icon means an uncollect
        // succeeded and the count drops by one; otherwise a collect succeeded and the count rises
        // by one.
        @Override
        public void onRequestSuccess(Object response, boolean isCache) {

            setCollectionFinish = true;
            //刷新详情页收藏状态
            EventCenterManager.sendUpdateLikeMessage(dnaId);

            if (ivCollectionCount.isSelected()) {
                collectNum--;
                // Example: with collectNum 3 and the icon selected, the count becomes 2 and the
                // icon is unselected; with 3 and the icon unselected, it becomes 4 and the icon is
                // selected.
                setCollectionCount(collectNum == 0 ? 0 : collectNum, false);
            } else {
                ToastUtils.showShort("收藏成功");
                collectNum++;
                setCollectionCount(collectNum == 0 ? 0 : collectNum, true);
            }
        }

        @Override
        public void onRequestFailed(Long errorNo, Object errorMsg) {

            // Failure also resets the guard, so the user can tap again; the icon and the count
            // stay as they were.
            setCollectionFinish = true;
            ToastUtils.showLong("收藏失败");
        }
    };
    /**
     * Guards against overlapping collection requests: requestCollection sets it false, both
     * callbacks set it true, and the click handler sends a request only while it is true.
     */
    private boolean setCollectionFinish = true;
    /**
     * Collection count shown beside the icon; it is seeded from the detail response and then
     * adjusted by one after each successful toggle rather than fetched again.
     */
    private int collectNum;
    private ImageView mVideoSmallIn, mVideoIn;
    private View viewTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_dna_detail);
        dismissLoading();
        Intent intent = getIntent();
        if (intent != null) {
            dnaId = intent.getStringExtra("dnaId");
            orderId = intent.getStringExtra("orderId");
            customerHouseId = intent.getStringExtra("customerHouseId");
            dnaIndex = intent.getStringExtra("index");
            openFrom = intent.getStringExtra("openFrom");

            storeId = intent.getStringExtra("storeId");
            tenantId = intent.getStringExtra("tenantId");

            shuKe_userName = intent.getStringExtra("shuKe_userName");
            shuKe_simbaUserId = intent.getStringExtra("shuKe_simbaUserId");


            // If either id is empty or the literal "undefined", both are replaced from
            // preferences, which loadUserHouseInfo writes; those stored values may themselves be
            // empty, and the submit button then falls back to loading house info.
            if (TextUtils.isEmpty(orderId) || TextUtils.equals("undefined", orderId)
                    || TextUtils.isEmpty(customerHouseId) || TextUtils.equals("undefined", customerHouseId)) {
                orderId = PreferenceManager.getPreferenceUtil().getString("shared_orderid_info", "");
                customerHouseId = PreferenceManager.getPreferenceUtil().getString("shared_houseId_info",
                        "");
            }
            // 如果页面跳转来源为空，则下面手动标识“其他”
            if (TextUtils.isEmpty(openFrom)) {
                openFrom = "其他";
            }

            // The "extra_string" extra is the quote price id that requestData sends with the
            // detail request; it may be null.
            quotePriceId = intent.getStringExtra("extra_string");
            mBooleanExtra = intent.getBooleanExtra("extra_boolean", false);
            if (TextUtils.isEmpty(dnaId)||"0".equals(dnaId)) {
                try {
                    dnaId = intent.getStringExtra("dnaId");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        //初始化分享组件
        mShareUtil = new ShareUtil(HomeDnaDetailActivity.this, shuKe_userName, shuKe_simbaUserId, 6, dnaId);
        // Registers this activity as ShareUtil's RightImgListener; setRightImg then shows the
        // share icon only when isShare() is true.
        mShareUtil.setRightImgListener(this);

        // Starts the detail load straight away; its callback fills the views through setData and
        // sets the VR entry icon.
        requestData();
        init();

        // The receiver for this action replays a pending like or comment and looks up house info;
        // onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.user.login");
        registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The like state is queried again on every resume, so a like added on another screen, or a
        // login or logout, shows up on return.
        requestLikeData();

        //GA
        Map<String, Object> map = new HashMap<>();
        // Screen-tracking parameters: the dna id, the source page and the list position, plus
        // "page_origin" only when the intent carries that extra.
        map.put("value", dnaId);
        map.put("page_from", openFrom);//前页面来源
        map.put("list_pos", String.valueOf(dnaIndex));
        if (getIntent() != null && getIntent().getStringExtra("page_origin") != null) {
            map.put("page_origin", getIntent().getStringExtra("page_origin"));
        }
        GATracker.trackScreen("DNA详情", map);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard only if it is showing for the comment box.
        if (AppUtils.isShowSoftInput(this, mContent)) {
            AppUtils.hideSoftInput(HomeDnaDetailActivity.this, mContent);
        }
        // Pauses rather than stops playback, so the next tap on the play button goes through the
        // non-null branch and resumes with start() from the same position.
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            mPlayOrPause.setImageResource(R.drawable.home_product_audio_pause);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player first; the null reference keeps later paths such as the left button
        // and onKeyDown from touching a released player.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        unregisterReceiver(mBroadcastReceiver);
        // Removes the pending progress update; nulling mHandler next makes a running progress
        // runnable stop rescheduling itself and makes the image-save thread skip posting its
        // result.
        mHandler.removeCallbacks(mProgressRunnable);

        mHandler = null;
        // Clears the static show method, whose anonymous ColorShowMethod from setAnimationData
        // holds a reference to this activity.
        TransitionsHelper.showMethod = null;
        mRoundRatioImageView.setImageBitmap(null);
        mWindow = null;
        mDialog = null;

        super.onDestroy();
        unRegisterBug5497();
    }

    @Override
    protected void setLeftImageGone() {
        super.setLeftImageGone();
    }

    private void setAnimationData() {
        // Without the extra, a transition from TransitionsHelper runs and the detail request
        // starts only when the copy-view animation ends, through the listener field; with the
        // extra, the request starts at once.
        if (!mBooleanExtra) {
            TransitionsHelper.getInstance().setShowMethod(new ColorShowMethod(R.color.white, R.color.look_detail_bg) {
                @Override
                public void loadCopyView(InfoBean bean, ImageView copyView) {
                    AnimatorSet animatorSet = new AnimatorSet();
                    // scaleX goes from 0.8 to 0 and scaleY from 0.65 to 0 while alpha fades from 1
                    // to 0, so the copied image shrinks unevenly to nothing as it disappears.
                    animatorSet.playTogether(ObjectAnimator.ofFloat(copyView, "scaleX", new float[]{0.8f, 0.0f}), ObjectAnimator.ofFloat
                                    (copyView, "alpha", new float[]{1.0f, 0.0f}),
                            ObjectAnimator.ofFloat(copyView, "scaleY", new float[]{0.65f, 0.0f}));
                    animatorSet.setInterpolator(new AccelerateInterpolator());
                    // Runs 25% longer than the method's base duration: for example 400 gives 400 /
                    // 4 * 5 = 500. Dividing first means any remainder from the division by 4 is
                    // dropped.
                    animatorSet.setDuration(duration / 4 * 5).start();
                    animatorSet.addListener(listener);
                }

                @Override
                public void loadTargetView(InfoBean bean, ImageView targetView) {

                }

            }).show(HomeDnaDetailActivity.this, null);
        } else {
            requestData();
        }
    }

    @Override
    public void setRightImg() {
        // Called back by ShareUtil; when sharing is unavailable the share icon is removed from
        // layout rather than just hidden.
        if (mShareUtil.isShare()) {
            mRightImg.setVisibility(View.VISIBLE);
        } else {
            mRightImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        registerBug5497();
        // The dialog reports its buttons to clickLeft and clickRight on this activity; it is used
        // for the real-name verification prompt.
        mDialog = new CustomButtonDialog(this);
        mDialog.setOnClickListener(this);
        setRightImageRes(R.drawable.icon_share_detail);
        // 初始化View
        mMaskIv = (ImageView) findViewById(R.id.main_header_mask);
        mOpenIv = (ImageButton) findViewById(R.id.main_open_iv);
        mRecyclerView = (NoScrollRecycleView) findViewById(R.id.main_rcv);
        mContentView = findViewById(R.id.main_content);
        mPullScrollView = (PullScrollView) findViewById(R.id.main_root);
        mHeaderRelativeLayout = (HeaderRelativeLayout) findViewById(R.id.main_header);
        mBodyRelativeLayout = (BodyRelativeLayout) findViewById(R.id.main_body);
        mBodyRelativeLayout.requestDisallowInterceptTouchEvent(true);

        mSlideView = (ImageView) findViewById(R.id.iv_slide);

        // In list mode, when the body's state is HIDE, each scroll delta of the recycler is
        // repeated on the outer PullScrollView so both move together; in other states only the
        // recycler scrolls.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mBodyRelativeLayout.getState() == ScrollState.HIDE) {
                    mPullScrollView.scrollBy(dx, dy);
                }

            }
        });

        // Runs after the first layout, when heights are known. The body's top margin becomes the
        // header height minus 10dp, so the body overlaps the header slightly, and the body's max
        // offset is 150dp / 2 = 75dp. Example: a 900px header at density 3 gives a margin of 870px
        // and a max offset of 225px. The listener then removes itself, so this happens only once.
        mBodyRelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mHeaderHeight = mHeaderRelativeLayout.getMeasuredHeight();
                int dip2pxBuy = StringUtil.dip2px(HomeDnaDetailActivity.this, 150);
                StringUtil.dip2px(HomeDnaDetailActivity.this, 16);
                setPullRelativeLayoutMarTop(mHeaderHeight - StringUtil.dip2px(HomeDnaDetailActivity.this, 10));
                setContentViewMarTop(0);
                mBodyRelativeLayout.setMaxOffset(dip2pxBuy / 2);
                mBodyRelativeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mImaRecycleAdapter = new ImaRecycleAdapter(this);
        mRecyclerView.setAdapter(mImaRecycleAdapter);
        mOpenVIew = (RelativeLayout) findViewById(R.id.rl_open_view);
        mButtomView = findViewById(R.id.tv_comment);
        viewTitleBar = findViewById(R.id.title_bar);
        titleRoot = findViewById(R.id.title_root);

        // Looks up the rest of the views and wires the adapters; setOnClickListener later relies
        // on these fields being non-null.
        initChildView();
    }

    private TextView dnaCommit;

    private void initChildView() {
        dnaCommit = findViewById(R.id.dna_commit);
        mViewLine = findViewById(R.id.view_line);
        mreference = (TextView) findViewById(R.id.tv_reference);
        mEstimate = (TextView) findViewById(R.id.tv_estimate);
        mCUstomType = findViewById(R.id.tv_praise_type);
        mHeadImage = (ImageView) findViewById(R.id.main_header_icon);
        mTvStyle = (CustomTextView) findViewById(R.id.tv_style);
        mTvName = (CustomTextView) findViewById(R.id.tv_name);
        mTvDesc = (TextView) findViewById(R.id.tv_desc);

        mLiTagView = (LinearLayout) findViewById(R.id.ll_trait);
        mTvIdea = (TextView) findViewById(R.id.tv_content);


        mArtisticTitle = (CustomTextView) findViewById(R.id.tv_name_two);

        mGridView = (CustomerGridView) findViewById(R.id.home_grid_view);
        mArtisticAdapter = new ArtisticAdapter(this);
        mGridView.setAdapter(mArtisticAdapter);
        mCommentTitle = (LinearLayout) findViewById(R.id.ll_title_three);
        mArtisticListAdapter = new ArtisticListAdapter(this);
        mListView = (LinearLayout) findViewById(R.id.home_list_view);
        mTitle = (CustomTextView) findViewById(R.id.tv_name_four);
        mSubTitle = (CustomTextView) findViewById(R.id.tv_content_des);
        mImgVr = (ImageView) findViewById(R.id.iv_vr);
        mImaVrIn = (ImageView) findViewById(R.id.iv_vr_in);

        mStiffView = findViewById(R.id.view_stiff);
        mRlStiffView = mStiffView.findViewById(R.id.rl_view);
        mTvStiff = mStiffView.findViewById(R.id.tv_icon);
        mLlStiffContent = mStiffView.findViewById(R.id.ll_content_view);

        mSoftView = findViewById(R.id.view_soft);
        mRlSoftView = mSoftView.findViewById(R.id.rl_view);
        mTvSoft = mSoftView.findViewById(R.id.tv_icon);
        mLlSoftContent = mSoftView.findViewById(R.id.ll_content_view);

        // Tapping an image opens a full-screen popup at that position over the adapter's list;
        // mWindow is kept because doAfterPermission uses its current item to choose which image to
        // save.
        mImaRecycleAdapter.setOnItemClickListener((view, position) -> {
            mImgListBean = mImaRecycleAdapter.getDataList()
                    .get(position);

            mWindow = new HomeDnaDetailPopupWindow(HomeDnaDetailActivity.this, position,
                    mImaRecycleAdapter.getDataList(), this, false,
                    false);

            mWindow.showAtLocation(view, Gravity.FILL, 0, 0);
            //GA
            Map<String, Object> map = new HashMap<>();
            map.put("openFrom", "DNA详情");
            GATracker.trackScreen("查看大图", map);
        });

        mAddCommentView = (TextView) findViewById(R.id.tv_add_comment);
        llAddComment = (LinearLayout) findViewById(R.id.ll_add_comment);
        mLikeCount = (TextView) findViewById(R.id.tv_comment_count);
        mIvLikeCount = (ImageView) findViewById(R.id.iv_comment_count);
        llCommentCount = (LinearLayout) findViewById(R.id.ll_comment_count);
        llCommentCount.setOnClickListener(this);

        mCollectionCount = findViewById(R.id.tv_collection_count);
        ivCollectionCount = findViewById(R.id.iv_collection_count);
        llCollectionCount = findViewById(R.id.ll_collection_count);
        llCollectionCount.setOnClickListener(this);

        mLookAllComment = (Button) findViewById(R.id.bt_look_all_comment);
        mLookAllComment.setOnClickListener(this);
        mAddCommentAllVIew = findViewById(R.id.rl_add_comment);

        mPublishComment = findViewById(R.id.rl_publish_comment);
        mSendMessage = findViewById(R.id.iv_publish);
        mSendMessage.setOnClickListener(this);

        mContent = findViewById(R.id.et_content);
        mContent.setOnKeyListener(this);

        // Watches the root of the comment box for keyboard changes: opening restores the saved
        // draft, and closing runs setDataView to restore the bottom bar and save the draft.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.et_content));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                if (!TextUtils.isEmpty(mContentText)) {
                    mContent.setText(mContentText);
                    mContent.setSelection(mContentText.length());
                }
            }

            @Override
            public void onSoftKeyboardClosed() {
                setDataView();
            }
        });

        // The comment entry row is shown at start and the publish row stays hidden until
        // checkUserAttestation swaps them.
        mAddCommentAllVIew.setVisibility(View.VISIBLE);

        mPictureCount = (TextView) findViewById(R.id.tv_picture_count);
        mViewType = findViewById(R.id.view_type);
        mViewDes = findViewById(R.id.view_des);
        mView = findViewById(R.id.view_divider);

        mDesigner = findViewById(R.id.designer);
        // The designer block starts hidden and only setMusicData shows it, after mResponse is set,
        // so the designer click handlers can read mResponse.
        mDesigner.setVisibility(View.GONE);
        mRoundRatioImageView = (ImageView) findViewById(R.id.iv_head_ima);
        mDesignerName = (TextView) findViewById(R.id.tv_designer_name);
        mDesignerDesc = (TextView) findViewById(R.id.tv_designer_desc);
        mDesignerMore = (TextView) findViewById(R.id.tv_more);
        mDesignerSay = findViewById(R.id.rl_designer_say);
        mPlayOrPause = (ImageView) findViewById(R.id.iv_play_pause);
        mRpBar = (RoundProgressBar) findViewById(R.id.rp_bar);

        // Loading animation for audio preparation: a nearly transparent GIF, shown in the
        // play-button handler and hidden again in onPrepared.
        mGifView = (GifView) findViewById(R.id.loading_view);
        mGifView.setGifResource(R.drawable.loading_bar_transparent);
        mGifView.setAlpha(0.1f);

        mVideoSmallIn = (ImageView) findViewById(R.id.iv_video_in);
        mVideoIn = (ImageView) findViewById(R.id.iv_video);
    }

    /**
     * 解决软键盘隐藏
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a finger-down outside the focused comment box, the keyboard is hidden and the event
        // is consumed by returning true, so that first tap does not also reach the view under the
        // finger.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                AppUtils.hideSoftInput(HomeDnaDetailActivity.this, mContent);
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns true only when an EditText has focus and the touch lies outside a band that runs
     * from the box's left edge to the full display width, and from its top to its bottom. The
     * bounds are strict, so a touch exactly on an edge counts as outside. No focus or a
     * non-EditText focus returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = DeviceUtils.getDisplayWidth(HomeDnaDetailActivity.this);
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * Keyboard-close handler: restores the white bottom bar and the divider. In list mode the bar
     * is hidden instead, because its content would cover the image list.
     */
    private void setDataView() {
        if (mButtomView != null) {
            mButtomView.setBackgroundColor(getResources().getColor(R.color.white));
        }
        mView.setVisibility(View.VISIBLE);
        if (isOpen) {//若是切换到了列表页面则不显示
            mButtomView.setVisibility(View.GONE);
            mButtomView.setAnimation(AnimationUtil.moveToViewBottom());
        } else {
            mAddCommentAllVIew.setVisibility(View.VISIBLE);
            mPublishComment.setVisibility(View.GONE);
            mButtomView.setVisibility(View.VISIBLE);
        }

        // Saves the trimmed draft, which the keyboard-open callback writes back.
        mContentText = mContent.getText().toString().trim();
    }


    /**
     * Order matters here: the header is first set to fill the parent, then the body is hidden in
     * 100, then reopened, and then the header scrolls back. mOpenIv's drawable must be an
     * AnimationDrawable, or the cast throws.
     */
    private void initOpenAnim() {
        // 改变header的高度为充满父亲控件
        mHeaderRelativeLayout.setScrollShow(true);
        // 隐藏下拉空间
        mBodyRelativeLayout.hide(100);
        // 展开整个界面
        mBodyRelativeLayout.open();
        // 滚动到顶部
        mHeaderRelativeLayout.scrollShow();

        // 开始加载动画
        ((AnimationDrawable) mOpenIv.getDrawable()).start();
    }

    /**
     * Changes the existing params in place without calling setLayoutParams, so the new top margin
     * takes effect with the layout pass that follows; it is called from the global-layout
     * callback.
     */
    private void setPullRelativeLayoutMarTop(int h) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBodyRelativeLayout.getLayoutParams();
        params.setMargins(0, h, 0, 0);
    }

    private void setContentViewMarTop(int h) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
        params.setMargins(0, h, 0, 0);
    }

    @Override
    public void setOnClickListener() {
        mHeaderRelativeLayout.setOnClickListener(this);
        mRightImg.setOnClickListener(this);
        mOpenIv.setOnClickListener(this);
        mOpenVIew.setOnClickListener(this);
        mBodyRelativeLayout.setOnStateChangeListener(this);

        mPullScrollView.setOnScrollChangedListener(this);
        mLeftText.setOnClickListener(this);
        mImgVr.setOnClickListener(this);
        mImaVrIn.setOnClickListener(this);
        mContent.addTextChangedListener(HomeDnaDetailActivity.this);
        // The stiff row opens the first highlight entry's skip URL in ExplorerActivity and the
        // soft row opens the second; the size checks keep a list with fewer entries from throwing
        // when a row is tapped.
        mRlStiffView.setOnClickListener(v -> {
            if (mResponse != null) {
                if (mResponse.getLightPoint().getPointList().size() >= 1) {
                    Intent intent = new Intent(this, ExplorerActivity.class);
                    intent.putExtra("title", mResponse.getLightPoint().getPointList().get(0).getLightPointTitle());
                    intent.putExtra("url", mResponse.getLightPoint().getPointList().get(0).getSkipUrl());
                    startActivity(intent);
                }
            }

        });
        mRlSoftView.setOnClickListener(v -> {
            if (mResponse != null) {
                if (mResponse.getLightPoint().getPointList().size() >= 2) {
                    Intent intent = new Intent(this, ExplorerActivity.class);
                    intent.putExtra("title", mResponse.getLightPoint().getPointList().get(1).getLightPointTitle());
                    intent.putExtra("url", mResponse.getLightPoint().getPointList().get(1).getSkipUrl());
                    startActivity(intent);
                }
            }
        });
        llAddComment.setOnClickListener(this);
        mDesigner.setOnClickListener(this);
        mPlayOrPause.setOnClickListener(this);
        mVideoSmallIn.setOnClickListener(this);
        mVideoIn.setOnClickListener(this);
        dnaCommit.setOnClickListener(this);
    }

    // header展示事件监听接口实现
    @Override
    public void pullViewShow(ScrollState s) {
        Log.d("HomeDnaDetailActivity", "打开");
        // Header-show callback from the body layout: the new state is passed to the scroll view,
        // and the bottom bar slides in only if neither the comment entry row nor the publish row
        // is visible.
        mPullScrollView.setPullRelativeLayoutState(s);
        mSlideView.setVisibility(View.VISIBLE);

        if (mAddCommentAllVIew.getVisibility() != View.VISIBLE && mPublishComment.getVisibility() != View.VISIBLE) {
            mButtomView.setVisibility(View.VISIBLE);

            mButtomView.setAnimation(AnimationUtil.moveToViewLocation());
        }
    }

    // header隐藏事件监听接口实现
    @Override
    public void pullViewHide(ScrollState s) {
        Log.d("HomeDnaDetailActivity", "隐藏");
        // Header-hide callback, which enters list mode: the bottom bar slides away, the header
        // becomes invisible, the "open" strip slides in, and the VR button shows only when the
        // detail has a VR link. The keyboard is closed and isOpen is set so back navigation
        // reopens the detail.
        mPullScrollView.setPullRelativeLayoutState(s);
        mButtomView.setVisibility(View.GONE);
        mButtomView.setAnimation(AnimationUtil.moveToViewBottom());

        mHeaderRelativeLayout.setVisibility(View.INVISIBLE);
        mOpenVIew.setVisibility(View.VISIBLE);
        mOpenVIew.setAnimation(AnimationUtil.moveToViewLocation());
        if (mResponse != null) {
            if (TextUtils.isEmpty(mResponse.getVrLinkUrl())) {
                mImgVr.setVisibility(View.GONE);
            } else {
                mImgVr.setVisibility(View.VISIBLE);
            }
        }

        isOpen = true;
        AppUtils.hideSoftInput(HomeDnaDetailActivity.this, mContent);
        mView.setVisibility(View.GONE);

    }

    // 滚动事件监听接口实现
    @Override
    public void pullViewMove(ScrollState s, int top) {
        // Called while the body is dragged: the slide hint is hidden until the drag settles into
        // show or open.
        mPullScrollView.setPullRelativeLayoutState(s);
        mSlideView.setVisibility(View.INVISIBLE);

    }

    @Override
    public void pullViewOpenStart() {
        Log.d("HomeDnaDetailActivity", "开始打开");
        // If the header had been set to scroll-show, the outer scroll is reset to the top before
        // the body reopens, so the detail starts from its first line.
        if (mHeaderRelativeLayout.isScrollShow()) {
            mPullScrollView.scrollTo(0, 0);
        }
        mHeaderRelativeLayout.setVisibility(View.VISIBLE);
        mSlideView.setVisibility(View.VISIBLE);
        mMaskIv.setVisibility(View.INVISIBLE);
        mOpenVIew.setVisibility(View.GONE);
        mImgVr.setVisibility(View.GONE);
        mButtomView.setVisibility(View.GONE);
    }

    // 打开动画完成实现逻辑
    @Override
    public void pullViewOpenFinish() {
        // Reopen finished: the image list returns to its first item, the list-mode controls are
        // hidden, the bottom bar is shown, and isOpen is cleared so back leaves the screen again.
        mMaskIv.setVisibility(View.VISIBLE);
        LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        manager.scrollToPosition(0);
        mOpenVIew.setVisibility(View.GONE);
        mImgVr.setVisibility(View.GONE);
        mButtomView.setVisibility(View.VISIBLE);
        isOpen = false;
    }

    /**
     * Popup data from the last submit-state query takes priority and shows the presenter's dialog;
     * otherwise the presenter opens the demand page, which needs an orderId and a loaded detail.
     * With neither, nothing happens.
     */
    private void setQueryOrderSubmitStatePresenter() {
        if (queryOrderSubmitStatePresenter == null) {
            queryOrderSubmitStatePresenter = new QueryOrderSubmitStatePresenter(HomeDnaDetailActivity.this,
                    mResponse, dnaIndex, openFrom, storeId, tenantId);
        }
        //优先判断submitStateResponse，如果为空再请求二级页面
        if (submitStateResponse != null && submitStateResponse.getPopUpData() != null) {

            queryOrderSubmitStatePresenter.signFinishDialog(submitStateResponse);
        } else if (!TextUtils.isEmpty(orderId) && mResponse != null) {
            queryOrderSubmitStatePresenter.skipDnaSubmitDesignDemandPage(orderId);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_collection_count:
                // Collecting needs login; a logged-out tap only opens login and is not replayed
                // after login, unlike likes and comments.
                if (!AppUtils.isLoggedIn()) {
                    gotoLogin();
                    return;
                }

                // Taps made while a collection request is pending are dropped.
                if (setCollectionFinish) {
                    requestCollection();
                }
                break;
            case R.id.ll_add_comment:
            case R.id.bt_look_all_comment:
                // Opens the full comment list, passing the comment limit flag, like count, style,
                // name and praise text from the detail so that screen can show its header without
                // fetching them again.
                if (mResponse != null) {
                    Intent intent = new Intent(this, DnaAllCommentActivity.class);
                    intent.putExtra("dnaId", dnaId);
                    intent.putExtra("extra_int_2", mResponse.getCommentLimitFlag());
                    intent.putExtra("extra_int_3", mResponse.getFavoriteNum());
                    intent.putExtra("extra_string", mResponse.getStyle());
                    intent.putExtra("extra_string_2", mResponse.getName());
                    intent.putExtra("extra_string_3", mResponse.getPraise());
                    startActivity(intent);
                }
                break;
            case R.id.tv_add_click_comment:
                // Opens the comment box only for logged-in, verified users; the others get the
                // login page or the verification dialog.
                checkUserAttestation();
                /**
                 * sensorsdata
                 */
                Map map = new HashMap<>();
                map.put("id", dnaId);
                AnalyticsManager.onClickEvent("event_dna_open_comment", "DNA详情", new Gson().toJson(map));
                break;

            case R.id.designer:
                RouteUtils.startActivity(HomeDnaDetailActivity.this, "rn://dna_case/DesignMainPage?designerId=" + mResponse.getDesigner().getDesignerId());
                break;
            case R.id.iv_play_pause:
                /**
                 * sensorsdata
                 */
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("id", dnaId);
                AnalyticsManager.onClickEvent("event_dna_play_audio", "DNA详情", new Gson().toJson(hashMap));
                // The tap is still tracked, but nothing plays without a detail, a designer and an
                // audio URL.
                if (mResponse == null || mResponse.getDesigner() == null || TextUtils.isEmpty(mResponse.getDesigner().getAudioUrl())) {
                    return;
                }
                // The player is created on a tap when none exists (a data source that fails releases
                // it, so the next tap tries again). Later taps toggle between pause and start. Until
                // onPrepared runs, the button is unclickable and the loading animation is shown.
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mMediaPlayer.setLooping(false);
                    mMediaPlayer.setOnPreparedListener(this);
                    mMediaPlayer.setOnCompletionListener(this);
                    try {
                        if (mMediaPlayer != null) {
                            mPlayOrPause.setClickable(false);
                            // An https audio URL is rewritten to http, and the rewrite is stored
                            // back on the response, so later player instances use the rewritten
                            // URL too.
                            if (mResponse.getDesigner().getAudioUrl().startsWith("https")) {
                                mResponse.getDesigner().setAudioUrl(mResponse.getDesigner().getAudioUrl().replace("https", "http"));
                            }
                            mMediaPlayer.setDataSource(mResponse.getDesigner().getAudioUrl());
                            mGifView.setVisibility(View.VISIBLE);
                            mGifView.play();
                            mMediaPlayer.prepareAsync();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                        mPlayOrPause.setClickable(true);
                    }
                } else {
                    // Toggles with an existing player: pausing shows the pause icon and resuming
                    // shows the play icon, the same icons onPrepared and onPause set.
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                        mPlayOrPause.setImageResource(R.drawable.home_product_audio_pause);
                    } else {
                        mMediaPlayer.start();
                        mPlayOrPause.setImageResource(R.drawable.home_product_audio_play);
                    }
                }
                break;

            case R.id.iv_video_in:
            case R.id.iv_video:
                // Opens the designer video screen; the title is the style and name joined by a
                // space, for example "Modern" and "Loft" give "Modern Loft", or the name alone
                // when the style is empty.
                if (mResponse == null || mResponse.getDesigner() == null) {
                    return;
                }
                Intent intent = new Intent(HomeDnaDetailActivity.this, DnaDesignerVideoActivity.class);
                intent.putExtra("intent_video_path", mResponse.getDesigner().getVideoUrl());
                intent.putExtra("intent_video_name", (TextUtils.isEmpty(mResponse.getStyle()) ? mResponse.getName() : mResponse.getStyle().concat(" " + mResponse.getName())));
                intent.putExtra("intent_dna_designer_header_url", mResponse.getDesigner().getHeadImgUrl());
                intent.putExtra("intent_dna_designer_name", "设计师/".concat(mResponse.getDesigner().getDesignerName()));
                intent.putExtra("intent_dna_designer_desc", mResponse.getDesigner().getDesignerLables());
                startActivity(intent);

                Map desingMap = new HashMap<>();
                desingMap.put("id", mResponse.getDesigner().getDesignerId());
                AnalyticsManager.onClickEvent("event_dna_play_audio", "DNA详情", new Gson().toJson(desingMap));
                break;

            case R.id.dna_commit:
                // Submitting needs login first. If either the order id or the house id is still
                // empty, the user's first house supplies them through loadUserHouseInfo, which
                // then runs the submit-state query itself; otherwise the query runs at once.
                if (!AppUtils.isLoggedIn()) {//未登录
                    gotoLogin();
                    break;
                } else if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(customerHouseId)) {//已登录，但没有房子信息
                    showLoadingDialog();
                    loadUserHouseInfo();
                    break;
                } else {
                    queryOrderSubmitState();
                }
                break;

            case R.id.left_text:
                // In list mode the left button reopens the detail; otherwise it tracks the exit
                // through gaFinish, hides the keyboard and stops any audio.
                if (isOpen) {
                    openOutUi();
                } else {
                    gaFinish();
                    AppUtils.hideSoftInput(HomeDnaDetailActivity.this, mContent);
                    if (mMediaPlayer != null) mMediaPlayer.stop();
                }

                break;
            case R.id.main_header:
                // Tapping the header hides the body over 2500, a much slower hide than the 100
                // used in initOpenAnim.
                mBodyRelativeLayout.hide(2500);
                break;
            case R.id.main_open_iv:
            case R.id.rl_open_view:
                openOutUi();
                break;

            case R.id.right_img:
                // The share window is built once on the first tap and reused.
                if (mShareWindow == null) {
                    mShareWindow = mShareUtil.getMenuWindow();
                }
                mShareWindow.showAtLocation((View) findViewById(R.id.root_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_vr:
                if (mResponse == null) return;
                Intent intent1 = new Intent();
                intent1.setClass(this, HorizontalWebActivity.class);
                intent1.putExtra("url", mResponse.getVrLinkUrl());
                startActivity(intent1);
                break;

            case R.id.iv_vr_in:
                if (mResponse == null) return;
                Intent intent2 = new Intent();
                intent2.setClass(this, HorizontalWebActivity.class);
                intent2.putExtra("url", mResponse.getVrLinkUrl());
                startActivity(intent2);
                break;
            case R.id.ll_comment_count:
                // Like taps are tracked even when logged out; a logged-out user is sent to login
                // with isLike set, and the broadcast sends the like after login.
                if (mResponse == null) return;
                Map likeMap = new HashMap<>();
                likeMap.put("id", mResponse.getDnaId());
                AnalyticsManager.onClickEvent("event_dna_praise", "DNA详情", new Gson().toJson(likeMap));
                if (!AppUtils.isLoggedIn()) {
                    isLike = true;
                    gotoLogin();
                } else {
                    requestAddLike();
                }
                break;

            case R.id.iv_publish:
                if (mResponse == null) return;
                /**
                 * sensorsdata
                 */
                HashMap shareMap = new HashMap<>();
                shareMap.put("id", dnaId);
                AnalyticsManager.onClickEvent("event_dna_comment", "DNA详情", new Gson().toJson(shareMap));
                // 0不限制 1限制
                if (mResponse.getCommentLimitFlag() == 0) {
                    addCommentData();
                    return;
                } else {
                    if (!AppUtils.isLoggedIn()) {
                        isPublish = true;
                        gotoLogin();
                    } else {
                        addCommentData();
                    }
                }

                break;

            case R.id.iv_save_img:
                Map imgMap = new HashMap<>();
                imgMap.put("id", dnaId);
                AnalyticsManager.onClickEvent("event_dolly_download_image", "DNA详情", new Gson().toJson(imgMap));

                // Request code 1 is the one doAfterPermission acts on to save the current popup
                // image.
                checkPermission(1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            default:
                break;
        }

    }

    /**
     * Reached only from the tv_add_click_comment case. A verified user gets the bottom bar
     * recoloured, the entry row swapped for the publish row and the keyboard opened on mContent.
     */
    private void checkUserAttestation() {
        if (!AppUtils.isLoggedIn()) {
            gotoLogin();
        } else {

            if (!AppUtils.isAttestationEd()) {
                //弹出实名认证弹框
                mDialog.setTextToView(R.string.name_attestation, R.string.attestation_des, R.string.cancel, R.string.attestation);
                mDialog.show();
            } else {
                if (mButtomView != null) {
                    mButtomView.setBackgroundColor(getResources().getColor(R.color.surplus_cart_bg));
                }
                mView.setVisibility(View.INVISIBLE);
                mAddCommentAllVIew.setVisibility(View.GONE);
                mPublishComment.setVisibility(View.VISIBLE);

                mContent.requestFocus();
                AppUtils.showInputManager(HomeDnaDetailActivity.this, mContent);
            }
        }
    }

    private void requestAddLike() {
        // Sends only while the user has not liked: a like flag of 1 from the server or an earlier
        // successful like stops it, so repeated taps add nothing.
        if (mFavoriteFlag != 1 && !mFavoriteResult) {
            HttpAddLikeRequest dataRequest = new HttpAddLikeRequest();
            dataRequest.setDnaId(dnaId);

            HttpRequestManager.sendJsonRequest(HttpRequestURL.ADD_DNA_LIKE, dataRequest,
                    mAddLikeCallback, HttpAddLikeResponse.class);
        }
    }

    /**
     * 发送收藏请求
     */
    private void requestCollection() {
        // Cleared before sending and reset in both callbacks, so only one collection request is
        // ever in flight.
        setCollectionFinish = false;
        HttpAddLikeRequest dataRequest = new HttpAddLikeRequest();
        dataRequest.setDnaId(dnaId);
        // The endpoint follows the icon's current state: a selected icon sends the uncollect
        // request and an unselected one sends the collect request.
        HttpRequestURL collectionUrl = ivCollectionCount.isSelected() ? HttpRequestURL.SET_UN_COLLECTION_STATE
                : HttpRequestURL.SET_COLLECTION_STATE;
        HttpRequestManager.sendJsonRequest(collectionUrl, dataRequest, requestCollectionCallBack, Object.class);

    }

    //添加评论
    private void addCommentData() {
        // Text is trimmed before checking, so a comment of only spaces is rejected with a toast
        // and never sent.
        String trim = mContent.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            ToastHelper.showToast("评论内容不能为空!");
            return;
        }
        // The send button stays disabled until a response or failure arrives, which blocks double
        // posting.
        mSendMessage.setEnabled(false);
        HttpAddCommentRequest dataRequest = new HttpAddCommentRequest();
        dataRequest.setDnaId(dnaId);
        dataRequest.setContent(trim);
        new RetrofitClient(HttpConfig.API_URL).create(HttpDnaApi.class).addDnaComment(dataRequest)
                .observe(HomeDnaDetailActivity.this, new HttpReqeustCallback<HttpAddCommentResponseWapperHttp>() {
            @Override
            public void onRespose(HttpAddCommentResponseWapperHttp result) {
                mSendMessage.setEnabled(true);
                if (null == result) {
                    return;
                }
                // Code 1 with an object means the comment was posted: the server's praise text is
                // shown, the box is emptied and the comment is added to the top of the visible
                // list.
                if (result.getCode() == 1 && result.getObj() != null) {//成功
                    ToastHelper.showToast(result.getObj().getCommentPraise());
                    AppUtils.hideSoftInput(HomeDnaDetailActivity.this, mContent);
                    mContent.setText("");
                    mSendMessage.setEnabled(true);
                    setCommentData(result.getObj());
                    return;
                } else if (result.getCode() == 2) {
                    if (null != result.getExt() && !TextUtils.isEmpty(result.getExt().getMsg())) {
                        ToastHelper.showToast(result.getExt().getMsg());
                    } else {
                        ToastHelper.showToast("啊哦，发表失败了，请稍后重试");
                    }
                    return;
                } else {
                    ToastHelper.showToast("服务器开小差了,请稍后再试");
                    return;
                }
            }

            @Override
            public void onFailure(int errorcode, String msg) {
                super.onFailure(errorcode, msg);
                mSendMessage.setEnabled(true);
                ToastHelper.showToast("服务器开小差了,请稍后再试");
            }
        });

    }

    /**
     * 设置评论默认数据
     *
     * @param obj
     */
    private void setCommentData(HttpAddCommentResponse obj) {
        // Both comment counters take the server's new total rather than adding one locally.
        mLookAllComment.setText(String.valueOf(obj.getCommentNum()).concat("条评论"));
        mAddCommentView.setText(String.valueOf(obj.getCommentNum()));

        DnaComment dnaComment = new DnaComment();
        dnaComment.setCommentReplyList(null);
        dnaComment.setContent(obj.getContent());
        dnaComment.setUserHeadImgUrl(obj.getUserHeadImgUrl());
        dnaComment.setUserNickName(obj.getUserNickName());
        dnaComment.setCreateTimeDesc(obj.getCreateTimeDesc());
        // When the screen had no comments, a new one-item list is made and the hidden comment
        // title and "all comments" button are shown again.
        if (ListUtil.isEmpty(mCommentList)) {
            mCommentList = new ArrayList<>();
            mCommentList.add(dnaComment);
            mCommentTitle.setVisibility(View.VISIBLE);
            mLookAllComment.setVisibility(View.VISIBLE);
            setCommentListData(mCommentList);
        } else {
            // With five or more comments, the entry at index 4 is removed before the new one goes
            // in at index 0, so the list length stays the same; with fewer than five, it grows by
            // one.
            if (mCommentList.size() < 5) {
                mCommentList.add(0, dnaComment);
            } else {
                mCommentList.remove(4);
                mCommentList.add(0, dnaComment);
            }
            setCommentListData(mCommentList);
        }


    }

    @Override
    protected void doAfterPermission(int requestCode) {
        super.doAfterPermission(requestCode);
        // Saves the image currently shown in the popup; this needs the adapter, an open popup and
        // a live handler, so it does nothing before an image has been tapped or after onDestroy.
        if (requestCode == 1) {
            if (mImaRecycleAdapter != null && mWindow != null && mHandler != null)
                new Thread(() -> {
                    // The bitmap is fetched off the main thread and handed to mHandler, which
                    // writes it to storage on the main thread; failures are only logged.
                    try {
                        //保存图片到本地目录
                        Bitmap bitMap = BitmapUtil
                                .returnSaveBitMap(mImaRecycleAdapter
                                        .getItem(mWindow.getCurrentItem())
                                        .getImgUrl(), HomeDnaDetailActivity.this);
                        if (mHandler != null) mHandler.obtainMessage(LOAD_SUCCESS, bitMap).sendToTarget();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).start();
        }
    }

    /**
     * Created while the activity's fields are set up on the main thread, so handleMessage and the
     * file save run there; onDestroy nulls it to stop later posts.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_SUCCESS:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (bitmap != null) {
                        FileUtils.saveBitmap(HomeDnaDetailActivity.this, bitmap);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //点击其他位置打开详情页
    private void openOutUi() {
        // Leaves list mode: the body reopens, the header scrolls back, the open strip hides and
        // the bottom bar slides in. The entry row is restored over the publish row, so the bar
        // always returns in its entry state.
        mBodyRelativeLayout.open();
        mHeaderRelativeLayout.scrollShow();
        mOpenVIew.setVisibility(View.GONE);
        mButtomView.setVisibility(View.VISIBLE);
        mButtomView.setAnimation(AnimationUtil.moveToViewLocation());
        mView.setVisibility(View.VISIBLE);

        //状态机
        mAddCommentAllVIew.setVisibility(View.VISIBLE);
        mPublishComment.setVisibility(View.GONE);
        if (mButtomView != null) {
            mButtomView.setBackgroundColor(getResources().getColor(R.color.white));
        }

        /**
         * sensordata
         */
        Map imageListMap = new HashMap<>();
        imageListMap.put("id", dnaId);
        AnalyticsManager.onClickEvent("event_dna_see_images_list", "DNA详情", new Gson().toJson(imageListMap));

    }


    @Override
    public void onScrollChange(View scrollView, int l, int t, int oldl, int oldt) {

        // The title bar follows every scroll change, including small ones.
        updateTitleBarbackGround(t);

        // Once the scroll passes 70% of the header height while the body is hidden, the header is
        // set to scroll-show; example: a 1000px header needs a scroll offset above 700.
        if (t > (int) (mHeaderHeight * 0.7) && mBodyRelativeLayout.getState() == ScrollState.HIDE) {
            mHeaderRelativeLayout.setScrollShow(true);
        }
    }

    /**
     * 变色处理
     *
     * @param transY
     */
    private void updateTitleBarbackGround(float transY) {

        // Returns early until all four title views exist, since scroll events can arrive early.
        if (viewTitleBar == null || titleRoot == null || mLeftText == null || mRightImg == null) return;
        //一个渐变的区域，共255
        int total = (int) (transY / titleRoot.getHeight() * 255);
        //返回按钮
        mLeftText.setImageResource(total > 15 ? R.drawable.icon_left_black_back : R.drawable.icon_back_new);
        //分享按钮
        mRightImg.setImageResource(total > 15 ? R.drawable.icon_share_black_right : R.drawable.icon_share_detail);
        //背景色渐变
        if (total <= 255) {
            // Alpha rises with scroll: with a 200px title root, scrolling 20px gives 20 / 200 *
            // 255 = 25.5, cut to 25, which is past the threshold of 15 and switches to the black
            // icons. Past 255 the bar stays fully white without setting the alpha.
            viewTitleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            viewTitleBar.getBackground().setAlpha(total);
        } else {
            viewTitleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Enables send for any non-empty text, spaces included; addCommentData rejects
        // whitespace-only text after trimming.
        if (TextUtils.isEmpty(mContent.getText().toString())) {
            mSendMessage.setEnabled(false);
        } else {
            mSendMessage.setEnabled(true);
        }
    }

    private void requestLikeData() {
        // Logged-out users always see an unselected heart and no request is sent; mFavoriteFlag
        // keeps its last value.
        if (!AppUtils.isLoggedIn()) {
            mIvLikeCount.setSelected(false);
        } else {
            HttpIsCommentRequest dataRequest = new HttpIsCommentRequest();
            dataRequest.setDnaId(dnaId);

            HttpRequestManager.sendJsonRequest(HttpRequestURL.IS_Like_FLAG, dataRequest,
                    isCommentCallback, HttpIsCommentResponse.class);
        }
    }

    //点赞状态 接口回调
    private HttpRequestCallBack isCommentCallback = new HttpRequestCallBack<HttpIsCommentResponse>() {
        @Override
        public void onRequestSuccess(HttpIsCommentResponse response, boolean isCached) {
            if (response != null && mIvLikeCount != null) {
                // Stores the flag before updating the icon so requestAddLike sees it; a null
                // response or a destroyed view leaves both unchanged.
                mFavoriteFlag = response.getFavoriteFlag();
                if (response.getFavoriteFlag() == 0) {
                    mIvLikeCount.setSelected(false);
                } else {
                    mIvLikeCount.setSelected(true);
                }
            }
        }

        @Override
        public void onRequestFailed(Long erroNo, Object errorMsg) {
            // A failed query shows the heart as unselected but leaves mFavoriteFlag unchanged.
            if (mIvLikeCount != null) {
                mIvLikeCount.setSelected(false);
            }
        }
    };

    /**
     * Fetches the detail by dnaId and the optional quote price id; a null result or null object
     * leaves the screen as it was, with no error shown.
     */
    private void requestData() {
        HttpHomeDnaDetailRequest request = new HttpHomeDnaDetailRequest();
        request.setDnaId(dnaId);
        request.setQuotePriceId(quotePriceId);
        new RetrofitClient(HttpConfig.API_URL).create(HttpDnaApi.class).getDnaDetailById(request)
                .observe(HomeDnaDetailActivity.this, new HttpReqeustCallback<HttpHomeDnaDetailResponseWapperHttp>() {
            @Override
            public void onRespose(HttpHomeDnaDetailResponseWapperHttp result) {
                if (null != result && null != result.getObj()) {
                    mResponse = result.getObj();
                    setData(mResponse);
                    // The inner VR button is shown only for a non-empty VR link; the list-mode VR
                    // button is handled separately in pullViewHide.
                    if (!TextUtils.isEmpty(mResponse.getVrLinkUrl())) {
                        mImaVrIn.setVisibility(View.VISIBLE);
                    } else {
                        mImaVrIn.setVisibility(View.GONE);
                    }
                    return;
                }

            }
        });
    }

    /**
     * Sends the current dnaId, orderId and customerHouseId; a non-null object is stored and passed
     * to the presenter, and anything else is ignored.
     */
    private void queryOrderSubmitState() {
        HttpHomeDnaSubmitStateRequest request = new HttpHomeDnaSubmitStateRequest();
        request.setDnaId(dnaId);
        request.setOrderId(orderId);
        request.setCustomerHouseId(customerHouseId);
        new RetrofitClient(HttpConfig.API_URL).create(HttpDnaApi.class).queryOrderSubmitDesignDemandNowStatus(request)
                .observe(HomeDnaDetailActivity.this, new HttpReqeustCallback<HttpPopUpDataResponse>() {
            @Override
            public void onRespose(HttpPopUpDataResponse result) {
                if (null != result && null != result.getObj()) {
                    submitStateResponse = result.getObj();
                    setQueryOrderSubmitStatePresenter();
                }

            }
        });
    }

    /**
     * 用户房产列表信息查询
     */
    private void loadUserHouseInfo() {
        // Loads the user's houses; the loading dialog opened by the caller is dismissed on every
        // path.
        new HomeRepository().queryUserHouseList().enqueue(new Callback<UserHouseResponse>() {
            @Override
            public void onResponse(Call<UserHouseResponse> call, Response<UserHouseResponse> response) {
                dismissLoadingDialog();
                // An unsuccessful response also clears isLogin and stops, so neither the ids nor
                // the submit state change.
                if (null == response || !response.isSuccessful()) {
                    isLogin = false;
                    return;
                }
                // Only the first house is used, and it fills only the ids that are still empty,
                // saving each one to preferences so the next onCreate can find it.
                if (null != response.body() && null != response.body().getObj() && null != response.body().getObj()
                        .getHouseList() && response.body().getObj().getHouseList().size() > 0) {

                    UserHouseResponse.HouseListInfo.HouseInfo info = response.body().getObj().getHouseList().get(0);

                    //保存本地作为订单参数使用
                    if (TextUtils.isEmpty(orderId)) {
                        orderId = info.getOrderId();
                        PreferenceManager.getPreferenceUtil().put("shared_orderid_info", orderId);
                    }

                    if (TextUtils.isEmpty(customerHouseId)) {
                        customerHouseId = String.valueOf(info.getHouseId());
                        PreferenceManager.getPreferenceUtil().put("shared_houseId_info", customerHouseId);
                    }
                }

                // After a login-triggered lookup the flag is cleared and nothing else happens;
                // after a submit-button lookup the submit state is queried, even when no house was
                // found and the ids stay empty.
                if (isLogin) {
                    isLogin = false;
                } else {
                    queryOrderSubmitState();
                }

            }

            @Override
            public void onFailure(Call<UserHouseResponse> call, Throwable t) {
                dismissLoadingDialog();
                isLogin = false;
            }
        });
    }

    /**
     * Fills every detail section from the response; setMusicData and the like count read
     * mResponse, so this must run after mResponse is set.
     */
    private void setData(HttpHomeDnaDetailResponse scheme) {
        //参考价:
        if (!TextUtils.isEmpty(scheme.getDnaTotalPrice()) && !TextUtils.isEmpty(scheme.getDnaPricePraise())) {
            mEstimate.setVisibility(View.VISIBLE);
            mreference.setVisibility(View.VISIBLE);

            mEstimate.setText("(" + scheme.getDnaPricePraise() + ")");
            String priceS = "参考价: ￥" + scheme.getDnaTotalPrice();
            // "参考价: ￥" is six characters, so index 5 is the currency sign and index 6 is the first
            // digit, and price length + 6 is the end of the string. Example: "1200" gives a
            // 10-character line with the price at 6 to 10.
            mreference.setText(StringUtil.setSpan(this, priceS, 5, scheme.getDnaTotalPrice().length() + 6, 6,
                    scheme.getDnaTotalPrice().length() + 6
                    , getResources().getColor(R.color.look_detail_bg), 15));
        }

        mViewType.setVisibility(View.VISIBLE);
        mViewDes.setVisibility(View.VISIBLE);

        // Clears the highlight rows first, because setStiff and setSoft only append lines and a
        // second setData would otherwise show them twice.
        mLlStiffContent.removeAllViews();
        mLlSoftContent.removeAllViews();
        mCUstomType.setText(scheme.getPriceType());
        PicassoImageLoader.displayImage(scheme.getHeadImgUrl(), mHeadImage);
        mTvStyle.setText(scheme.getStyle());//风格
        mTvName.setText(scheme.getName());
        // Leading spaces indent the first line of the praise text; the subtitle further down does
        // the same.
        mTvDesc.setText("      " + scheme.getPraise());
        if (!ListUtil.isEmpty(scheme.getTagList())) {
            // Tag i goes into child i of the tag layout, which must hold at least as many
            // TextViews as there are tags; empty tags leave their view as it was.
            for (int i = 0; i < scheme.getTagList().size(); i++) {
                TextView tagView = (TextView) mLiTagView.getChildAt(i);
                String str = scheme.getTagList().get(i);
                if (!TextUtils.isEmpty(str)) {
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setText(str);
                }
            }
        }

        mTvIdea.setText(scheme.getIdea());

        if (scheme.getArtistic() != null) {
            mArtisticTitle.setText(StringUtil.getText(scheme.getArtistic().getArtisticTitle()));
            if (scheme.getArtistic().getArtisticList() != null)
                mArtisticAdapter.setDataList(scheme.getArtistic().getArtisticList());
        }
        // With no comments, the title, the "all comments" button and the divider line are hidden;
        // setCommentData shows the first two again when a comment is posted.
        if (scheme.getComment() != null && !ListUtil.isEmpty(scheme.getComment().getCommentList())) {
            mCommentList = scheme.getComment().getCommentList();
            setCommentListData(scheme.getComment().getCommentList());
        } else {
            mCommentTitle.setVisibility(View.GONE);
            mLookAllComment.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }

        if (scheme.getLightPoint() != null) {
            if (TextUtils.isEmpty(scheme.getLightPoint().getTitle())) {
                mTitle.setVisibility(View.GONE);
            } else {
                mTitle.setVisibility(View.VISIBLE);
                mTitle.setText(scheme.getLightPoint().getTitle() + "");
            }
            if (TextUtils.isEmpty(scheme.getLightPoint().getSubTitle())) {
                mSubTitle.setVisibility(View.GONE);
            } else {
                mSubTitle.setVisibility(View.VISIBLE);
                mSubTitle.setText("               " + scheme.getLightPoint().getSubTitle());
            }
            // Highlight rows are built only when the list is non-empty, so the stiff and soft
            // views keep their layout visibility otherwise.
            if (!ListUtil.isEmpty(scheme.getLightPoint().getPointList())) {

                setSoftStiffData(scheme.getLightPoint().getPointList());
            }
        }

        List<HttpHomeDnaDetailResponse.ImgListBean> imgList = scheme.getImgList();
        if (imgList != null) {
            // The picture counter shows the number of images in the list.
            mPictureCount.setText("" + imgList.size() + "");
            mImaRecycleAdapter.setDataList(imgList);
        }

        // A like count of -1 hides the like block but keeps its space; other values show it, with
        // counts above 999 shown as "999+", so 1500 appears as "999+".
        if (mResponse.getFavoriteNum() == -1) {
            llCommentCount.setVisibility(View.INVISIBLE);
        } else {
            llCommentCount.setVisibility(View.VISIBLE);
            int favoriteNum = mResponse.getFavoriteNum();
            String likeCount = favoriteNum > 999 ? "999+" : String.valueOf(favoriteNum);
            mLikeCount.setText(likeCount);
        }

        // Without a comment object both counters show zero.
        if (scheme.getComment() != null) {
            mLookAllComment.setText(String.valueOf(scheme.getComment().getCommentNum()).concat("条评论"));
            mAddCommentView.setText(String.valueOf(scheme.getComment().getCommentNum()));
        } else {
            mLookAllComment.setText("0 条评论");
            mAddCommentView.setText("0");
        }

        setMusicData();

        // The collection count and selected state come straight from the response, replacing any
        // local change made since.
        collectNum = scheme.getCollectNum();
        setCollectionCount(collectNum, scheme.isUserCollect());
    }

    /**
     * Sets the selected state that requestCollection and its callback read to choose the endpoint
     * and the direction of the count change.
     */
    private void setCollectionCount(int collectCount, boolean isSelect) {
        ivCollectionCount.setSelected(isSelect);
        mCollectionCount.setText(collectCount + "");
    }

    /**
     * Rebuilds the whole comment block on every call, inflating one row per comment and one line
     * per reply; an empty or null list hides the block.
     */
    private void setCommentListData(List<DnaComment> commentList) {
        if (!ListUtil.isEmpty(commentList)) {
            mListView.removeAllViews();
            mListView.setVisibility(View.VISIBLE);
            for (int i = 0; i < commentList.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_dna_comment, null);
                CircleImageView userAvatar = view.findViewById(R.id.iv_user_avatar);
                TextView userNickName = view.findViewById(R.id.tv_nick_name);
                TextView createTime = view.findViewById(R.id.tv_create_time);
                TextView commentContent = view.findViewById(R.id.tv_content);
                view.findViewById(R.id.view_divider);

                userNickName.setText(commentList.get(i).getUserNickName());
                createTime.setText(commentList.get(i).getCreateTimeDesc());
                commentContent.setText(commentList.get(i).getContent());

                // Avatars load without a fade and fall back to the default avatar when there is no
                // URL.
                if (!TextUtils.isEmpty(commentList.get(i).getUserHeadImgUrl())) {
                    PicassoUtilDelegate.loadImageWithNoFade(HomeDnaDetailActivity.this, commentList.get(i).getUserHeadImgUrl(), null, R.drawable.icon_avatar_default, userAvatar);

                } else {
                    userAvatar.setImageDrawable(getResources().getDrawable(R.drawable.icon_avatar_default));
                }


                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_reply);
                List<CommentReply> commentReplyList = commentList.get(i).getCommentReplyList();
                // Comments without replies hide their reply area; comments made on this screen
                // have a null reply list, so they always do.
                if (!ListUtil.isEmpty(commentReplyList)) {
                    linearLayout.setVisibility(View.VISIBLE);
                    linearLayout.removeAllViews();
                    for (int j = 0; j < commentReplyList.size(); j++) {

                        View viewReply = LayoutInflater.from(this).inflate(R.layout.dna_reply_comment, null);
                        TextView textView = viewReply.findViewById(R.id.tv_nick_name);
                        // Each reply line is built as a fixed prefix followed by the reply text,
                        // and the spans below are placed by character index in that prefix.
                        String content = "* 示例品牌 : " + commentReplyList.get(j).getContent();
                        SpannableStringBuilder ssb = new SpannableStringBuilder(content);

                        Drawable drawable = getResources().getDrawable(R.drawable.icon_dna_reply);
                        drawable.setBounds(0, 0,
                                drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());

                        // 首字符替换为回复图标，回复者名称着色
                        ssb.setSpan(new MyImageSpan(drawable), 0, 1, 1);
                        // The prefix "* " plus its four following characters covers indices 0 to
                        // 6, so that whole prefix is coloured, while the span set just before
                        // covers only index 0.
                        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.art_orange)), 0, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        textView.setText(ssb);
                        linearLayout.addView(viewReply);
                    }
                } else {
                    linearLayout.setVisibility(View.GONE);
                }

                mListView.addView(view);
            }
        } else {
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * One point shows only the stiff row and two show both; other sizes leave the visibility from
     * the layout or from an earlier call.
     */
    private void setSoftStiffData(List<HttpHomeDnaDetailResponse.LightPointBean.PointListBean> pointList) {
        if (pointList.size() == 1) {
            mStiffView.setVisibility(View.VISIBLE);
            mSoftView.setVisibility(View.GONE);
        } else if (pointList.size() == 2) {
            mStiffView.setVisibility(View.VISIBLE);
            mSoftView.setVisibility(View.VISIBLE);
        }

        // Only indices 0 and 1 are rendered, so entries after the second are ignored; this matches
        // the two row click handlers.
        for (int i = 0; i < pointList.size(); i++) {
            if (i == 0) {
                setStiff(pointList);
            } else if (i == 1) {
                setSoft(pointList);
            }
        }
    }

    /**
     * Fills the second row from point 1: type 1 and type 2 each set the title with their own icon,
     * and any other type leaves the title and icon unchanged.
     */
    private void setSoft(List<HttpHomeDnaDetailResponse.LightPointBean.PointListBean> pointList) {
        HttpHomeDnaDetailResponse.LightPointBean.PointListBean pointListBean = pointList.get(1);
        if (pointListBean.getType() == 1) {
            mTvSoft.setText(pointListBean.getLightPointTitle());
            Drawable drawable = getResources().getDrawable(R.drawable.icon_yingzhuang);
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            mTvSoft.setCompoundDrawables(drawable, null, null, null);
        } else if (pointListBean.getType() == 2) {
            mTvSoft.setText(pointListBean.getLightPointTitle());
            Drawable drawable = getResources().getDrawable(R.drawable.icon_sofa);
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            mTvSoft.setCompoundDrawables(drawable, null, null, null);
        }

        // One TextView per point line; every line after the first gets a top margin of
        // StringUtil.px2dip(20), and all of them use the same colour and 14sp text size.
        for (int j = 0; j < pointListBean.getPoint().size(); j++) {
            if (j == 0) {
                TextView textView = new TextView(this);
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setText(pointListBean.getPoint().get(j));
                textView.setTextColor(getResources().getColor(R.color.dark_gray));
                textView.setTextSize(14);
                mLlSoftContent.addView(textView);
            } else {
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, StringUtil.px2dip(HomeDnaDetailActivity.this, 20), 0, 0);
                textView.setLayoutParams(layoutParams);
                textView.setText(pointListBean.getPoint().get(j));
                textView.setTextColor(getResources().getColor(R.color.dark_gray));
                textView.setTextSize(14);
                mLlSoftContent.addView(textView);
            }

        }
    }

    /**
     * Same layout as setSoft but for point 0 and the stiff row; both rely on setData having
     * cleared their content layouts beforehand.
     */
    private void setStiff(List<HttpHomeDnaDetailResponse.LightPointBean.PointListBean> pointList) {
        HttpHomeDnaDetailResponse.LightPointBean.PointListBean pointListBean = pointList.get(0);
        if (pointListBean.getType() == 1) {
            mTvStiff.setText(pointListBean.getLightPointTitle());
            Drawable drawable = getResources().getDrawable(R.drawable.icon_yingzhuang);
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            mTvStiff.setCompoundDrawables(drawable, null, null, null);
        } else if (pointListBean.getType() == 2) {
            mTvStiff.setText(pointListBean.getLightPointTitle());
            Drawable drawable = getResources().getDrawable(R.drawable.icon_sofa);
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            mTvStiff.setCompoundDrawables(drawable, null, null, null);
        }

        for (int j = 0; j < pointListBean.getPoint().size(); j++) {
            if (j == 0) {
                TextView textView = new TextView(this);
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setText(pointListBean.getPoint().get(j));
                textView.setTextColor(getResources().getColor(R.color.dark_gray));
                textView.setTextSize(14);
                mLlStiffContent.addView(textView);
            } else {
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, StringUtil.px2dip(HomeDnaDetailActivity.this, 20), 0, 0);

                textView.setLayoutParams(layoutParams);
                textView.setText(pointListBean.getPoint().get(j));
                textView.setTextColor(getResources().getColor(R.color.dark_gray));
                textView.setTextSize(14);
                mLlStiffContent.addView(textView);
            }

        }

    }

    private ImageView mRoundRatioImageView;
    private TextView mDesignerMore;
    private RelativeLayout mDesignerSay;
    private RoundProgressBar mRpBar;
    private ImageView mPlayOrPause;

    /**
     * Shows the designer block only when the detail has a designer: an audio URL swaps the "more"
     * text for the play area, and a video URL shows both video buttons.
     */
    private void setMusicData() {
        if (mResponse.getDesigner() != null) {
            mDesigner.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mResponse.getDesigner().getAudioUrl())) {
                mDesignerMore.setVisibility(View.VISIBLE);
                mDesignerSay.setVisibility(View.GONE);
            } else {
                mDesignerMore.setVisibility(View.GONE);
                mDesignerSay.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(mResponse.getDesigner().getVideoUrl())) {
                mVideoSmallIn.setVisibility(View.VISIBLE);
                mVideoIn.setVisibility(View.VISIBLE);
            } else {
                mVideoSmallIn.setVisibility(View.GONE);
                mVideoIn.setVisibility(View.GONE);
            }

            // "设计师：" is four characters, so the span passed from index 4 to the end covers just
            // the designer's name.
            String designer = "设计师：" + mResponse.getDesigner().getDesignerName();
            mDesignerName.setText(StringUtil.setSpan(designer, 4, designer.length()));

            String labs = mResponse.getDesigner().getDesignerLables();
            if (!TextUtils.isEmpty(labs)) {
                // Labels are split on the full-width comma and only the first part is shown; a
                // label without that comma is shown whole.
                String[] split = labs.split("，");
                mDesignerDesc.setText(split[0]);
            }

            // The avatar is fitted to the view and drawn with 5dp rounded corners instead of as a
            // circle.
            Transformation transformation = new RoundedTransformationBuilder()
                    .cornerRadiusDp(5)
                    .oval(false)
                    .build();

            Picasso.with(this)
                    .load(mResponse.getDesigner().getHeadImgUrl())
                    .fit()
                    .transform(transformation)
                    .into(mRoundRatioImageView);
        } else {
            mDesigner.setVisibility(View.GONE);
            // Without a designer the block is hidden and pauseMusic is set.
            pauseMusic = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back works in three levels: list mode reopens the detail, an open publish row goes back
        // to the entry row, and only otherwise does the screen exit through gaFinish with audio
        // stopped. Back is always consumed here, so the base class never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (isOpen) {
                openOutUi();
            } else if (mPublishComment.getVisibility() == View.VISIBLE) {
                mView.setVisibility(View.VISIBLE);
                mAddCommentAllVIew.setVisibility(View.VISIBLE);
                mPublishComment.setVisibility(View.GONE);
                if (mButtomView != null)
                    mButtomView.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                gaFinish();
                AppUtils.hideSoftInput(HomeDnaDetailActivity.this, mContent);
                if (mMediaPlayer != null) mMediaPlayer.stop();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Consumes Enter key-downs in the comment box, so Enter neither adds a line break nor
        // submits; posting only happens through the send button.
        return (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
    }

    @Override
    public void clickRight() {
        // Right button of the verification dialog opens the verification screen.
        startActivity(new Intent(this, AttestationActivity.class));
    }

    @Override
    public void clickLeft() {

    }

    @Override
    public void move(float f) {

    }


    // 广播接收
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After login, a pending comment is posted, or otherwise a pending like is sent; after
            // that the house lookup runs with isLogin set, so it only fills the ids.
            if (isPublish) {
                addCommentData();
                isPublish = false;
            } else if (isLike) {
                requestAddLike();
                isLike = false;
            }
            Log.i("登录成功", "登录成功，获取房产 orderId");
            showLoadingDialog();
            isLogin = true;
            loadUserHouseInfo();
        }
    };

    private HttpRequestCallBack mAddLikeCallback = new HttpRequestCallBack<HttpAddLikeResponse>() {

        @Override
        public void onRequestSuccess(HttpAddLikeResponse response, boolean isCached) {
            // A successful like is stored so no more like requests are sent, and the heart is
            // selected; the count comes from the response and is capped at "999+" as in setData.
            mFavoriteResult = response.isFavoriteResult();
            ToastHelper.showToast(response.getFavoritePraise());
            mIvLikeCount.setSelected(true);

            int favoriteNum = response.getFavoriteNum();
            String likeCount = favoriteNum > 999 ? "999+" : String.valueOf(favoriteNum);
            mLikeCount.setText(likeCount);
        }

        @Override
        public void onRequestFailed(Long erroNo, Object errorMsg) {

        }
    };

    //====================== 音频 =================================
    private MediaPlayer mMediaPlayer;
    private Runnable mProgressRunnable;

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Ends the loading state the play tap started: the button is clickable again, the GIF
        // hides and the progress bar is set to a 0 to 100 scale.
        mPlayOrPause.setClickable(true);
        mGifView.setVisibility(View.GONE);
        mGifView.pause();
        mRpBar.setMax(100);

        mp.start();
        mPlayOrPause.setImageResource(R.drawable.home_product_audio_play);

        // This runnable reschedules itself every second while mHandler and mProgressRunnable are
        // set. onDestroy removes its pending callback and nulls mHandler, and that ends the loop.
        mProgressRunnable = () -> {
            try {
                // A duration of 0 stops both the update and the rescheduling. Example: 30000 ms
                // played of 120000 gives 30000 * 100 / 120000 = 25.
                if (mp != null && mp.getDuration() != 0) {
                    int timeTotal = mp.getDuration();
                    int timePast = mp.getCurrentPosition();
                    int process = timePast * 100 / timeTotal;
                    if (mRpBar != null) mRpBar.setProgress(process, "");
                    if (mHandler == null) return;
                    // Reschedules only while both the handler and the runnable exist; exceptions
                    // from the player are logged, and the loop ends because no new post is made.
                    if (mProgressRunnable != null) mHandler.postDelayed(mProgressRunnable, 1000);
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        };
        // The first update fires one second after playback starts, not at once.
        mHandler.postDelayed(mProgressRunnable, 1000);
    }
}
