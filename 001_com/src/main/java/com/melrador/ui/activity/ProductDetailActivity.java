/*
 * Shows one product's detail page and lets the user favourite it, add it to the cart, book it,
 * call, share, or switch between three tab fragments. Each resume and each pull-down sends a
 * detail request, and its callback hands the response to setData, which fills every view and shows
 * the default tab. Clicks are routed through onClick to request helpers. Each helper's reply comes
 * back to a callback held in a field, which updates shared state such as isCollected, mCartCount
 * and doAdd. On leaving, back and the title's left text both set a result that tells the caller
 * whether the product was added to the cart or the cart returned a list of product ids.
 */
package com.melrador.ui.activity;

import android.app.Dialog;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.melrador.model.cart.HttpShoppingCartAddRequest;
import com.melrador.model.cart.HttpShoppingCartAddResponse;
import com.melrador.model.history.SingleIdList;
import com.melrador.model.product.AddFavourRequest;
import com.melrador.model.product.HttpProductDetailRequest;
import com.melrador.model.product.HttpProductFavoritesResponse;
import com.melrador.model.product.HttpProductMoreInformationRsponse;
import com.melrador.model.product.ProductDetail;
import com.melrador.model.product.ProductInfomationResponse;
import com.melrador.model.product.ProductOrder;
import com.melrador.model.product.ProductSummary;
import com.melrador.model.product.UserComment;
import com.melrador.model.search.SearchResult;
import com.melrador.model.user.HttpObjResponse;
import com.melrador.model.user.UserAccessTokenRequest;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.ImageAdapter;
import com.melrador.ui.adapter.ProductDetailAdapter;
import com.melrador.ui.fragment.ProductDetailFragment;
import com.melrador.ui.fragment.ProductParameterFragment;
import com.melrador.ui.fragment.UserConsultFragment;
import com.melrador.ui.view.CustomerListView;
import com.melrador.ui.view.popupwindow.SelectSharePopupWindow;
import com.melrador.ui.view.ServePopupWindow;
import com.melrador.ui.view.hlistview.HorizontalListView;
import com.melrador.ui.view.scrollloop.AutoScrollPlayView;
import com.melrador.util.AnimationUtil;
import com.melrador.util.AppUtils;
import com.melrador.util.DeviceUtils;
import com.melrador.util.GATracker;
import com.melrador.util.GAUtil;
import com.melrador.util.ShareUtil;
import com.melrador.util.SharedPreferenceUtils;
import com.melrador.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the ShareUtil right-image listener, so the share icon is set through setRightImg.
 */
public class ProductDetailActivity extends BaseActivity implements
        View.OnClickListener, ShareUtil.RightImgListener {

    PullToRefreshScrollViewSticky mPullScrollView;

    private View mProductImage;

    private TextView mProductPriceView;

    private LinearLayout mLayoutServer;

    private CustomerListView mDetailList;

    private ProductDetailAdapter productDetailAdapter;

    private TextView mQuestionIcon;

    private TextView mProductNameView;

    private ImageView mPhoneIcon;

    private ImageView mToCart;

    private Button mBookButton;

    private TextView mCartProductCountView;

    private Button mAddToCart;

    private TextView mSalesVolume;

    private AutoScrollPlayView mPlayView;

    private TextView mCollectView;

    private TextView mOriginalPriceView;

    private TextView mSingleDetail;

    private TextView mUserConsult;

    private TextView mProductParameter;

    private FragmentManager mFragmentManager;

    /**
     * Mirrors the server's favourite flag after each setData and selects the status addToFavour
     * sends; it flips only when a favourite request succeeds.
     */
    private boolean isCollected;

    private RelativeLayout mOverFloating;

    private View mTabLine1;

    private View mTabLine2;

    private View mTabLine3;

    private TextView mProductIdView;

    /**
     * Badge count. It is the server's cart count, or the sum of local cart quantities when the
     * server reports 0 or the add request fails with one of the listed codes.
     */
    private int mCartCount;

    private LinearLayout mCommentLayout;// 用户点评

    private TextView mCommentsCount;// 评论总数

    private ImageView mCommentLevel;// 评论星级

    private TextView mUserName;// 用户名

    private TextView mCommentTime;// 评论时间

    private TextView mCommentContent;// 评论内容

    private HorizontalListView mCommentImg;// 用户晒图

    private TextView mPurchaseTime;// 购买时间

    private TextView mPurchaseType;// 用户标签

    private Button mCheckMoreComment;// 查看全部评论

    private ImageAdapter mImgAdapter;

    private ProductDetailFragment mProductDetailFragment;

    private ProductParameterFragment mProductParameterFragment;

    private UserConsultFragment mUserConsultFragment;

    /**
     * Read from the "productId" extra in onCreate. It stays 0 when the intent lacks that extra.
     */
    private long productId;

    private String mProductName;

    String mRoomName;

    private Double mSinglePrice;

    private Double mOriginPrice;

    private String mImageUrl;

    private UserComment userComment;

    ProductInfomationResponse information;

    /**
     * Summaries from the last addToCart call, kept so the failure callback can save them to the
     * local cart.
     */
    private List<ProductSummary> addToCacheList;

    /**
     * Set only after the server accepts an add-to-cart. It makes leaving the page return
     * ADD_TO_CART_RES, and it takes priority over backFromCart.
     */
    private boolean doAdd = false;

    /**
     * Set when the cart screen returns DELETE_RES. It is used on leaving only if doAdd is still
     * false.
     */
    private boolean backFromCart = false;

    private Dialog dialog;

    private LinearLayout mAddSuccessLayout;

    ShareUtil shareUtil;

    List<String> imageUrlList;

    /**
     * Colour given to the count part of the consult tab title when setData rebuilds it. onResume
     * switches it to orange while the consult fragment is visible.
     */
    int consultCountColor;

    String pageName;

    private GATracker tracker;

    /**
     * Suit list from the latest response, handed to the detail fragment when it is first shown.
     */
    List<SearchResult> mSuitList;

    /**
     * Null until the first setData. The tab clicks skip restyling the consult title while it is
     * null.
     */
    String consultTitle;

    /**
     * Product ids returned by the cart screen, passed back unchanged with BACK_FROM_CART_RES.
     */
    List<Long> productIds;

    /**
     * Becomes 1 only when setData sees a hidden-price product. With 1, the book button dials a
     * phone number instead of checking the login token.
     */
    int priceHide;

    /**
     * Compared against the response's collection value; 1 means the product is already a
     * favourite.
     */
    private static final int COLLECTED = 1;

    /**
     * Status values for the favourite request: 1 adds, 0 removes, chosen from isCollected.
     */
    private static final int ADD_FAVORITE = 1;

    private static final int REMOVE_FAVORITE = 0;

    /**
     * Same text as the key onCreate reads, so callers can use this constant to pass the id.
     */
    public static final String PRDUCT_ID = "productId";

    /**
     * Result codes for leaving the page: 1 after a successful add, 3 after returning from the cart
     * with deletions.
     */
    public static final int ADD_TO_CART_RES = 1;

    public static final int BACK_FROM_CART_RES = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        Intent intent = this.getIntent();
        if (intent != null) {
            // A missing extra leaves productId at 0, and every later request is then sent with id
            // 0.
            productId = intent.getLongExtra("productId", 0);
        }
        init();
        setTitleContent(R.string.product_detail);
        // Set after init, so nothing that init runs may begin a fragment transaction. The first
        // use comes from onClick or from the detail callback.
        mFragmentManager = getSupportFragmentManager();
        initDialog();
        // Share helper keyed by this product's id. Its menu window is shown from the right_img
        // click.
        shareUtil = new ShareUtil(this, 2, String.valueOf(productId));
        shareUtil.setRightImgListener(this);

        // Starts dark because no tab fragment is visible yet when the first setData runs.
        consultCountColor = getResources().getColor(R.color.title_dark);
    }

    /**
     * Public entry point for loading this product. Called from onResume and from pull-down
     * refresh, and the reply arrives in listener.
     */
    public void requestPageData() {
        HttpProductDetailRequest request = new HttpProductDetailRequest();
        request.setProductId(productId);
        HttpRequestManager.sendRequest(HttpRequestURL.SINGLE_DETAIL, request, listener,
                HttpProductMoreInformationRsponse.class);
    }

    /**
     * Checks the stored token with the server before ordering. A null token is not set on the
     * request, and accessTokenCallBack then decides between the login screen and the order screen.
     */
    private void requestAccessTokenData() {
        UserAccessTokenRequest userAccessTokenRequest = new UserAccessTokenRequest();
        String accessToken = AiHomeApplication.getInstance().getUserInfo().getAccessToken();
        if (accessToken != null) {
            userAccessTokenRequest.setAccessToken(accessToken);
        }


        HttpRequestManager.sendRequest(HttpRequestURL.CHECK_ACCESSTOKEN, userAccessTokenRequest, accessTokenCallBack,
                HttpObjResponse.class);
    }

    /**
     * Each click starts a transaction and queues hides for every created fragment. Only the three
     * tab branches commit it, so for every other button the hides never take effect.
     */
    @Override
    public void onClick(View v) {
        UserInfoModel userInfoModel = AiHomeApplication.getInstance().getUserInfo();
        String accessToken = userInfoModel.getAccessToken();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hideFragment(transaction);
        switch (v.getId()) {
            case R.id.tv_question:
                Intent intent = new Intent(this, ProductConsultActivity.class);
                intent.putExtra("type", com.melrador.model.product.ConsultType.PRODUCT_CONSULT);
                intent.putExtra("extra_long", productId);
                startActivity(intent);
                break;
            case R.id.tv_collect:
                if (accessToken == null) {
                    Intent intent1 = new Intent(this, LoginActivity.class);
                    startActivity(intent1);
                } else {
                    addToFavour();
                }
                break;
            case R.id.bt_book: // 约家具师
                // For hidden-price products, booking becomes a phone call: the city number saved
                // in preferences if present, otherwise the app's own number. The break inside this
                // block skips the token check.
                if (priceHide == 1) {
                    if (SharedPreferenceUtils
                            .getSharedPreferences("shared_pref_prop_city_tel", this) != null) {
                        AppUtils.dialNumber(this, SharedPreferenceUtils
                                .getSharedPreferences("shared_pref_prop_city_tel", this));
                    } else {
                        AppUtils.dialNumber(this, getString(R.string.our_phone));
                    }
                    break;
                }

                requestAccessTokenData();
                break;
            case R.id.bt_add_to_cart:// 添加购物车
                // The button is disabled and relabelled before the server answers. Only a failure
                // with a code outside the listed three turns it back on.
                mAddToCart.setText(R.string.already_add_to_cart);
                mAddToCart.setEnabled(false);
                int[] location = new int[2];
                // The cart icon's window position is the target of the fly-to-cart animation that
                // starts at the add button.
                mToCart.getLocationInWindow(location);
                AnimationUtil animationUtil = new AnimationUtil(this);
                animationUtil.startAnim(mAddToCart, location);
                // A one-item summary with quantity 1 and the loaded name, prices and pictures. It
                // is cached and saved locally only if the request fails with one of the
                // login-related codes.
                List<ProductSummary> productSummaries = new ArrayList<ProductSummary>();
                ProductSummary productSummary = new ProductSummary();
                productSummary.setProductCount(1);
                productSummary.setPictureUrlOriginal(imageUrlList);
                productSummary.setPriceCurrent(mSinglePrice);
                productSummary.setPriceMarket(mOriginPrice);
                productSummary.setName(mProductName);
                productSummary.setFirstContentsName(mRoomName);
                productSummary.setProductId(productId);
                productSummary.setShoppingCart(1);

                productSummaries.add(productSummary);

                // The server request itself carries only the product id with amount 1.
                List<ProductOrder> productOrders = new ArrayList<ProductOrder>();
                ProductOrder productOrder = new ProductOrder();
                productOrder.setProductId(productId);
                productOrder.setAmount(1L);
                productOrders.add(productOrder);

                addToCart(productOrders, productSummaries);
                break;
            case R.id.iv_phone:
                if (SharedPreferenceUtils
                        .getSharedPreferences("shared_pref_prop_city_tel", this) != null) {
                    AppUtils.dialNumber(this, SharedPreferenceUtils
                            .getSharedPreferences("shared_pref_prop_city_tel", this));
                } else {
                    AppUtils.dialNumber(this, getString(R.string.our_phone));
                }
                break;
            case R.id.iv_cart:
                Intent intent4 = new Intent(this, CartActivity.class);
                intent4.putExtra("extra_int", CartActivity.FROM_SINGLE);
                // Request code 1 is what onActivityResult matches to detect deletions made in the
                // cart.
                startActivityForResult(intent4, 1);
                break;
            case R.id.layout_server:
                ServePopupWindow popupWindow = new ServePopupWindow(this, 0);
                popupWindow.showAtLocation((View) findViewById(R.id.layout_product_detail),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            // Marks the third tab, recolours the count part of the consult title (start index 5 to
            // the end) orange, and creates the consult fragment once for this product.
            case R.id.tab_user_consult://用户咨询
                mTabLine1.setVisibility(View.INVISIBLE);
                mTabLine2.setVisibility(View.INVISIBLE);
                mTabLine3.setVisibility(View.VISIBLE);
                mSingleDetail.setTextColor(getResources().getColor(R.color.title_dark));
                mUserConsult.setTextColor(getResources().getColor(R.color.home_orange));

                if (consultTitle != null) {
                    SpannableStringBuilder builder2 = StringUtil.setSpan(this, consultTitle, 5,
                            consultTitle.length(), getResources().getColor(R.color.home_orange),
                            12);
                    mUserConsult.setText(builder2);
                }

                mProductParameter.setTextColor(getResources().getColor(R.color.title_dark));
                if (mUserConsultFragment == null) {
                    mUserConsultFragment = new UserConsultFragment();
                    mUserConsultFragment.setConsult(productId,
                            com.melrador.model.product.ConsultType.PRODUCT_CONSULT);
                    transaction.add(R.id.detail_tab, mUserConsultFragment);
                }
                transaction.show(mUserConsultFragment);
                transaction.commit();
                // BOTH lets pull-up reach onPullUpToRefresh, which pages the consult list; the
                // other tabs allow pull-down only.
                mPullScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                break;
            case R.id.left_text:
                // Same result logic as the back key: doAdd wins, otherwise backFromCart returns
                // the cart's id list, otherwise no result is set.
                GAUtil.historyBackFrom = 1;
                if (doAdd) {
                    Intent doAddResultIntent = new Intent();
                    doAddResultIntent.putExtra("extra_long", productId);
                    setResult(ADD_TO_CART_RES, doAddResultIntent);
                } else if (backFromCart) {
                    Intent intent1 = new Intent();
                    intent1.putExtra("extra_serial", (Serializable) productIds);
                    setResult(BACK_FROM_CART_RES, intent1);
                }
                gaFinish();
                break;
            case R.id.right_img:
                SelectSharePopupWindow menuWindow = shareUtil.getMenuWindow();
                menuWindow.showAtLocation((View) this.findViewById(R.id.layout_product_detail),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // Restores the first tab's styling and shows the detail fragment, creating it here if
            // setData has not already done so.
            case R.id.tab_single_detail://单品详情
                mTabLine1.setVisibility(View.VISIBLE);
                mTabLine2.setVisibility(View.INVISIBLE);
                mTabLine3.setVisibility(View.INVISIBLE);
                mSingleDetail.setTextColor(getResources().getColor(R.color.home_orange));
                mUserConsult.setTextColor(getResources().getColor(R.color.title_dark));

                if (consultTitle != null) {
                    SpannableStringBuilder builder = StringUtil.setSpan(this, consultTitle, 5,
                            consultTitle.length(), getResources().getColor(R.color.title_dark),
                            12);
                    mUserConsult.setText(builder);
                }

                mProductParameter.setTextColor(getResources().getColor(R.color.title_dark));
                if (mProductDetailFragment == null) {
                    mProductDetailFragment = new ProductDetailFragment();
                    transaction.add(R.id.detail_tab, mProductDetailFragment);
                }
                transaction.show(mProductDetailFragment);
                transaction.commit();

                mPullScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                break;
            // Shows the parameter fragment, created once with this product's id; the consult count
            // goes back to dark.
            case R.id.tab_product_parameter://商品参数
                mTabLine1.setVisibility(View.INVISIBLE);
                mTabLine2.setVisibility(View.VISIBLE);
                mTabLine3.setVisibility(View.INVISIBLE);
                mSingleDetail.setTextColor(getResources().getColor(R.color.title_dark));
                mUserConsult.setTextColor(getResources().getColor(R.color.title_dark));

                if (consultTitle != null) {
                    SpannableStringBuilder builder1 = StringUtil.setSpan(this, consultTitle, 5,
                            consultTitle.length(), getResources().getColor(R.color.title_dark),
                            12);
                    mUserConsult.setText(builder1);
                }

                mProductParameter.setTextColor(getResources().getColor(R.color.home_orange));
                if (mProductParameterFragment == null) {
                    mProductParameterFragment = new ProductParameterFragment();
                    mProductParameterFragment.setProductId(productId);
                    transaction.add(R.id.detail_tab, mProductParameterFragment);
                }
                transaction.show(mProductParameterFragment);
                transaction.commit();
                mPullScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                break;
            default:
                break;
        }
    }

    /**
     * 收藏/取消收藏
     */
    private void addToFavour() {
        // Sends a toggle. When isCollected is true the status is 0 (remove), otherwise 1 (add).
        // The on-screen state changes only when the request succeeds.
        AddFavourRequest addFavourRequest = new AddFavourRequest();
        addFavourRequest.setProductId(productId);
        addFavourRequest.setType(com.melrador.model.product.ConsultType.PRODUCT_CONSULT);
        addFavourRequest.setStatus((long) (isCollected ? REMOVE_FAVORITE : ADD_FAVORITE));
        HttpRequestManager.sendRequest(HttpRequestURL.FAVORITE, addFavourRequest, addFavourListener,
                HttpProductFavoritesResponse.class);
    }

    /**
     * 加入购物车
     */
    public void addToCart(List<ProductOrder> productOrders,
                          List<ProductSummary> productSummaries) {
        // Public so other code can add orders. The summaries are remembered for the local-save
        // fallback in cartCallBacklistener.
        addToCacheList = productSummaries;
        HttpShoppingCartAddRequest request = new HttpShoppingCartAddRequest();
        request.setProductList(productOrders);
        HttpRequestManager.sendRequest(HttpRequestURL.ADD_TO_CART, request,
                cartCallBacklistener, HttpShoppingCartAddResponse.class);
    }

    private void setCartCount(int count) {
        // A count of 0 hides the badge instead of showing "0".
        if (count == 0) {
            mCartProductCountView.setVisibility(View.GONE);
        } else {
            mCartProductCountView.setVisibility(View.VISIBLE);
            mCartProductCountView.setText(String.valueOf(count));
        }
    }


    @Override
    public void initView() {
        mProductImage = findViewById(R.id.iv_product_image);
        mCommentLayout = (LinearLayout) findViewById(R.id.layout_user_comments);
        mLayoutServer = (LinearLayout) findViewById(R.id.layout_server);
        // Sizes the picture area to a 16:9 box across the full screen width; for example, a width
        // of 1080 px gives a height of 9 × 1080 / 16 = 607 px after integer division.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mProductImage.getLayoutParams();
        DisplayMetrics dm = DeviceUtils.getDisplayInfo(this);
        lp.width = dm.widthPixels;
        lp.height = 9 * dm.widthPixels / 16;
        // Hidden until setData finds at least one picture URL.
        mProductImage.setVisibility(View.GONE);

        mProductImage.setLayoutParams(lp);
        mProductImage.requestLayout();
        mPlayView = (AutoScrollPlayView) mProductImage.findViewById(R.id.layout_auto_play);
        // The carousel ignores taps on this page.
        mPlayView.setClickable(false);

        mProductNameView = (TextView) findViewById(R.id.tv_product_name);
        mSalesVolume = (TextView) findViewById(R.id.tv_sales_volume);
        mCollectView = (TextView) findViewById(R.id.tv_collect);
        mProductPriceView = (TextView) findViewById(R.id.tv_price);
        mOriginalPriceView = (TextView) findViewById(R.id.tv_price_market);

        mDetailList = (CustomerListView) findViewById(R.id.lv_product_base_detail);
        productDetailAdapter = new ProductDetailAdapter(this);
        mDetailList.setAdapter(productDetailAdapter);

        mPhoneIcon = (ImageView) findViewById(R.id.iv_phone);
        mQuestionIcon = (TextView) findViewById(R.id.tv_question);
        mToCart = (ImageView) findViewById(R.id.iv_cart);
        mOverFloating = (RelativeLayout) findViewById(R.id.layout_over_floating);
        mCartProductCountView = (TextView) findViewById(R.id.cart_hint_img);
        mBookButton = (Button) findViewById(R.id.bt_book);
        mAddToCart = (Button) findViewById(R.id.bt_add_to_cart);
        mProductIdView = (TextView) findViewById(R.id.title_sub_content);// 商品编号

        // Unclickable until the detail request succeeds, which keeps booking from running before
        // information is loaded.
        mBookButton.setClickable(false);

        mPullScrollView = (PullToRefreshScrollViewSticky) findViewById(R.id.pull_refresh_scrollview);
        mPullScrollView.setOnRefreshListener(mPullListener);

        initCommentView();
        initTabView();
        mImgAdapter = new ImageAdapter(this);
        mCommentImg.setAdapter(mImgAdapter);
    }

    private void initTabView() {
        mSingleDetail = (TextView) findViewById(R.id.tab_single_detail);
        mUserConsult = (TextView) findViewById(R.id.tab_user_consult);
        mProductParameter = (TextView) findViewById(R.id.tab_product_parameter);
        mTabLine1 = (View) findViewById(R.id.tab_line_1);
        mTabLine2 = (View) findViewById(R.id.tab_line_2);
        mTabLine3 = (View) findViewById(R.id.tab_line_3);
    }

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
        mPhoneIcon.setOnClickListener(this);
        mQuestionIcon.setOnClickListener(this);
        mBookButton.setOnClickListener(this);
        mCollectView.setOnClickListener(this);
        mToCart.setOnClickListener(this);
        mAddToCart.setOnClickListener(this);
        mSingleDetail.setOnClickListener(this);
        mUserConsult.setOnClickListener(this);
        mProductParameter.setOnClickListener(this);
        mLayoutServer.setOnClickListener(this);
    }

    /**
     * Hides any shown fragment, adds the detail fragment the first time, and hands it the product
     * id and suit list. Called only from setData when the fragment does not exist yet.
     */
    private void setDefaultFragment() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hideFragment(transaction);
        if (mProductDetailFragment == null) {
            mProductDetailFragment = new ProductDetailFragment();
            transaction.add(R.id.detail_tab, mProductDetailFragment);
        }
        transaction.show(mProductDetailFragment);
        transaction.commit();
        mProductDetailFragment.setContentData(productId, mSuitList);
    }

    /**
     * Null checks let this run before any fragment has been created; hiding a fragment that is not
     * in the manager would fail.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (mProductDetailFragment != null) {
            transaction.hide(mProductDetailFragment);
        }
        if (mUserConsultFragment != null) {
            transaction.hide(mUserConsultFragment);
        }
        if (mProductParameterFragment != null) {
            transaction.hide(mProductParameterFragment);
        }
    }

    /**
     * Handles the detail reply. A non-null response enables booking, records the product in
     * browsing history, fills the page and sends a page-view event named after the product.
     */
    HttpRequestCallBack<HttpProductMoreInformationRsponse> listener = new HttpRequestCallBack<HttpProductMoreInformationRsponse>() {
        public void onRequestSuccess(
                HttpProductMoreInformationRsponse httpProductMoreInformationRsponse, boolean isCache) {
            if (httpProductMoreInformationRsponse != null) {
                mBookButton.setClickable(true);// 可以点击约家具师
                mBookButton.setEnabled(true);
                saveSingleHistoryData(productId);
                setData(httpProductMoreInformationRsponse);

                if (tracker == null) {
                    tracker = new GATracker(ProductDetailActivity.this);
                }
                pageName = "/单品详情-" + httpProductMoreInformationRsponse.getProductInfomation().getName();
                tracker.sendTracker(pageName);
            }
        // Refresh completion is posted 500 ms later whether or not the response was null, so the
        // pull indicator always closes.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                mPullScrollView.onRefreshComplete();
            }
        };
        handler.postDelayed(runnable, 500);
    }


    @Override
    public void onRequestFailed(Long errorCode, Object result) {

        // On failure the indicator closes after 1000 ms, and both booking and add-to-cart are
        // disabled until a later reload succeeds.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                mPullScrollView.onRefreshComplete();
            }
        };
        handler.postDelayed(runnable, 1000);

        mBookButton.setEnabled(false);
        mAddToCart.setEnabled(false);
    }
};



    /**
     * A value of 1 means the token is accepted and opens order filling with the loaded product
     * information and id. Any other value sends the user to login.
     */
    private HttpRequestCallBack<HttpObjResponse> accessTokenCallBack = new HttpRequestCallBack<HttpObjResponse>() {
        public void onRequestSuccess(HttpObjResponse httpAccessTokenResponse,boolean isResponseCache) {
            if (httpAccessTokenResponse != null) {
                if (httpAccessTokenResponse.getObj() != 1) {
                    Intent intentLogin = new Intent(ProductDetailActivity.this, LoginActivity.class);
                    startActivity(intentLogin);
                } else {
                    Intent intent = new Intent(ProductDetailActivity.this,SingleFillOrderActivity.class);
                    intent.putExtra("product", information);
                    intent.putExtra("productId", productId);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onRequestFailed(Long errorCode, Object result) {
            // Only these three codes lead to the login screen; any other failure is ignored here.
            if (errorCode == 1048577 ||errorCode == 1048579||errorCode == 1048578) {
                Intent intentLogin = new Intent(ProductDetailActivity.this, LoginActivity.class);
                startActivity(intentLogin);
            }
        }
    };

    /**
     * A success toggles the displayed favourite state without reading the response. The failure
     * branch treats the same three codes as a login prompt.
     */
    HttpRequestCallBack<HttpProductFavoritesResponse> addFavourListener = new HttpRequestCallBack<HttpProductFavoritesResponse>() {
        public void onRequestSuccess(
                HttpProductFavoritesResponse response, boolean isCache) {
            setFavoriteData();
        };
        public void onRequestFailed(Long errorCode, Object result) {
            if (errorCode ==1048577 || errorCode ==1048579||errorCode == 1048578) {
                Intent intentLogin = new Intent(ProductDetailActivity.this, LoginActivity.class);
                startActivity(intentLogin);
            }
        }
    };

    HttpRequestCallBack<HttpShoppingCartAddResponse> cartCallBacklistener = new HttpRequestCallBack<HttpShoppingCartAddResponse>() {
        public void onRequestSuccess(
                HttpShoppingCartAddResponse httpShoppingCartAddResponse, boolean isCache) {
                // Recording the add makes leaving the page report ADD_TO_CART_RES. The badge takes
                // the server's new cart total, and the confirmation dialog closes itself after 2
                // seconds.
                doAdd = true;
                mCartCount = httpShoppingCartAddResponse.getShoppingCartCnt();
                setCartCount(mCartCount);
                dialog.show();
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    public void run() {
                        dialog.dismiss();
                    }
                };
                handler.postDelayed(runnable, 2000);
        };

        @Override
        public void onRequestFailed(Long errorCode, Object result) {
            // For the three login-related codes the item is saved to the local cart and the badge
            // is recomputed from the local list, so the button stays in its added state. With no
            // cached summaries nothing happens and the button stays disabled.
            if (errorCode == 1048577 || errorCode ==1048579||errorCode == 1048578) {
                //本地保存,增加用户购物车数量提示
                if (addToCacheList != null && !addToCacheList.isEmpty()) {
                    AiHomeApplication.getInstance().saveCartData(addToCacheList,
                            false);
                    if (CartActivity.getCartList() == null) {
                        mCartCount = 0;
                    } else {
                        mCartCount = 0;
                        // Sums quantities rather than counting entries; for example, local entries
                        // with counts 2 and 1 give a badge of 3.
                        for (ProductSummary summary : CartActivity.getCartList()) {
                            mCartCount += summary.getProductCount();
                        }
                    }

                    setCartCount(mCartCount);

                    dialog.show();
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    };
                    handler.postDelayed(runnable, 2000);
                }
            } else {
                // Any other failure makes the button clickable again for a retry.
                mAddToCart.setText(R.string.add_to_cart);
                mAddToCart.setEnabled(true);
            }
        }
    };


    PullToRefreshBase.OnRefreshListener2 mPullListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            requestPageData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Pull-up does work only while the consult fragment exists and is visible; on other
            // tabs it does nothing here.
            if (mUserConsultFragment != null && !mUserConsultFragment.isHidden()) {
                mUserConsultFragment.loadMore();
            }
        }
    };

    /**
     * Public hooks that let other code end the refresh animation or change the allowed pull
     * direction.
     */
    public void loadCompleted() {
        mPullScrollView.onRefreshComplete();
    }

    public void setPullMode(PullToRefreshBase.Mode mode) {
        mPullScrollView.setMode(mode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null checks guard against lifecycle calls reaching this before initView has found the
        // carousel.
        if(mPlayView != null){
            mPlayView.stopAutoScroll();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes the consult count colour so the reload below styles the tab to match
        // whichever fragment is visible.
        if (mUserConsultFragment != null) {
            if (mUserConsultFragment.isHidden()) {
                consultCountColor = getResources().getColor(R.color.title_dark);
            } else {
                consultCountColor = getResources().getColor(R.color.home_orange);
            }
        }
        // Reloads on every resume, so the cart badge and favourite state are fresh after returning
        // from the cart or the login screen.
        requestPageData();
        if(mPlayView != null){
            mPlayView.startAutoScroll();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a still-visible confirmation dialog so its window is not leaked when the
        // activity goes away.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled entirely here, with the same result selection as the left title text,
        // and true is returned so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (doAdd) {
                Intent doAddResultIntent = new Intent();
                doAddResultIntent.putExtra("extra_long", productId);
                setResult(ADD_TO_CART_RES, doAddResultIntent);
            } else if (backFromCart) {
                Intent intent = new Intent();
                intent.putExtra("extra_serial", (Serializable) productIds);
                setResult(BACK_FROM_CART_RES, intent);
            }
            gaFinish();
            GAUtil.historyBackFrom = 1;
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Flips isCollected and swaps the label, icon and colour to match. Called only after a
     * favourite request succeeds.
     */
    private void setFavoriteData() {
        if (isCollected) {
            isCollected = false;
            mCollectView.setText("收藏");
            mCollectView.setTextColor(getResources().getColor(R.color.third_title));
            mCollectView.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.icon_fav_default, 0, 0);
        } else {
            isCollected = true;
            mCollectView.setText("已收藏");
            mCollectView.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.icon_fav_selected, 0, 0);
            mCollectView.setTextColor(getResources().getColor(R.color.home_orange));
        }
    }

    @Override
    public void setRightImg() {
        // The share icon appears only when the share helper reports sharing is available.
        if (shareUtil.isShare()) {
            setRightImageRes(R.drawable.icon_share);
        }
    }

    /**
     * 页面数据渲染
     *
     */
    private void setData(HttpProductMoreInformationRsponse data) {
        // Captured before setDefaultFragment, which passes it to the fragment. Later refreshes
        // find the fragment already created and do not pass it again.
        mSuitList = data.getSuitList();// 套餐列表
        // 刷新单品详情广场
        if (mProductDetailFragment == null) {
            setDefaultFragment();
        }

        //############################################用户点评###############################################
        if (data.getUserCommentList() == null || data.getUserCommentList().isEmpty()) {
            mCommentLayout.setVisibility(View.GONE);
        } else {
            mCommentsCount.setText(getString(R.string.user_comments, String.valueOf(data.getCommentCount())));// 评论总数
            UserComment comment = data.getUserCommentList().get(0);
            List<String> commentImgUrlList = comment.getImageList();
            // 显示用户晒图,如果有的话
            if (commentImgUrlList == null || commentImgUrlList.isEmpty()) {
                mCommentImg.setVisibility(View.GONE);
            } else {
                mCommentImg.setVisibility(View.VISIBLE);
                // The image adapter is cleared before the new URLs are appended, so repeated loads
                // do not stack pictures.
                mImgAdapter.setDataList(null);
                mImgAdapter.appendList(commentImgUrlList);
                mImgAdapter.notifyDataSetChanged();
            }
            // 设置星级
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

            mUserName.setText(comment.getUserName());// 评论姓名
            mCommentTime.setText(comment.getCreateTime());// 评论时间
            mCommentContent.setText(comment.getContent().trim());// 评论内容
            mPurchaseTime.setText(getString(R.string.purchase_date, comment.getBuyDate()));// 购买时间
            mPurchaseType.setText(comment.getType());// 用户标签
        }

        //###########################################购物车###################################################
        // 服务端数量为0时,按本地购物车统计数量
        mCartCount = data.getShoppingCartCnt();
        if (mCartCount == 0) {
            if(CartActivity.getCartList() != null) {
                mCartCount = 0;
                for (ProductSummary summary : CartActivity.getCartList()) {
                    mCartCount += summary.getProductCount();
                    if (summary.getProductId().compareTo(data.getProductInfomation().getProductId()) == 0) {
                        data.setShoppingCart(1);
                    }
                }
            }
        }
        setCartCount(mCartCount);

        // A product already in the cart shows a disabled "already added" button; otherwise the
        // button is reset, which also undoes an earlier optimistic disable.
        if (data.getShoppingCart() == 1) {// 已在购物车中
            mAddToCart.setText(R.string.already_add_to_cart);
            mAddToCart.setEnabled(false);
        } else {
            mAddToCart.setText(R.string.add_to_cart);
            mAddToCart.setEnabled(true);
        }


        //############################################用户咨询####################################################
        consultTitle = getString(R.string.user_consult, data.getConsultCount());
        SpannableStringBuilder builder = StringUtil.setSpan(this, consultTitle, 5,
                consultTitle.length(), consultCountColor,
                12);
        mUserConsult.setText(builder);
        //#############################################用户咨询End######################################################

        information = data.getProductInfomation();// 单品信息
        // 已下架商品隐藏加入购物车,禁用约家具师按钮
        if (data.getProductInfomation().getStatus() == 0) {
            mAddToCart.setVisibility(View.GONE);
            mBookButton.setText(R.string.product_off_slave);
            mBookButton.setEnabled(false);
        }
        // The first picture is kept as mImageUrl, and the list is handed to the carousel and
        // reused for the cart summary.
        imageUrlList = information.getPictureUrlOriginal();// 单品大图列表

        if (imageUrlList != null && imageUrlList.size() > 0) {
            mImageUrl = imageUrlList.get(0);

            mProductImage.setVisibility(View.VISIBLE);
            mPlayView.bindAutoScrollPlayViewData(imageUrlList, new ArrayList<String>(), new ArrayList<Integer>(), 1);
        } else {
            mProductImage.setVisibility(View.GONE);
        }

        //###########################################单品简述#############################################
        mProductName = information.getName();// 标题
        mRoomName = information.getFirstContentsName();
        mProductNameView.setText(mProductName);
        // The sales line is hidden when sales are null or 0, and a later load with positive sales
        // does not make it visible again.
        if (information.getSales() != null && information.getSales() > 0) {
            mSalesVolume.setText(getString(R.string.sales, String.valueOf(information.getSales())));
        } else {
            mSalesVolume.setVisibility(View.GONE);
        }

        mSinglePrice = information.getPriceCurrent();// 商城价
        String priceString;
        SpannableStringBuilder priceS;
        Double marketPrice = information.getPriceMarket();// 市场价
        mOriginPrice = information.getPriceMarket();
        // A price equal to its ceiling is whole and is shown without decimals: 199.0 shows as
        // "199", while 199.5 keeps "199.5". The first character of the formatted string is styled
        // orange.
        if (mSinglePrice.compareTo(Math.ceil(mSinglePrice)) == 0) {
            priceString = getString(R.string.yuan, String.valueOf(mSinglePrice.longValue()));
            priceS = StringUtil.setSpan(this, priceString, 0, 1,
                    getResources().getColor(R.color.home_orange), 17);
            mProductPriceView.setText(priceS);

        } else {
            priceString = getString(R.string.yuan, String.valueOf(mSinglePrice));
            priceS = StringUtil.setSpan(this, priceString, 0, 1,
                    getResources().getColor(R.color.home_orange), 17);
            mProductPriceView.setText(priceS);
        }

        // The market price uses the same whole-number test.
        if (marketPrice.compareTo(Math.ceil(marketPrice)) == 0) {
            mOriginalPriceView.setText(getString(R.string.market_price, String.valueOf(marketPrice.longValue())));
        } else {
            mOriginalPriceView.setText(getString(R.string.market_price, String.valueOf(marketPrice)));
        }

        mOriginalPriceView.setPaintFlags(mOriginalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
        // A price of 0 or less hides the price and disables booking. A current price at or above
        // the market price hides the struck-through market price; for example, 299 against 299
        // hides it.
        if (mSinglePrice <= 0) {
            mProductPriceView.setVisibility(View.INVISIBLE);
            mOriginalPriceView.setVisibility(View.GONE);
            mBookButton.setClickable(false);
            mBookButton.setEnabled(false);
        } else if (mSinglePrice >= mOriginPrice) {
            mOriginalPriceView.setVisibility(View.GONE);
        }

        // Hidden-price products drop the cart button, the prices and the floating layer, and
        // enable the book button as a call-for-price action; onClick then dials instead of
        // ordering.
        if (information.getPriceHide() == 1) {
            priceHide = information.getPriceHide();
            mAddToCart.setVisibility(View.GONE);
            mProductPriceView.setVisibility(View.INVISIBLE);
            mOverFloating.setVisibility(View.GONE);
            mOriginalPriceView.setVisibility(View.GONE);
            mBookButton.setText(R.string.call_for_price);
            mBookButton.setBackgroundColor(getResources().getColor(R.color.home_orange));
            mBookButton.setEnabled(true);
        }



        mProductIdView.setText(information.getProductModel());

        // The detail list is cleared and rebuilt from the main details followed by the additional
        // details, skipping whichever is null.
        productDetailAdapter.setDataList(null);

        List<ProductDetail> details = new ArrayList<ProductDetail>();
        if (data.getProductInfomation().getMainDetails() != null) {
            details.addAll(data.getProductInfomation().getMainDetails());
        }
        if (data.getProductInfomation().getAdnexalDetails() != null) {
            details.addAll(data.getProductInfomation().getAdnexalDetails());
        }
        productDetailAdapter.appendList(details);

        // Sets both the favourite display and isCollected, so the next toggle sends the right
        // status.
        int collection = data.getCollection();
        if (COLLECTED == collection) {
            isCollected = true;
            mCollectView.setText("已收藏");
            mCollectView.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.icon_fav_selected, 0, 0);
            mCollectView.setTextColor(getResources().getColor(R.color.home_orange));

        } else {
            isCollected = false;
            mCollectView.setText("收藏");
            mCollectView.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.icon_fav_default, 0, 0);
            mCollectView.setTextColor(getResources().getColor(R.color.third_title));
        }
    }

    /**
     * Builds one title-less, wrap-content dialog that is reused for every add-to-cart
     * confirmation.
     */
    public void initDialog() {
        mAddSuccessLayout = (LinearLayout) View.inflate(this, R.layout.pup_window_layout3, null);
        dialog = new Dialog(this, R.style.DialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(mAddSuccessLayout, lp);
    }

    /**
     * Keeps browsing history as a JSON id list in preferences, with the most recent product last.
     * For example, [5, 7, 9] becomes [5, 9, 7] after viewing 7, and viewing 4 appends it. The list
     * is never trimmed.
     */
    public void saveSingleHistoryData(Long productId) {
        String pJson = SharedPreferenceUtils.getSharedPreferences("single_history", this);
        List<Long> productIds = new ArrayList<Long>();
        SingleIdList singleIdList = new SingleIdList();
        if (!TextUtils.isEmpty(pJson)) {
            singleIdList = JSON.parseObject(pJson, SingleIdList.class);
            productIds = singleIdList.getProductIds();
        }
        // 最近浏览的单品移到末尾
        if (!productIds.contains(productId)) {
            productIds.add(productId);
        } else {
            // The argument is a Long, so this removes the matching value, not the element at that
            // index.
            productIds.remove(productId);
            productIds.add(productId);
        }
        singleIdList.setProductIds(productIds);
        String json = JSON.toJSONString(singleIdList);
        SharedPreferenceUtils.setSharedPreferences("single_history", json, this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the cart started with request code 1. CartActivity.DELETE_RES carries the product
        // id list that is later passed back with BACK_FROM_CART_RES.
        if (resultCode == CartActivity.DELETE_RES && requestCode == 1) {
            // This flag stays true for the rest of the activity's life. On leaving, it is used
            // only if no add succeeded.
            backFromCart = true;
            productIds = (List<Long>) data.getSerializableExtra("extra_serial");
        }
    }
}
