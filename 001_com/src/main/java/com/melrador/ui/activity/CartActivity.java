/*
 * Shows the shopping cart. It loads the cart from the server, or, on three specific failure codes,
 * from a cart saved on the device. It groups the items into rooms for a PartSpaceAdapter list and
 * keeps the bottom bar's total price, saved amount and item count in step with that list. When the
 * adapter reports a count change, a single removal or a room removal, the totals are summed again
 * over mBookSummaryList and the list is redrawn at once; removals then go to the server, and their
 * ids gather in productIds to be returned when the screen was opened with FROM_SINGLE. Submitting
 * either shows the off-shelf warning, as chosen by isDialogShow, or checks the access token and
 * opens the order form or the login screen.
 */
package com.melrador.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.cart.CartProductList;
import com.melrador.model.cart.HttpShoppingCartListRequest;
import com.melrador.model.cart.HttpShoppingCartListResponse;
import com.melrador.model.cart.ShoppingCartProduct;
import com.melrador.model.product.ProductSummary;
import com.melrador.model.product.Room;
import com.melrador.model.user.HttpObjResponse;
import com.melrador.model.user.UserAccessTokenRequest;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.PartProductAdapter;
import com.melrador.ui.adapter.PartSpaceAdapter;
import com.melrador.ui.view.CustomerListView;
import com.melrador.util.GATracker;
import com.melrador.util.SharedPreferenceUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Description ： 购物车
 */
public class CartActivity extends BaseActivity implements View.OnClickListener, PartProductAdapter.ProductCountOperationListener, PartProductAdapter.ProductDeleteListener, PartSpaceAdapter.DeleteSpaceListener {
    /**
     * Flat list of every product shown, across all rooms; every total is summed over it, and
     * removals edit it in place.
     */
    private List<ProductSummary> mBookSummaryList;
    /**
     * Sum of current price times count over mBookSummaryList; it is also passed to the order form
     * as the price extra.
     */
    private double mTotalPrice;
    private PartSpaceAdapter mCartProductAdapter;
    private LinearLayout mOffSlaveLayout;
    private LinearLayout mCartLayout;
    private ScrollView mScrollView;
    private Dialog dialog;
    /**
     * True while the cart holds off-shelf items; it is recomputed on each load and removal.
     */
    boolean isDialogShow = false;
    /**
     * Read from the extra_int extra and 0 when that is absent; only FROM_SINGLE changes what
     * happens on leaving.
     */
    private int activityFrom;
    public static final int FROM_SINGLE = 1;
    private Dialog clearDialog;
    /**
     * Item last passed to clearOffSlave, or null when the clear dialog asked for all off-shelf
     * items; deleteListener reads it to decide whether to reload.
     */
    private ProductSummary mProductSummary;
    private View mBottomLine;
    public static final int DELETE_RES = 2;
    /**
     * Ids of every item removed during this visit, singly or with a room; they are returned under
     * extra_serial with DELETE_RES.
     */
    private List<Long> productIds;
    /**
     * Items of the room removed last, kept so deleteSpaceListener can hand them to saveCartData
     * when the request fails.
     */
    private List<ProductSummary> mRemoveSummaryList;
    private RelativeLayout mLayoutBottom;
    private double mTotalMarketPrice;
    private TextView mTotalPriceView;
    private TextView mSavedMoneyView;
    /**
     * Total quantity over all items, shown on the submit button.
     */
    private int mCount;
    private double mTotalSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cart);
        Intent intent = getIntent();
        if (intent != null) {
            activityFrom = intent.getIntExtra("extra_int", 0);
        }

        init();
        setTitleContent(R.string.cart);
        initDialog();
        initClearDialog();
        requestData();
        productIds = new ArrayList<Long>();
    }

    /**
     * 请求接口
     */
    private void requestData() {
        // No field is set on this request here; the answer arrives in listener.
        HttpShoppingCartListRequest httpRequest = new HttpShoppingCartListRequest();
        HttpRequestManager.sendRequest(HttpRequestURL.CART_LIST, httpRequest, listener, HttpShoppingCartListResponse.class);

    }

    /**
     * Cart read from the device when the list request fails with one of the fallback codes.
     */
    private List<ProductSummary> cacheCartlist;

    /**
     * Handles the cart list: on success it shows the cart and bottom bar and hides both empty
     * views, then swaps to the logged-in empty view when the response has no items at all.
     */
    HttpRequestCallBack<HttpShoppingCartListResponse> listener = new HttpRequestCallBack<HttpShoppingCartListResponse>() {

        @Override
        public void onRequestSuccess(HttpShoppingCartListResponse data, boolean isCache) {
            if (data == null) {
                return;
            }
            mCartLayout.setVisibility(View.VISIBLE);
            mNoProductNoLogin.setVisibility(View.GONE);
            mNoProductLogin.setVisibility(View.GONE);
            mLayoutBottom.setVisibility(View.VISIBLE);
            mBottomLine.setVisibility(View.VISIBLE);
            // Both lists are read without a null check, so the response must carry them even when
            // they are empty.
            if (data.getOnSlaveProduct().isEmpty() && data.getOffSlaveProduct().isEmpty()) {
                mCartLayout.setVisibility(View.GONE);
                mNoProductLogin.setVisibility(View.VISIBLE);
                mLayoutBottom.setVisibility(View.GONE);
                mBottomLine.setVisibility(View.GONE);
            } else {
                setData(data);
            }

        }

        @Override
        public void onRequestFailed(Long errorCode, Object errorMsg) {
            // Only these three error codes fall back to the saved cart; any other failure leaves
            // the views as they were.
            if (errorCode == 1048577L || errorCode == 1048579L || errorCode == 1048578L) {

                cacheCartlist = getCartList();
                // With nothing saved, mNoProductNoLogin replaces the cart area and the bottom bar.
                if (cacheCartlist == null || cacheCartlist.isEmpty()) {
                    mCartLayout.setVisibility(View.GONE);
                    mNoProductNoLogin.setVisibility(View.VISIBLE);
                    mLayoutBottom.setVisibility(View.GONE);
                    mBottomLine.setVisibility(View.GONE);
                } else {
                    // The flat saved list is grouped into rooms for display and also kept as
                    // mBookSummaryList, the basis for the totals.
                    List<Room> roomList = PartBookActivity.getSuitContentList(cacheCartlist);
                    mBookSummaryList = cacheCartlist;
                    setCacheData(roomList);
                    mLayoutBottom.setVisibility(View.VISIBLE);
                    mBottomLine.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Shows rooms built from the saved cart and recomputes the totals from mBookSummaryList, which
     * the caller must set first. Example: one item at current 10, market 12, count 3 gives total
     * 30, market total 36, saved 6 and count 3.
     */
    private void setCacheData(List<Room> data) {
        mCartProductAdapter.setRoomList(data);
        mTotalPrice = 0;
        mTotalMarketPrice = 0;
        mTotalSaved = 0;
        mCount = 0;
        for (ProductSummary summary : mBookSummaryList) {
            mTotalPrice += summary.getPriceCurrent() * summary.getProductCount();
            mTotalMarketPrice += summary.getPriceMarket() * summary.getProductCount();
            // Savings are added only when the market price is at least the current price, so an
            // item priced above market never lowers the saved amount.
            if (Double.compare(summary.getPriceMarket(), summary.getPriceCurrent()) >= 0) {
                mTotalSaved += (summary.getPriceMarket() - summary.getPriceCurrent()) * summary.getProductCount();
            }
            mCount += summary.getProductCount();
        }
        setBottomData();
    }

    /**
     * Reads the JSON text kept under shared_pref_cart_info and parses it as CartProductList;
     * returns null when nothing is stored or parsing gives null, so callers check for both null
     * and empty.
     */
    public static List<ProductSummary> getCartList() {
        String data = SharedPreferenceUtils.getSharedPreferences("shared_pref_cart_info",
                AiHomeApplication.getInstance().getApplicationContext());
        CartProductList h11ApiEcResponseDtoList = null;
        if (!TextUtils.isEmpty(data)) {
            h11ApiEcResponseDtoList = JSON.parseObject(data, CartProductList.class);
        }
        return h11ApiEcResponseDtoList == null ? null : h11ApiEcResponseDtoList.getProductSummaryList();

    }

    /**
     * Builds the display rooms: on-shelf rooms are used as the server sent them, and off-shelf
     * items are turned into ProductSummary entries placed in one extra room at the end.
     */
    private void setData(HttpShoppingCartListResponse data) {
        mLayoutBottom.setVisibility(View.VISIBLE);
        mBottomLine.setVisibility(View.VISIBLE);
        List<Room> roomList = new ArrayList<>();

        List<ProductSummary> offSlaveList = new ArrayList<>();
        for (ShoppingCartProduct cart : data.getOffSlaveProduct()) {
            ProductSummary summary = new ProductSummary();
            summary.setPictureUrlOriginal(cart.getPictureUrlOriginal());
            summary.setName(cart.getName());
            summary.setProductId(cart.getProductId());
            // This label marks an item as off-shelf; onProductOperation and deleteSpace test for
            // it to set isDialogShow again.
            summary.setFirstContentsName(getString(R.string.product_off_slave));
            summary.setTypeKey(cart.getTypeKey());
            // Off-shelf items count as one unit at zero price, so each adds 1 to mCount and
            // nothing to the money totals.
            summary.setPriceCurrent(0.0);
            summary.setPriceMarket(0.0);
            summary.setProductCount(1);
            offSlaveList.add(summary);
        }
        // The room gets no name; getSummaryList fills names only into unlabelled items, and these
        // already carry the off-shelf label.
        Room room = new Room();
        room.setProductSummaryList(offSlaveList);
        roomList.addAll(data.getOnSlaveProduct());
        // The off-shelf room is added only when it has items, so an empty room is never shown.
        if (!offSlaveList.isEmpty()) {
            roomList.add(room);
        }
        mCartProductAdapter.setRoomList(roomList);
        // The flattened list holds the same item objects as roomList, so count changes made
        // through the adapter show up in the next sum.
        mBookSummaryList = getSummaryList(roomList);
        mTotalPrice = 0;
        mCount = 0;
        mTotalMarketPrice = 0;
        mTotalSaved = 0;
        for (ProductSummary summary : mBookSummaryList) {
            mTotalPrice += summary.getPriceCurrent() * summary.getProductCount();
            mTotalMarketPrice += summary.getPriceMarket() * summary.getProductCount();
            if (Double.compare(summary.getPriceMarket(), summary.getPriceCurrent()) >= 0) {
                mTotalSaved += (summary.getPriceMarket() - summary.getPriceCurrent()) * summary.getProductCount();
            }
            mCount += summary.getProductCount();
        }

        // The button that clears off-shelf items appears only when there are any.
        if (data.getOffSlaveProduct() == null || data.getOffSlaveProduct().isEmpty()) {
            mClearNoSaleBtn.setVisibility(View.GONE);
        } else {
            mClearNoSaleBtn.setVisibility(View.VISIBLE);
        }
        setBottomData();
        // This flag makes the submit button show the off-shelf warning instead of checking the
        // token. Each reload, single removal and room removal sets it again, and
        // clearOffSlave(null) or clearSpace with an empty list also clears it.
        isDialogShow = !data.getOffSlaveProduct().isEmpty();

    }

    /**
     * Writes the totals with two decimals, so 30 becomes 30.00; the saved line is hidden unless
     * the saving is above zero.
     */
    private void setBottomData() {
        DecimalFormat df = new DecimalFormat("0.00");
        mTotalPriceView.setText(getString(R.string.yuan, df.format(mTotalPrice)));
        mSavedMoneyView.setText(getString(R.string.total_price_saved, df.format(mTotalSaved)));
        submitBtn.setText(getString(R.string.confirm_book, String.valueOf(mCount)));
        if (mTotalSaved > 0) {
            mSavedMoneyView.setVisibility(View.VISIBLE);
        } else {
            mSavedMoneyView.setVisibility(View.GONE);
        }
    }

    private CustomerListView lvCartProduct;
    private ImageView ivToLogin;
    private TextView ivCartToMycollect;
    private TextView ivCartToMain;
    private RelativeLayout mNoProductNoLogin;
    private RelativeLayout mNoProductLogin;
    private TextView mClearNoSaleBtn;
    private Button submitBtn;


    @Override
    public void initView() {
        mScrollView = findViewById(R.id.cart_scrollview);
        mCartLayout = findViewById(R.id.layout_cart);
        mNoProductNoLogin = findViewById(R.id.no_product_no_login);
        mNoProductLogin = findViewById(R.id.no_product_login);
        mLayoutBottom = findViewById(R.id.layout_bottom);
        lvCartProduct = findViewById(R.id.lv_cart_product);
        // The adapter is built with false, and this activity is registered for item removal, count
        // change and room removal.
        mCartProductAdapter = new PartSpaceAdapter(this, false);
        lvCartProduct.setAdapter(mCartProductAdapter);
        mCartProductAdapter.setProductOperationListener(this);
        mCartProductAdapter.setProductCountOperationListener(this);
        mCartProductAdapter.setDeleteSpaceListener(this);
        ivToLogin = findViewById(R.id.iv_to_login);
        ivCartToMycollect = findViewById(R.id.iv_cart_to_mycollect);
        ivCartToMain = findViewById(R.id.iv_cart_to_main);
        mClearNoSaleBtn = findViewById(R.id.tv_clear_no_sale);
        submitBtn = findViewById(R.id.bt_submit_order);
        mTotalPriceView = findViewById(R.id.tv_total_price);
        mSavedMoneyView = findViewById(R.id.tv_total_saved);
        mBottomLine = findViewById(R.id.line);

    }

    @Override
    public void setOnClickListener() {
        // mLeftText is the base class's title-bar control; onClick treats it like the back key.
        mLeftText.setOnClickListener(this);
        ivToLogin.setOnClickListener(this);
        ivCartToMain.setOnClickListener(this);
        ivCartToMycollect.setOnClickListener(this);
        mClearNoSaleBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the cart every time the screen comes to the front, including right after
        // onCreate, so a first start sends two list requests.
        requestData();
        mCartProductAdapter.notifyDataSetChanged();
        new GATracker(this).sendTracker("/我的购物车");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_text :
                // When opened from FROM_SINGLE and something was removed, the removed ids go back
                // with DELETE_RES; otherwise no result is set before finishing.
                if (activityFrom == FROM_SINGLE && productIds !=  null && !productIds.isEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_serial", (Serializable) productIds);
                    setResult(DELETE_RES, intent);
                }
                this.gaFinish();
                break;
            case R.id.iv_to_login:
                Intent loginIntent = new Intent(CartActivity.this, LoginActivity.class);
                startActivity(loginIntent);
                break;
            case R.id.iv_cart_to_main:
                Intent intent = new Intent(CartActivity.this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_cart_to_mycollect:
                Intent intent1 = new Intent(CartActivity.this, CollectionActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_clear_no_sale:
                clearDialog.show();
                break;
            case R.id.bt_submit_order:
                // Off-shelf items in the cart bring up the warning instead of an order; otherwise
                // the token is checked first.
                if (isDialogShow) {
                    dialog.show();
                } else {
                    requestAccessTokenData();
                }
                break;
        }
    }

    /**
     * An obj of 1 opens FillOrderActivity with the total price and the items grouped into rooms
     * again; any other obj opens login.
     */
    private HttpRequestCallBack<HttpObjResponse> accessTokenCallBack = new HttpRequestCallBack<HttpObjResponse>() {

        @Override
        public void onRequestSuccess(HttpObjResponse data, boolean isCache) {
            if (data == null) {
                return;
            }

            if (data.getObj() != 1) {
                Intent intent = new Intent(CartActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                Intent bookIntent = new Intent(CartActivity.this, FillOrderActivity.class);
                bookIntent.putExtra("price", mTotalPrice);
                bookIntent.putExtra("room_list", (Serializable) PartBookActivity.getSuitContentList(mBookSummaryList));
                startActivity(bookIntent);
            }
        }

        @Override
        public void onRequestFailed(Long errorCode, Object errorMsg) {
            // The same three fallback codes send the user to login; other failures do nothing.
            if (errorCode == 1048577L || errorCode == 1048579L || errorCode == 1048578L) {
                Intent intent = new Intent(CartActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }
    };

    /**
     * A null token leaves the request's token unset, but the request is still sent and the answer
     * decides the next screen.
     */
    private void requestAccessTokenData() {
        UserAccessTokenRequest httpRequest = new UserAccessTokenRequest();
        String accessToken = AiHomeApplication.getInstance().getUserInfo().getAccessToken();
        if (accessToken != null) {
            httpRequest.setAccessToken(accessToken);
        }
        HttpRequestManager.sendRequest(HttpRequestURL.CHECK_ACCESSTOKEN, httpRequest, accessTokenCallBack, HttpObjResponse.class);
    }

    /**
     * Flattens rooms into one list in room order; an item with no label takes its room's name,
     * which changes the item itself. Example: room Kitchen with a labelled item a and an
     * unlabelled item b gives [a, b], with b now labelled Kitchen.
     */
    public List<ProductSummary> getSummaryList(List<Room> roomList) {
        List<ProductSummary> productSummaryList = new ArrayList<>();
        for (Room room : roomList) {
            for (ProductSummary summary : room.getProductSummaryList()) {
                if (summary.getFirstContentsName() == null) {
                    summary.setFirstContentsName(room.getName());
                }
                productSummaryList.add(summary);
            }
        }
        return productSummaryList;

    }

    /**
     * Answers clearOffSlave: on success it reloads only when the count is zero or all off-shelf
     * items were cleared, since a single removal has already updated the list on screen.
     */
    HttpRequestCallBack<HttpShoppingCartListResponse> deleteListener = new HttpRequestCallBack<HttpShoppingCartListResponse>() {

        @Override
        public void onRequestSuccess(HttpShoppingCartListResponse data, boolean isCache) {
            if (mCount == 0 || mProductSummary == null) {
                requestData();
            }

        }

        @Override
        public void onRequestFailed(Long errorCode, Object errorMsg) {
            // On a fallback code the removed item is passed to saveCartData with true, and the
            // cart reloads if it is now empty.
            if (errorCode == 1048577L || errorCode == 1048579L || errorCode == 1048578L) {
                List<ProductSummary> singleCartList = new ArrayList<>();
                singleCartList.add(mProductSummary);
                AiHomeApplication.getInstance().saveCartData(singleCartList, true);
                if (mCount == 0 ) {
                    requestData();
                }
            }
        }
    };

    /**
     * Answers clearSpace: it reloads only when the count dropped to zero, since deleteSpace has
     * already redrawn the list.
     */
    HttpRequestCallBack<HttpShoppingCartListResponse> deleteSpaceListener = new HttpRequestCallBack<HttpShoppingCartListResponse>() {

        @Override
        public void onRequestSuccess(HttpShoppingCartListResponse data, boolean isCache) {
            if (mCount == 0 ) {
                requestData();
            }

        }

        @Override
        public void onRequestFailed(Long errorCode, Object errorMsg) {
            if (errorCode == 1048577L || errorCode == 1048579L || errorCode == 1048578L) {
                List<ProductSummary> singleCartList = new ArrayList<>();
                // The items of the removed room go to saveCartData with true, the same way
                // deleteListener handles a single item.
                singleCartList.addAll(mRemoveSummaryList);
                AiHomeApplication.getInstance().saveCartData(singleCartList, true);

                if (mCount == 0 ) {
                    requestData();
                }
            }
        }
    };

    /**
     * 只清除失效单品
     *
     * @param summary 失效单品
     */
    private void clearOffSlave(ProductSummary summary) {
        // Stored before sending so deleteListener can tell a single removal from a clear-all. With
        // an item, only its id is sent; with null, no id is set and the warning flag is cleared.
        mProductSummary = summary;
        HttpShoppingCartListRequest httpRequest = new HttpShoppingCartListRequest();
        if (summary != null) {
            httpRequest.setProductId(summary.getProductId());
        } else {
            isDialogShow = false;
        }
        HttpRequestManager.sendRequest(HttpRequestURL.CLEAR_OFF_SLAVE_LIST, httpRequest, deleteListener, HttpShoppingCartListResponse.class);
    }

    /**
     * 清除该空间下所有单品
     *
     */
    private void clearSpace(List<Long> productId) {
        // Sends a removed room's ids to the same endpoint as clearOffSlave; a null or empty list
        // sends no ids and clears the warning flag.
        HttpShoppingCartListRequest httpRequest = new HttpShoppingCartListRequest();
        if (productId != null && !productId.isEmpty()) {
            httpRequest.setProductIds(productId);
        } else {
            isDialogShow = false;
        }
        HttpRequestManager.sendRequest(HttpRequestURL.CLEAR_OFF_SLAVE_LIST, httpRequest, deleteSpaceListener, HttpShoppingCartListResponse.class);
    }

    @Override
    public void onProductCountOperation(ProductSummary summary) {
        // Called after the adapter changes an item's count; the new count is already in the shared
        // item object, so the totals are rebuilt from the whole list rather than adjusted by one
        // item. No request is sent here.
        mTotalPrice = 0;
        mCount = 0;
        mTotalMarketPrice = 0;
        mTotalSaved = 0;
        for (ProductSummary summary1 : mBookSummaryList) {
            mTotalPrice += summary1.getPriceCurrent() * summary1.getProductCount();
            mTotalMarketPrice += summary1.getPriceMarket() * summary1.getProductCount();
            if (Double.compare(summary1.getPriceMarket(), summary1.getPriceCurrent()) >= 0) {
                mTotalSaved += (summary1.getPriceMarket() - summary1.getPriceCurrent()) * summary1.getProductCount();
            }
            mCount += summary1.getProductCount();
        }
        setBottomData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumead = false;
        // Back works like the title-bar control: it may set the DELETE_RES result, then finishes
        // and reports the key as handled; other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (activityFrom == FROM_SINGLE && productIds !=  null && !productIds.isEmpty()) {
                Intent intent = new Intent();
                intent.putExtra("extra_serial", (Serializable) productIds);
                setResult(DELETE_RES, intent);
            }
            isConsumead = true;
            this.gaFinish();
        } else {
            isConsumead = super.onKeyDown(keyCode, event);
        }
        return isConsumead;
    }

    /**
     * Builds the off-shelf warning opened from the submit button. Confirm scrolls to the bottom of
     * the cart, where setData puts the off-shelf room, and closes; cancel only closes, and
     * touching outside does not close it.
     */
    private void initDialog() {
        mOffSlaveLayout = (LinearLayout) View.inflate(this, R.layout.offslave_dialog, null);
        dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(mOffSlaveLayout, params);
        Button cancleBtn = mOffSlaveLayout.findViewById(R.id.bt_cancle);
        Button confirmBtn = mOffSlaveLayout.findViewById(R.id.bt_confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                dialog.dismiss();
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Inflates a second copy of the same layout, retitled, for the clear button; mOffSlaveLayout
     * ends up pointing at this copy. Confirm calls clearOffSlave(null) and then closes.
     */
    private void initClearDialog() {
        mOffSlaveLayout = (LinearLayout) View.inflate(this, R.layout.offslave_dialog, null);
        clearDialog = new Dialog(this, R.style.CustomDialog);
        clearDialog.setCanceledOnTouchOutside(false);
        clearDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        clearDialog.setContentView(mOffSlaveLayout, params);
        TextView title = mOffSlaveLayout.findViewById(R.id.tv_title);
        title.setText(R.string.confirm_clear);
        Button cancleBtn = mOffSlaveLayout.findViewById(R.id.bt_cancle);
        Button confirmBtn = mOffSlaveLayout.findViewById(R.id.bt_confirm);
        confirmBtn.setText(R.string.confirm1);
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearOffSlave(null);
                clearDialog.dismiss();
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearDialog.dismiss();
            }
        });
    }

    /**
     * 取消子单品请求
     */
    @Override
    public void onProductOperation(ProductSummary summary) {
        // Removes one item: it is dropped from mBookSummaryList and its id recorded only if
        // present. Totals and isDialogShow are then recomputed over what is left and the list
        // redrawn; the removal request is sent whether or not the item was found.
        mTotalPrice = 0;
        mCount = 0;
        mTotalMarketPrice = 0;
        mTotalSaved = 0;
        if (mBookSummaryList.contains(summary)) {
            mBookSummaryList.remove(summary);
            productIds.add(summary.getProductId());
        }

        isDialogShow = false;
        for (ProductSummary summary2 : mBookSummaryList) {
            // The flag stays true while any remaining item carries the off-shelf label. Example:
            // removing the only off-shelf item makes it false, so submit goes on to check the
            // token.
            if (getString(R.string.product_off_slave).equals(summary2.getFirstContentsName())) {
                isDialogShow = true;
            }

            mTotalPrice += summary2.getPriceCurrent() * summary2.getProductCount();
            mTotalMarketPrice += summary2.getPriceMarket() * summary2.getProductCount();
            if (Double.compare(summary2.getPriceMarket(), summary2.getPriceCurrent()) >= 0) {
                mTotalSaved += (summary2.getPriceMarket() - summary2.getPriceCurrent()) * summary2.getProductCount();
            }
            mCount += summary2.getProductCount();
        }
        setBottomData();
        // Rooms are grouped again from the flat list rather than edited in place, so an emptied
        // room disappears.
        List<Room> roomlist = PartBookActivity.getSuitContentList(mBookSummaryList);
        mCartProductAdapter.setRoomList(roomlist);
        mCartProductAdapter.notifyDataSetChanged();
        clearOffSlave(summary);
    }

    /**
     * 删除空间请求
     */
    @Override
    public void deleteSpace(Room room) {
        // Removes a whole room, but only when every item of it is in mBookSummaryList; otherwise
        // nothing is removed and clearSpace gets an empty list.
        mTotalPrice = 0;
        mCount = 0;
        mTotalMarketPrice = 0;
        mTotalSaved = 0;
        mRemoveSummaryList = new ArrayList<>();
        // This local list shadows the field: it carries only this room's ids to the server, while
        // this.productIds keeps every id for the screen's result.
        List<Long> productIds = new ArrayList<>();
        if (mBookSummaryList.containsAll(room.getProductSummaryList())) {
            mBookSummaryList.removeAll(room.getProductSummaryList());
            mRemoveSummaryList.addAll(room.getProductSummaryList());
            for (ProductSummary summary : room.getProductSummaryList()) {
                this.productIds.add(summary.getProductId());
                productIds.add(summary.getProductId());
            }
        }

        isDialogShow = false;
        for (ProductSummary summary2 : mBookSummaryList) {
            if (getString(R.string.product_off_slave).equals(summary2.getFirstContentsName())) {
                isDialogShow = true;
            }
            mTotalPrice += summary2.getPriceCurrent() * summary2.getProductCount();
            mTotalMarketPrice += summary2.getPriceMarket() * summary2.getProductCount();
            if (Double.compare(summary2.getPriceMarket(), summary2.getPriceCurrent()) >= 0) {
                mTotalSaved += (summary2.getPriceMarket() - summary2.getPriceCurrent()) * summary2.getProductCount();
            }
            mCount += summary2.getProductCount();
        }
        setBottomData();
        List<Room> roomlist = PartBookActivity.getSuitContentList(mBookSummaryList);
        mCartProductAdapter.setRoomList(roomlist);
        mCartProductAdapter.notifyDataSetChanged();
        // The request is sent after the screen is updated; deleteSpaceListener reloads only if the
        // cart is now empty.
        clearSpace(productIds);
    }
}
