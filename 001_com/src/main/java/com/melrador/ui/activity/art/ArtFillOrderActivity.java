/*
 * Shows an order form for artwork items passed in by intent, totals their price, lets the user
 * apply a coin balance fetched from the server, and submits the order. onCreate reads the item
 * list and source type, then requests the coin balance; that request's callback calls setData on
 * success and on failure, which fills the list, computes priceMoney and renders the amounts
 * through setMoneyData. onResume fetches the saved delivery address, which switches between the
 * address card and the fill-address prompt and sets addressExist. Submission goes ahead only once
 * addressExist is true, and the useCoin and allPayed flags decide whether a confirm dialog comes
 * first and which payment screen follows.
 */
package com.melrador.ui.activity.art;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrador.R;
import com.melrador.app.AnalyticsManager;
import com.melrador.app.ResourcesManager;
import com.melrador.http.response.boe.VoucherResultStatus;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.art.HttpAijiabiInfoResponse;
import com.melrador.model.art.HttpCreateArtworkOrderRequest;
import com.melrador.model.art.HttpOrderProductRequest;
import com.melrador.model.art.ShoppingCartUnitItem;
import com.melrador.model.order.QueryReceiveAddressRequest;
import com.melrador.model.order.TReceiveAddress;
import com.melrador.model.product.HttpSubmitOrderResponse;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.activity.order.PayActivity;
import com.melrador.ui.activity.order.PaySuccessActivity;
import com.melrador.ui.activity.setting.FillAddressInfoActivity;
import com.melrador.ui.adapter.SkuListAdapter;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.ui.view.dialog.CustomButtonDialog;
import com.melrador.util.AppUtils;
import com.melrador.util.GATracker;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@Page(name = "填写订单")
public class ArtFillOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Last address the server returned, handed to the address editor so it can prefill; stays null
     * until a query returns usable data.
     */
    private TReceiveAddress receiveAddress;
    private View mAddressExist;
    private View mFillAddress;
    private TextView mConsigneeName;
    private TextView mMobile;
    private TextView mAddress;
    /**
     * Set only by the address callback; onClick refuses to submit while it is false.
     */
    private boolean addressExist;
    private TextView mShouldPayBottom;
    private TextView mTotal;
    private TextView mCoinUse;
    private TextView mCoinCanUse;
    private Button mSubmitBtn;
    private EditText mRemark;
    /**
     * Compared with FROM_DETAIL and FROM_SHOPPING_CART when submitting; any other value, including
     * the default 0, leaves the shopping-cart flag false.
     */
    private int mType;
    public static final int FROM_DETAIL = 1;// 来自商品详情页
    public static final int FROM_SHOPPING_CART = 2;// 来自购物车页
    private ImageView mCoinSwitchBtn;
    private int count = 1;
    /**
     * Coin balance expressed as money; stays 0.0 when the server reports zero coins or the request
     * fails, which keeps the coin switch disabled.
     */
    private Double coinMoney = 0.0;
    private RecyclerView mRecyclerView;
    private SkuListAdapter mAdapter;
    /**
     * Items to order; their order must match the adapter's getContents list, which is read by the
     * same index on submit.
     */
    private java.util.ArrayList<ShoppingCartUnitItem> mTransferList;
    /**
     * Coins per unit of money, used by showDialog to turn priceMoney into a coin count.
     */
    private int mExRate;
    //商品价格: 价格 * 个数
    private BigDecimal priceMoney = new BigDecimal("0");
    /**
     * Turned on by setData whenever any coins exist and flipped by the coin switch.
     */
    boolean useCoin = false;
    /**
     * Recomputed in setMoneyData: true only while coins are in use and their value covers the
     * whole price.
     */
    boolean allPayed = false;
    /**
     * Coin amount sent as the partial payment when coins do not cover the price.
     */
    private int coinCount = 0;
    /**
     * Cash still owed after coins, kept in step with the bottom label by setMoneyData.
     */
    private Double payMoney;
    private GATracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_art_fill_order);

        Intent in = getIntent();
        if (in != null) {
            // The default 0 is used when the caller does not pass a source type.
            mType = in.getIntExtra("extra_int_3", 0);
            mTransferList = (java.util.ArrayList<ShoppingCartUnitItem>) in
                    .getSerializableExtra("extra_serial_2");
            init();
            setTitleContent(R.string.fill_order);
        }
        // The amounts are rendered only from this request's callback, so the product list stays
        // empty until the server answers either way.
        requestAijiabiData();
    }

    private HttpRequestCallBack<HttpAijiabiInfoResponse> mAijiabiCallBack = new HttpRequestCallBack<HttpAijiabiInfoResponse>() {

        // A zero amount leaves the coin fields at their defaults; both outcomes call setData so
        // the items and prices always appear.
        @Override
        public void onRequestSuccess(HttpAijiabiInfoResponse data, boolean fromCloud) {
            if (data.getAmount() != 0) {
                coinCount = data.getAmount();
                coinMoney = data.getAmountMoney().doubleValue();// 艾家币
                mExRate = data.getExRate();
            }
            setData();
        }

        @Override
        public void onRequestFailed(Long errorCode, Object errorMsg) {
            setData();
        }
    };

    private void requestAijiabiData() {
        // A plain base request; the endpoint needs no parameters.
        HttpBaseRequest request = new HttpBaseRequest();
        HttpRequestManager.sendJsonRequest(HttpRequestURL.GET_AIJIABI_COUNT, request, mAijiabiCallBack,
                HttpAijiabiInfoResponse.class);
    }

    /**
     * Called once the coin query has finished; defaults coin use to on when any coins exist and
     * enables the switch only when they are worth more than zero.
     */
    private void setData() {
        if (coinCount > 0) {
            useCoin = true;
        }
        if (coinMoney != null) {
            if (coinMoney > 0) {
                mCoinSwitchBtn.setEnabled(true);
            } else {
                mCoinSwitchBtn.setEnabled(false);
            }
        }
        setProductData();
    }

    @Override
    public void initView() {
        // Views used later by setData and setMoneyData, such as mCoinSwitchBtn and mAdapter, are
        // looked up here.
        mConsigneeName = (TextView) findViewById(R.id.tv_consignee_name);
        mMobile = (TextView) findViewById(R.id.tv_consignee_phone);
        mAddress = (TextView) findViewById(R.id.tv_address);
        mAddressExist = findViewById(R.id.address_exist);
        mFillAddress = findViewById(R.id.address_not_exist);

        mCoinSwitchBtn = (ImageView) findViewById(R.id.iv_select_btn);
        mTotal = (TextView) findViewById(R.id.tv_total);
        mShouldPayBottom = (TextView) findViewById(R.id.tv_should_pay_bottom);
        mCoinCanUse = (TextView) findViewById(R.id.tv_coin_money);
        mCoinUse = (TextView) findViewById(R.id.tv_coin);
        mSubmitBtn = (Button) findViewById(R.id.btn_submit_order);
        mRecyclerView = (RecyclerView) findViewById(R.id.rl_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SkuListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mRemark = (EditText) findViewById(R.id.et_remarks);
    }

    private void setProductData() {
        setListData();
        setMoneyData();
    }

    private void setListData() {
        mAdapter.setDataList(mTransferList);
        setTotalMoney();
    }

    /**
     * Sums amount times price for every item, then rounds the total into priceMoney at two
     * decimals half-up. Each product is computed as a BigDecimal but added up as a double, so the
     * string round trip below trims binary noise: 0.1 + 0.2 gives 0.30000000000000004,
     * DecimalFormat's default of three fraction digits prints "0.3", and priceMoney becomes 0.30.
     */
    private void setTotalMoney() {
        Double total = 0D;
        for (int i = 0; i < mTransferList.size(); i++) {
            total = total + new BigDecimal(mTransferList.get(i).getGoodsAmount()).multiply(new BigDecimal(
                    mTransferList.get(i).getGoodsPrice())).doubleValue();
        }
        String moneyStr;
        // A whole total such as 120.0 is printed from its long value as "120", becoming 120.00.
        if (total.compareTo(Math.ceil(total)) == 0) {
            DecimalFormat df = new DecimalFormat();
            // Grouping size 0 keeps thousands separators out so the string parses back into a
            // BigDecimal.
            df.setGroupingSize(0);
            moneyStr = df.format(total.longValue());
        } else {
            DecimalFormat df = new DecimalFormat();
            df.setGroupingSize(0);
            // US symbols force '.' as the decimal separator, which the BigDecimal string
            // constructor needs whatever the device locale.
            df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
            moneyStr = df.format(total);
        }
        priceMoney = new BigDecimal(moneyStr).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(this);
        mAddressExist.setOnClickListener(this);
        mFillAddress.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        mCoinSwitchBtn.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Both address views open the same editor with the current address, which is null when
        // none has been saved yet.
        Intent in = new Intent();
        switch (view.getId()) {
            case R.id.address_exist:
                in.setClass(this, FillAddressInfoActivity.class);
                in.putExtra("extra_serial", receiveAddress);
                startActivity(in);
                break;
            case R.id.address_not_exist:
                in.setClass(this, FillAddressInfoActivity.class);
                in.putExtra("extra_serial", receiveAddress);
                startActivity(in);
                break;
            case R.id.btn_submit_order:
                // Without a delivery address the order is not sent and only a toast is shown.
                if (!addressExist) {
                    StringUtil.showToast(this, "请填写收货地址");
                } else {
                    onOrderSubmitAction();
                }
                break;
            case R.id.iv_select_btn:
                if (useCoin) {
                    useCoin = false;
                } else {
                    useCoin = true;
                }
                // Re-renders the amounts so allPayed and the payable label follow the new switch
                // state before the event is logged with used as 1 or 0.
                setMoneyData();

                Map<String, String> map = new HashMap<>();
                map.put("used", String.valueOf(useCoin ? 1 : 0));
                AnalyticsManager.onClickEvent("event_product_use_aijia_coin", "艾商城-艺术品购买", map);
                break;
            case R.id.left_text:
                gaFinish();
                break;
        }
        // Runs after every branch, including ids not handled above.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onOrderSubmitAction() {
        // Blocks a second submit; it is enabled again by the dialog's left button or by any
        // outcome of submitData.
        mSubmitBtn.setEnabled(false);

        // 提交后台
        final HttpCreateArtworkOrderRequest httpCreateArtworkOrderRequest = new HttpCreateArtworkOrderRequest();
        httpCreateArtworkOrderRequest.setShoppingCartPay(false);
        // Source type decides the shopping-cart flag: only FROM_SHOPPING_CART sets it true, and
        // the default set above covers every other value.
        List<HttpOrderProductRequest> proList = new ArrayList<HttpOrderProductRequest>();
        // 是否从购物车结算
        if (mType == FROM_DETAIL) {
            httpCreateArtworkOrderRequest.setShoppingCartPay(false);
        } else if (mType == FROM_SHOPPING_CART) {
            httpCreateArtworkOrderRequest.setShoppingCartPay(true);
        }

        for (int i = 0; i < mTransferList.size(); i++) {
            // Custom text from the adapter is sent only for items whose special flag is 1 and that
            // are custom; all others send the empty-string resource.
            proList.add(new HttpOrderProductRequest(mTransferList.get(i).getSkuId(), mTransferList.get(i).getGoodsAmount(), (mTransferList.get(i)
                    .getSpecialFlag() == 1 && mTransferList.get(i).isCustom()) ? mAdapter.getContents().get(i)
                    : getString(R.string.empty)));
        }
        httpCreateArtworkOrderRequest.setProductList(proList);

        httpCreateArtworkOrderRequest.setSoftContractgMoney(priceMoney);

        httpCreateArtworkOrderRequest.setAllPay(false);
        // Order type 5 is carried on to the payment screens by the submit callback.
        httpCreateArtworkOrderRequest.setOrderType(5);
        httpCreateArtworkOrderRequest.setRemark(mRemark.getText().toString().trim());

        // Three cases: coins cover everything, so the order is marked all-pay with no coin amount
        // set and the user confirms in a dialog; coins cover part, so coinCount is sent; coins
        // off, so zero is sent.
        if (useCoin) {
            if (allPayed) {
                httpCreateArtworkOrderRequest.setAllPay(true);
                showDialog(httpCreateArtworkOrderRequest);
            } else {
                httpCreateArtworkOrderRequest.setAjbAmount(coinCount);
                submitData(httpCreateArtworkOrderRequest);
            }
        } else {
            httpCreateArtworkOrderRequest.setAjbAmount(0);
            submitData(httpCreateArtworkOrderRequest);
        }

    }

    private void showDialog(final HttpCreateArtworkOrderRequest request) {
        CustomButtonDialog dialog = new CustomButtonDialog(this);
        // Coin cost is rate times price, truncated by longValue: a rate of 10 and a price of 12.34
        // gives 123.40, shown as 123.
        dialog.setTextToView(getString(R.string.art_aijiabi_count, String.valueOf(new BigDecimal(mExRate).multiply(priceMoney).longValue())), R.string.think_later, R.string.buy_at_once);
        dialog.setOnKeyListener(keylistener);
        dialog.show();
        dialog.setOnClickListener(new CustomButtonDialog.OnClick() {

            @Override
            public void clickLeft() {
                // Cancelling only re-enables the submit button, since no request has been sent.
                mSubmitBtn.setEnabled(true);
            }

            @Override
            public void clickRight() {
                submitData(request);
            }
        });
    }

    /**
     * Consumes the first back press so the dialog can be left through its buttons, one of which
     * re-enables submission; repeated key events are passed through.
     */
    private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Handles the saved-address query that onResume sends, so it runs again after returning from
     * the address editor.
     */
    HttpRequestCallBack<TReceiveAddress> listener = new HttpRequestCallBack<TReceiveAddress>() {

        @Override
        public void onRequestSuccess(final TReceiveAddress data, boolean isCloud) {
            dismissLoading();
            // A missing phone number counts as no address, the same as a null response.
            if (data == null || data.getPurchaserTel() == null) {
                mAddressExist.setVisibility(View.GONE);
                mFillAddress.setVisibility(View.VISIBLE);
                addressExist = false;
            } else {
                mAddressExist.setVisibility(View.VISIBLE);
                mFillAddress.setVisibility(View.GONE);
                addressExist = true;
                // Title changes from the fill-order text once an address is present.
                setTitleContent(R.string.confirm_order);
                setAddressData(data);
            }
        }

        @Override
        public void onRequestFailed(Long errorCode, Object errorMsg) {
            dismissLoading();
            // The prompt is shown and submission blocked only when responseWithLogin returns
            // false; otherwise the views keep their previous state.
            if (!responseWithLogin(errorCode)) {
                mAddressExist.setVisibility(View.GONE);
                mFillAddress.setVisibility(View.VISIBLE);
                addressExist = false;
            }
        }
    };

    /**
     * 提交后台
     */
    private void submitData(final HttpCreateArtworkOrderRequest request) {

        // Sends the order, then moves on to the payment success screen when coins paid everything,
        // or to the payment screen otherwise.
        showLoadingDialog();
        // An empty product list is rejected locally and the submit button restored.
        if (request.getProductList() == null || request.getProductList().size() == 0) {
            dismissLoadingDialog();
            mSubmitBtn.setEnabled(true);
            ToastHelper.showToast("数据异常，请尝试刷新商品信息");
        } else {
            HttpRequestManager.sendRequest(HttpRequestURL.CREAT_ART_ORDER,
                    request, new HttpRequestCallBack<HttpSubmitOrderResponse>() {

                        @Override
                        public void onRequestSuccess(HttpSubmitOrderResponse data,
                                                     boolean isCloud) {
                            dismissLoadingDialog();
                            // Re-enabled first so each failure path below leaves the form usable.
                            mSubmitBtn.setEnabled(true);

                            Intent in = new Intent();
                            if (data == null) {
                                ToastHelper.showToast(R.string.submit_failed);
                                return;
                            }

                            String orderNo = data.getOrderId();
                            // A null or "0" order id counts as failure; allPayed, as last set by
                            // setMoneyData, picks the next screen.
                            if (null != orderNo && !orderNo.equals("0") && allPayed) {
                                in.putExtra("extra_string", orderNo);
                                in.putExtra("extra_boolean", true);
                                in.putExtra("extra_boolean_2", request.getAllPay());
                                in.putExtra("intent_order_type", request.getOrderType());
                                in.setClass(ArtFillOrderActivity.this, PaySuccessActivity.class);
                                startActivity(in);
                                // Finishing removes the filled form from the back stack once the
                                // order exists.
                                finish();
                            } else if (null != orderNo && !orderNo.equals("0") && !allPayed) {
                                in.setClass(ArtFillOrderActivity.this, PayActivity.class);
                                in.putExtra("extra_string", orderNo);
                                in.putExtra("extra_int", request.getOrderType());
                                startActivity(in);
                                finish();
                            } else {
                                mSubmitBtn.setEnabled(true);
                                ToastHelper.showToast(R.string.submit_failed);
                            }
                        }

                        @Override
                        public void onRequestFailed(Long errorCode, Object errorMsg) {
                            dismissLoadingDialog();
                            mSubmitBtn.setEnabled(true);

                            // The four voucher status codes produce no toast here; a null code or
                            // any other code shows the server message, or the generic failure text
                            // when the message is null.
                            if (errorCode == null
                                    || (errorCode.intValue() != VoucherResultStatus.USER_NO_VOUCHER.getCode().intValue()
                                    && errorCode.intValue() != VoucherResultStatus.VOUCHER_INVALID.getCode().intValue()
                                    && errorCode.intValue() != VoucherResultStatus.VOUCHER_NOT_EXIST.getCode().intValue()
                                    && errorCode.intValue() != VoucherResultStatus.USER_USED_VOUCHER.getCode().intValue())) {
                                ToastHelper.showToast(errorMsg != null ? String.valueOf(errorMsg) :
                                        ResourcesManager.getString(R.string.submit_failed));
                            }
                        }
                    }, HttpSubmitOrderResponse.class);
        }

    }

    /**
     * Renders the total, the usable coin value, the coin amount applied and the payable amount,
     * and recomputes allPayed and payMoney. Each value is printed without decimals when it is
     * whole, so 12.0 shows as "12" while 12.5 stays "12.5".
     */
    private void setMoneyData() {
        if (priceMoney == null) {
            return;
        }
        // A null coin value is treated as zero so the comparisons below cannot fail.
        if (coinMoney == null) {
            coinMoney = 0D;
        }
        Double total = priceMoney.doubleValue();
        if (total.compareTo(Math.ceil(total)) == 0) {
            mTotal.setText(getString(R.string.yuan, String.valueOf(total.longValue())));
        } else {
            mTotal.setText(getString(R.string.yuan, String.valueOf(total)));
        }
        // Usable coin value is the smaller of the balance and the total.
        if (coinMoney >= total) {
            if (total.compareTo(Math.ceil(total)) == 0) {
                mCoinCanUse.setText(getString(R.string.coin_can_pay, String.valueOf(total.longValue())));
            } else {
                mCoinCanUse.setText(getString(R.string.coin_can_pay, String.valueOf(total)));
            }
        } else {
            if (coinMoney.compareTo(Math.ceil(coinMoney)) == 0) {
                mCoinCanUse.setText(getString(R.string.coin_can_pay, String.valueOf(coinMoney.longValue())));
            } else {
                mCoinCanUse.setText(getString(R.string.coin_can_pay, String.valueOf(coinMoney)));
            }
        }
        if (useCoin) {
            mCoinSwitchBtn.setImageResource(R.drawable.icon_switch_selected);
            // Coins are compared as doubles with the rounded price; equal values count as fully
            // paid.
            if (coinMoney >= priceMoney.doubleValue()) {
                allPayed = true;
            } else {
                allPayed = false;
            }
            if (allPayed) {
                payMoney = 0D;
                // The span covers the first five characters, the label, drawn in dark gray at size
                // 12 while the amount keeps its own style.
                SpannableStringBuilder builder = StringUtil.setSpan(this, "应付金额："
                                + getString(R.string.yuan, String.valueOf(0)), 0, 5,
                        getResources().getColor(R.color.dark_gray), 12);
                mShouldPayBottom.setText(builder);

                if (total.compareTo(Math.ceil(total)) == 0) {
                    mCoinUse.setText(getString(R.string.coin_pay, String.valueOf(total.longValue())));
                } else {
                    mCoinUse.setText(getString(R.string.coin_pay, String.valueOf(total)));
                }
            } else {
                if (coinMoney.compareTo(Math.ceil(coinMoney)) == 0) {
                    mCoinUse.setText(getString(R.string.coin_pay, String.valueOf(coinMoney.longValue())));
                } else {
                    mCoinUse.setText(getString(R.string.coin_pay, String.valueOf(coinMoney)));
                }
                // Building the BigDecimal from the string form avoids the binary expansion of the
                // double: a price of 100.00 and a balance of 30.5 leave 69.50, shown as "69.5".
                BigDecimal money = new BigDecimal(String.valueOf(coinMoney));
                payMoney = priceMoney.subtract(money).doubleValue();
                if (payMoney.compareTo(Math.ceil(payMoney)) == 0) {
                    SpannableStringBuilder builder = StringUtil.setSpan(this, "应付金额："
                                    + getString(R.string.yuan, String.valueOf(payMoney.longValue())), 0, 5,
                            getResources().getColor(R.color.dark_gray), 12);
                    mShouldPayBottom.setText(builder);
                } else {
                    SpannableStringBuilder builder = StringUtil.setSpan(this, "应付金额："
                                    + getString(R.string.yuan, String.valueOf(payMoney)), 0, 5,
                            getResources().getColor(R.color.dark_gray), 12);
                    mShouldPayBottom.setText(builder);
                }
            }
        } else {
            // Cleared here so a later submit without coins never takes the all-pay path.
            allPayed = false;
            mCoinSwitchBtn.setImageResource(R.drawable.icon_switch_default);
            mCoinUse.setText(getString(R.string.coin_pay, String.valueOf(0)));
            payMoney = priceMoney.doubleValue();
            if (payMoney.compareTo(Math.ceil(payMoney)) == 0) {
                SpannableStringBuilder builder = StringUtil.setSpan(this,
                        "应付金额：" + getString(R.string.yuan, String.valueOf(payMoney.longValue())), 0, 5,
                        getResources().getColor(R.color.dark_gray), 12);
                mShouldPayBottom.setText(builder);
            } else {
                SpannableStringBuilder builder = StringUtil.setSpan(this,
                        "应付金额：" + getString(R.string.yuan, String.valueOf(payMoney)), 0, 5,
                        getResources().getColor(R.color.dark_gray), 12);
                mShouldPayBottom.setText(builder);
            }
        }
    }

    /**
     * 获取收货地址
     */
    private void requestAddressData() {
        // Called from onResume, so the address shown is refreshed after the user returns from the
        // address editor.
        QueryReceiveAddressRequest pRequest = new QueryReceiveAddressRequest();
        HttpRequestManager.sendRequest(HttpRequestURL.SUBMIT_QUERY_ADDRESS, pRequest,
                listener, TReceiveAddress.class);
    }

    private void setAddressData(TReceiveAddress address) {
        receiveAddress = address;
        // Spaces become commas before splitting, so both separators yield parts; the first three
        // parts are used as the region.
        String[] addressArray = receiveAddress.getPcdAddress().replace(" ", ",")
                .split(",");
        // When the first part is one of these four names it is left out, and only the second and
        // third parts precede the street.
        if (addressArray[0].equals("北京") || addressArray[0].equals("天津")
                || addressArray[0].equals("上海") || addressArray[0].equals("重庆")) {
            mAddress.setText("收货地址：" + addressArray[1]
                    + addressArray[2] + receiveAddress.getStreet());
        } else {
            mAddress.setText("收货地址：" + addressArray[0] + addressArray[1]
                    + addressArray[2] + receiveAddress.getStreet());
        }
        mConsigneeName.setText(getString(R.string.consignee_name, receiveAddress.getPurchaserName()));
        mMobile.setText(receiveAddress.getPurchaserTel());
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestAddressData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through gaFinish, the same path as the left title button.
            gaFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击输入框以外区域时隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked; the event is always passed on, so the touch still
        // reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                AppUtils.hintKeyBoard(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断是是否隐藏键盘
     *
     * @return true 隐藏 ,false显示
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent ev) {
        // Returns true only when an EditText has focus and the touch lies outside its bounds; any
        // other focused view, or none, keeps the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] l = {
                    0, 0
            };
            // 获取输入框当前的location位置
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Strict comparisons mean a touch exactly on an edge counts as outside and hides the
            // keyboard.
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
