/*
 * Shows a single-product order form, loads the buyer's delivery address and cash balance from the
 * server, and submits a one-item order. onCreate reads the product and its id from the intent and
 * then sends both requests. The balance callback, on success or failure, makes the first setData
 * call, so prices appear only after it returns. The quantity buttons and the balance switch change
 * shared fields (productCount, useCashCoupon, userCashMoney) and call setData to recompute
 * totalPrice and shouldPay. Submitting needs a loaded address and an access token, and the server
 * reply together with allPayed picks the success, payment or failure screen.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrador.R;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.coupon.CashAccount;
import com.melrador.model.coupon.HttpRemainResponse;
import com.melrador.model.order.QueryReceiveAddressRequest;
import com.melrador.model.order.TReceiveAddress;
import com.melrador.model.product.HttpSubmitCompositeOrderNewRequest;
import com.melrador.model.product.HttpSubmitOrderResponse;
import com.melrador.model.product.ProductInfomationResponse;
import com.melrador.model.product.ProductOrder;
import com.melrador.repository.user.UserResource;
import com.melrador.ui.activity.order.PayActivity;
import com.melrador.ui.activity.setting.FillAddressInfoActivity;
import com.melrador.util.DialogUtil;
import com.melrador.util.StringUtil;
import com.squareup.picasso.PicassoUtilDelegate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 单品填写订单的提交
 */
public class SingleFillOrderActivity extends com.melrador.ui.BaseActivity {

    private TextView mAddAddress;
    private Button mSubmitBtn;
    private TextView mShouldPay;
    private TextView mConsigneeName;
    private TextView mPhoneNum;
    private TextView mAddress;
    private RelativeLayout mAddressLayout;
    private RelativeLayout mAddressAddLayout;
    /**
     * Set only by the address callback: true when the returned address carries a purchaser phone.
     * The submit click checks it before sending anything.
     */
    private boolean addressExist = false;
    private RelativeLayout mProductLayout;
    private LinearLayout mCountOperator;
    private ImageView mProductImg;
    private TextView mProductName;
    private TextView mSinglePrice;
    private TextView mProductCount;
    private TextView mCashMoneyRemain;
    private ImageView mCashSwitchBtn;
    private TextView mCashUseMoney;
    private TextView mOrderPrice;
    private RelativeLayout mCashLayout;
    private TextView mProductPrice;
    private TextView mDelivery;
    private View mCountMinus;
    private View mCountPlus;
    // 传入的单品对象
    private ProductInfomationResponse product;
    // 收货地址信息
    private TReceiveAddress tReceiveAddress;
    /**
     * Read from the PRODUCT_ID extra with 0 as the default, and sent unchanged as the ordered
     * product id.
     */
    private Long productId;
    // 弹框
    private DialogUtil dialogUtil;
    // 传入参数的key
    public static final String PRODUCT = "product";
    public static final String PRODUCT_ID = "productId";
    public static final String PRICE = "price";

    // 商品以及实付总价
    double shouldPay;
    /**
     * Unit price times productCount, recomputed by setProductData on every setData call.
     */
    double totalPrice;
    /**
     * Usable money of the first cash account in the reply; reset to 0 when the balance request
     * fails.
     */
    double cashMoney;
    /**
     * Balance applied to this order: 0 while the switch is off, otherwise min(cashMoney,
     * totalPrice).
     */
    double userCashMoney;
    // 运费
    double deliveryMoney = 0;
    // 购买数量
    int productCount = 1;
    // 是否使用余额
    boolean useCashCoupon = false;
    // 是否全额支付标记
    boolean allPayed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fill_order);
        Intent intent = getIntent();
        if (null != intent) {
            productId = intent.getLongExtra(PRODUCT_ID, 0L);
            product = (ProductInfomationResponse) intent.getSerializableExtra(PRODUCT);
        }
        init();
        setTitleContent(R.string.fill_order);
        requestAddressData();
        requestCashData();
        dialogUtil = new DialogUtil(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queried again on every resume, so an address added or edited in FillAddressInfoActivity
        // shows up when the user comes back.
        requestAddressData();
    }

    /**
     * Fetches the cash balance; resListener handles the reply and also triggers the first price
     * rendering through setData.
     */
    private void requestCashData() {
        HttpBaseRequest request = new HttpBaseRequest();
        HttpRequestManager.sendRequest(HttpRequestURL.GET_CASHCOUPON_REMAIN_MONEY, request, resListener, HttpRemainResponse.class);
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
        mCountOperator = (LinearLayout) findViewById(R.id.layout_count);
        mProductImg = (ImageView) findViewById(R.id.iv_product_image);
        mProductCount = (TextView) findViewById(R.id.tv_product_count);
        mCountMinus = findViewById(R.id.minus);
        mCountPlus = findViewById(R.id.plus);
        mProductName = (TextView) findViewById(R.id.tv_product_name);
        mSinglePrice = (TextView) findViewById(R.id.tv_price);
        mCashMoneyRemain = (TextView) findViewById(R.id.tv_coupon_money);
        mCashSwitchBtn = (ImageView) findViewById(R.id.iv_select_btn);
        mCashLayout = (RelativeLayout) findViewById(R.id.layout_cash_coupon);
        mOrderPrice = (TextView) findViewById(R.id.tv_order_total);
        mProductPrice = (TextView) findViewById(R.id.tv_product_total);
        mDelivery = (TextView) findViewById(R.id.tv_delivery);
        mCashUseMoney = (TextView) findViewById(R.id.tv_cash_use);
    }

    /**
     * Stores and shows the balance, enables the switch only for a positive amount, and always
     * turns the switch off before prices are rendered again.
     */
    HttpRequestCallBack<HttpRemainResponse> resListener = new HttpRequestCallBack<HttpRemainResponse>() {
        @Override
        public void onRequestSuccess(HttpRemainResponse response, boolean fastDoubleClick) {
            if (null != response && null != response.getCashAccount() && !response.getCashAccount().isEmpty()) {
                List<CashAccount> cashAccounts = response.getCashAccount();
                cashMoney = cashAccounts.get(0).getUsableMoney();
                Double cash = cashMoney;
                // 整数金额不显示小数部分
                if (cash.compareTo(Math.ceil(cash)) == 0) {
                    Long money = cash.longValue();
                    mCashMoneyRemain.setText(getString(R.string.cash_can_use, String.valueOf(money)));
                } else {
                    mCashMoneyRemain.setText(getString(R.string.cash_can_use, String.valueOf(cash)));
                }
                if (cashMoney > 0) {
                    mCashSwitchBtn.setEnabled(true);
                } else {
                    mCashSwitchBtn.setEnabled(false);
                }
            } else {
                mCashSwitchBtn.setEnabled(false);
            }
            // Resetting here drops any earlier switch choice, because the balance the choice was
            // based on may have changed.
            userCashMoney = 0;
            useCashCoupon = false;
            mCashSwitchBtn.setImageResource(R.drawable.icon_switch_default);
            setData();
        }

        @Override
        public void onRequestFailed(Long failCode, Object msg) {
            //get cash balance failed

            cashMoney = 0;
            userCashMoney = 0;
            useCashCoupon = false;
            // With no known balance the whole balance row is hidden, so the switch cannot be
            // reached.
            mCashLayout.setVisibility(View.GONE);
            setData();
        }
    };

    /**
     * Recomputes the totals from productCount and the switch state and writes every price label.
     * Example: unit price 12, count 2, balance 30, switch on gives totalPrice 24, userCashMoney
     * 24, shouldPay 0 and allPayed true; raising the count to 3 gives 36, 30 and 6.
     */
    private void setData() {
        setProductData();
        if (useCashCoupon) {
            // Capping again here keeps the deduction correct after quantity changes while the
            // switch stays on.
            userCashMoney = Math.min(cashMoney, totalPrice);
        }

        shouldPay = totalPrice - userCashMoney;

        // The exact comparison holds when the balance covers the total, because userCashMoney then
        // equals totalPrice and the subtraction gives exactly 0.
        if (shouldPay == 0) {
            allPayed = true;
        } else {
            allPayed = false;
        }
        DecimalFormat df = new DecimalFormat("0.00");
        String shouldPayText = getString(R.string.yuan, df.format(shouldPay));
        String productPriceText = getString(R.string.yuan, df.format(totalPrice));
        // The delivery label always shows a zero amount.
        String deliveryMoneyText = getString(R.string.jia_yuan, df.format(0));
        String cashText = getString(R.string.jian_yuan, df.format(userCashMoney));

        mProductPrice.setText(productPriceText);
        mDelivery.setText(deliveryMoneyText);
        mCashUseMoney.setText(cashText);

        // One span is shared by the footer total and the order total line; the range 0 to 1 covers
        // only the first character of the formatted text.
        SpannableStringBuilder sp = StringUtil.setSpan(this, shouldPayText, 0, 1, getResources().getColor(R.color.home_orange), 11);
        mOrderPrice.setText(sp);
        mShouldPay.setText(sp);
    }

    /**
     * Dereferences product with no null check, so the PRODUCT extra must be present.
     */
    private void setProductData() {
        totalPrice = product.getPriceCurrent() * productCount;

        // Uses the first original picture; a missing or empty list still calls the loader, passing
        // null.
        if (null != product.getPictureUrlOriginal() && !(product.getPictureUrlOriginal().isEmpty())) {
            String imgUrl = product.getPictureUrlOriginal().get(0);
            PicassoUtilDelegate.loadImage(this, imgUrl, mProductImg);
        } else {
            PicassoUtilDelegate.loadImage(this, null, mProductImg);
        }
        mProductName.setText(product.getName());
        StringUtil.formatPrice(product.getPriceCurrent(), mSinglePrice, this);
        mProductCount.setText(String.valueOf(productCount));
    }

    @Override
    public void setOnClickListener() {
        // 点击左侧返回键关闭当前页
        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 提交订单
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is never disabled when the address is missing; the check happens here
                // and only shows a toast.
                if (!addressExist) {
                    Toast.makeText(SingleFillOrderActivity.this, "请填写收货地址", Toast.LENGTH_SHORT).show();
                } else {
                    // Without an access token the user is sent to login instead of the order being
                    // submitted.
                    if (TextUtils.isEmpty(UserResource.getUserInfo().getAccessToken())) {
                        gotoLogin();
                    } else {
                        ProductOrder productOder = new ProductOrder();
                        productOder.setAmount((long)productCount);
                        productOder.setProductId(productId);

                        // The single item is wrapped in a list because the submit request takes an
                        // order list.
                        List<ProductOrder> orderList =new ArrayList<>();
                        orderList.add(productOder);
                        submitOrder(orderList);
                    }
                }
            }
        });

        mCountPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity ceiling is 99. At the limit a notice dialog shows for 2000 ms and
                // the count stays the same.
                if (productCount >= 99) {
                    dialogUtil.initDialog(R.string.cannot_plus, R.drawable.bg_window_atmost, 18);
                    dialogUtil.showDialog();
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dialogUtil.dismissDialog();
                        }
                    }, 2000);
                } else {
                    productCount++;
                    setData();
                    // Once 99 is reached, the background switches to the plus-disabled look.
                    if (productCount >= 99) {
                        mCountOperator.setBackgroundResource(R.drawable.btn_plus_none);
                    } else {
                        mCountOperator.setBackgroundResource(R.drawable.btn_count_operator);
                    }
                }
            }
        });
        mCountMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The floor is 1. At the floor the same timed dialog appears and the
                // minus-disabled background is set.
                if (productCount <= 1) {
                    mCountOperator.setBackgroundResource(R.drawable.btn_minus_none);
                    dialogUtil.initDialog(R.string.cannot_minus, R.drawable.bg_window_atleast, 18);
                    dialogUtil.showDialog();
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dialogUtil.dismissDialog();
                        }
                    }, 2000);
                } else {
                    productCount--;
                    setData();
                    if (productCount <= 1) {
                        mCountOperator.setBackgroundResource(R.drawable.btn_minus_none);
                    } else {
                        mCountOperator.setBackgroundResource(R.drawable.btn_count_operator);
                    }
                }
            }
        });
        // Toggles use of the balance; setData runs right after and recomputes the same cap and
        // label from the new flag.
        mCashSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DecimalFormat df = new DecimalFormat("0.00");
                useCashCoupon = !useCashCoupon;
                if (useCashCoupon) {
                    mCashSwitchBtn.setImageResource(R.drawable.icon_switch_selected);
                    // Example: total 24 with balance 30 applies 24; total 36 applies 30.
                    if (totalPrice >= cashMoney) {
                        userCashMoney = cashMoney;
                    } else {
                        userCashMoney = totalPrice;
                    }
                    mCashUseMoney.setText(getString(R.string.jian_yuan, df.format(userCashMoney)));
                    setData();
                } else {
                    userCashMoney = 0;
                    mCashSwitchBtn.setImageResource(R.drawable.icon_switch_default);
                    mCashUseMoney.setText(getString(R.string.jian_yuan, df.format(0)));
                    setData();
                }
            }
        });
        // Both address rows open the same editor and pass the current address, which stays null
        // until one has loaded.
        mAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SingleFillOrderActivity.this, FillAddressInfoActivity.class);
                intent.putExtra("extra_serial", tReceiveAddress);
                startActivity(intent);
            }
        });
        mAddressAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SingleFillOrderActivity.this, FillAddressInfoActivity.class);
                intent.putExtra("extra_serial", tReceiveAddress);
                startActivity(intent);
            }
        });
    }

    /**
     * Treats a reply as an existing address only when it carries a purchaser phone. The button
     * colour then shows whether submitting is allowed.
     */
    HttpRequestCallBack<TReceiveAddress> listener = new HttpRequestCallBack<TReceiveAddress>() {
        @Override
        public void onRequestSuccess(TReceiveAddress response, boolean fastDoubleClick) {
            if (null != response && null != response.getPurchaserTel()) {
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
        public void onRequestFailed(Long failCode, Object msg) {
            // When responseWithLogin returns true the address rows keep their previous state, but
            // the button still turns gray.
            boolean isLogin = responseWithLogin(failCode);
            if (!isLogin) {
                mAddressLayout.setVisibility(View.GONE);
                mAddressAddLayout.setVisibility(View.VISIBLE);
                addressExist = false;
            }
            mSubmitBtn.setBackgroundColor(getResources().getColor(R.color.gray));
        }
    };

    private void requestAddressData() {
        QueryReceiveAddressRequest request = new QueryReceiveAddressRequest();
        HttpRequestManager.sendRequest(HttpRequestURL.SUBMIT_QUERY_ADDRESS, request, listener, TReceiveAddress.class);
    }

    /**
     * Turns spaces into commas, splits the province-city-district string, and joins the first
     * three parts with the street; the string must yield at least three parts.
     */
    private void setResponseData(TReceiveAddress response) {
        tReceiveAddress = response;
        String provinceCityDistrict = tReceiveAddress.getPcdAddress();
        provinceCityDistrict = provinceCityDistrict.replace(" ", ",");
        String[] SPCD = provinceCityDistrict.split(",");
        // 直辖市不重复显示省份
        if (SPCD[0].equals("北京") || SPCD[0].equals("天津") || SPCD[0].equals("上海") || SPCD[0].equals("重庆")) {
            mAddress.setText(SPCD[1] + SPCD[2] + tReceiveAddress.getStreet());
        } else {
            mAddress.setText(SPCD[0] + SPCD[1] + SPCD[2] + tReceiveAddress.getStreet());
        }
        // The colour and size arguments apply to the first four characters of the formatted
        // consignee string.
        SpannableStringBuilder sp = StringUtil.setSpan(this, getString(R.string.consignee_name, tReceiveAddress.getPurchaserName()), 0, 4, getResources().getColor(R.color.text_gray), 15);
        mConsigneeName.setText(sp);
        mPhoneNum.setText(tReceiveAddress.getPurchaserTel());

    }

    // 提交订单接口的回调
    HttpRequestCallBack<HttpSubmitOrderResponse> orderSubmitListener = new HttpRequestCallBack<HttpSubmitOrderResponse>() {
        // Routes by reply: a null reply, or an order id that is null or "0", leads to
        // BookFailedActivity. A valid id goes to BookSuccessActivity when allPayed, otherwise to
        // PayActivity carrying the id.
        @Override
        public void onRequestSuccess(HttpSubmitOrderResponse response, boolean fastDoubleClick) {
            Intent intent = new Intent();
            if (null == response) {
                intent.setClass(SingleFillOrderActivity.this, BookFailedActivity.class);
                startActivity(intent);
                return;
            }
            String orderId = response.getOrderId();
            // allPayed holds the value set by the last setData before submission.
            if (null != orderId && !orderId.equals("0") && allPayed) {
                intent.putExtra("orderId", orderId);
                intent.putExtra("extra_boolean", allPayed);
                intent.setClass(SingleFillOrderActivity.this, BookSuccessActivity.class);
                startActivity(intent);
                // 余额抵扣完成支付，不需要跳转支付页
            } else if (null != orderId && !orderId.equals("0") && !allPayed) {
                intent.setClass(SingleFillOrderActivity.this, PayActivity.class);
                intent.putExtra("extra_string", orderId);
                startActivity(intent);
                //pay order error
            } else {
                intent.setClass(SingleFillOrderActivity.this, BookFailedActivity.class);
                startActivity(intent);
            }
        }

        @Override
        public void onRequestFailed(Long failCode, Object msg) {
            // The failure screen opens only when responseWithLogin returns false.
            if (!responseWithLogin(failCode)) {
                mSubmitBtn.setEnabled(true);
                Intent intent = new Intent();
                intent.setClass(SingleFillOrderActivity.this, BookFailedActivity.class);
                startActivity(intent);
            }
        }
    };

    /**
     * Sends the items with the balance flag; orderSubmitListener handles the reply.
     */
    private void submitOrder(List<ProductOrder> orderList ) {
        HttpSubmitCompositeOrderNewRequest request = new HttpSubmitCompositeOrderNewRequest();
        request.setOrderList(orderList);

        request.setIsUseCoupon(useCashCoupon?1:0);//是否使用余额：是（1）；否（0）
        HttpRequestManager.sendRequest(HttpRequestURL.CART_LIST_SUBMIT, request, orderSubmitListener, HttpSubmitOrderResponse.class);
    }

}
