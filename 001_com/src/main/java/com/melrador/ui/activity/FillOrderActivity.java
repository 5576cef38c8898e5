/*
 * Builds and submits an order from the room and product list passed in the starting Intent, after
 * loading the saved delivery address and the usable cash coupon balance. onCreate reads the
 * extras, binds views through init, then sends the address and coupon requests; their callbacks
 * fill the screen and set the shared fields addressExist, cashMoney and shouldPay. The coupon
 * switch and the submit button read those fields later: useCashCoupon is sent with the order, and
 * allPayed picks the next screen. The order endpoint and request body depend on whether a
 * composite id, a space id or neither was passed in.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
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
import com.melrador.model.coupon.HttpRemainResponse;
import com.melrador.model.order.QueryReceiveAddressRequest;
import com.melrador.model.order.TReceiveAddress;
import com.melrador.model.product.HttpSubmitCompositeOrderNewRequest;
import com.melrador.model.product.HttpSubmitOrderResponse;
import com.melrador.model.product.ProductOrder;
import com.melrador.model.product.ProductSummary;
import com.melrador.model.product.Room;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.StringUtil;
import com.squareup.picasso.PicassoUtilDelegate;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FillOrderActivity extends BaseActivity {

    public static final String COMPOSEID = "composeId";
    public static final String SPACEID = "spaceId";

    public static final String PRICE = "price";
    public static final String PRODUCT_ROOM_LIST = "room_list";
    private RelativeLayout mAddressLayout, mProductLayout, mAddressAddLayout;
    private TextView mConsigneeName, mPhoneNum, mAddress, mAddAddress;
    private RatioImageView mFirstImg, mSecondImg;
    private TextView mProductCount, mShouldPay, mCashMoneyRemain, mCashUseMoney;
    private TextView mProductPrice, mOrderPrice, mDelivery;
    private Button mSubmitBtn;
    private ImageView mIconMore, mCashSwitchBtn;
    private RelativeLayout mCashLayout;
    private LinearLayout mAddAddressLayout;
    /**
     * Last address returned by the address request; handed unchanged to FillAddressInfoActivity
     * from both address rows, so it is null there until one arrives.
     */
    private TReceiveAddress tReceiveAddress;
    /**
     * Gates submission: the submit button only shows a toast while this is false, and both address
     * callbacks keep the button colour in step with it.
     */
    private boolean addressExist = false;
    /**
     * cashMoney becomes the coupon amount actually applied, capped at totalPrice; shouldPay is
     * what remains to pay with the coupon on.
     */
    double cashMoney, shouldPay, deliveryMoney = 0;
    int productCount;
    /**
     * useCashCoupon is the switch state sent with the order; allPayed is true only while the
     * switch is on and shouldPay is zero.
     */
    boolean useCashCoupon = false, allPayed = false;
    private Long compositeId;
    private Long spaceId;
    private List<Room> roomList;
    /**
     * Order total taken from the PRICE extra, with 0 if it is absent; every amount on screen is
     * derived from it.
     */
    private double totalPrice;

    /**
     * Handles the coupon balance reply, fixes cashMoney and shouldPay, and always resets the
     * switch to off, so the totals first show without any coupon.
     */
    HttpRequestCallBack<HttpRemainResponse> resListener = new HttpRequestCallBack<HttpRemainResponse>() {
        @Override
        public void onRequestSuccess(HttpRemainResponse httpRemainResponse, boolean notModified) {
            // Only the first cash account in the list is used; a null reply or an empty list
            // leaves no coupon to apply.
            if (httpRemainResponse != null && httpRemainResponse.getCashAccount() != null && !httpRemainResponse.getCashAccount().isEmpty()) {
                cashMoney = httpRemainResponse.getCashAccount().get(0).getUsableMoney();
                // Whole balances show without decimals, for example 30.0 shows as "30" and 30.5 as
                // "30.5".
                Double isInt = cashMoney;
                if (isInt.compareTo(Double.valueOf(Math.ceil(isInt))) == 0) {
                    mCashMoneyRemain.setText(getString(R.string.cash_can_use, String.valueOf(isInt.longValue())));
                } else {
                    mCashMoneyRemain.setText(getString(R.string.cash_can_use, String.valueOf(isInt)));
                }
                // Example: with totalPrice 100, a balance of 30 gives shouldPay 70 and cashMoney
                // 30. A balance of 150 gives shouldPay 0, and cashMoney is cut to 100 so no more
                // than the total is shown as used.
                if (totalPrice >= cashMoney) {
                    shouldPay = totalPrice - cashMoney;
                } else {
                    shouldPay = 0;
                    cashMoney = totalPrice;
                }
                // The switch can only be turned on when some coupon amount applies.
                if (cashMoney > 0) {
                    mCashSwitchBtn.setEnabled(true);
                } else {
                    mCashSwitchBtn.setEnabled(false);
                }
            } else {
                shouldPay = totalPrice;
                mCashSwitchBtn.setEnabled(false);
            }
            useCashCoupon = false;
            mCashSwitchBtn.setImageResource(R.drawable.icon_switch_default);
            // Shows the full price with no deduction, matching the switch that was just reset to
            // off.
            setData(totalPrice, 0);
        }

        @Override
        public void onRequestFailed(Long failType, Object failMessage) {
            // On failure the coupon row is hidden and the full price stands, so the switch cannot
            // be reached.
            cashMoney = 0;
            shouldPay = totalPrice;
            useCashCoupon = false;
            mCashLayout.setVisibility(View.GONE);
            setData(shouldPay, 0);
        }
    };
    /**
     * Handles the saved-address reply: it picks which of the two address rows is visible, sets
     * addressExist and colours the submit button to match.
     */
    HttpRequestCallBack<TReceiveAddress> listener = new HttpRequestCallBack<TReceiveAddress>() {
        @Override
        public void onRequestSuccess(TReceiveAddress tReceiveAddress, boolean notModified) {
            // A reply without a phone number counts as no address, so the add-address row is shown
            // instead.
            if (tReceiveAddress != null && tReceiveAddress.getPurchaserTel() != null) {
                mAddressLayout.setVisibility(View.VISIBLE);
                mAddressAddLayout.setVisibility(View.GONE);
                addressExist = true;
                setResponseData(tReceiveAddress);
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
        public void onRequestFailed(Long failType, Object failMessage) {
            // For these three fail codes the login screen opens and addressExist is left as it
            // was; any other failure shows the add-address row.
            if (failType == 1048577L || failType == 1048579L || failType == 1048578L) {
                Intent intent = new Intent(FillOrderActivity.this, LoginActivity.class);
                FillOrderActivity.this.startActivity(intent);
            } else {
                mAddressLayout.setVisibility(View.GONE);
                mAddressAddLayout.setVisibility(View.VISIBLE);
                addressExist = false;
            }
            // The button turns gray on every failure, even when addressExist is still true from an
            // earlier reply.
            mSubmitBtn.setBackgroundColor(getResources().getColor(R.color.gray));
        }
    };
    /**
     * Handles the submit reply and chooses among the success, payment and failure screens.
     */
    HttpRequestCallBack<HttpSubmitOrderResponse> orderSubmitListener = new HttpRequestCallBack<HttpSubmitOrderResponse>() {
        @Override
        public void onRequestSuccess(HttpSubmitOrderResponse httpSubmitOrderResponse, boolean notModified) {
            // Undoes the setClickable(false) done in submitOrder, so the user can submit again
            // after any outcome.
            mSubmitBtn.setClickable(true);
            Intent intent = new Intent();
            if (httpSubmitOrderResponse == null) {
                intent.setClass(FillOrderActivity.this, BookFailedActivity.class);
                FillOrderActivity.this.startActivity(intent);
                return;
            }
            // The order id comes back as a string; a value of zero or less is sent to the failure
            // screen below.
            long orderId = Long.parseLong(httpSubmitOrderResponse.getOrderId());
            // allPayed is true only while the coupon switch is on and the coupon covers everything;
            // then no payment step is needed and the flow goes straight to the success screen.
            if (orderId > 0 && allPayed) {
                intent.putExtra("orderId", String.valueOf(orderId));
                intent.putExtra("extra_boolean", allPayed);
                intent.setClass(FillOrderActivity.this, BookSuccessActivity.class);
                FillOrderActivity.this.startActivity(intent);
            } else if (orderId > 0 && !allPayed) {
                //需支付
                intent.setClass(FillOrderActivity.this, PayActivity.class);
                // The payment screen receives the id as a long, while the success screen above
                // receives it as a string.
                intent.putExtra("extra_long", orderId);
                FillOrderActivity.this.startActivity(intent);
            } else {
                intent.setClass(FillOrderActivity.this, BookFailedActivity.class);
                FillOrderActivity.this.startActivity(intent);
            }
        }

        @Override
        public void onRequestFailed(Long failType, Object failMessage) {
            // Only the three listed fail codes lead anywhere, to the login screen; other failures
            // just let the button be pressed again.
            mSubmitBtn.setClickable(true);
            if (failType == 1048577L || failType == 1048579L || failType == 1048578L) {
                Intent intent = new Intent(FillOrderActivity.this, LoginActivity.class);
                FillOrderActivity.this.startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_order);
        Intent intent = getIntent();
        if (intent != null) {
            // getLongExtra returns 0 for a missing key, and submitOrder reads 0 as not set when it
            // picks an endpoint.
            compositeId = intent.getLongExtra(COMPOSEID, 0);
            spaceId = intent.getLongExtra(SPACEID, 0);
            // The room list is needed by setProductData and submitOrder, both of which loop over
            // it.
            roomList = (List) intent.getSerializableExtra(PRODUCT_ROOM_LIST);
            totalPrice = intent.getDoubleExtra(PRICE, 0);
            // Until the coupon reply arrives, the amount to pay equals the full total.
            shouldPay = totalPrice;
        }
        // Views must be bound before the requests are sent, because their callbacks write to those
        // views.
        init();
        setTitleContent(R.string.fill_order);
        requestAddressData();
        // The two requests run independently, so the address and coupon replies can arrive in any
        // order.
        requestCashData();
    }

    /**
     * Requests the coupon balance with an empty base request; the reply goes to resListener.
     */
    private void requestCashData() {
        //获取现金券余额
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
    }

    /**
     * Redraws the product summary and the price rows. The shouldPay parameter is the amount shown
     * as order total and amount to pay, and cashMoney is the deduction shown; both hide the fields
     * of the same names.
     */
    private void setData(double shouldPay, double cashMoney) {
        setProductData();
        // Two fixed decimals, so 70 shows as "70.00".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String orderPrice = getString(R.string.yuan, decimalFormat.format(shouldPay));
        mProductPrice.setText(getString(R.string.yuan, decimalFormat.format(totalPrice)));
        // Delivery is always shown as zero.
        mDelivery.setText(getString(R.string.jia_yuan, decimalFormat.format(0l)));
        mCashUseMoney.setText(getString(R.string.jian_yuan, decimalFormat.format(cashMoney)));
        // The same styled string is set on both the order total and the amount-to-pay views.
        SpannableStringBuilder style = StringUtil.setSpan(FillOrderActivity.this, orderPrice, 0, 1, getResources().getColor(R.color.home_orange), 11);
        mOrderPrice.setText(style);
        mShouldPay.setText(style);
    }

    /**
     * Counts product units over all rooms and shows up to two preview images. Each summary adds at
     * most its first picture, while count adds its quantity.
     */
    private void setProductData() {
        int count = 0;
        List<String> imgList = new ArrayList<String>();
        for (Room room : roomList) {
            for (ProductSummary productSummary : room.getProductSummaryList()) {
                // count sums quantities, not summaries, so one product with quantity 3 shows the
                // more icon next to a single image.
                count = count + productSummary.getProductCount().intValue();
                // Summaries without pictures still add to the count but give no image.
                if (productSummary.getPictureUrlOriginal() != null && !productSummary.getPictureUrlOriginal().isEmpty()) {
                    imgList.add(productSummary.getPictureUrlOriginal().get(0));
                }
            }
        }
        if (imgList.size() > 0) {
            PicassoUtilDelegate.loadImage(this, imgList.get(0), mFirstImg);
            mFirstImg.setLength(StringUtil.dip2px(FillOrderActivity.this, 116));
            mFirstImg.setVisibility(View.VISIBLE);
        }
        if (imgList.size() > 1) {
            PicassoUtilDelegate.loadImage(this, imgList.get(1), mSecondImg);
            mSecondImg.setLength(StringUtil.dip2px(FillOrderActivity.this, 116));
            mSecondImg.setVisibility(View.VISIBLE);
        }
        if (count > 2) {
            mIconMore.setVisibility(View.VISIBLE);
        } else {
            mIconMore.setVisibility(View.GONE);
        }
        // The count text is shown on every call, even when no image was found.
        mProductCount.setText(getString(R.string.amount_count, String.valueOf(count)));
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FillOrderActivity.this.finish();
            }
        });
        mProductLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same room list so the full product list can be shown.
                Intent intent = new Intent(FillOrderActivity.this, OrderProductListActivity.class);
                intent.putExtra("extra_serial", (Serializable) roomList);
                FillOrderActivity.this.startActivity(intent);
            }
        });
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission is blocked until an address reply has set addressExist.
                if (!addressExist) {
                    Toast.makeText(FillOrderActivity.this, "请填写收货地址", Toast.LENGTH_SHORT).show();
                } else {
                    submitOrder();
                }
            }
        });

        // Toggles the coupon and redraws the totals. It relies on shouldPay and cashMoney already
        // set by resListener, and the switch stays disabled until that reply allows it.
        mCashSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                useCashCoupon = !useCashCoupon;
                if (useCashCoupon) {
                    mCashSwitchBtn.setImageResource(R.drawable.icon_switch_selected);
                    mCashUseMoney.setText(getString(R.string.jian_yuan, decimalFormat.format(cashMoney)));
                    // With the coupon on, the totals show the reduced amount and the capped
                    // deduction, for example 70.00 and 30.00 for a total of 100 and a balance of
                    // 30.
                    setData(shouldPay, cashMoney);
                    // If the coupon covers the whole total, shouldPay is 0 and the order needs no
                    // payment step.
                    if (shouldPay == 0) {
                        allPayed = true;
                    } else {
                        allPayed = false;
                    }
                } else {
                    mCashSwitchBtn.setImageResource(R.drawable.icon_switch_default);
                    mCashUseMoney.setText(getString(R.string.jian_yuan, decimalFormat.format(0l)));
                    // Turning the coupon off restores the full total with no deduction.
                    setData(totalPrice, 0);
                    allPayed = false;
                }
            }
        });
        mAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the address editor with the current address, and onResume reloads it
                // afterwards.
                Intent intent = new Intent(FillOrderActivity.this, FillAddressInfoActivity.class);
                intent.putExtra("extra_serial", tReceiveAddress);
                FillOrderActivity.this.startActivity(intent);
            }
        });
        mAddressAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FillOrderActivity.this, FillAddressInfoActivity.class);
                intent.putExtra("extra_serial", tReceiveAddress);
                FillOrderActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Sends the saved-address query; the reply goes to listener.
     */
    private void requestAddressData() {
        QueryReceiveAddressRequest request = new QueryReceiveAddressRequest();
        HttpRequestManager.sendRequest(HttpRequestURL.SUBMIT_QUERY_ADDRESS, request, listener, TReceiveAddress.class);
    }

    /**
     * 获取返回地址数据
     *
     * @param responseBody 收货地址
     */
    private void setResponseData(TReceiveAddress responseBody) {
        // Stored so that the address rows can pass it on to the editor.
        tReceiveAddress = responseBody;
        //设置地址
        String add = tReceiveAddress.getPcdAddress();
        // Spaces become commas, so the combined region string splits on either separator.
        add = add.replace(" ", ",");
        String[] strings = add.split(",");
        // When the first segment matches one of these four names it is left out and the next two
        // segments are used, so the region text needs at least three segments.
        if (strings[0].equals("北京") || strings[0].equals("天津") || strings[0].equals("上海") || strings[0].equals("重庆")) {
            mAddress.setText(strings[1] + strings[2] + responseBody.getStreet());
        } else {
            mAddress.setText(strings[0] + strings[1] + strings[2] + responseBody.getStreet());
        }
        // Builds the consignee line from a string resource and styles the range 0 to 4 with gray
        // and 15 through StringUtil.setSpan.
        SpannableStringBuilder stringBuilder = StringUtil.setSpan(this, getString(R.string.consignee_name, responseBody.getPurchaserName()), 0, 4, getResources().getColor(R.color.text_gray), 15);
        mConsigneeName.setText(stringBuilder);
        mPhoneNum.setText(responseBody.getPurchaserTel());
    }


    /**
     * Sends the order to one of three endpoints. A nonzero compositeId wins over spaceId, and when
     * both are zero the room list is turned into product lines; useCashCoupon is sent as 1 or 0 in
     * every case.
     */
    private void submitOrder() {
        // Blocks repeat taps while the request is in flight; orderSubmitListener turns clicking
        // back on.
        mSubmitBtn.setClickable(false);
        HttpSubmitCompositeOrderNewRequest request = new HttpSubmitCompositeOrderNewRequest();
        // The boxed Long is unboxed for this comparison, and the same happens for spaceId below.
        if (compositeId != 0) {
            //组合产品
            request.setCompositeProductId(compositeId);
            request.setRoomList(roomList);
            request.setIsUseCoupon(useCashCoupon == true ? 1 : 0);
            HttpRequestManager.sendRequest(HttpRequestURL.COMPOSE_SUBMIT_URL, request, orderSubmitListener, HttpSubmitOrderResponse.class);
        } else if (spaceId != 0) {
            //单品搭配
            request.setRoomId(spaceId);
            request.setRoomList(roomList);
            request.setIsUseCoupon(useCashCoupon == true ? 1 : 0);
            HttpRequestManager.sendRequest(HttpRequestURL.SPACE_SUBMIT_URL, request, orderSubmitListener, HttpSubmitOrderResponse.class);
        } else {
            // Rooms with a null or empty product list add nothing, so an order with no product
            // lines can still be sent.
            List<ProductOrder> orderList = new ArrayList<>();
            for (Room room : roomList) {
                if (room.getProductSummaryList() != null && !room.getProductSummaryList().isEmpty())
                    for (ProductSummary productSummary : room.getProductSummaryList()) {
                        ProductOrder productOrder = new ProductOrder();
                        productOrder.setProductId(productSummary.getProductId());
                        // Each summary becomes one line with its product id and its quantity
                        // widened to long.
                        productOrder.setAmount((long) productSummary.getProductCount().intValue());
                        orderList.add(productOrder);
                    }
            }
            //商品列表
            request.setOrderList(orderList);
            request.setIsUseCoupon(useCashCoupon == true ? 1 : 0);
            HttpRequestManager.sendRequest(HttpRequestURL.CART_LIST_SUBMIT, request, orderSubmitListener, HttpSubmitOrderResponse.class);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes back to the foreground, so an address added or edited in
        // FillAddressInfoActivity shows up and addressExist is updated.
        requestAddressData();
    }
}
