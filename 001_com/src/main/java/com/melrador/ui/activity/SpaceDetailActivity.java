/*
 * Displays the details of one space whose id and optional title arrive in the launching intent,
 * and lets the user favorite it, book it, ask about it or open its comments. Every resume and
 * every pull-down sends a detail request. The success callback records the id in a local view
 * history, then setData fills the image carousel, price labels, package contents, first comment
 * and favorite state. Three tab fragments share one container and are created lazily; on a tab
 * switch, hideFragment plus one show keeps just the chosen one visible. The pull mode follows the
 * tab, so pull-up reaches the consult fragment's loadMore only while that tab is showing.
 */
package com.melrador.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.melrador.model.product.ConsultType;
import com.melrador.model.product.HttpProductFavoritesResponse;
import com.melrador.model.product.ProductSummary;
import com.melrador.model.product.Room;
import com.melrador.model.product.UserComment;
import com.melrador.model.space.HttpSpaceDetailsResponse;
import com.melrador.model.space.Space;
import com.melrador.model.space.SpaceDetailRequest;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.ImageAdapter;
import com.melrador.ui.fragment.SpaceDetailFragment;
import com.melrador.ui.fragment.SpaceRecFragment;
import com.melrador.ui.fragment.UserConsultFragment;
import com.melrador.ui.view.hlistview.HorizontalListView;
import com.melrador.ui.view.scrollloop.AutoScrollPlayView;
import com.melrador.util.DeviceUtils;
import com.melrador.util.GATracker;
import com.melrador.util.SharedPreferenceUtils;
import com.melrador.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener itself, so one onClick switch serves every registered view; a
 * registered view with no case in that switch falls through to default.
 */
public class SpaceDetailActivity extends BaseActivity implements View.OnClickListener {
    private FragmentManager mFragmentManager;
    private SpaceDetailFragment mSpaceDetailFragment;
    private UserConsultFragment mUserConsultFragment;
    private SpaceRecFragment mSpaceRecFragment;
    private GATracker mtracker;
    private String pageName;
    private String title;
    /**
     * Package summaries from the last load, shared by the package text, the detail fragment and
     * the booking extras.
     */
    private List<ProductSummary> mProductSummaryList;
    private TextView mSuitStyle;
    private TextView mSuitCount;
    private Button mPartBookButton;
    private TextView mQuestionIcon;
    private TextView mProductNameView;
    private TextView mProductPriceView;
    private RelativeLayout mRootLayout;
    private View mProductImage;
    private AutoScrollPlayView mPlayView;
    /**
     * Id of the space, read from the "extra_long" intent extra with 0 as the default when the
     * extra is missing; it is sent in the detail, favorite and consult requests and stored in the
     * view history.
     */
    private Long spaceId;
    /**
     * Room price cached from the last loaded detail so the booking click can pass it on.
     */
    private double mPrice;
    private TextView mSuitDetail;
    private TextView mUserConsult;
    private TextView mRecommendSuit;
    private View mTabLine1;
    private View mTabLine2;
    private View mTabLine3;
    private TextView mCollectView;
    private TextView mMarketPrice;
    private TextView mPackageContent;
    private String s = null;
    private TextView mSaleVolume;
    /**
     * Mirrors the server's favorite flag: set from each detail response and flipped locally only
     * after a favorite request succeeds; it decides whether the next request sends 0 or 1.
     */
    private boolean collected = false;
    private Button mAppointBtn;
    private HorizontalListView mCommentImg;
    private ImageAdapter mImgAdapter;
    private ImageView mCommentLevel;
    private TextView mCommentTime;
    private TextView mPurchaseTime;
    private TextView mPurchaseType;
    private TextView mUserName;
    private LinearLayout mCommentLayout;
    private UserComment userComment;
    private TextView mCommentsCount;
    private TextView mCommentContent;
    private Button mCheckMoreComment;
    /**
     * Color for the styled part of the consult tab label; it starts dark, and onResume switches it
     * to orange while the consult fragment is showing, so a reload keeps that tab's highlight.
     */
    int consultCountColor;
    /**
     * Formatted consult tab label, null until the first detail load; the tab clicks re-style it
     * only once it exists.
     */
    String consultTitle;
    PullToRefreshScrollViewSticky mPullScrollView;
    ScrollView mScrollView;
    /**
     * Holds one Room built from the last loaded space; it becomes the roomList extra for the
     * booking screen.
     */
    private List<Room> roomList;
    /**
     * Sum of product counts across the package summaries, recomputed from zero on each load.
     */
    private int mTotalCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_detail);
        // Runs before spaceId and title are read below, and mFragmentManager is assigned only
        // after it, so nothing init triggers can rely on those three fields yet.
        init();

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields 0 rather than leaving spaceId null.
            spaceId = intent.getLongExtra("extra_long", 0);
            title = intent.getStringExtra("extra_string");
        }
        // Without a title the fixed resource string is used; with one, the title gets the same
        // suffix that setData later puts into the analytics page name.
        if (title == null) {
            setTitleContent(R.string.space_detail);
        } else {
            setTitleContent(title + "详情");
        }
        mFragmentManager = getSupportFragmentManager();
        consultCountColor = getResources().getColor(R.color.title_dark);
    }

    /**
     * Fetches the details for spaceId; success or failure arrives in respListener, which also ends
     * any running pull-to-refresh.
     */
    private void requestData() {
        SpaceDetailRequest request = new SpaceDetailRequest();
        request.setRoomId(spaceId);
        HttpRequestManager.sendRequest(HttpRequestURL.GET_SPACE_LIST, request, respListener, HttpSpaceDetailsResponse.class);
    }

    @Override
    public void initView() {
        mSuitStyle = (TextView) findViewById(R.id.suit_style);
        mSuitCount = (TextView) findViewById(R.id.suit_count);
        mRootLayout = (RelativeLayout) findViewById(R.id.root_suit_detail);
        mCommentLayout = (LinearLayout) findViewById(R.id.layout_user_comments);
        mProductImage = findViewById(R.id.iv_product_image);
        // The carousel container fills the screen width at 16:9 using integer math: a 1080 px wide
        // screen gives 1080 * 9 / 16 = 607 px of height.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mProductImage.getLayoutParams();
        DisplayMetrics metrics = DeviceUtils.getDisplayInfo(this);
        params.width = metrics.widthPixels;
        params.height = metrics.widthPixels * 9 / 16;;
        // Kept hidden until setData finds at least one image URL.
        mProductImage.setVisibility(View.GONE);
        mProductImage.setLayoutParams(params);
        mProductImage.requestLayout();
        // The carousel is a child of the image container, so hiding the container hides it as
        // well.
        mPlayView = (AutoScrollPlayView) mProductImage.findViewById(R.id.layout_auto_play);
        mPlayView.setJumpable(false);
        mProductNameView = (TextView) findViewById(R.id.tv_product_name);
        mProductPriceView = (TextView) findViewById(R.id.tv_price);
        mPackageContent = (TextView) findViewById(R.id.package_content);
        mQuestionIcon = (TextView) findViewById(R.id.tv_question);
        mPartBookButton = (Button) findViewById(R.id.bt_part_book);
        mAppointBtn = (Button) findViewById(R.id.bt_appoint_to_store);
        mPullScrollView = (PullToRefreshScrollViewSticky) findViewById(R.id.pull_refresh_scrollview);
        mScrollView = mPullScrollView.getRefreshableView();
        // Pull-down reloads the page and pull-up is routed to the consult fragment; see
        // mPullListener.
        mPullScrollView.setOnRefreshListener(mPullListener);
        mSuitDetail = (TextView) findViewById(R.id.tab_suit_detail);
        mUserConsult = (TextView) findViewById(R.id.tab_user_consult);
        mRecommendSuit = (TextView) findViewById(R.id.tab_recommend_suit);
        mTabLine1 = findViewById(R.id.tab_line_1);
        mTabLine2 = findViewById(R.id.tab_line_2);
        mTabLine3 = findViewById(R.id.tab_line_3);
        mCollectView = (TextView) findViewById(R.id.tv_collect);
        mMarketPrice = (TextView) findViewById(R.id.tv_price_market);
        mSaleVolume = (TextView) findViewById(R.id.tv_sales_volume);
        mCommentImg = (HorizontalListView) findViewById(R.id.lv_comment_img);
        mCommentLevel = (ImageView) findViewById(R.id.iv_comment_level);
        mUserName = (TextView) findViewById(R.id.tv_username);
        mCommentTime = (TextView) findViewById(R.id.tv_comment_time);
        mPurchaseTime = (TextView) findViewById(R.id.tv_purchase_time);
        mPurchaseType = (TextView) findViewById(R.id.tv_purchase_type);

        // One adapter serves the comment image strip for the life of the activity; setData clears
        // its list on each load.
        mImgAdapter = new ImageAdapter(this);
        mCommentImg.setAdapter(mImgAdapter);

        // Looks up the comment card views, including the count, content and check-all button that
        // setData and setOnClickListener depend on.
        initCommentView();
    }

    /**
     * 初始化评论相关View
     */
    private void initCommentView() {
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
        mLeftText.setOnClickListener(this);
        mRightImg.setOnClickListener(this);
        mQuestionIcon.setOnClickListener(this);
        mPartBookButton.setOnClickListener(this);
        mAppointBtn.setOnClickListener(this);
        mSuitDetail.setOnClickListener(this);
        mUserConsult.setOnClickListener(this);
        mRecommendSuit.setOnClickListener(this);
        mCollectView.setOnClickListener(this);
        mCheckMoreComment.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        // Stops the carousel timer while the page is not in front; onResume restarts it.
        super.onPause();
        if (mPlayView != null)
            mPlayView.stopAutoScroll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-derives the consult label color from the consult fragment's visibility, so the label
        // rebuilt after the reload below is orange only while that tab is showing.
        if (mUserConsultFragment != null) {
            if (mUserConsultFragment.isHidden()) {
                consultCountColor = getResources().getColor(R.color.title_dark);
            } else {
                consultCountColor = getResources().getColor(R.color.home_orange);
            }
        }
        if (mPullScrollView != null) {
            // Ends any pull indicator left running before a new request starts.
            mPullScrollView.onRefreshComplete();
        }
        // The details are refetched on every resume, so coming back from booking, login or
        // consulting shows the server's current favorite state and counts.
        requestData();
        if (mPlayView != null)
            mPlayView.startAutoScroll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the carousel's resources when the activity is destroyed.
        if (mPlayView != null)
            mPlayView.destroy();
        try {
            System.gc();
        } catch (Exception e) {

        }
    }

    /**
     * A null response is ignored; a non-null one is written to the view history before the page is
     * filled, and then the pull indicator is closed.
     */
    HttpRequestCallBack<HttpSpaceDetailsResponse> respListener = new HttpRequestCallBack<HttpSpaceDetailsResponse>() {
        @Override
        public void onRequestSuccess(HttpSpaceDetailsResponse response, boolean cached) {
            if (response != null) {
                saveSpaceHistoryData(spaceId);
                setData(response);
                mPullScrollView.onRefreshComplete();
            }
        }

        @Override
        public void onRequestFailed(Long code, Object t) {
            // On failure the page keeps whatever it already showed; only the pull indicator is
            // closed.
            mPullScrollView.onRefreshComplete();
        }
    };

    /**
     * Runs on each successful load, so resets such as clearing the image adapter and zeroing
     * mTotalCount keep a reload from piling onto the previous one.
     */
    private void setData(HttpSpaceDetailsResponse response) {

        Space space = response.getRoomDetails();

        // GA
        if (title == null) {
            // The analytics name joins a prefix and the suit name: untitled pages use a fixed
            // prefix ending in a dash, while a title "Kitchen" with suit "A" yields "/Kitchen详情A"
            // with no dash.
            pageName = "/空间详情-" + space.getSuitName();
        } else {
            pageName = "/" + title + "详情" + space.getSuitName();
        }

        // The tracker is created once and reused; a page view is sent on every load, including
        // each resume and pull-down.
        if (mtracker == null) {
            mtracker = new GATracker(this);
        }

        mtracker.sendTracker(pageName);

        // Snapshots the space into roomList before the views are filled.
        setRoomData(space);

        // Only the first comment in the list is shown; the total shown comes from the space's
        // comment count, not from the list size.
        if (response.getUserCommentList() != null && !response.getUserCommentList().isEmpty()) {

            mCommentsCount.setText(getString(R.string.user_comments, String.valueOf(space.getCommentCount())));
            UserComment comment = response.getUserCommentList().get(0);

            List<String> imgList = comment.getImageList();
            if (imgList == null || imgList.isEmpty()) {
                mCommentImg.setVisibility(View.GONE);
            } else {
                mCommentImg.setVisibility(View.VISIBLE);
                // Clearing before appending keeps images from an earlier load from accumulating.
                mImgAdapter.setDataList(null);
                mImgAdapter.appendList(imgList);
                mImgAdapter.notifyDataSetChanged();
            }
            // Star counts 0 to 5 pick the matching drawable; any other value leaves the image from
            // the layout or the previous load.
            int starCount = comment.getStarCount();
            switch (starCount){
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
                default:
                    break;
            }
            mUserName.setText(comment.getUserName());
            mCommentTime.setText(comment.getCreateTime());
            // trim() requires the comment content to be non-null.
            mCommentContent.setText(comment.getContent().trim());
            mPurchaseTime.setText(getString(R.string.purchase_date, comment.getBuyDate()));
            mPurchaseType.setText(comment.getType());
        } else {
            mCommentLayout.setVisibility(View.GONE);
        }
        // Only a collection value of exactly 1 counts as favorited; 0 or any other number means
        // not favorited.
        if (response.getCollection() != 1) { //未收藏
            collected = false;
        } else { //已收藏
            collected = true;
        }
        setCollectUI();

        if (response.getUserCommentList() != null && !response.getUserCommentList().isEmpty()) {
            userComment = response.getUserCommentList().get(0);
        }

        Space product = response.getRoomDetails();
        // Sales appear only when positive; zero or a negative count hides the label.
        if (product.getSales() > 0) {
            mSaleVolume.setText(getString(R.string.sales, String.valueOf(product.getSales())));
        } else {
            mSaleVolume.setVisibility(View.GONE);
        }
        //间数
        mSuitStyle.setText(product.getStyleName());
        mSuitCount.setText(getString(R.string.jiantao, String.valueOf(product.getSets())));


        if (product != null) {
            // Styles the label from character index 5 to its end with consultCountColor and the
            // argument 12; the tab clicks redo this with their own colors.
            consultTitle = getString(R.string.user_consult, product.getConsultCount());
            SpannableStringBuilder stringBuilder = StringUtil.setSpan(this, consultTitle, 5, consultTitle.length(), consultCountColor, 12);
            mUserConsult.setText(stringBuilder);
            // Cached for the booking click.
            mPrice = Double.valueOf(product.getRoomPrice());
            List<String> imageUrlList = product.getImageList();
            // An empty or null image list hides the carousel area; one image binds without
            // scrolling, and two or more bind with scrolling enabled.
            if (imageUrlList != null && imageUrlList.size() > 0) {
                if (imageUrlList.size() == 1) {
                    mProductImage.setVisibility(View.VISIBLE);
                    mPlayView.bindAutoScrollPlayViewData(imageUrlList, new ArrayList<>(), new ArrayList<>(), 1);
                    mPlayView.setScrollable(false);
                } else {
                    mProductImage.setVisibility(View.VISIBLE);
                    mPlayView.bindAutoScrollPlayViewData(imageUrlList, new ArrayList<>(), new ArrayList<>(), 1);
                    mPlayView.setScrollable(true);
                }
            } else {
                mProductImage.setVisibility(View.GONE);
            }
            mPlayView.setIsToList(false);
            mProductNameView.setText(product.getSuitName());

            // The carousel gets getName(), while the title row above shows getSuitName().
            suitName = product.getName();
            mPlayView.setSuitName(suitName);
        }

        mProductSummaryList = response.getRoomDetails().getProductSummaryList();
        // Reset before summing so a reload does not add to the old total.
        mTotalCount = 0;
        // The detail fragment is created and handed the summary list only on the first load; later
        // loads update mProductSummaryList without calling setDefaultFragment again.
        if (mSpaceDetailFragment == null) {
            setDefaultFragment();
        }
        StringBuffer sb = new StringBuffer();
        // Builds name*count pairs separated by two spaces and sums the counts: summaries (Sofa, 2)
        // and (Lamp, 3) give "Sofa*2  Lamp*3  " and mTotalCount 5.
        for (ProductSummary productSummary : mProductSummaryList) {
            sb.append(productSummary.getSecondContentsName() + "*" + productSummary.getProductCount() + "  ");
            mTotalCount += productSummary.getProductCount();
        }
        mPackageContent.setText(sb.toString());

        try {
            //处理价格数据
            Double price = product.getRoomPrice();
            // A zero or negative price hides the label, though its text is still set below.
            if (price <= 0.0) {
                mProductPriceView.setVisibility(View.GONE);
            } else {
                mProductPriceView.setVisibility(View.VISIBLE);
            }
            // A price equal to its ceiling is whole and is printed through longValue() to drop the
            // ".0": 12800.0 prints as 12800, while 12800.5 prints unchanged.
            if (price.compareTo(Math.ceil(price)) == 0) {
                String priceString = getString(R.string.space_yuan, String.valueOf(price.longValue()));
                // Applies StringUtil.setSpan over characters 0 to 5 in orange with the argument
                // 17.
                SpannableStringBuilder priceS = StringUtil.setSpan(this, priceString, 0, 5, getResources().getColor(R.color.home_orange), 17);
                mProductPriceView.setText(priceS);
            } else {
                String priceString = getString(R.string.space_yuan, String.valueOf(price));
                SpannableStringBuilder priceS = StringUtil.setSpan(this, priceString, 0, 5, getResources().getColor(R.color.home_orange), 17);
                mProductPriceView.setText(priceS);
            }

            Double priceMarket = product.getOriginalPrice();
            // The original price appears, struck through, only when it exceeds the selling price:
            // price 9999.0 with original 12999.0 shows a struck "12999" under the same
            // whole-number rule, while an equal or lower original price hides the label.
            if (priceMarket <= price) {
                mMarketPrice.setVisibility(View.GONE);
            } else {
                if (priceMarket.compareTo(Math.ceil(priceMarket)) == 0) {
                    mMarketPrice.setVisibility(View.VISIBLE);
                    mMarketPrice.setText(getString(R.string.single_total_yuan, String.valueOf(priceMarket.longValue())));
                    mMarketPrice.setPaintFlags(mMarketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    mMarketPrice.setVisibility(View.VISIBLE);
                    mMarketPrice.setText(getString(R.string.single_total_yuan, String.valueOf(priceMarket)));
                    mMarketPrice.setPaintFlags(mMarketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
        } catch (NumberFormatException e) {
            // If a NumberFormatException escapes the price block, the price shows the offline text
            // and the original price is hidden.
            mProductPriceView.setText(getString(R.string.yuan, getString(R.string.product_offline)));
            mMarketPrice.setVisibility(View.GONE);
        }
    }

    /**
     * Name from Space.getName(), handed to the carousel.
     */
    private String suitName;

    /**
     * Builds a fresh one-item list each time, so roomList holds only the current space.
     */
    private void setRoomData(Space space) {
        Room room = new Room();
        room.setRoomId(space.getRoomId());
        room.setRoomPrice(space.getRoomPrice());
        room.setProductSummaryList(space.getProductSummaryList());
        room.setName(space.getName());
        room.setUrls(space.getImageList());
        room.setSuitName(space.getSuitName());
        roomList = new ArrayList<Room>();
        roomList.add(room);
    }

    private void setDefaultFragment() {
        // Relies on mFragmentManager, which onCreate sets before any request can be sent; it hides
        // existing tabs, then adds and shows the detail fragment in the detail_tab container.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        hideFragment(transaction);

        if (mSpaceDetailFragment == null) {
            mSpaceDetailFragment = new SpaceDetailFragment();
            transaction.add(R.id.detail_tab, mSpaceDetailFragment);
        }
        transaction.show(mSpaceDetailFragment);
        transaction.commit();
        // commit() only schedules the transaction, so the list is handed to the fragment instance
        // before it is attached.
        mSpaceDetailFragment.setProductSummaryList(mProductSummaryList);
    }

    private void hideFragment(FragmentTransaction transaction) {
        // Hides each tab fragment created so far and skips null ones; each tab switch calls this
        // and then shows one fragment, keeping at most one visible.
        if (mSpaceDetailFragment != null) {
            transaction.hide(mSpaceDetailFragment);
        }
        if (mUserConsultFragment != null) {
            transaction.hide(mUserConsultFragment);
        }
        if (mSpaceRecFragment != null) {
            transaction.hide(mSpaceRecFragment);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is consumed by returning true and routed to gaFinish, the same path as the title
        // bar's back text; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gaFinish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        // Each click opens a transaction and hides all tabs, but only the three tab cases commit
        // it; for other clicks the hide is never applied and the visible tab stays.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hideFragment(transaction);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_question://咨询
                intent = new Intent(this, ProductConsultActivity.class);
                intent.putExtra("type", ConsultType.SPACE_CONSULT);
                intent.putExtra("extra_long", spaceId);
                startActivity(intent);
                break;
            case R.id.tv_collect://收藏
                // Requests the opposite of the current state, 0 to remove the favorite and 1 to
                // add it; collected changes only when the server answers with success.
                collect(collected ? 0 : 1);
                break;
            case R.id.bt_part_book://定制信息
                UserInfoModel model = AiHomeApplication.getInstance().getUserInfo();
                String accessToken = model.getAccessToken();
                // A null access token sends the user to login using the blank intent created
                // above; otherwise the booking screen gets the room, summaries, item total, price
                // and id from the last load.
                if (accessToken == null) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, PartBookActivity.class);
                    // The lists travel as Serializable extras, so their element types must be
                    // serializable for the intent to be written.
                    intent.putExtra("roomList", (Serializable) roomList);
                    intent.putExtra("summary_list", (Serializable) mProductSummaryList);
                    intent.putExtra("count", mTotalCount);
                    intent.putExtra("price", mPrice);
                    intent.putExtra("spaceId", spaceId);
                    intent.putExtra("extra_int", 2);
                    startActivity(intent);
                }
                break;
            case R.id.bt_appoint_to_store:// 预约门店体验
                intent = new Intent(this, AppointToStoreActivity.class);
                intent.putExtra("extra_long_1", spaceId);
                startActivity(intent);
                break;
            // Each tab case shows its own underline, colors its label orange and the others dark,
            // and re-styles consultTitle in the consult tab's resulting color.
            case R.id.tab_suit_detail:
                mTabLine1.setVisibility(View.VISIBLE);
                mTabLine2.setVisibility(View.INVISIBLE);
                mTabLine3.setVisibility(View.INVISIBLE);
                mSuitDetail.setTextColor(getResources().getColor(R.color.home_orange));
                mUserConsult.setTextColor(getResources().getColor(R.color.title_dark));
                if (consultTitle != null) {
                    SpannableStringBuilder stringBuilder = StringUtil.setSpan(this, consultTitle, 5, consultTitle.length(), getResources().getColor(R.color.title_dark), 12);
                    mUserConsult.setText(stringBuilder);
                }
                mRecommendSuit.setTextColor(getResources().getColor(R.color.title_dark));

                if (mSpaceDetailFragment == null) {
                    mSpaceDetailFragment = new SpaceDetailFragment();
                    transaction.add(R.id.detail_tab, mSpaceDetailFragment);
                }
                transaction.show(mSpaceDetailFragment);
                transaction.commit();
                // Only the consult tab allows pull-up; the detail and recommendation tabs allow
                // pull-down reload only.
                mPullScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                break;
            case R.id.tab_user_consult:
                mTabLine1.setVisibility(View.INVISIBLE);
                mTabLine2.setVisibility(View.VISIBLE);
                mTabLine3.setVisibility(View.INVISIBLE);
                mSuitDetail.setTextColor(getResources().getColor(R.color.title_dark));
                mUserConsult.setTextColor(getResources().getColor(R.color.home_orange));
                if (consultTitle != null) {
                    SpannableStringBuilder stringBuilder2 = StringUtil.setSpan(this, consultTitle, 5, consultTitle.length(), getResources().getColor(R.color.home_orange), 12);
                    mUserConsult.setText(stringBuilder2);
                }
                mRecommendSuit.setTextColor(getResources().getColor(R.color.title_dark));
                if (mUserConsultFragment == null) {
                    mUserConsultFragment = new UserConsultFragment();
                    // The consult fragment is created once and bound to this space id and the
                    // space consult type before being added.
                    mUserConsultFragment.setConsult(spaceId, ConsultType.SPACE_CONSULT);
                    transaction.add(R.id.detail_tab, mUserConsultFragment);
                }

                transaction.show(mUserConsultFragment);
                transaction.commit();
                // BOTH lets a pull-up reach mPullListener, which forwards it to the consult
                // fragment's loadMore.
                mPullScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                break;
            case R.id.tab_recommend_suit:
                mTabLine1.setVisibility(View.INVISIBLE);
                mTabLine2.setVisibility(View.INVISIBLE);
                mTabLine3.setVisibility(View.VISIBLE);
                mSuitDetail.setTextColor(getResources().getColor(R.color.title_dark));
                mUserConsult.setTextColor(getResources().getColor(R.color.title_dark));
                if (consultTitle != null) {
                    SpannableStringBuilder stringBuilder1 = StringUtil.setSpan(this, consultTitle, 5, consultTitle.length(), getResources().getColor(R.color.title_dark), 12);
                    mUserConsult.setText(stringBuilder1);
                }
                mRecommendSuit.setTextColor(getResources().getColor(R.color.home_orange));

                if (mSpaceRecFragment == null) {
                    mSpaceRecFragment = new SpaceRecFragment();
                    // The recommendation fragment is created once and keeps the spaceId it
                    // received here.
                    mSpaceRecFragment.setSpaceId(spaceId);
                    transaction.add(R.id.detail_tab, mSpaceRecFragment);
                }

                transaction.show(mSpaceRecFragment);
                transaction.commit();
                mPullScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                break;
            case R.id.left_text://返回
                gaFinish();
                break;
            case R.id.btn_check_all_comments://查看全部评价
                // Reuses the blank intent from the top of onClick, passing the id, a fixed title
                // and the consult type as extras.
                intent.setClass(this, CommentListActivity.class);
                intent.putExtra("extra_long", spaceId);
                intent.putExtra("extra_string", "空间评价");
                intent.putExtra("extra_long_1", ConsultType.SPACE_CONSULT);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * Relative compound drawables need API 17; the icon goes in the top slot, above the text.
     */
    @TargetApi(17)
    private void setCollectUI() {
        if (collected) {
            mCollectView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_fav_selected, 0, 0);
            mCollectView.setText(R.string.collected);
            mCollectView.setTextColor(getResources().getColor(R.color.home_orange));
        } else {
            mCollectView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_fav_default, 0, 0);
            mCollectView.setText(R.string.collect);
            mCollectView.setTextColor(getResources().getColor(R.color.third_title));
        }
    }

    /**
     * Ends the pull indicator without starting a request; public so code holding a reference to
     * this activity can call it.
     */
    public void loadCompleted() {
        mPullScrollView.onRefreshComplete();
    }

    /**
     * Sets the pull mode from outside; the next tab click overwrites whatever mode is set here.
     */
    public void setPullMode(PullToRefreshBase.Mode mode) {
        mPullScrollView.setMode(mode);
    }

    /**
     * Pull-down always reloads the detail; pull-up calls loadMore only while the consult fragment
     * exists and is not hidden, and otherwise does nothing.
     */
    PullToRefreshBase.OnRefreshListener2 mPullListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            requestData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            if (mUserConsultFragment != null && mUserConsultFragment.isHidden() == false) {
                mUserConsultFragment.loadMore();
            }
        }
    };

    /**
     * 点击收藏后服务器的响应
     */
    HttpRequestCallBack<HttpProductFavoritesResponse> addFavourListener = new HttpRequestCallBack<HttpProductFavoritesResponse>() {
        @Override
        public void onRequestSuccess(HttpProductFavoritesResponse response, boolean cached) {
            // Flips the local flag on any successful answer without reading the response body, so
            // the UI takes the requested status as applied.
            collected = !collected;
            setCollectUI();
        }

        // Three specific codes open the login screen; any other failure code leaves collected and
        // the favorite UI unchanged.
        @Override
        public void onRequestFailed(Long code, Object t) {
            // 未登录或登录失效时跳转登录页
            if (code == 1048577L || code == 1048579L || code == 1048578L) {
                Intent intent = new Intent(SpaceDetailActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }
    };


    /**
     * 收藏业务
     *
     * @param collect 是否收藏 0取消收藏 1收藏
     */
    private void collect(final int collect) {
        // Sends the favorite request for this space with the given status; the reply goes to
        // addFavourListener, which updates collected.
        AddFavourRequest request = new AddFavourRequest();
        request.setProductId(spaceId);//空间id
        request.setType(ConsultType.SPACE_CONSULT);
        request.setStatus((long) collect);
        HttpRequestManager.sendRequest(HttpRequestURL.FAVORITE, request, addFavourListener, HttpProductFavoritesResponse.class);
    }

    public void saveSpaceHistoryData(Long spaceId) {
        // Keeps a JSON list of viewed space ids under the "space_history" preference, most recent
        // last and without duplicates.
        String pJson = SharedPreferenceUtils.getSharedPreferences("space_history",this);
        List<Long> spaceIds = new ArrayList<Long>();
        SingleIdList spaceIdList = new SingleIdList();
        // With no stored JSON, a new empty list and holder are used.
        if(!TextUtils.isEmpty(pJson)) {
            spaceIdList = JSON.parseObject(pJson,SingleIdList.class);
            spaceIds =  spaceIdList.getProductIds();
        }
        // An id already present is moved to the end, so [3, 7, 5] viewing 7 becomes [3, 5, 7]; a
        // new id is appended.
        if(!spaceIds.contains(spaceId)) {
            spaceIds.add(spaceId);
        } else {
            // spaceId is a Long, so this calls remove(Object) and removes by value, not by index.
            spaceIds.remove(spaceId);
            spaceIds.add(spaceId);
        }
        spaceIdList.setProductIds(spaceIds);
        String json = JSON.toJSONString(spaceIdList);
        // Overwrites the stored JSON with the updated list.
        SharedPreferenceUtils.setSharedPreferences("space_history", json, this);
    }
}
