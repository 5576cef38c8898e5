/*
 * Builds the order confirmation screen: it shows the products, the delivery address, the voucher
 * and cash-balance discounts and the amount to pay, then submits the order. onCreate reads the
 * caller's extras and sends two requests. The address callback sets addressExist, which gates
 * submission. The cash/voucher callback fills cashMoney, voucherMoney and voucherId and then calls
 * setData, which recomputes every displayed amount. The cash switch and the voucher chooser result
 * change useCashCoupon, voucherMoney, voucherId and allPayed, then call setData again. On submit,
 * compositeId and spaceId pick the endpoint, and allPayed later decides whether the user lands on
 * the success screen or the payment screen.
 */
package com.melrador.ui.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.coupon.HttpCashCouponRequest;
import com.melrador.model.coupon.HttpRemainResponse;
import com.melrador.model.coupon.Voucher;
import com.melrador.model.order.QueryReceiveAddressRequest;
import com.melrador.model.order.TReceiveAddress;
import com.melrador.model.product.HttpSubmitCompositeOrderNewRequest;
import com.melrador.model.product.HttpSubmitOrderResponse;
import com.melrador.model.product.ProductOrder;
import com.melrador.model.product.ProductSummary;
import com.melrador.model.product.Room;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.activity.BookFailedActivity;
import com.melrador.ui.activity.BookSuccessActivity;
import com.melrador.ui.activity.ChooseVoucherActivity;
import com.melrador.ui.activity.setting.FillAddressInfoActivity;
import com.melrador.ui.activity.verify.LoginActivity;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.ListUtil;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.PicassoUtilDelegate;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FillOrderActivity extends BaseActivity {

    /**
     * Matched in onActivityResult to recognise the result coming back from the voucher chooser.
     */
    private static final int REQUEST_CODE_CHOOSE_VOUCHER = 1;
    /**
     * Extra keys read in onCreate. A missing id extra becomes 0, which makes submitOrder fall
     * through to its next branch.
     */
    public static final String COMPOSEID = "composeId";
    public static final String SPACEID = "spaceId";
    public static final String PRODUCT_ROOM_LIST = "room_list";
    public static final String PRICE = "price";

    private RatioImageView mFirstImg;
    private RatioImageView mSecondImg;
    private TextView mProductCount;
    private RelativeLayout mAddressAddLayout;
    /**
     * Product total taken from the PRICE extra. Every payable amount is derived from it by
     * subtracting the voucher and then the cash applied.
     */
    private double totalPrice;
    private Long compositeId;
    private RelativeLayout mProductLayout;
    private TextView mAddAddress;
    private Button mSubmitBtn;
    private TextView mShouldPay;
    private TextView mConsigneeName;
    private TextView mPhoneNum;
    private TextView mAddress;
    private RelativeLayout mAddressLayout;
    private ImageView mCashSwitchBtn;
    private RelativeLayout mCashLayout;
    private ImageView mIconMore;
    private TextView mOrderPrice;
    private TextView mProductPrice;
    private TextView mDelivery;
    private TextView mCashUseMoney;
    private TextView mVoucherMoney;
    private TextView mCashMoney;
    private LinearLayout mAddAddressLayout;
    private RelativeLayout mVoucherLayout;
    private TextView mVoucherCount;
    private TReceiveAddress tReceiveAddress;
    private List<Room> roomList;
    /**
     * Set only by the address callbacks. The submit button refuses to submit while it is false.
     */
    private boolean addressExist = false;
    private TextView mCashMoneyRemain;
    private TextView mVoucherUseMoney;
    private Long spaceId;
    double deliveryMoney = 0;
    /**
     * Enabled vouchers from the remain response. The list is passed to the chooser and has its
     * default flags rewritten after each choice.
     */
    List<Voucher> voucherList;
    /**
     * Usable balance of the first cash account in the response. It is 0 when there is no account
     * or the request fails.
     */
    double cashMoney;
    /**
     * Par value of the selected voucher. setData subtracts it before any cash is applied.
     */
    double voucherMoney;
    boolean useCashCoupon = false;
    /**
     * Stays null until a default or chosen voucher sets it, and becomes 0L when the chooser
     * returns no voucher. It is sent as-is with the order.
     */
    private Long voucherId;
    /**
     * True only while the cash switch is on and the voucher plus cash cover totalPrice. It decides
     * between the success screen and the payment screen after submission.
     */
    boolean allPayed = false;
    int productCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_order);
        Intent intent = getIntent();
        if (intent != null) {
            // getLongExtra falls back to 0 when the key is absent. The value is then autoboxed
            // into the Long field.
            compositeId = intent.getLongExtra(COMPOSEID, 0);
            spaceId = intent.getLongExtra(SPACEID, 0);
            // Unchecked cast of the serialized room list. setProductData and submitOrder both
            // iterate it.
            roomList = (List<Room>) intent.getSerializableExtra(PRODUCT_ROOM_LIST);
            totalPrice = intent.getDoubleExtra(PRICE, 0);
        }
        init();
        setTitleContent(R.string.fill_order);
        requestAddressData();
        requestCashData();
    }

    private void requestCashData() {
        HttpCashCouponRequest httpCashCouponRequest = new HttpCashCouponRequest();
        // Sends the order total as the amount payable. The reply is handled by resListener.
        httpCashCouponRequest.setAmountPayable(totalPrice);
        HttpRequestManager.sendRequest(HttpRequestURL.GET_CASHCOUPON_REMAIN_MONEY, httpCashCouponRequest, resListener,
                HttpRemainResponse.class);
    }

    /**
     * On success it takes the first cash account's usable money and shows it. A whole value
     * compares equal to its own ceiling and is shown as a long, so 50.0 displays as "50" while
     * 12.5 stays "12.5". The switch is enabled only for a positive balance. It then takes the
     * default voucher, forces the cash switch off with allPayed false, and redraws with no cash
     * applied.
     */
    HttpRequestCallBack<HttpRemainResponse> resListener = new HttpRequestCallBack<HttpRemainResponse>() {
        @Override
        public void onRequestSuccess(HttpRemainResponse response, boolean isFromCache) {
            if(response != null && response.getCashAccount() != null && !response.getCashAccount().isEmpty()){
                cashMoney = response.getCashAccount().get(0).getUsableMoney();
                voucherList = response.getVoucherEnableList();
                response.setVoucherEnableList(voucherList);
                Double cashResult = Double.valueOf(cashMoney);
                if (cashResult.compareTo(Math.ceil(cashMoney)) == 0) {
                    mCashMoneyRemain.setText(getString(R.string.cash_can_use, String.valueOf(cashResult.longValue())));
                } else {
                    mCashMoneyRemain.setText(getString(R.string.cash_can_use, String.valueOf(cashResult)));
                }
                if (cashMoney > 0) {
                    mCashSwitchBtn.setEnabled(true);
                } else {
                    mCashSwitchBtn.setEnabled(false);
                }
            }else{
                cashMoney = 0;
                mCashSwitchBtn.setEnabled(false);
            }
            voucherMoney = setVoucherData(response);
            useCashCoupon = false;
            allPayed = false;
            mCashSwitchBtn.setImageResource(R.drawable.icon_switch_default);
            setData(0);
        }

        // Clears both discounts, hides the cash row and redraws at the full product total.
        @Override
        public void onRequestFailed(Long responseCode, Object response) {
            cashMoney = 0;
            voucherMoney = 0;
            useCashCoupon = false;
            allPayed = false;
            mCashLayout.setVisibility(View.GONE);
            setData(0);
        }
    };

    /**
     * Shows how many vouchers are enabled and returns the par value of the default-selected one,
     * recording its id in voucherId as a side effect. If several are flagged, the last one wins.
     * Example: [10 not default, 20 default] shows "2" and returns 20. An empty list returns 0.0
     * and hides the voucher amount.
     */
    private double setVoucherData(HttpRemainResponse response) {
        Double money = 0.0;
        if (ListUtil.isEmpty(response.getVoucherEnableList())) {
            mVoucherUseMoney.setVisibility(View.GONE);
            mVoucherCount.setText(getString(R.string.zhang, "0"));
        } else {
            mVoucherUseMoney.setVisibility(View.VISIBLE);
            mVoucherCount.setText(getString(R.string.zhang, String.valueOf(response.getVoucherEnableList().size())));
            for (Voucher voucher : response.getVoucherEnableList()) {
                if (voucher.getDefaultSelect()) {
                    money = voucher.getParValue();
                    voucherId = voucher.getVoucherId();
                }
            }

        }
        return money;
    }

    @Override
    public void initView() {
        mAddAddress = (TextView) findViewById(R.id.tv_add_address);
        mSubmitBtn = (Button) findViewById(R.id.bt_submit_order);
        mShouldPay = (TextView) findViewById(R.id.tv_should_pay);
        mConsigneeName = (TextView) findViewById(R.id.tv_consignee_name);
        mPhoneNum = (TextView) findViewById(R.id.tv_consignee_phone);
        mAddress = (TextView) findViewById(R.id.tv_address);
        mAddressLayout = (RelativeLayout) findViewById(R.id.address_exist);
        mAddressAddLayout = (RelativeLayout) findViewById(R.id.address_not_exist);
        mProductLayout = (RelativeLayout) findViewById(R.id.layout_product_list);
        mFirstImg = (RatioImageView) findViewById(R.id.iv_first_product);
        mSecondImg = (RatioImageView) findViewById(R.id.iv_second_product);
        mProductCount = (TextView) findViewById(R.id.tv_product_count);
        mCashMoneyRemain = (TextView) findViewById(R.id.tv_coupon_money);
        mCashSwitchBtn = (ImageView) findViewById(R.id.iv_select_btn);
        mCashLayout = (RelativeLayout) findViewById(R.id.layout_cash_coupon);
        mIconMore = (ImageView) findViewById(R.id.iv_more);
        mOrderPrice = (TextView) findViewById(R.id.tv_order_total);
        mProductPrice = (TextView) findViewById(R.id.tv_product_total);
        mDelivery = (TextView) findViewById(R.id.tv_delivery);
        mCashUseMoney = (TextView) findViewById(R.id.tv_cash_use);
        mVoucherMoney = (TextView) findViewById(R.id.tv_voucher_use);
        mCashMoney = (TextView) findViewById(R.id.tv_use_coupon_money);
        mVoucherLayout = (RelativeLayout) findViewById(R.id.layout_use_voucher);
        mVoucherCount = (TextView) findViewById(R.id.tv_voucher_count);
        mVoucherUseMoney = (TextView) findViewById(R.id.tv_use_voucher_money);
    }

    //设置从其他Activity传来的值
    private void setData(double money) {
        setProductData();
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String strPrice = null;
        mProductPrice.setText(getString(R.string.yuan, decimalFormat.format(totalPrice)));
        // Delivery is always displayed as 0.00.
        mDelivery.setText(getString(R.string.jia_yuan, decimalFormat.format(0)));
        if (money > totalPrice - voucherMoney) {
            strPrice = getString(R.string.yuan, decimalFormat.format(0));
            mCashMoney.setText(getString(R.string.use_coupon_money, String.valueOf((int) (totalPrice - voucherMoney))));
            mCashUseMoney.setText(getString(R.string.jian_yuan, decimalFormat.format(totalPrice - voucherMoney)));
        } else {
            strPrice = getString(R.string.yuan, decimalFormat.format(totalPrice - voucherMoney - money));
            mCashMoney.setText(getString(R.string.use_coupon_money, String.valueOf((int) (money))));
            mCashUseMoney.setText(getString(R.string.jian_yuan, decimalFormat.format(money)));
        }
        // Styles the first character of the price text in orange at size 11. The same styled text
        // fills both the order total and the amount to pay.
        SpannableStringBuilder style = StringUtil.setSpan(this, strPrice, 0, 1, getResources().getColor(R.color.home_orange),
                11);
        mOrderPrice.setText(style);
        mShouldPay.setText(style);
        mVoucherMoney.setText((getString(R.string.jian_yuan, decimalFormat.format(voucherMoney))));
        mVoucherUseMoney.setText(getString(R.string.use_coupon_money, String.valueOf((int) voucherMoney)));
    }

    //设置商品信息
    private void setProductData() {
        List<String> list = new ArrayList<>();
        int count = 0;
        for (Room room : roomList) {
            for (ProductSummary productSummary : room.getProductSummaryList()) {
                count = count + productSummary.getProductCount();
                if (productSummary.getPictureUrlOriginal() != null && !productSummary.getPictureUrlOriginal().isEmpty()) {
                    list.add(productSummary.getPictureUrlOriginal().get(0));
                }
            }
        }
        if (list.size() > 0) {
            PicassoUtilDelegate.loadImage(this, list.get(0), mFirstImg);
            mFirstImg.setLength(StringUtil.dip2px(this, 116));
            mFirstImg.setVisibility(View.VISIBLE);
        }
        if (list.size() > 1) {
            PicassoUtilDelegate.loadImage(this, list.get(1), mSecondImg);
            mSecondImg.setLength(StringUtil.dip2px(this, 116));
            mSecondImg.setVisibility(View.VISIBLE);
        }
        if (count > 2) {
            mIconMore.setVisibility(View.VISIBLE);
        } else {
            mIconMore.setVisibility(View.GONE);
        }
        mProductCount.setText(getString(R.string.amount_count, String.valueOf(count)));
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mProductLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(FillOrderActivity.this, OrderProductListActivity.class);
                // The room list is handed to the product list screen under the shared
                // "extra_serial" key.
                intent.putExtra("extra_serial", (Serializable) roomList);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {//提交订单
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Submission goes ahead only when the address callback found an address. Otherwise
                // a toast asks for one.
                if (!addressExist) {
                    ToastHelper.showToast("请填写收货地址");
                } else {
                    submitOrder();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mCashSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Turning the switch on applies the full cash balance and recomputes allPayed.
                // Example: total 100, voucher 20, cash 80 gives 0 <= 0, so allPayed is true.
                // Turning it off resets allPayed and redraws without cash.
                useCashCoupon = !useCashCoupon;
                if (useCashCoupon) {
                    mCashMoney.setVisibility(View.VISIBLE);
                    mCashSwitchBtn.setImageResource(R.drawable.icon_switch_selected);
                    setData(cashMoney);
                    if (totalPrice - voucherMoney - cashMoney <= 0) {
                        allPayed = true;
                    } else {
                        allPayed = false;
                    }
                } else {
                    allPayed = false;
                    mCashMoney.setVisibility(View.GONE);
                    mCashSwitchBtn.setImageResource(R.drawable.icon_switch_default);
                    setData(0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Opens the address editor with the current address, which is null if none was
                // loaded. onResume then reloads the address so any edit shows up.
                Intent intent = new Intent(FillOrderActivity.this, FillAddressInfoActivity.class);
                intent.putExtra("extra_serial", tReceiveAddress);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mAddressAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Same editor as the existing-address row, used when no address was found.
                Intent intent = new Intent(FillOrderActivity.this, FillAddressInfoActivity.class);
                intent.putExtra("extra_serial", tReceiveAddress);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mVoucherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(FillOrderActivity.this, ChooseVoucherActivity.class);
                // The chooser receives the enabled voucher list, and its pick returns through
                // onActivityResult.
                intent.putExtra("extra_serial", (Serializable) voucherList);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_VOUCHER);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null voucher in the result means none is chosen, so the voucher discount and id are
        // cleared. Otherwise the par value and id are adopted, and a whole value is shown without
        // decimals, for example 10.0 as "10".
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_VOUCHER) {
            Voucher voucher = (Voucher) data.getSerializableExtra("extra_serial");
            if (voucher == null) {
                voucherMoney = 0;
                voucherId = 0L;
                mVoucherUseMoney.setVisibility(View.GONE);
            } else {
                mVoucherUseMoney.setVisibility(View.VISIBLE);
                voucherMoney = voucher.getParValue();
                voucherId = voucher.getVoucherId();
                //设置返回值
                if (voucher.getParValue().compareTo(Math.ceil(voucher.getParValue())) == 0) {
                    mVoucherUseMoney.setText(getString(R.string.use_coupon_money, String.valueOf(voucher.getParValue().longValue())));
                } else {
                    mVoucherUseMoney.setText(getString(R.string.use_coupon_money, String.valueOf(voucher.getParValue())));
                }
            }
            // Re-flags the list so only the chosen id is marked default, so the chooser reopens
            // with that voucher marked. When voucherId is 0L, no voucher matches unless one has id
            // 0.
            for (Voucher vo : voucherList) {
                vo.setDefaultSelect(false);
                if (vo.getVoucherId().compareTo(voucherId) == 0) {
                    vo.setDefaultSelect(true);
                }
            }
            // allPayed is recomputed only while cash is on. When cash is off it is already false
            // from the switch or the initial reset.
            if (useCashCoupon) {
                setData(cashMoney);
                allPayed = totalPrice - voucherMoney - cashMoney <= 0;
            } else {
                setData(0);
            }
        }
    }

    //请求收货地址
    private void requestAddressData() {
        // Sends an empty query. The reply goes to listener below.
        QueryReceiveAddressRequest orderItem = new QueryReceiveAddressRequest();
        HttpRequestManager.sendRequest(HttpRequestURL.SUBMIT_QUERY_ADDRESS, orderItem, listener,
                TReceiveAddress.class);
    }

    HttpRequestCallBack<TReceiveAddress> listener = new HttpRequestCallBack<TReceiveAddress>() {

        @Override
        public void onRequestSuccess(TReceiveAddress response, boolean isFromCache) {
            // An address counts as present only if the response carries a phone number. The button
            // colour only mirrors addressExist; the click handler does the actual gating.
            if (response != null && response.getPurchaserTel() != null) {
                mAddressLayout.setVisibility(View.VISIBLE);
                mAddressAddLayout.setVisibility(View.GONE);
                addressExist = true;
                setResponseData(response);
            } else {
                mAddressLayout.setVisibility(View.GONE);
                mAddressAddLayout.setVisibility(View.VISIBLE);
                addressExist = false;
            }

            if (!addressExist) {
                mSubmitBtn.setBackgroundColor(getResources().getColor(R.color.gray));
            } else {

                mSubmitBtn.setBackgroundColor(getResources().getColor(R.color.home_orange));
            }

        }

        @Override
        public void onRequestFailed(Long responseCode, Object response) {
            // responseWithLogin comes from BaseActivity. When it returns true, addressExist keeps
            // its previous value, but the button is greyed either way.
            if (!responseWithLogin(responseCode)) {
                mAddressLayout.setVisibility(View.GONE);
                mAddressAddLayout.setVisibility(View.VISIBLE);
                addressExist = false;
            }
            mSubmitBtn.setBackgroundColor(getResources().getColor(R.color.gray));
        }

    };

    /**
     * Keeps the address for the editor. pcdAddress has its spaces turned into commas and is split,
     * and at least three parts are read: "A B C" becomes "ABC" plus the street. When the first
     * part is one of the four listed names, it is left out and only parts two and three precede
     * the street.
     */
    private void setResponseData(TReceiveAddress response) {
        tReceiveAddress = response;
        String pcdAddress = tReceiveAddress.getPcdAddress();
        String pcdAddress1 = pcdAddress.replace(" ", ",");
        String[] addressStr = pcdAddress1.split(",");
        if (addressStr[0].equals("北京") || addressStr[0].equals("天津") || addressStr[0].equals("上海") || addressStr[0].equals("重庆")) {
            mAddress.setText(addressStr[1] + addressStr[2] + tReceiveAddress.getStreet());
        } else {
            mAddress.setText(addressStr[0] + addressStr[1] + addressStr[2] + tReceiveAddress.getStreet());
        }
        // Greys the first four characters of the consignee text at size 15.
        SpannableStringBuilder style = StringUtil.setSpan(this, getString(R.string.consignee_name, tReceiveAddress.getPurchaserName()), 0, 4, getResources().getColor(R.color.text_gray), 15);
        mConsigneeName.setText(style);
        mPhoneNum.setText(tReceiveAddress.getPurchaserTel());
    }

    /**
     * Re-enables the button that submitOrder disabled. A null response opens the failure screen
     * and leaves this screen open. An id that is non-null and not "0" goes to the success screen
     * with allPayed when fully paid, or otherwise to PayActivity under "extra_string"; both paths
     * finish this screen. Any other id opens the failure screen.
     */
    HttpRequestCallBack<HttpSubmitOrderResponse> orderSubmitListener = new HttpRequestCallBack<HttpSubmitOrderResponse>() {
        @Override
        public void onRequestSuccess(HttpSubmitOrderResponse response, boolean isFromCache) {
            mSubmitBtn.setClickable(true);
            Intent intent = new Intent();
            if (response == null) {

                intent.setClass(FillOrderActivity.this, BookFailedActivity.class);
                startActivity(intent);
                return;
            }
            String orderId = response.getOrderId();
            if (orderId != null && !orderId.equals("0") && allPayed) {
                intent.putExtra("orderId", orderId);
                intent.putExtra("extra_boolean", allPayed);
                intent.setClass(FillOrderActivity.this, BookSuccessActivity.class);
                startActivity(intent);
                finish();
            } else if (orderId != null && !"0".equals(orderId) && !allPayed) {
                    intent.setClass(FillOrderActivity.this, PayActivity.class);
                    intent.putExtra("extra_string",orderId);
                    startActivity(intent);
                    finish();
            } else {
                intent.setClass(FillOrderActivity.this, BookFailedActivity.class);
                startActivity(intent);
            }
        }

        @Override
        public void onRequestFailed(Long responseCode, Object response) {
            mSubmitBtn.setClickable(true);
            // Only these three response codes open the login screen. Other failures just re-enable
            // the button.
            if (responseCode == 1048577 || responseCode == 1048579|| responseCode == 1048578) {
                Intent mIntent = new Intent(FillOrderActivity.this, LoginActivity.class);
                startActivity(mIntent);
            }
        }

    };

    /**
     * Disables the button until a callback re-enables it, so repeated taps cannot send duplicates.
     * A nonzero compositeId takes priority, then a nonzero spaceId, then the cart path. Every path
     * sends the cash flag as 1/0 and voucherId, which may be null or 0L.
     */
    private void submitOrder() {
        mSubmitBtn.setClickable(false);
        HttpSubmitCompositeOrderNewRequest compositeOrderRequest = new HttpSubmitCompositeOrderNewRequest();
        if (compositeId != 0) {
            compositeOrderRequest.setCompositeProductId(compositeId);
            compositeOrderRequest.setRoomList(roomList);
            compositeOrderRequest.setIsUseCoupon(useCashCoupon ? 1 : 0);
            compositeOrderRequest.setVoucherId(voucherId);
            HttpRequestManager.sendRequest(HttpRequestURL.COMPOSE_SUBMIT_URL, compositeOrderRequest, orderSubmitListener,
                    HttpSubmitOrderResponse.class);
        } else if (spaceId != 0) {
            compositeOrderRequest.setRoomId(spaceId);
            compositeOrderRequest.setRoomList(roomList);
            compositeOrderRequest.setIsUseCoupon(useCashCoupon ? 1 : 0);
            compositeOrderRequest.setVoucherId(voucherId);
            HttpRequestManager.sendRequest(HttpRequestURL.SPACE_SUBMIT_URL, compositeOrderRequest, orderSubmitListener,
                    HttpSubmitOrderResponse.class);
        } else {
            // The cart path flattens rooms into product id and amount entries and skips rooms with
            // no products. Example: counts 2 and 1 in two rooms give two entries with amounts 2
            // and 1.
            List<ProductOrder> orderList = new ArrayList<>();
            for (Room room : roomList) {
                if (room.getProductSummaryList() == null || room.getProductSummaryList().isEmpty()) {
                    continue;
                }
                for (ProductSummary productSummary : room.getProductSummaryList()) {
                    ProductOrder order = new ProductOrder();
                    order.setProductId(productSummary.getProductId());
                    order.setAmount(productSummary.getProductCount().longValue());
                    orderList.add(order);
                }
            }
            compositeOrderRequest.setOrderList(orderList);
            compositeOrderRequest.setIsUseCoupon(useCashCoupon ? 1 : 0);
            compositeOrderRequest.setVoucherId(voucherId);
            HttpRequestManager.sendRequest(HttpRequestURL.CART_LIST_SUBMIT, compositeOrderRequest, orderSubmitListener,
                    HttpSubmitOrderResponse.class);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and after returning from the address editor, so the shown address
        // and addressExist follow any edit.
        requestAddressData();
    }
}
