/*
 * Shows the detail page of a composite product (a suit) whose id arrives in the launching intent.
 * Each onResume and each pull-down sends a detail request, and a successful response fills the
 * header: image carousel, price, designer, location, first user comment and favorite state. The id
 * is also added to a shared-preferences history list. Three tab fragments share one container and
 * are swapped by hiding all of them and then showing one. Fields such as mComposeId, mRoomList,
 * mPrice and collected are written by the response handler and read later by click handlers, so
 * most actions depend on a response having arrived.
 */
package com.melrador.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollViewSticky;
import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.UserInfoModel;
import com.melrador.model.history.SingleIdList;
import com.melrador.model.product.AddFavourRequest;
import com.melrador.model.product.CompositeProduct;
import com.melrador.model.product.ConsultType;
import com.melrador.model.product.HttpCompositeDetailResponse;
import com.melrador.model.product.HttpProductFavoritesResponse;
import com.melrador.model.product.ProductSummary;
import com.melrador.model.product.Room;
import com.melrador.model.product.RoomImage;
import com.melrador.model.product.SuitRoom;
import com.melrador.model.product.UserComment;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.ImageAdapter;
import com.melrador.ui.fragment.SuitDetailFragment;
import com.melrador.ui.fragment.SuitRecFragment;
import com.melrador.ui.fragment.UserConsultFragment;
import com.melrador.ui.view.CircleImageView;
import com.melrador.ui.view.CustomerListView;
import com.melrador.ui.view.popupwindow.SelectSharePopupWindow;
import com.melrador.ui.view.ServePopupWindow;
import com.melrador.ui.view.hlistview.HorizontalListView;
import com.melrador.ui.view.scrollloop.AutoScrollPlayView;
import com.melrador.util.AppUtils;
import com.melrador.util.DeviceUtils;
import com.melrador.util.GATracker;
import com.melrador.util.GAUtil;
import com.melrador.util.ShareUtil;
import com.melrador.util.SharedPreferenceUtils;
import com.melrador.util.StringUtil;
import com.squareup.picasso.PicassoUtilDelegate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single click listener for every tappable view and dispatches by view id. It also
 * receives ShareUtil's callback that decides whether the title bar shows a share icon.
 */
public class SuitDetailActivity extends BaseActivity implements View.OnClickListener, ShareUtil.RightImgListener {
    /**
     * Intent extra key for the product id. The same string is used as the field name in the detail
     * request body.
     */
    public static final String INTENT_CONSTANT_COMPOSEID = "compositeProductId";
    PullToRefreshScrollViewSticky mPullScrollView;
    ScrollView mScrollView;
    private UserComment userComment;

    private String s = null;
    ShareUtil shareUtil;
    private RelativeLayout mRootLayout;
    /**
     * Experience-store coordinates taken from the last response. It stays null until a response
     * arrives, so a tap on the map row does nothing before then.
     */
    private LatLng expAddress;
    private String address;
    private LinearLayout mServeLayout;
    private ImageAdapter mImgAdapter;

    private HorizontalListView mCommentImg;
    private CustomerListView mSuitProductListView;

    /**
     * Starts as the intent extra (0 if absent) and is overwritten by the id in each response.
     * Favorites, consult, appointment and part-book all send whatever value it holds at click
     * time.
     */
    private long mComposeId;
    /**
     * Sum of the room counts from the last response. The part-book button is enabled only when
     * this is above zero.
     */
    private int mTotalCount;
    /**
     * Parsed from the product's price string. If parsing fails it keeps its previous value, which
     * starts at 0.
     */
    private double mPrice;
    private List<Room> mRoomList;
    private List<String> roomImgUrls;
    private List<ProductSummary> mProductSummaryList;
    private AutoScrollPlayView mPlayView;
    private FragmentManager mFragmentManager;

    private TextView mUserConsult;
    private TextView mSuitDetail;
    private TextView mRecommendSuit;

    private View mTabLine1;
    private View mTabLine2;
    private View mTabLine3;

    private SuitDetailFragment mSuitDetailFragment;
    private UserConsultFragment mUserConsultFragment;
    private SuitRecFragment mSuitRecFragment;

    private Button mTo3dBtn;
    private Button mCheckMoreComment;

    private TextView mCommentContent;
    private TextView mCommentsCount;
    private TextView mCommentTime;
    private TextView mUserName;
    private ImageView mCommentLevel;
    private TextView mPurchaseTime;
    private TextView mPurchaseType;
    private TextView mSaleVolume;
    private TextView mQuestionIcon;

    private LinearLayout mCommentLayout;

    private RelativeLayout mDesignerLayout;
    private RelativeLayout mMap;
    private String mDesignerUrl;
    private String mFull3DUrl;

    private TextView mProductNameView;
    private TextView mProductPriceView;
    private TextView mMarketPrice;
    private TextView mDesignerName;
    private TextView mDesignerFeature;
    private TextView mAddressView;
    private CircleImageView mDesignerImg;
    private View mProductImage;
    private TextView mSuitStyle;
    private TextView mSuitCount;
    private TextView mSuitArea;
    private TextView mHuXing;

    /**
     * Consult tab label formatted with the consult count. It stays null until a response carries
     * that count, and the tab handlers skip re-spanning it while null.
     */
    String consultTitle;
    /**
     * Colour for the count part of the consult label: orange while the consult fragment is
     * visible, dark otherwise.
     */
    int consultCountColor;
    private TextView mTvLike;

    private TextView mCartCountView;
    private TextView mCollectView;


    private Button mPartBookButton;
    private Button mAppointBtn;

    /**
     * Read from the "extra_int" intent extra. A value of -1 makes setData relabel and disable the
     * part-book button whatever the room data is.
     */
    private int status;
    private String suitName;
    /**
     * When 1, onResume plays the bottom-in/top-out transition once and resets the field to 0; any
     * other value makes onResume re-apply AppTheme.
     */
    private int anim;

    private String pageName;
    private GATracker mtracker;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init() runs before the intent is read, so nothing it triggers can rely on mComposeId
        // yet.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suit_detail);

        init();
        setTitleContent(R.string.suit_detail);


        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves the id at 0, and that 0 is what the first request sends.
            mComposeId = intent.getLongExtra(INTENT_CONSTANT_COMPOSEID, 0);
            status = intent.getIntExtra("extra_int", 0);
        }
        // ShareUtil receives the id from the intent as a string at this moment; a later change to
        // mComposeId from a response is not passed to it.
        shareUtil = new ShareUtil(SuitDetailActivity.this,
                1, String.valueOf(mComposeId));
        shareUtil.setRightImgListener(this);
        mFragmentManager = getSupportFragmentManager();

        // No tab fragment exists yet, so the consult count starts in the dark colour.
        consultCountColor = getResources().getColor(R.color.title_dark);
    }

    /**
     * Builds the detail request as a JSON object: product id, app version, OS type, display width
     * and the stored access token. The access token may be null for a user who is not logged in.
     * The reply goes to listener, which either fills the page or only ends the refresh.
     */
    private void requestData(){
        JSONObject request = new JSONObject();
        request.put(INTENT_CONSTANT_COMPOSEID, mComposeId);
        request.put("appVersion",
                AppUtils.getCurrentVersionName(AiHomeApplication.getInstance()));
        request.put("osType", String.valueOf(2));
        request.put("width",
                DeviceUtils.getDisplayWidth(AiHomeApplication.getInstance()));
        request.put("accessToken", AiHomeApplication.getInstance()
                .getUserInfo().getAccessToken());
        HttpRequestManager.sendRequest(HttpRequestURL.SUIT_DETAIL, request, listener,
                HttpCompositeDetailResponse.class);
    }


    /**
     * Binds the activity's views by id. Nothing here is filled with data; the page is populated
     * later by setData.
     */
    @Override
    public void initView() {
        mDesignerLayout = (RelativeLayout) findViewById(R.id.layout_designer);
        mServeLayout = (LinearLayout) findViewById(R.id.layout_server);

        mSuitStyle = (TextView) findViewById(R.id.suit_style);
        mSuitCount = (TextView) findViewById(R.id.suit_count);
        mSuitArea = (TextView) findViewById(R.id.suit_mianji);
        mHuXing = (TextView) findViewById(R.id.suit_huxing);
        mRootLayout = (RelativeLayout) findViewById(R.id.root_suit_detail);

        mDesignerImg = (CircleImageView) findViewById(R.id.img_designer);
        mDesignerName = (TextView) findViewById(R.id.designer_name);
        mDesignerFeature = (TextView) findViewById(R.id.design_feature);
        mProductImage = findViewById(R.id.iv_product_image);

        // The banner is sized to a 16:9 box at full screen width; for example a 1080-pixel-wide
        // display gives 1080 * 9 / 16 = 607 pixels of height (integer division). It stays hidden
        // until a response has at least one picture.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mProductImage
                .getLayoutParams();
        DisplayMetrics dm = DeviceUtils.getDisplayInfo(this);
        params.width = dm.widthPixels;
        params.height = (dm.widthPixels * 9 / 16);
        mProductImage.setVisibility(View.GONE);
        mProductImage.setLayoutParams(params);
        mProductImage.requestLayout();
        mPlayView = (AutoScrollPlayView) mProductImage
                .findViewById(R.id.layout_auto_play);
        mPlayView.setJumpable(false);

        mProductNameView = (TextView) findViewById(R.id.tv_product_name);
        mProductPriceView = (TextView) findViewById(R.id.tv_price);
        mAddressView = (TextView) findViewById(R.id.tv_address);
        mMap = (RelativeLayout) findViewById(R.id.layout_location);
        mQuestionIcon = (TextView) findViewById(R.id.tv_question);
        mCartCountView = (TextView) findViewById(R.id.cart_hint_img);

        mPartBookButton = (Button) findViewById(R.id.bt_part_book);
        mAppointBtn = (Button) findViewById(R.id.bt_appoint_to_store);
        mTvLike = (TextView) findViewById(R.id.tv_like_count);

        mTvLike.setVisibility(View.GONE);
        // Part-book stays disabled until setData finds rooms, summaries and a positive total
        // count.
        mPartBookButton.setEnabled(false);
        mPullScrollView = (PullToRefreshScrollViewSticky) findViewById(R.id.pull_refresh_scrollview);
        mScrollView = mPullScrollView.getRefreshableView();
        // Pull-down refreshes the detail; pull-up is forwarded to the consult fragment only when
        // that fragment is visible.
        mPullScrollView.setOnRefreshListener(mPullListener);

        mSuitDetail = (TextView) findViewById(R.id.tab_suit_detail);
        mUserConsult = (TextView) findViewById(R.id.tab_user_consult);
        mRecommendSuit = (TextView) findViewById(R.id.tab_recommend_suit);
        mTabLine1 = findViewById(R.id.tab_line_1);
        mTabLine2 = findViewById(R.id.tab_line_2);
        mTabLine3 = findViewById(R.id.tab_line_3);

        mCollectView = (TextView) findViewById(R.id.tv_collect);
        mTo3dBtn = (Button) findViewById(R.id.btn_to_3d);

        mMarketPrice = (TextView) findViewById(R.id.tv_price_market);
        mSaleVolume = (TextView) findViewById(R.id.tv_sales_volume);

        mCommentImg = (HorizontalListView) findViewById(R.id.lv_comment_img);
        mCommentLevel = (ImageView) findViewById(R.id.iv_comment_level);
        mUserName = (TextView) findViewById(R.id.tv_username);
        mCommentTime = (TextView) findViewById(R.id.tv_comment_time);
        mPurchaseTime = (TextView) findViewById(R.id.tv_purchase_time);
        mPurchaseType = (TextView) findViewById(R.id.tv_purchase_type);

        // Holds the image URLs of the first user comment shown in the comment section.
        mImgAdapter = new ImageAdapter(this);
        mCommentImg.setAdapter(mImgAdapter);

        // Looks up the comment views, including the content text, comment count, comment layout
        // and "check all comments" button, which are not bound anywhere else. The click wiring and
        // setData both dereference those fields, so this lookup must already have run when either
        // of them executes.
        initCommentView();

    }

    private void initCommentView() {
        mCommentLayout = (LinearLayout) findViewById(R.id.layout_user_comments);
        mCommentsCount = (TextView) findViewById(R.id.tv_user_comments_count);
        mCommentLevel = (ImageView) findViewById(R.id.iv_comment_level);
        mCommentTime = (TextView) findViewById(R.id.tv_comment_time);
        mUserName = (TextView) findViewById(R.id.tv_username);
        mCommentContent = (TextView) findViewById(R.id.tv_comment_content_text);
        mCommentImg = (HorizontalListView) findViewById(R.id.lv_comment_img);
        mPurchaseTime = (TextView) findViewById(R.id.tv_purchase_time);
        mPurchaseType = (TextView) findViewById(R.id.tv_purchase_type);
        mCheckMoreComment = (Button) findViewById(R.id.btn_check_all_comments);
    }

    @Override
    public void setOnClickListener() {
        mDesignerLayout.setOnClickListener(this);
        mLeftText.setOnClickListener(this);
        mRightImg.setOnClickListener(this);
        mQuestionIcon.setOnClickListener(this);

        mPartBookButton.setOnClickListener(this);
        mAppointBtn.setOnClickListener(this);
        mMap.setOnClickListener(this);
        mSuitDetail.setOnClickListener(this);
        mUserConsult.setOnClickListener(this);
        mRecommendSuit.setOnClickListener(this);
        mServeLayout.setOnClickListener(this);
        mCollectView.setOnClickListener(this);
        mTo3dBtn.setOnClickListener(this);
        mCheckMoreComment.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayView != null) {
            // Stops the carousel while the page is not in the foreground; onResume restarts it.
            mPlayView.stopAutoScroll();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-derives the consult count colour from whether the consult fragment is currently
        // hidden, so the next setData keeps the highlight of the visible tab.
        if (mUserConsultFragment != null) {
            if (mUserConsultFragment.isHidden()) {
                consultCountColor = getResources().getColor(R.color.title_dark);
            } else {
                consultCountColor = getResources().getColor(R.color.home_orange);
            }
        }
        if (mPullScrollView != null) {
            // Ends any refresh indicator left running from before the pause.
            mPullScrollView.onRefreshComplete();
        }

        if (anim == 1) {
            overridePendingTransition(R.anim.activity_translate_bottom_in, R.anim.activity_translate_top_out);
            anim = 0;
        } else {
            setTheme(R.style.AppTheme);
        }

        // Requests the detail on every resume, not only on first creation. Returning from login,
        // consulting or part-booking therefore refreshes the favorite state and counts.
        requestData();


        if (mPlayView != null) {
            mPlayView.startAutoScroll();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayView != null) {
            // Releases the carousel's resources along with the activity.
            mPlayView.destroy();
        }

        if (mSuitProductListView != null) {
            mSuitProductListView = null;
        }
        try {
            System.gc();
        } catch (Exception e) {

        }
    }

    /**
     * Handles the detail response. A non-null reply is recorded in the history list, pushed into
     * the views, and the root layout is made visible. A page-view event carrying the product name
     * is then sent through a tracker that is created only once. The refresh indicator is closed
     * 500 ms later whether or not the reply was null.
     */
    HttpRequestCallBack<HttpCompositeDetailResponse> listener = new HttpRequestCallBack<HttpCompositeDetailResponse>() {
        @Override
        public void onRequestSuccess(HttpCompositeDetailResponse r, boolean cached) {
            if (r != null) {
                // Runs before setData, so on the first response it stores the intent's id; from
                // the second response on, it stores the id that the previous response wrote into
                // mComposeId.
                saveSuitHistoryData(mComposeId);
                setData(r);
                mRootLayout.setVisibility(View.VISIBLE);

                // Track "套装详情" page
                if (mtracker == null) {
                    mtracker = new GATracker(SuitDetailActivity.this);
                }
                pageName = "/套装详情-"+r.getCompositeProduct().getName();
                mtracker.sendTracker(pageName);
            }
            // The delayed call closes the pull indicator half a second after the views are filled,
            // not at once.
            Handler handler = new Handler();
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    mPullScrollView.onRefreshComplete();
                }
            };
            handler.postDelayed(run, 500);
        }

        @Override
        public void onRequestFailed(Long code, Object ext) {
            // On failure the indicator closes at once, and the views keep whatever the last
            // successful response put there.
            mPullScrollView.onRefreshComplete();
        }
    };

    /**
     * Mode PULL_FROM_START allows only pull-down. The consult tab switches the view to BOTH, which
     * is the only state in which pull-up can reach loadMore.
     */
    PullToRefreshBase.OnRefreshListener2 mPullListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            requestData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            if (mUserConsultFragment != null && !mUserConsultFragment.isHidden()) {
                mUserConsultFragment.loadMore();
            }
        }
    };

    /**
     * Copies one detail response into the page: the first comment, the favorite flag, the 3D
     * button, the consult label, sales, the suit facts, the carousel, the room data, the part-book
     * state, the default tab and the prices. Later sections read the CompositeProduct without
     * re-checking it for null before the guarded block.
     */
    private void setData(HttpCompositeDetailResponse r) {
        // Only the first comment in the list is shown. The count label is set only when the
        // product and its comment count are both present.
        if ((r.getUserCommentList() != null && !r.getUserCommentList().isEmpty())) {
            if (r.getCompositeProduct() != null && r.getCompositeProduct().getCommentCount() != null) {
                mCommentsCount.setText(getString(R.string.user_comments, String.valueOf(r.getCompositeProduct().getCommentCount())));
            }
            UserComment comment = r.getUserCommentList().get(0);
            List<String> list = comment.getImageList();
            if (list != null && !list.isEmpty()) {
                mCommentImg.setVisibility(View.VISIBLE);
                // The adapter is reset and then filled with this comment's URLs, so the list shows
                // only the current response's images.
                mImgAdapter.setDataList(null);
                mImgAdapter.appendList(list);
                mImgAdapter.notifyDataSetChanged();
            } else {
                mCommentImg.setVisibility(View.GONE);
            }

            // Star counts 0 to 5 each pick a drawable. Any other value leaves the image that was
            // there before.
            switch (comment.getStarCount()) {
                case 0:
                    mCommentLevel.setImageResource(R.drawable.icon_star_0);
                    break;
                case 1:
                    mCommentLevel.setImageResource(R.drawable.icon_star_1);
                    break;
                case 2:
                    mCommentLevel.setImageResource(R.drawable.icon_star_2);
                    break;
                case 3:
                    mCommentLevel.setImageResource(R.drawable.icon_star_3);
                    break;
                case 4:
                    mCommentLevel.setImageResource(R.drawable.icon_star_4);
                    break;
                case 5:
                    mCommentLevel.setImageResource(R.drawable.icon_star_5);
                    break;
            }
            mUserName.setText(comment.getUserName());
            mCommentTime.setText(comment.getCreateTime());
            // Leading and trailing whitespace is trimmed from the comment body before display.
            mCommentContent.setText(comment.getContent().trim());
            mPurchaseTime.setText(getString(R.string.purchase_date, comment.getBuyDate()));
            mPurchaseType.setText(comment.getType());
        } else {
            mCommentLayout.setVisibility(View.GONE);
        }

        // A collection value of 1 means collected and any other non-null value means not
        // collected. A null value leaves the local flag as it was, and the UI is redrawn either
        // way.
        if (r.getCollection() != null) {
            if (r.getCollection() != 1) {
                collected = false;
            } else {
                collected = true;
            }
        }
        setCollectUI();

        if (r.getUserCommentList() != null && !r.getUserCommentList().isEmpty()) {
            userComment = r.getUserCommentList().get(0);
        }

        CompositeProduct product = r.getCompositeProduct();

        // The 3D button appears only when the product has a full-view 3D URL; otherwise the stored
        // URL is cleared.
        if (product.getFullView3d() != null) {
            mFull3DUrl = product.getFullView3d();
            mTo3dBtn.setVisibility(View.VISIBLE);
        } else {
            mFull3DUrl = null;
            mTo3dBtn.setVisibility(View.GONE);
        }

        if (product.getConsultCount() != null) {
            // Characters from offset 5 to the end of the consult title are recolored at size 12.
            // This relies on the formatted string having at least 5 leading characters. The color
            // follows whether the consult tab is visible, so a refresh keeps the highlight of the
            // current tab.
            consultCountColor = getResources().getColor(mUserConsultFragment != null
                    && !mUserConsultFragment.isHidden() ? R.color.home_orange : R.color.title_dark);
            consultTitle = getString(R.string.user_consult, product.getConsultCount());
            SpannableStringBuilder stringBuilder = StringUtil
                    .setSpan(this, consultTitle, 5, consultTitle.length(), consultCountColor, 12);
            mUserConsult.setText(stringBuilder);
        }

        // A sales figure of zero or less hides the sales line.
        if (product.getSales() > 0) {
            mSaleVolume.setText(getString(R.string.sales, String.valueOf(product.getSales())));
        } else {
            mSaleVolume.setVisibility(View.GONE);
        }

        mDesignerUrl = product.getDesignerUrl();

        mSuitStyle.setText(product.getStyle());
        mSuitCount.setText(getString(R.string.jiantao, String.valueOf(product.getCount())));
        mSuitArea.setText(String.valueOf(product.getSize()));
        mHuXing.setText(product.getSummary2());


        // A new list is created on each response, so room URLs from earlier refreshes are not
        // carried over.
        roomImgUrls = new ArrayList<String>();
        mRoomList = product.getRoomList();

        // Copies the store location, address, id and price into fields that the click handlers
        // read later.
        if (product != null) {
            expAddress = new LatLng(product.getLatitude(), product.getLongitude());
            address = product.getExperienceAddress();
            mComposeId = product.getCompositeProductId();
            try {
                // A price that cannot be parsed leaves mPrice unchanged. The display section
                // further down catches the same failure separately.
                mPrice = Double.parseDouble(product.getPrice());
            } catch (NumberFormatException e) {
            }

            List<String> imageUrlList = product.getPictureUrlOriginal();
            // With one picture the carousel is bound but not scrollable. With two or more it can
            // scroll. With none the banner is hidden.
            if (imageUrlList != null && imageUrlList.size() > 0) {
                if (imageUrlList.size() == 1) {
                    mProductImage.setVisibility(View.VISIBLE);
                    mPlayView.bindAutoScrollPlayViewData(imageUrlList, new ArrayList<String>(),
                            new ArrayList<Integer>(), 1);
                    mPlayView.setScrollable(false);
                } else {
                    mProductImage.setVisibility(View.VISIBLE);
                    mPlayView.bindAutoScrollPlayViewData(imageUrlList, new ArrayList<String>(),
                            new ArrayList<Integer>(), 1);
                    mPlayView.setScrollable(true);
                }

            } else {
                mProductImage.setVisibility(View.GONE);
            }
            mPlayView.setIsToList(true);
            mProductNameView.setText(product.getName());
            suitName = product.getName();
            mPlayView.setSuitName(suitName);
            PicassoUtilDelegate.loadImageWithNoFade(this, product.getDesignerImg(), null,
                    R.drawable.default_img, mDesignerImg);
            // A null or empty designer name falls back to the generic designer label.
            if (product.getDesignerName() == null
                    || product.getDesignerName().length() == 0) {
                mDesignerName.setText(R.string.designer);
            } else {
                mDesignerName.setText(product.getDesignerName());
            }
            mDesignerFeature.setText(product.getDesignFeatures());
            mAddressView.setText(product.getExperienceAddress());

        }

        // These summaries go to PartBookActivity, and their absence disables part-book.
        mProductSummaryList = r.getSingleList();
        // The room pictures page reads SuitRoom: each room goes over with its name and pictures.
        List<SuitRoom> suitRooms = new ArrayList<SuitRoom>();
        // Every room becomes a SuitRoom carrying its id, its name (as the room type) and one
        // RoomImage per URL, in the room's order.
        if (mRoomList != null) {
            for (Room room : mRoomList) {
                SuitRoom suitRoom = new SuitRoom();
                suitRoom.setRoomId(room.getRoomId());
                suitRoom.setRoomType(room.getName());
                List<RoomImage> images = new ArrayList<RoomImage>();
                for (String url : room.getUrls()) {
                    RoomImage image = new RoomImage();
                    image.setImageUrl(url);
                    images.add(image);
                }
                suitRoom.setImageAlllist(images);
                suitRooms.add(suitRoom);
            }
        }
        mPlayView.setRoomList(suitRooms);

        // The total is reset and then summed, while every room's URLs are appended in room order.
        // For example, rooms with counts 2 and 3 give 5, and the carousel gets the first room's
        // URLs followed by the second's.
        mTotalCount = 0;
        if (mRoomList != null) {
            for (Room room : mRoomList) {
                mTotalCount += room.getCount();
                roomImgUrls.addAll(room.getUrls());
            }
        }
        mPlayView.setRoomImgUrl(roomImgUrls);

        // Part-book needs rooms, product summaries and a positive total all at once; any one
        // missing keeps it disabled.
        if (mRoomList == null || mProductSummaryList == null
                || mTotalCount == 0) {
            mPartBookButton.setEnabled(false);
        } else {
            mPartBookButton.setEnabled(true);
        }

        // This check runs after the enable logic, so status -1 wins even when the room data would
        // allow booking.
        if (status == -1) {
            mPartBookButton.setText(R.string.product_off_slave);
            mPartBookButton.setEnabled(false);
        }

        // The detail tab is created on the first response only. Later responses do not pass new
        // room lists or names to it, because setDefaultFragment is skipped once the fragment
        // exists.
        if (mSuitDetailFragment == null) {
            setDefaultFragment();
        }

        // The price string is parsed again here. A NumberFormatException replaces the price with
        // the offline label and hides the market price.
        try {
            Double price = Double.valueOf(product.getPrice());
            if (price <= 0) {
                mProductPriceView.setVisibility(View.GONE);
            } else {
                mProductPriceView.setVisibility(View.VISIBLE);
            }
            // A whole number is printed without decimals: 1999.0 equals its ceiling and shows as
            // "1999", while 1999.5 differs from 2000.0 and shows as "1999.5". In both cases the
            // first five characters are styled orange at size 17.
            if (price.compareTo(Math.ceil(price)) == 0) {
                String priceString = getString(R.string.suit_yuan,
                        String.valueOf(price.longValue()));
                SpannableStringBuilder priceS = StringUtil.setSpan(this, priceString,
                        0, 5, getResources().getColor(R.color.home_orange), 17);
                mProductPriceView.setText(priceS);
            } else {
                String priceString = getString(R.string.suit_yuan, String.valueOf(price));
                SpannableStringBuilder priceS = StringUtil.setSpan(this, priceString,
                        0, 5, getResources().getColor(R.color.home_orange), 17);
                mProductPriceView.setText(priceS);
            }
            // The single-item total is shown struck through only when it exceeds the suit price,
            // using the same whole-number rule. For example, a price of 1999 with a single total
            // of 2599.0 shows "2599" struck through, while 1999 against 1999 hides the line.
            Double priceMarket = product.getSinglePrice().doubleValue();
            if (priceMarket <= price) {
                mMarketPrice.setVisibility(View.GONE);
            } else {
                if (priceMarket.compareTo(Math.ceil(priceMarket)) == 0) {
                    mMarketPrice.setVisibility(View.VISIBLE);
                    mMarketPrice.setText(getString(R.string.single_total_yuan,
                            String.valueOf(priceMarket.longValue())));
                    mMarketPrice.setPaintFlags(mMarketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    mMarketPrice.setVisibility(View.VISIBLE);
                    mMarketPrice.setText(getString(R.string.single_total_yuan,
                            String.valueOf(priceMarket)));
                    mMarketPrice.setPaintFlags(mMarketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
        } catch (NumberFormatException e) {
            mProductPriceView.setText(getString(R.string.yuan, getString(R.string.product_offline)));
            mMarketPrice.setVisibility(View.GONE);
        }

    }

    /**
     * Hides any existing tab, adds the detail fragment to the tab container the first time, shows
     * it and commits. It then hands over the room list and suit name held at this moment.
     */
    private void setDefaultFragment() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hideFragment(transaction);
        if (mSuitDetailFragment == null) {
            mSuitDetailFragment = new SuitDetailFragment();
            transaction.add(R.id.detail_tab, mSuitDetailFragment);
        }
        transaction.show(mSuitDetailFragment);
        transaction.commit();

        mSuitDetailFragment.setRoomList(mRoomList);
        mSuitDetailFragment.setSuitName(suitName);
    }

    /**
     * Queues a hide for each tab fragment that exists, so that the caller's following show leaves
     * exactly one tab visible once committed.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (mSuitDetailFragment != null) {
            transaction.hide(mSuitDetailFragment);
        }
        if (mUserConsultFragment != null) {
            transaction.hide(mUserConsultFragment);
        }
        if (mSuitRecFragment != null) {
            transaction.hide(mSuitRecFragment);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gaFinish();
            GAUtil.historyBackFrom = 0;
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hideFragment(transaction);
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.left_text:
                GAUtil.historyBackFrom = 0;
                gaFinish();
                break;
            case R.id.layout_location:
                Intent mapIntent = new Intent(this, MapActivity.class);
                // Nothing opens until a response has supplied the location.
                if (expAddress != null) {
                    mapIntent.putExtra("lat", expAddress.latitude);
                    mapIntent.putExtra("lon", expAddress.longitude);
                    mapIntent.putExtra("extra_string", address);
                    startActivity(mapIntent);
                }
                break;
            case R.id.tv_question:
                // The consult page's name is pushed onto the application-wide stack before
                // ProductConsultActivity starts.
                AiHomeApplication.stack.push("/咨询问题");
                Intent questionIntent = new Intent(this,
                        ProductConsultActivity.class);
                questionIntent.putExtra("type", ConsultType.SUIT_CONSULT);
                questionIntent.putExtra("extra_long", mComposeId);
                startActivity(questionIntent);
                break;
            case R.id.tv_collect:
                // The value sent is the opposite of the current state.
                collect(collected ? REMOVE_FAVORITE : ADD_FAVORITE);
                break;
            case R.id.right_img:
                SelectSharePopupWindow menuWindow = shareUtil.getMenuWindow();
                menuWindow.showAtLocation((View) findViewById(R.id.root_suit_detail),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.bt_part_book:
                UserInfoModel model = AiHomeApplication.getInstance().getUserInfo();
                String accessToken = model.getAccessToken();
                // A missing token sends the user to login instead of part-booking; the booking
                // screen is not opened afterwards.
                if (accessToken == null) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                    break;
                }
                Intent partBookIntent = new Intent(this, PartBookActivity.class);
                // The room and summary lists go as Serializable extras together with the total
                // count, the parsed price and the id.
                partBookIntent.putExtra("roomList", (Serializable) mRoomList);
                partBookIntent.putExtra("summary_list", (Serializable) mProductSummaryList);
                partBookIntent.putExtra("count", mTotalCount);
                partBookIntent.putExtra("price", mPrice);
                partBookIntent.putExtra("composeId", mComposeId);
                partBookIntent.putExtra("extra_int", 1);
                startActivity(partBookIntent);
                break;
            case R.id.bt_appoint_to_store:
                Intent appointIntent = new Intent(this, AppointToStoreActivity.class);
                appointIntent.putExtra("extra_long", mComposeId);
                startActivity(appointIntent);
                break;
            case R.id.btn_to_3d:
                intent.setClass(this, ExplorerActivity.class);
                intent.putExtra("url", mFull3DUrl);
                startActivity(intent);
                break;
            case R.id.layout_server:
                ServePopupWindow servePopupWindow = new ServePopupWindow(this);
                servePopupWindow.showAtLocation((View) findViewById(R.id.root_suit_detail),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.layout_designer:
                Intent designerIntent = new Intent(this, WebActivity.class);
                designerIntent.putExtra("url", mDesignerUrl);
                startActivity(designerIntent);
                break;
            // Each tab case follows the same steps: show its own underline, recolour the three
            // labels, re-span the consult count (offset 5 to the end) in this tab's colour, create
            // its fragment once, show and commit, then set the pull mode.
            case R.id.tab_suit_detail:
                mTabLine1.setVisibility(View.VISIBLE);
                mTabLine2.setVisibility(View.INVISIBLE);
                mTabLine3.setVisibility(View.INVISIBLE);
                mSuitDetail.setTextColor(getResources().getColor(R.color.home_orange));
                mUserConsult.setTextColor(getResources().getColor(R.color.title_dark));
                if (consultTitle != null) {
                    SpannableStringBuilder stringBuilder = StringUtil
                            .setSpan(this, consultTitle, 5, consultTitle.length(),
                                    getResources().getColor(R.color.title_dark), 12);
                    mUserConsult.setText(stringBuilder);
                }

                mRecommendSuit.setTextColor(getResources().getColor(R.color.title_dark));

                if (mSuitDetailFragment == null) {
                    mSuitDetailFragment = new SuitDetailFragment();
                    transaction.add(R.id.detail_tab, mSuitDetailFragment);
                }
                transaction.show(mSuitDetailFragment);
                transaction.commit();
                mPullScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                break;
            case R.id.tab_user_consult:
                mTabLine1.setVisibility(View.INVISIBLE);
                mTabLine2.setVisibility(View.VISIBLE);
                mTabLine3.setVisibility(View.INVISIBLE);
                mSuitDetail.setTextColor(getResources().getColor(R.color.title_dark));
                mUserConsult.setTextColor(getResources().getColor(R.color.home_orange));
                if (consultTitle != null) {
                    SpannableStringBuilder stringBuilder2 = StringUtil
                            .setSpan(this, consultTitle, 5, consultTitle.length(),
                                    getResources().getColor(R.color.home_orange), 12);
                    mUserConsult.setText(stringBuilder2);
                }
                mRecommendSuit.setTextColor(getResources().getColor(R.color.title_dark));
                if (mUserConsultFragment == null) {
                    mUserConsultFragment = new UserConsultFragment();
                    // The consult fragment receives the id at creation only; a later change to
                    // mComposeId is not passed to it.
                    mUserConsultFragment.setConsult(mComposeId, ConsultType.SUIT_CONSULT);
                    transaction.add(R.id.detail_tab, mUserConsultFragment);
                }
                transaction.show(mUserConsultFragment);
                transaction.commit();
                // BOTH enables pull-up, which mPullListener forwards to the consult fragment's
                // loadMore.
                mPullScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                break;
            case R.id.tab_recommend_suit:
                mTabLine1.setVisibility(View.INVISIBLE);
                mTabLine2.setVisibility(View.INVISIBLE);
                mTabLine3.setVisibility(View.VISIBLE);
                mSuitDetail.setTextColor(getResources().getColor(R.color.title_dark));
                mUserConsult.setTextColor(getResources().getColor(R.color.title_dark));
                if (consultTitle != null) {
                    SpannableStringBuilder stringBuilder1 = StringUtil
                            .setSpan(this, consultTitle, 5, consultTitle.length(),
                                    getResources().getColor(R.color.title_dark), 12);
                    mUserConsult.setText(stringBuilder1);
                }
                mRecommendSuit.setTextColor(getResources().getColor(R.color.home_orange));
                if (mSuitRecFragment == null) {
                    mSuitRecFragment = new SuitRecFragment();
                    // The recommendation fragment likewise receives the id only when it is first
                    // created.
                    mSuitRecFragment.setCompositeId(mComposeId);
                    transaction.add(R.id.detail_tab, mSuitRecFragment);
                }
                transaction.show(mSuitRecFragment);
                transaction.commit();
                mPullScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                break;
            case R.id.btn_check_all_comments:
                intent.setClass(this, CommentListActivity.class);
                intent.putExtra("extra_long", mComposeId);
                intent.putExtra("extra_string", "套装评价");
                intent.putExtra("extra_long_1", ConsultType.SUIT_CONSULT);
                startActivity(intent);
                break;
        }
    }

    /**
     * Local copy of the favorite state. It is set from each response's collection field and
     * flipped after each successful favorite request.
     */
    private boolean collected = false;

    /**
     * Relative compound drawables exist from API 17 onward. The icon goes in the top slot, and the
     * text and colour change with it.
     */
    @TargetApi(17)
    private void setCollectUI() {
        if (collected) {
            mCollectView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                    R.drawable.icon_fav_selected, 0, 0);
            mCollectView.setText(R.string.collected);
            mCollectView.setTextColor(getResources().getColor(R.color.home_orange));
        } else {
            mCollectView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                    R.drawable.icon_fav_default, 0, 0);
            mCollectView.setText(R.string.collect);
            mCollectView.setTextColor(getResources().getColor(R.color.third_title));
        }
    }

    /**
     * On success the local flag is flipped instead of read from the reply, so it stays correct
     * only if the request really toggled the server state.
     */
    HttpRequestCallBack<HttpProductFavoritesResponse> addFavourListener = new HttpRequestCallBack<HttpProductFavoritesResponse>() {
        @Override
        public void onRequestSuccess(HttpProductFavoritesResponse r, boolean cached) {
            collected = !collected;
            setCollectUI();
        }

        @Override
        public void onRequestFailed(Long code, Object ext) {
            // Token errors: ask the user to log in again
            if (code.longValue() == 1048577L || code.longValue() == 1048579L
                    || code.longValue() == 1048578L) {
                Intent intent = new Intent(SuitDetailActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }
    };

    /**
     * Status values sent in the favorite request: 0 removes the favorite and 1 adds it.
     */
    private static final int REMOVE_FAVORITE = 0;
    private static final int ADD_FAVORITE = 1;

    /**
     * Sends one favorite request for the current product id with the suit consult type and the
     * given status. The outcome arrives in addFavourListener.
     */
    private void collect(int collect) {
        AddFavourRequest request = new AddFavourRequest();
        request.setProductId(mComposeId);
        request.setType(ConsultType.SUIT_CONSULT);
        request.setStatus((long) collect);
        HttpRequestManager.sendRequest(HttpRequestURL.FAVORITE, request, addFavourListener,
                HttpProductFavoritesResponse.class);
    }

    /**
     * Keeps the viewed-suit history in shared preferences as a JSON SingleIdList. The id is moved
     * to the end, so the most recently viewed suit is last. For example, [3, 7, 9] with 7 becomes
     * [3, 9, 7]; an empty preference gives [id].
     */
    public void saveSuitHistoryData(Long suitId) {
        String pJson = SharedPreferenceUtils.getSharedPreferences("suit_history", SuitDetailActivity.this);
        List<Long> suitIds = new ArrayList<Long>();
        SingleIdList suitIdList = new SingleIdList();

        if (!TextUtils.isEmpty(pJson)) {
            suitIdList = JSON.parseObject(pJson, SingleIdList.class);
            suitIds = suitIdList.getProductIds();
        }

        if (!suitIds.contains(suitId)) {
            suitIds.add(suitId);
        } else {
            // Because suitId is a Long, this calls remove(Object) and deletes the matching id, not
            // an element at that index.
            suitIds.remove(suitId);
            suitIds.add(suitId);
        }

        suitIdList.setProductIds(suitIds);

        String json = JSON.toJSONString(suitIdList);

        SharedPreferenceUtils.setSharedPreferences("suit_history", json, SuitDetailActivity.this);

    }

    @Override
    public void setRightImg() {
        if (shareUtil.isShare()) {
            setRightImageRes(R.drawable.icon_share);
        }
    }

    /**
     * Ends the pull-refresh indicator; it is public so code outside this activity can close it.
     */
    public void loadCompleted() {
        mPullScrollView.onRefreshComplete();
    }

    /**
     * Lets outside code switch the pull mode, for example between pull-down only and both
     * directions.
     */
    public void setPullMode(PullToRefreshBase.Mode mode) {
        mPullScrollView.setMode(mode);
    }

}
