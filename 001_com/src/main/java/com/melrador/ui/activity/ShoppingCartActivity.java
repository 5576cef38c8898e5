/*
 * Shows the logged-in user's shopping cart. On each resume it fetches the cart list and the
 * aijiabi balance over HTTP, merges enabled and disabled goods into one adapter list, and keeps
 * the select-all button, total price and settle button in step with the selection. Each item
 * change (add, subtract, or delete after a long press) goes to the server first, and only its
 * success callback touches the local list before totals are recomputed. Settling sends the
 * selected record ids; on success the selected items and balance values go to the order-filling
 * screen, and on failure the list is reloaded with the same ids reselected. Only items with status
 * 1 and non-zero stock take part in selection, totals and settlement.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melrador.R;
import com.melrador.app.EventCenterManager;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.art.HttpAijiabiInfoResponse;
import com.melrador.model.art.HttpChangeCartCountRequest;
import com.melrador.model.art.HttpNewShoppingCartListResponse;
import com.melrador.model.art.HttpSettleAccountsRequest;
import com.melrador.model.art.ShoppingCartUnitItem;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.activity.art.ArtFillOrderActivity;
import com.melrador.ui.activity.home.HomeActivity;
import com.melrador.ui.activity.verify.LoginActivity;
import com.melrador.ui.adapter.ShoppingCartAdapter;
import com.melrador.ui.view.dialog.CustomButtonDialog;
import com.melrador.ui.widget.GifView;
import com.melrador.util.AppUtils;
import com.melrador.util.GATracker;
import com.melrador.util.RouteUtils;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Page name for analytics and the route path used to open this screen; the activity is its own
 * listener for clicks, list taps, dialog buttons and the adapter's select, add and subtract
 * callbacks.
 */
@Page(name = "购物车")
@Route(path = "/user/shop")
public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener,
        CustomButtonDialog.OnClick, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ShoppingCartAdapter.OnClickSelect, ShoppingCartAdapter.OnClickSubtract, ShoppingCartAdapter.OnClickAdd {
    private LinearLayout mAijiabiViewHead;
    private RelativeLayout mNoLoginView;
    private Button mButtonLogin;
    private Button mBtGoToAistore;
    private TextView mTvGoToAistore;
    private RelativeLayout mEmptyCartView;
    private RelativeLayout mRlShoppingCartView;
    private ListView mLvCart;
    private ImageButton mTotalSelect;
    private ShoppingCartAdapter mShoppingCartAdapter;
    private TextView mTvTotalPrice;
    private TextView mTvAijibiCount;
    private TextView mHeadAijiabiCount;
    private Button mSettleAccount;
    private LinearLayout mAijiabiView;
    /**
     * Money value of the aijiabi balance, set to 0 when a reply reports no balance and passed as
     * an extra to the order screen.
     */
    private double mAmountMoney;
    /**
     * Null until the first balance reply arrives, then 0 or the reported amount.
     */
    private Integer mAijiabiAmount;
    /**
     * Only assigned when the reported amount is non-zero, so a zero reply leaves any earlier rate
     * in place.
     */
    private Integer mExRate;
    private View mInflate;
    private CustomButtonDialog mButtonDialog;
    /**
     * Row picked by the last long press; both the delete request and its success callback read it.
     */
    private ShoppingCartUnitItem mItem;
    /**
     * Shared by add, subtract and delete; every tap replaces it, which is why countCallBack puts
     * the matching request back before a reply is handled.
     */
    private HttpChangeCartCountRequest mChangeCartCountRequest;
    /**
     * Rebuilt from zero on every setTotalPrice call, together with mTotalCount.
     */
    private Double mTotalPrice;
    private int mTotalCount;
    /**
     * Empty view of the list, holding a loading animation; hidden once the cart is known to be
     * empty or could not be loaded.
     */
    private RelativeLayout mRelativeLayout;
    /**
     * Fresh list created per cart request; setListData fills it with enabled goods first, then
     * disabled ones.
     */
    private List<ShoppingCartUnitItem> list;
    /**
     * Translucent loading overlay shown while a cart change or settle request is in flight.
     */
    private GifView mGif;
    private GATracker tracker;

    /**
     * Shows the balance rows, both below the list and in the list header, only when the reply
     * amount is non-zero; a failure hides both.
     */
    private HttpRequestCallBack mAijiabiCallBack = new HttpRequestCallBack<HttpAijiabiInfoResponse>() {

        @Override
        public void onRequestSuccess(HttpAijiabiInfoResponse data, boolean isFromCache) {
            // Reset before the check so a zero reply leaves amount and money at 0 rather than at
            // earlier values.
            mAijiabiAmount = 0;
            mAmountMoney = 0D;
            if (data.getAmount() != 0) {
                mAijiabiAmount = data.getAmount();
                mAmountMoney = data.getAmountMoney();
                mExRate = data.getExRate();
                mAijiabiView.setVisibility(View.VISIBLE);
                mAijiabiViewHead.setVisibility(View.VISIBLE);
                // Highlights the amount inside the formatted text from offset 14 to 14 plus the
                // amount text length; for an amount text of 12.5 that is characters 14 to 18.
                SpannableStringBuilder builder = StringUtil.setSpan(getString(R.string.can_convert_renminbi, String.valueOf(data.getAmountMoney())), 14, String.valueOf(data.getAmountMoney()).length() + 14);
                mTvAijibiCount.setText(builder);
                mHeadAijiabiCount.setText(builder);
            } else {
                mAijiabiView.setVisibility(View.GONE);
                mAijiabiViewHead.setVisibility(View.GONE);
            }
        }

        @Override
        public void onRequestFailed(Long errorCode, Object errorMessage) {
            mAijiabiView.setVisibility(View.GONE);
            mAijiabiViewHead.setVisibility(View.GONE);
        }

    };
    /**
     * Chooses between the empty-cart view and the filled list; a failed request falls back to the
     * login prompt view.
     */
    private HttpRequestCallBack mShoppingCartCallBack = new HttpRequestCallBack<HttpNewShoppingCartListResponse>() {

        @Override
        public void onRequestSuccess(HttpNewShoppingCartListResponse data, boolean isFromCache) {
            // The cart counts as empty when both lists are null or have no items; a null reply
            // skips both branches and only stops the loading indicators.
            if (data != null && (data.getDisableGoodsList() == null || data.getDisableGoodsList().size() == 0) && (data.getEnableGoodsList() == null || data.getEnableGoodsList().size() == 0)) {
                mNoLoginView.setVisibility(View.GONE);
                mEmptyCartView.setVisibility(View.VISIBLE);
                mRlShoppingCartView.setVisibility(View.GONE);
                mRelativeLayout.setVisibility(View.GONE);
            } else {
                if (data != null) {
                    setListData(data);
                }
            }
            dismissLoading();
            mGif.setVisibility(View.GONE);
        }

        @Override
        public void onRequestFailed(Long errorCode, Object errorMessage) {
            mNoLoginView.setVisibility(View.VISIBLE);
            mEmptyCartView.setVisibility(View.GONE);
            mRlShoppingCartView.setVisibility(View.GONE);
            mRelativeLayout.setVisibility(View.GONE);
            mGif.setVisibility(View.GONE);
        }
    };
    /**
     * Record ids last sent for settlement; setPreData reselects these after a reload, and onResume
     * clears them.
     */
    List<Integer> mSelectList = new ArrayList<Integer>();
    /**
     * On success, opens the order screen with the currently selected items. On failure, one error
     * code leads to login; any other shows a stock-shortage toast and reloads the cart, and the
     * reload keeps the ids in mSelectList selected.
     */
    private HttpRequestCallBack mSettleAccountCallBack = new HttpRequestCallBack() {

        @Override
        public void onRequestSuccess(Object data, boolean isFromCache) {
            mGif.setVisibility(View.GONE);
            startFillActivity();
        }

        @Override
        public void onRequestFailed(Long errorCode, Object errorMessage) {
            // This error code leads to login here and in the add and subtract callbacks.
            if(errorCode==1048579){
                gotoLogin();
            }else{
                StringUtil.showToast(ShoppingCartActivity.this,"有商品库存不够啦");
                requestListData();

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        init();
        setTitleContent(R.string.cart);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts with all three state views hidden and rebuilds the cart from the
        // server.
        mNoLoginView.setVisibility(View.GONE);
        mEmptyCartView.setVisibility(View.GONE);
        mRlShoppingCartView.setVisibility(View.GONE);
        if (AppUtils.isLoggedIn()) {
            if (mShoppingCartAdapter != null) {
                // Drops stale rows so nothing from the previous visit shows while the new list
                // loads.
                mShoppingCartAdapter.setDataList(null);
            }
            requestListData();
            requestAijiabiData();
            // Selection is reset here, so items picked before leaving the screen come back
            // unselected after the reload.
            isTotalSelect = false;
            mSelectList.clear();
            // Refreshes the select-all button and totals against the cleared adapter before the
            // new data arrives.
            setAllSelectData();
            setTotalPrice();
        } else {
            // Logged-out users only see the login prompt; no request is sent.
            dismissLoading();
            mNoLoginView.setVisibility(View.VISIBLE);
            mEmptyCartView.setVisibility(View.GONE);
            mRlShoppingCartView.setVisibility(View.GONE);
            mRelativeLayout.setVisibility(View.GONE);
        }
    }

    private void requestAijiabiData() {
        HttpBaseRequest request = new HttpBaseRequest();

        // The request carries no fields beyond the base request; the reply goes to
        // mAijiabiCallBack.
        HttpRequestManager.sendJsonRequest(HttpRequestURL.GET_AIJIABI_COUNT, request, mAijiabiCallBack, HttpAijiabiInfoResponse.class);
    }

    private void requestListData() {
        // Replaced before sending so the callback appends to a new list instead of to the previous
        // rows.
        list = new ArrayList<ShoppingCartUnitItem>();
        HttpBaseRequest request = new HttpBaseRequest();
        HttpRequestManager.sendJsonRequest(HttpRequestURL.GET_SHOPPING_CART_LIST, request, mShoppingCartCallBack, HttpNewShoppingCartListResponse.class);
    }

    private void setListData(HttpNewShoppingCartListResponse data) {
        mNoLoginView.setVisibility(View.GONE);
        mEmptyCartView.setVisibility(View.GONE);
        mRlShoppingCartView.setVisibility(View.VISIBLE);
        // Enabled goods are added before disabled ones, so the disabled items end up at the bottom
        // of the list.
        if (data.getEnableGoodsList() != null && data.getEnableGoodsList().size() != 0) {
            list.addAll(data.getEnableGoodsList());
        }

        if (data.getDisableGoodsList() != null && data.getDisableGoodsList().size() != 0) {
            list.addAll(data.getDisableGoodsList());
        }
        setPreData(list, mSelectList);
    }

    /**
     * Marks items whose record id appears in preIds as selected, then hands the list to the
     * adapter and refreshes the select-all button and totals. Ids are compared through
     * String.valueOf, so a record id 42 matches a saved 42 whether it is boxed or not.
     */
    private void setPreData(List<ShoppingCartUnitItem> listItem,
                            List<Integer> preIds) {

        // Only non-empty after a settle attempt, since onResume clears it; the check reads the
        // field while the loops read the parameter, and setListData passes this same list.
        if (mSelectList.size() != 0) {
            //如果保存的list不为空则将以前选中的状态保存
            for (int i = 0; i < listItem.size(); i++) {

                for (int j = 0; j < preIds.size(); j++) {

                    if (String.valueOf(listItem.get(i).getRecordId()).equals(String.valueOf(preIds.get(j)))) {

                        listItem.get(i).setSelect(true);
                    }
                }

            }
        }

        mShoppingCartAdapter.setDataList(null);
        mShoppingCartAdapter.setDataList(listItem);
        setAllSelectData();
        setTotalPrice();
    }

    @Override
    public void initView() {
        // Dialog shown on a long press; its button callbacks come back to this activity, where
        // clickRight sends the delete request.
        mButtonDialog = new CustomButtonDialog(this);
        mButtonDialog.setOnClickListener(this);
        mButtonDialog.setTextToView(R.string.confirm_and_product, R.string.cancel, R.string.delete);
        mNoLoginView = (RelativeLayout) findViewById(R.id.rl_no_login_view);
        mButtonLogin = (Button) findViewById(R.id.bt_go_to_login);
        mTvGoToAistore = (TextView) findViewById(R.id.tv_go_to_aistore);
        mEmptyCartView = (RelativeLayout) findViewById(R.id.rl_empty_View);
        mTvAijibiCount = (TextView) findViewById(R.id.tv_aijiabi_count);
        mBtGoToAistore = (Button) findViewById(R.id.bt_go_to_aistore);
        mRlShoppingCartView = (RelativeLayout) findViewById(R.id.rl_shopping_cart);
        mLvCart = (ListView) findViewById(R.id.lv_cart);
        mTotalSelect = (ImageButton) findViewById(R.id.iv_all_select);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.rl_empty_view_lv);
        // Loading animation inside the list's empty view, seen while the first cart reply is
        // pending.
        GifView gif = (GifView) mRelativeLayout.findViewById(R.id.gif);
        gif.setGifResource(R.drawable.bg_picture_loading);
        // Inflated without a parent and added as a list header, so list positions are shifted by
        // the header count; onItemClick and onItemLongClick subtract it.
        mInflate = LayoutInflater.from(this).inflate(R.layout.shopping_head_view, null);
        mLvCart.setEmptyView(mRelativeLayout);
        mLvCart.addHeaderView(mInflate);
        mShoppingCartAdapter = new ShoppingCartAdapter(this);
        mLvCart.setAdapter(mShoppingCartAdapter);
        mHeadAijiabiCount = (TextView) mInflate.findViewById(R.id.head_tv_aijiabi_count);
        mLvCart.setOnItemClickListener(this);
        mLvCart.setOnItemLongClickListener(this);
        mShoppingCartAdapter.setOnClickSelect(this);
        mShoppingCartAdapter.setOnClickSubtract(this);
        mShoppingCartAdapter.setOnClickAdd(this);
        mTvTotalPrice = (TextView) findViewById(R.id.tv_price);
        mSettleAccount = (Button) findViewById(R.id.clearing);
        mAijiabiView = (LinearLayout) findViewById(R.id.ll_aijiabi_and_rmb);
        mAijiabiViewHead = (LinearLayout) mInflate.findViewById(R.id.ll_aijiabi_and_rmb_head);
        // Overlay toggled around cart-change and settle requests; half alpha keeps the list
        // visible behind it.
        mGif = (GifView) findViewById(R.id.loading_footer_gif);
        mGif.setGifResource(R.drawable.loading_bar_transparent);
        mGif.setAlpha(0.5f);
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(this);
        mButtonLogin.setOnClickListener(this);
        mTvGoToAistore.setOnClickListener(this);
        mBtGoToAistore.setOnClickListener(this);
        mTotalSelect.setOnClickListener(this);
        mSettleAccount.setOnClickListener(this);
    }

    /**
     * Deletes the long-pressed row on the server; the local row is removed only in
     * mDeleteCountCallBack's success path.
     */
    @Override
    public void clickRight() {
        if (mItem != null) {
            mGif.setVisibility(View.VISIBLE);
            mChangeCartCountRequest = new HttpChangeCartCountRequest();
            mChangeCartCountRequest.setRecordId(mItem.getRecordId());
            HttpRequestManager.sendJsonRequest(HttpRequestURL.REMOVE_CRT_COUNT, mChangeCartCountRequest, mDeleteCountCallBack, Object.class);
        }
    }

    /**
     * Success removes mItem's row locally. The login error code opens the login screen directly;
     * any other error shows a failure toast.
     */
    private HttpRequestCallBack mDeleteCountCallBack = new HttpRequestCallBack() {

        @Override
        public void onRequestSuccess(Object data, boolean isFromCache) {
            mGif.setVisibility(View.GONE);
            StringUtil.showToast(ShoppingCartActivity.this, "删除成功");
            // Removes the row by mItem's record id and switches to the empty-cart view if none
            // remain.
            setNewListData(mItem.getRecordId());
        }

        @Override
        public void onRequestFailed(Long errorCode, Object errorMessage) {
            mGif.setVisibility(View.GONE);
            if(errorCode==1048579){
                Intent intent = new Intent(ShoppingCartActivity.this, LoginActivity.class);
                startActivity(intent);
            }else{
                StringUtil.showToast(ShoppingCartActivity.this, "提交失败,清稍后再试");
            }
        }
    };

    /**
     * True when every eligible item is selected; the select-all button toggles it and
     * setAllSelectData recomputes it.
     */
    private boolean isTotalSelect = false;

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.bt_go_to_login:
                gotoLogin();
                break;
            case R.id.tv_go_to_aistore:
            case R.id.bt_go_to_aistore:
                //*快速浏览购买
                intent.setClass(this, HomeActivity.class);
                intent.putExtra("extra_int", 2);//在主页签中使用,表示Tab的index
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                EventCenterManager.gotoHomeMall();
                break;
            case R.id.iv_all_select:
                //*全选
                isTotalSelect = !isTotalSelect;
                // Reads the adapter's list in place, so the new flags are shown once
                // notifyDataSetChanged runs.
                for (int i = 0; i < mShoppingCartAdapter.getDataList().size(); i++) {
                    if (mShoppingCartAdapter.getDataList().get(i).getStatus() == 1 && mShoppingCartAdapter.getDataList().get(i).getGoodsStock() != 0) {
                        mShoppingCartAdapter.getDataList().get(i).setSelect(isTotalSelect);
                    }
                }
                mTotalSelect.setSelected(isTotalSelect);
                mShoppingCartAdapter.notifyDataSetChanged();
                setTotalPrice();
                break;
            case R.id.clearing:
                //*结算
                requestClearingData();
                break;
            case R.id.left_text:
                //*返回
                gaFinish();
                break;
            default:
                break;
        }
        // Analytics tracking runs for every click, after the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Rebuilds mSelectList from the eligible selected rows. With none selected it only shows a
     * toast and sends nothing.
     */
    private void requestClearingData() {
        mSelectList.clear();
        for (int i = 0; i < mShoppingCartAdapter.getDataList().size(); i++) {
            if (mShoppingCartAdapter.getDataList().get(i).getStatus() == 1 && mShoppingCartAdapter.getDataList().get(i).getGoodsStock() != 0
                    && mShoppingCartAdapter.getDataList().get(i).isSelect()) {
                mSelectList.add(mShoppingCartAdapter.getDataList().get(i).getRecordId());
            }
        }
        if (mSelectList.size() == 0) {
            StringUtil.showToast(this, "您还没有选择商品");
        } else {
            mGif.setVisibility(View.VISIBLE);
            HttpSettleAccountsRequest request = new HttpSettleAccountsRequest();
            request.setRecordIds(mSelectList);
            HttpRequestManager.sendJsonRequest(HttpRequestURL.SETTLE_ACCOUNT, request, mSettleAccountCallBack, Object.class);
        }
    }

    /**
     * Uses the same eligibility filter as requestClearingData, so the items passed on match the
     * ids just settled as long as the selection did not change while the request ran.
     */
    private void startFillActivity() {
        ArrayList<ShoppingCartUnitItem> selectList = new ArrayList<ShoppingCartUnitItem>();
        for (int i = 0; i < mShoppingCartAdapter.getDataList().size(); i++) {
            if (mShoppingCartAdapter.getDataList().get(i).getStatus() == 1 && mShoppingCartAdapter.getDataList().get(i).getGoodsStock() != 0
                    && mShoppingCartAdapter.getDataList().get(i).isSelect()) {
                selectList.add(mShoppingCartAdapter.getDataList().get(i));
            }
        }
        Intent intent = new Intent(this, ArtFillOrderActivity.class);
        intent.putExtra("extra_serial_2", selectList);
        // mAijiabiAmount and mExRate can still be null here if the balance reply has not arrived.
        intent.putExtra("extra_int", mAijiabiAmount);
        intent.putExtra("extra_double", mAmountMoney);
        intent.putExtra("extra_int_2", mExRate);
        intent.putExtra("extra_int_3", ArtFillOrderActivity.FROM_SHOPPING_CART);

        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through gaFinish and consumes the event, the same as the title's left
        // text.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gaFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * No action for this callback.
     */
    @Override
    public void clickLeft() {

    }

    /**
     * Removes the first row with the given id, recomputes totals, then shows the empty-cart view
     * when nothing is left; a null id removes nothing but still refreshes.
     */
    private void setNewListData(Integer recordId) {
        for (int i = 0; i < mShoppingCartAdapter.getDataList().size(); i++) {
            if (recordId != null && recordId.equals(mShoppingCartAdapter.getDataList().get(i).getRecordId())) {
                mShoppingCartAdapter.getDataList().remove(i);
                break;
            }
        }
        mShoppingCartAdapter.notifyDataSetChanged();
        setTotalPrice();
        if (mShoppingCartAdapter.getDataList().size() == 0) {
            mEmptyCartView.setVisibility(View.VISIBLE);
            mRlShoppingCartView.setVisibility(View.GONE);
            mRelativeLayout.setVisibility(View.GONE);
        } else {
            mEmptyCartView.setVisibility(View.GONE);
            mRlShoppingCartView.setVisibility(View.VISIBLE);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on the header row are ignored.
        if (position >= mLvCart.getHeaderViewsCount()) {
            ShoppingCartUnitItem shoppingCartUnitItem = mShoppingCartAdapter.getItem(position - mLvCart.getHeaderViewsCount());
            // Only eligible items open a detail page: an empty product id routes to the works
            // detail by works id, otherwise to the product detail by product id.
            if (shoppingCartUnitItem.getStatus() == 1 && shoppingCartUnitItem.getGoodsStock() != 0) {
                if (TextUtils.isEmpty(shoppingCartUnitItem.getProductId())) {
                    //作品商品
                    String url = "rn://mall/ArtProductDetail?worksId=" + shoppingCartUnitItem.getWorksId();
                    RouteUtils.startActivity(this, url);
                } else {
                    //套餐商品
                    String url = "rn://mall/ProductDetail?productId=" + shoppingCartUnitItem.getProductId();
                    RouteUtils.startActivity(this, url);
                }

            }
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Remembers the row for clickRight and shows the dialog; header positions are skipped.
        if (position >= mLvCart.getHeaderViewsCount()) {
            mItem = mShoppingCartAdapter.getItem(position - mLvCart.getHeaderViewsCount());
            mButtonDialog.show();
        }
        // Returns true even for the header, so the long press is consumed and no click follows.
        return true;
    }

    /**
     * Called by the adapter when a row's selection toggles; refreshes the select-all button and
     * the totals.
     */
    @Override
    public void onClickSelect() {
        setAllSelectData();
        setTotalPrice();
    }

    /**
     * Sets the flag true only if every eligible item is selected, stopping at the first unselected
     * one; with three eligible items and the second unselected it ends false. If there are no
     * eligible items, the flag keeps its previous value.
     */
    private void setAllSelectData() {
        if (mShoppingCartAdapter.getDataList() != null) {
            for (int i = 0; i < mShoppingCartAdapter.getDataList().size(); i++) {
                if (mShoppingCartAdapter.getDataList().get(i).getStatus() == 1 && mShoppingCartAdapter.getDataList().get(i).getGoodsStock() != 0) {
                    if (mShoppingCartAdapter.getDataList().get(i).isSelect()) {
                        isTotalSelect = true;
                    } else {
                        isTotalSelect = false;
                        break;
                    }
                }
            }
            if (!isTotalSelect) {
                mTotalSelect.setSelected(false);
            } else {
                mTotalSelect.setSelected(true);
            }
        }
    }

    /**
     * Sends a decrement for the row; the local amount changes only after the server accepts it.
     */
    @Override
    public void onClickSubtract(ShoppingCartUnitItem item) {
        mGif.setVisibility(View.VISIBLE);
        mChangeCartCountRequest = new HttpChangeCartCountRequest();
        mChangeCartCountRequest.setRecordId(item.getRecordId());
        HttpRequestManager.sendJsonRequest(HttpRequestURL.SUBTRACT_CRT_COUNT, mChangeCartCountRequest, countCallBack(mChangeCartCountRequest, mSubtractCountCallBack), Object.class);
    }

    /**
     * Wraps a count callback so that on success mChangeCartCountRequest is set back to the request
     * this reply belongs to before delegating, because a later tap may have replaced the field
     * meanwhile. Failures are passed through unchanged.
     */
    private HttpRequestCallBack countCallBack(final HttpChangeCartCountRequest request, final HttpRequestCallBack callBack) {
        return new HttpRequestCallBack() {

            @Override
            public void onRequestSuccess(Object data, boolean isFromCache) {
                mChangeCartCountRequest = request;
                callBack.onRequestSuccess(data, isFromCache);
            }

            @Override
            public void onRequestFailed(Long errorCode, Object errorMessage) {
                callBack.onRequestFailed(errorCode, errorMessage);
            }
        };
    }

    private HttpRequestCallBack mSubtractCountCallBack = new HttpRequestCallBack() {

        @Override
        public void onRequestSuccess(Object data, boolean isFromCache) {
            // The id comes from the shared request field, which holds the request this reply
            // belongs to.
            int recordId = mChangeCartCountRequest.getRecordId();
            setAddChangeData(recordId, false);
            mGif.setVisibility(View.GONE);
        }

        @Override
        public void onRequestFailed(Long errorCode, Object errorMessage) {
            if(errorCode==1048579){
                gotoLogin();
            }else{
                StringUtil.showToast(ShoppingCartActivity.this, "提交失败,清稍后再试");
            }
            mGif.setVisibility(View.GONE);
        }
    };

    @Override
    public void onClickAdd(ShoppingCartUnitItem item) {
        mGif.setVisibility(View.VISIBLE);
        mChangeCartCountRequest = new HttpChangeCartCountRequest();
        mChangeCartCountRequest.setRecordId(item.getRecordId());
        HttpRequestManager.sendJsonRequest(HttpRequestURL.ADD_CART_COUNT, mChangeCartCountRequest, countCallBack(mChangeCartCountRequest, mAddCountCallBack), Object.class);
    }

    private HttpRequestCallBack mAddCountCallBack = new HttpRequestCallBack() {

        @Override
        public void onRequestSuccess(Object data, boolean isFromCache) {
            // Reads the request restored by countCallBack, so the increment lands on the row that
            // was tapped.
            int recordId = mChangeCartCountRequest.getRecordId();
            setAddChangeData(recordId, true);
            mGif.setVisibility(View.GONE);
        }

        @Override
        public void onRequestFailed(Long errorCode, Object errorMessage) {
            if(errorCode==1048579){
                gotoLogin();
            }else{
                StringUtil.showToast(ShoppingCartActivity.this, "提交失败,清稍后再试");
            }
            mGif.setVisibility(View.GONE);
        }
    };

    /**
     * Adjusts the first row with the matching id by one, then recomputes totals and redraws; an
     * amount of 3 becomes 4 on add or 2 on subtract. If the row was removed meanwhile, nothing
     * matches and only the totals refresh.
     */
    private void setAddChangeData(int recordId, boolean isAdd) {

        for (int i = 0; i < mShoppingCartAdapter.getDataList().size(); i++) {
            if (mShoppingCartAdapter.getDataList().get(i).getRecordId() == recordId) {
                if (isAdd) {
                    mShoppingCartAdapter.getDataList().get(i).setGoodsAmount((mShoppingCartAdapter.getDataList().get(i).getGoodsAmount() + 1));
                } else {
                    mShoppingCartAdapter.getDataList().get(i).setGoodsAmount((mShoppingCartAdapter.getDataList().get(i).getGoodsAmount() - 1));
                }
                break;
            }
        }
        setTotalPrice();
        mShoppingCartAdapter.notifyDataSetChanged();
    }

    /**
     * Sums amount times price over the eligible selected rows, multiplying each pair as BigDecimal
     * before converting back to double, and counts units for the settle button. When the adapter
     * list is null, the views are left unchanged.
     */
    private void setTotalPrice() {
        mTotalPrice = 0d;
        mTotalCount = 0;
        if (mShoppingCartAdapter.getDataList() != null) {
            for (int i = 0; i < mShoppingCartAdapter.getDataList().size(); i++) {
                if (mShoppingCartAdapter.getDataList().get(i).getStatus() == 1 && mShoppingCartAdapter.getDataList().get(i).getGoodsStock() != 0
                        && mShoppingCartAdapter.getDataList().get(i).isSelect()) {
                    mTotalPrice = mTotalPrice
                            + new BigDecimal(mShoppingCartAdapter.getDataList().get(i).getGoodsAmount()).multiply(
                            new BigDecimal(mShoppingCartAdapter.getDataList().get(i).getGoodsPrice())).doubleValue();
                    mTotalCount = mTotalCount + mShoppingCartAdapter.getDataList().get(i).getGoodsAmount();
                }
            }
            // A whole total is formatted through longValue so no decimals show: 2 × 19.5 = 39.0
            // prints as 39, while 39.5 keeps its fraction. A grouping size of 3 turns 12345 into
            // 12,345 in locales that use commas.
            if (mTotalPrice.compareTo(Math.ceil(mTotalPrice)) == 0) {
                DecimalFormat myformat = new DecimalFormat();
                myformat.setGroupingSize(3);
                mTvTotalPrice.setText(getString(R.string.yuan, myformat.format(mTotalPrice.longValue())));
            } else {
                DecimalFormat myformat = new DecimalFormat();
                myformat.setGroupingSize(3);
                mTvTotalPrice.setText(getString(R.string.yuan, myformat.format(mTotalPrice)));
            }

            // The settle button's color shows whether any unit is selected. It stays clickable
            // either way, and requestClearingData handles the empty case.
            if (mTotalCount == 0) {
                mSettleAccount.setBackgroundColor(getResources().getColor(R.color.edit_invite));
            } else {
                mSettleAccount.setBackgroundColor(getResources().getColor(R.color.art_shopping_cart));
            }
            // The label carries the unit count, not the row count; two rows with amounts 2 and 3
            // show 5.
            mSettleAccount.setText(getString(R.string.settle_account, String.valueOf(mTotalCount)));
        }
    }

}
