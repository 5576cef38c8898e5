/*
 * Shows an order form for one art-travel item. onCreate reads the item id from the intent and
 * requests the item's details. The success callback stores the coin balance, stock and exchange
 * rate, then setProductData fills the views. Plus and minus clicks change count and rerun
 * setProductData, which recomputes priceMoney and calls setMoneyData to redraw the totals and
 * decide allPayed from the coin switch. Submitting builds a one-product order: when coins cover
 * the whole price a confirmation dialog comes first, otherwise the request is sent at once, and a
 * returned order id opens either a success screen or a payment screen.
 */
package com.melrador.ui.activity.art;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.art.HttpArtTravelDetailRequest;
import com.melrador.model.art.HttpArtTravelOrderProductRequest;
import com.melrador.model.art.HttpArtTravelOrderResponse;
import com.melrador.model.art.HttpCreateArtTravelOrderRequest;
import com.melrador.model.product.HttpSubmitOrderResponse;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.activity.order.PayActivity;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.ui.view.dialog.CustomButtonDialog;
import com.melrador.util.GATracker;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.PicassoUtilDelegate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 填写订单
 */
@Page(name = "填写订单")
public class ArtTravelOrderActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mProductImg;  //商品图片
    private TextView mProductName;      //商品名称
    private TextView mSinglePrice; //单价
    private ImageView mMinusBtn;  //减一
    private ImageView mPlusBtn;   //加一
    private ImageView mCoinSwitchBtn;   //切换客币按钮
    private TextView mCount;  //数量
    private TextView mTotal;  //总计
    private TextView mConvey; //运费
    private TextView mShouldPayBottom;  //应付金额
    private TextView mCoinCanUse;  //亲爱币可用
    private TextView mCoinUse;  //亲爱币抵
    private Button mSubmitBtn;  //提交按钮
    private TextView mMostCount;

    /**
     * Quantity ordered. It starts at 1, and the minus button is disabled whenever count is 1, so
     * the buttons never take it below 1.
     */
    private int count = 1;

    private int mItemId;

    /**
     * Stock from the detail response. The plus button compares count against it so the quantity
     * never passes the available stock.
     */
    private long stock;

    private final static int ART_TRAVEL_MAX_COUNT = 10;

    /**
     * Flipped by the coin switch. It is read in setMoneyData and when the order is submitted.
     */
    boolean useCoin = false;
    /**
     * Set only in setMoneyData: true only when useCoin is on and coinMoney is at least priceMoney.
     * It chooses both the submit branch and the screen opened after the order is created.
     */
    boolean allPayed = false;

    /**
     * Coin value in money, set in the detail callback before setProductData runs. setMoneyData
     * compares it with the price to get the coin amount shown and what is left to pay.
     */
    private Double coinMoney;
    private Double payMoney;
    /**
     * Unit price times count. It is built from the decimal text of the double, so a price of 12.5
     * with count 3 gives exactly 37.5.
     */
    private BigDecimal priceMoney;


    //请求参数对象
    private HttpArtTravelDetailRequest mHttpArtTravelDetailRequest;

    //旅行套餐信息详情
    private HttpArtTravelOrderResponse mResponse;

    /**
     * Coin balance as a count. It is sent as the coin amount when coins cover only part of the
     * price.
     */
    private int coinCount;
    private Integer mExRate;
    private Integer mAjbTotalTime;

    private AnimatorSet mEnter;
    private AnimatorSet mExit;


    /**
     * Stores the response fields into the activity state before setProductData runs, because
     * setMoneyData reads coinMoney.
     */
    private HttpRequestCallBack<HttpArtTravelOrderResponse> mCallBack = new HttpRequestCallBack<HttpArtTravelOrderResponse>() {
        @Override
        public void onRequestSuccess(final HttpArtTravelOrderResponse httpArtTravelOrderResponse, boolean isLoadingMore) {
            dismissLoading();
            mResponse = httpArtTravelOrderResponse;
            coinMoney = httpArtTravelOrderResponse.getAjbMoney();
            stock = httpArtTravelOrderResponse.getStock();
            coinCount = httpArtTravelOrderResponse.getAjbAccount();
            mExRate = httpArtTravelOrderResponse.getExRate();
            if (mResponse != null) {
                setProductData(mResponse);
            }
        }

        @Override
        public void onRequestFailed(Long failedCode, Object errorInfo) {
            // On failure mResponse stays null, so the plus, minus, coin switch and coin-label
            // clicks all return early.
            dismissLoading();
            ToastHelper.showToast("加载失败，请稍后重试");
        }

    };
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_art_travel_order);
        Intent intent = getIntent();
        // initAnim builds animators on mMostCount, so it runs only after that view has been looked
        // up.
        if (intent != null) {
            // Falls back to 0 when the extra is absent, and that 0 is sent as the item id.
            mItemId = intent.getIntExtra("extra_int", 0);
            init();
            setTitleContent(R.string.fill_order);
            requestData();
            initAnim();
        }
    }

    /**
     * The enter set runs alpha and scale through 0, 1, 1.2, 1 over 500 ms. The label grows about
     * 20% past full size and then settles back. The exit set fades and shrinks it from 1 to 0 over
     * the same time.
     */
    private void initAnim() {
        mEnter = new AnimatorSet();
        ObjectAnimator enterAlpha = ObjectAnimator.ofFloat(mMostCount, "alpha", 0, 1, 1.2f, 1);
        ObjectAnimator enterScaleX = ObjectAnimator.ofFloat(mMostCount, "scaleX", 0, 1, 1.2f, 1);
        ObjectAnimator enterScaleY = ObjectAnimator.ofFloat(mMostCount, "scaleY", 0, 1, 1.2f, 1);
        mEnter.playTogether(enterAlpha, enterScaleX, enterScaleY);
        mEnter.setDuration(500);
        mEnter.setInterpolator(new LinearInterpolator());
        mEnter.setTarget(mMostCount);

        mExit = new AnimatorSet();
        ObjectAnimator exitAlpha = ObjectAnimator.ofFloat(mMostCount, "alpha", 1, 0);
        ObjectAnimator exitScaleX = ObjectAnimator.ofFloat(mMostCount, "scaleX", 1, 0);
        ObjectAnimator exitScaleY = ObjectAnimator.ofFloat(mMostCount, "scaleY", 1, 0);
        mExit.playTogether(exitAlpha, exitScaleX, exitScaleY);
        mExit.setDuration(500);
        mExit.setInterpolator(new LinearInterpolator());
        mExit.setTarget(mMostCount);
    }

    private void requestData() {
        // One request object is made and reused. Only its item id is refreshed before each send.
        if (mHttpArtTravelDetailRequest == null) {
            mHttpArtTravelDetailRequest = new HttpArtTravelDetailRequest();
        }
        mHttpArtTravelDetailRequest.setItemId(mItemId);
        //发起请求
        HttpRequestManager.sendRequest(HttpRequestURL.GET_ART_TRAVEL_INFO, mHttpArtTravelDetailRequest,
                mCallBack, HttpArtTravelOrderResponse.class);
    }

    private void setProductData(HttpArtTravelOrderResponse response) {
        // The coin switch can be tapped only when the coin value is above zero.
        if (response.getAjbMoney() > 0) {
            mCoinSwitchBtn.setEnabled(true);
        } else {
            mCoinSwitchBtn.setEnabled(false);
        }

        // Plus is allowed only while count is below both the stock and ART_TRAVEL_MAX_COUNT. This runs
        // again after every count change.
        if (response.getStock() <= count || count >= ART_TRAVEL_MAX_COUNT) {
            mPlusBtn.setEnabled(false);
        } else {
            mPlusBtn.setEnabled(true);
        }

        PicassoUtilDelegate.loadImage(this, response.getItemHeadImg(), mProductImg);
        mProductName.setText(response.getItemName());

        String textTwo = "";
        // Checks for a whole number by comparing the price with its ceiling. 88.0 equals its
        // ceiling and shows as "88", while 88.5 does not and keeps its decimals. setMoneyData uses
        // the same test for every amount.
        if ((response.getItemSellPrice()).compareTo(Double.valueOf(Math.ceil((response.getItemSellPrice())))) == 0) {
            textTwo = "单价 " + String.valueOf(response.getItemSellPrice().longValue()) + "元";
        } else {
            textTwo = "单价 " + response.getItemSellPrice() + "元";
        }

        // The span covers the first two characters, which are the label before the space.
        SpannableStringBuilder builderTwo = StringUtil.setSpan(this, textTwo,
                R.color.gray_1, 0, 2);
        mSinglePrice.setText(builderTwo);
        // Recomputed on every count change, so the totals always match the current quantity.
        priceMoney = new BigDecimal(String.valueOf(response.getItemSellPrice())).multiply(new BigDecimal(String.valueOf(count)));

        // Must follow the priceMoney update, because setMoneyData reads it.
        setMoneyData();
    }

    @Override
    public void initView() {
        mProductImg = (ImageView) findViewById(R.id.iv_product);
        mProductName = (TextView) findViewById(R.id.tv_product_name);
        mSinglePrice = (TextView) findViewById(R.id.tv_single_price);
        mMinusBtn = (ImageView) findViewById(R.id.btn_minus);
        mPlusBtn = (ImageView) findViewById(R.id.btn_plus);
        mCoinSwitchBtn = (ImageView) findViewById(R.id.iv_select_btn);
        mCount = (TextView) findViewById(R.id.tv_count);
        mTotal = (TextView) findViewById(R.id.tv_total);
        mConvey = (TextView) findViewById(R.id.tv_convey);
        mShouldPayBottom = (TextView) findViewById(R.id.tv_should_pay_bottom);
        mCoinCanUse = (TextView) findViewById(R.id.tv_coin_money);
        mCoinUse = (TextView) findViewById(R.id.tv_coin);
        mSubmitBtn = (Button) findViewById(R.id.btn_submit_order);
        // Starts disabled because count starts at 1.
        mMinusBtn.setEnabled(false);
        mMostCount = (TextView) findViewById(R.id.tv_most_one_ore_two);

    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(this);
        mPlusBtn.setOnClickListener(this);
        mMinusBtn.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        mCoinSwitchBtn.setOnClickListener(this);
        mCoinCanUse.setOnClickListener(this);
    }

    private void submitData(final HttpCreateArtTravelOrderRequest r) {
        // Sends the create-order request. Each outcome turns the submit button back on unless the
        // activity finishes.
        HttpRequestManager.sendRequest(HttpRequestURL.CREAT_ART_TRAVEL_ORDER, r, new HttpRequestCallBack<HttpSubmitOrderResponse>() {
            @Override
            public void onRequestSuccess(HttpSubmitOrderResponse response, boolean isLoadingMore) {

                // Re-enabled before the result is checked, so a null or rejected order leaves the
                // form usable again.
                mSubmitBtn.setEnabled(true);
                Intent intent = new Intent();
                if (response == null){
                    ToastHelper.showToast(R.string.submit_failed);
                    return;
                }

                final String orderId = response.getOrderId();

                // An order id that is non-null and not "0" counts as created. allPayed, as it
                // stands when the response arrives, picks the next screen: the success screen if
                // coins paid everything, otherwise the payment screen.
                if (orderId != null && !orderId.equals("0") && allPayed) {
                    intent.putExtra("extra_string", orderId);
                    intent.putExtra("extra_boolean",true);
                    intent.setClass(ArtTravelOrderActivity.this,ArtTravelPaySuccessActivity.class );
                    startActivity(intent);

                    // The tracker is created only once, on first use, and both success branches
                    // share it.
                    if(null == tracker){
                        tracker = new GATracker(ArtTravelOrderActivity.this);
                    }
                    tracker.sendTracker("/下单成功");

                    // Finishing removes the form, so back does not return to an order that has
                    // already been submitted.
                    finish();
                } else if (orderId != null && !orderId.equals("0") && !allPayed) {
                    intent.setClass(ArtTravelOrderActivity.this, PayActivity.class);
                    intent.putExtra("extra_string", orderId);
                    intent.putExtra("extra_int", 6);
                    startActivity(intent);

                    if(null == tracker){
                        tracker = new GATracker(ArtTravelOrderActivity.this);
                    }
                    tracker.sendTracker("/选择支付方式");
                    finish();
                } else {
                    mSubmitBtn.setEnabled(true);
                    ToastHelper.showToast(R.string.submit_failed);
                }
            }

            @Override
            public void onRequestFailed(Long failedCode, Object errorInfo) {
                mSubmitBtn.setEnabled(true);
                ToastHelper.showToast(R.string.submit_failed);
            }
        }, HttpSubmitOrderResponse.class);
    }


    // 屏蔽返回键关闭对话框
    private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };

    /**
     * The coin figure shown is the exchange rate times priceMoney, truncated to a whole number. A
     * rate of 100 and a price of 37.5 show 3750. The left button only re-enables submit, and only
     * the right button sends the order.
     */
    private void showdialog(final HttpCreateArtTravelOrderRequest r) {
        CustomButtonDialog newDialog = new CustomButtonDialog(this);
        newDialog.setTextToView(getString(R.string.art_aijiabi_count,
                String.valueOf(new BigDecimal(mExRate).multiply(priceMoney).longValue()))
                ,R.string.think_later,R.string.buy_at_once);
        newDialog.setOnKeyListener(keylistener);
        newDialog.show();
        newDialog.setOnClickListener(new CustomButtonDialog.OnClick() {
            @Override
            public void clickLeft() {
                //取消按钮
                mSubmitBtn.setEnabled(true);
            }
            @Override
            public void clickRight() {
                //立即购买按钮
                submitData(r);
            }
        });
    }

    private GATracker tracker;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_text:    //返回
                gaFinish();
                break;

            case R.id.btn_minus:    //减一
                if (mResponse == null) break;
                // The pre-decrement updates count and the shown number in one step.
                mCount.setText(String.valueOf(--count));
                if (count == 1) {
                    mMinusBtn.setEnabled(false);
                }
                // After a decrease the count is below the cap again, so plus is enabled.
                // setProductData then checks it once more against stock and the maximum.
                mPlusBtn.setEnabled(true);
                setProductData(mResponse);
                break;

            case R.id.btn_plus:     //加一
                if (mResponse == null) break;
                mCount.setText(String.valueOf(++count));
                // Same rule as in setProductData, using the stored stock. If the cap is 10 and
                // stock is 5, plus turns off when count reaches 5.
                if (count < stock && count < ART_TRAVEL_MAX_COUNT) {
                    mPlusBtn.setEnabled(true);
                } else {
                    mPlusBtn.setEnabled(false);
                }
                mMinusBtn.setEnabled(true);
                setProductData(mResponse);
                break;

            case R.id.btn_submit_order: //提交
                // Disabled right away so the order cannot be sent twice. It comes back on through
                // submitData's callbacks or the dialog's left button.
                mSubmitBtn.setEnabled(false);
                final HttpCreateArtTravelOrderRequest request = new HttpCreateArtTravelOrderRequest();
                HttpArtTravelOrderProductRequest product = new HttpArtTravelOrderProductRequest();
                product.setProductId(mItemId);
                product.setProductCount(count);
                product.setRemark("");
                product.setSample(0);

                List<HttpArtTravelOrderProductRequest> productList = new ArrayList<>();
                productList.add(product);

                request.setProductList(productList);
                // The contract money is the full price before any coins are applied.
                request.setContractMoney(priceMoney);

                // There are three cases. If coins pay it all, the coin amount is the rate times
                // the price and a confirmation dialog comes first. If coins pay part, the whole
                // coinCount balance is sent at once. Without coins, 0 is sent at once.
                if (useCoin) {
                    if (allPayed) {
                        request.setAllPay(true);
                        // Parsing the int's own text gives back the same int, so the amount is the
                        // rate times the price truncated to an int. A rate of 100 and a price of
                        // 37.5 give 3750.
                        request.setAjbAmount(Integer.parseInt(String.valueOf(new BigDecimal(mExRate).multiply(priceMoney).intValue())));
                        showdialog(request);
                    } else {
                        request.setAllPay(false);
                        request.setAjbAmount(coinCount);
                        submitData(request);       //已使用客币，且不能完全支付订单
                    }
                } else {
                    request.setAllPay(false);
                    request.setAjbAmount(0);
                    submitData(request);       //未使用客币
                }

                break;

            case R.id.iv_select_btn: //客币切换
                if (mResponse == null) break;
                // Toggling redraws only the money views. The product data and the buttons stay as
                // they are.
                useCoin = !useCoin;
                setMoneyData();
                break;

            case R.id.tv_coin_money: //亲爱币可用
                if (mResponse == null) break;
                showPrompt();
                break;

            default:
                break;
        }

        // Runs after the switch for every clicked view, including those that exit early.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Redraws the total, the coin amount available, the coin amount used and the amount due from
     * priceMoney, coinMoney and useCoin, and sets allPayed and payMoney.
     */
    private void setMoneyData() {
        Double money = priceMoney.doubleValue();

        if (money.compareTo(Double.valueOf(Math.ceil(money))) == 0) {
            mTotal.setText(getString(R.string.yuan, String.valueOf(money.longValue())));
        } else {
            mTotal.setText(getString(R.string.yuan, String.valueOf(money)));
        }

        // The available coin amount is the smaller of the coin value and the total. With 20 in
        // coins, a total of 37.5 shows 20, and with 50 in coins it shows 37.5.
        if (coinMoney >= money) {
            if (money.compareTo(Double.valueOf(Math.ceil(money))) == 0) {
                mCoinCanUse.setText(getString(R.string.coin_can_pay, String.valueOf(money.longValue())));
            } else {
                mCoinCanUse.setText(getString(R.string.coin_can_pay, String.valueOf(money)));
            }
        } else {
            if (coinMoney.compareTo(Double.valueOf(Math.ceil(coinMoney))) == 0) {
                mCoinCanUse.setText(getString(R.string.coin_can_pay, String.valueOf(coinMoney.longValue())));
            } else {
                mCoinCanUse.setText(getString(R.string.coin_can_pay, String.valueOf(coinMoney)));
            }
        }

        if (useCoin) {
            mCoinSwitchBtn.setImageResource(R.drawable.icon_switch_selected);

            if (coinMoney >= priceMoney.doubleValue()) {
                allPayed = true;
            } else {
                allPayed = false;
            }

            if (allPayed) {
                payMoney = 0d;
                // The span covers indices 0 to 5, which is exactly the five-character label, so it
                // does not reach the amount.
                SpannableStringBuilder shouldPaybuilder = StringUtil.setSpan(this, "应付金额：" +
                                getString(R.string.yuan, String.valueOf(0)),
                        0, 5, getResources().getColor(R.color.dark_gray), 12);
                mShouldPayBottom.setText(shouldPaybuilder);

                if (money.compareTo(Double.valueOf(Math.ceil(money))) == 0) {
                    mCoinUse.setText(getString(R.string.coin_pay, String.valueOf(money.longValue())));
                } else {
                    mCoinUse.setText(getString(R.string.coin_pay, String.valueOf(money)));
                }
            } else {

                if (coinMoney.compareTo(Double.valueOf(Math.ceil(coinMoney))) == 0) {
                    mCoinUse.setText(getString(R.string.coin_pay, String.valueOf(coinMoney.longValue())));
                } else {
                    mCoinUse.setText(getString(R.string.coin_pay, String.valueOf(coinMoney)));
                }
                // What is left to pay is the price minus the coin value, worked out in BigDecimal
                // from decimal text: 37.5 minus 20 gives 17.5.
                BigDecimal money2 = new BigDecimal(String.valueOf(coinMoney));
                payMoney = priceMoney.subtract(money2).doubleValue();

                if (payMoney.compareTo(Double.valueOf(Math.ceil(payMoney))) == 0) {
                    SpannableStringBuilder shouldPaybuilder = StringUtil.setSpan(this, "应付金额：" +
                                    getString(R.string.yuan, String.valueOf(payMoney.longValue())),
                            0, 5, getResources().getColor(R.color.dark_gray), 12);
                    mShouldPayBottom.setText(shouldPaybuilder);
                } else {
                    SpannableStringBuilder shouldPaybuilder = StringUtil.setSpan(this, "应付金额：" +
                                    getString(R.string.yuan, String.valueOf(payMoney)),
                            0, 5, getResources().getColor(R.color.dark_gray), 12);
                    mShouldPayBottom.setText(shouldPaybuilder);
                }
            }
        } else {
            // Switching coins off clears allPayed, so a submit takes the no-coin branch with a
            // coin amount of 0.
            allPayed = false;
            mCoinSwitchBtn.setImageResource(R.drawable.icon_switch_default);
            mCoinUse.setText(getString(R.string.coin_pay,String.valueOf(0)));
            payMoney = priceMoney.doubleValue();
            if (payMoney.compareTo(Double.valueOf(Math.ceil(payMoney))) == 0) {
                SpannableStringBuilder shouldPaybuilder = StringUtil.setSpan(this, "应付金额：" +
                                getString(R.string.yuan, String.valueOf(payMoney.longValue())),
                        0, 5, getResources().getColor(R.color.dark_gray), 12);
                mShouldPayBottom.setText(shouldPaybuilder);
            } else {
                SpannableStringBuilder shouldPaybuilder = StringUtil.setSpan(this, "应付金额：" +
                                getString(R.string.yuan, String.valueOf(payMoney)),
                        0, 5, getResources().getColor(R.color.dark_gray), 12);
                mShouldPayBottom.setText(shouldPaybuilder);
            }

        }
    }

    /**
     * Builds the tip from the total times and the remaining times, which is total minus used: a
     * total of 5 with 2 used shows 3. The label is disabled while the tip animates so it cannot
     * restart midway.
     */
    private void showPrompt() {
        mMostCount.setText(
                getString(R.string.art_aijiabi_reminder,
                        String.valueOf(mResponse.getAjbTotalTime()))
                        .concat(getString(R.string.art_aijiabi_rem,
                                String.valueOf(mResponse.getAjbTotalTime().intValue() - mResponse.getAjbTime().intValue()))));
        mCoinCanUse.setEnabled(false);
        mMostCount.setVisibility(View.VISIBLE);
        // Listeners from an earlier tip are removed first so they do not fire twice. The enter
        // listener is added right after start on the same thread, before the 500 ms animation can
        // end, so it still gets the end event.
        mEnter.removeAllListeners();
        mExit.removeAllListeners();
        mEnter.start();
        mEnter.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The tip stays fully shown for 1000 ms before the exit animation starts.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mExit.start();
                    }
                }, 1000);
            }
        });
        mExit.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hiding the label and re-enabling its trigger only after the exit animation
                // finishes lets the next tap replay the whole cycle.
                mMostCount.setVisibility(View.GONE);
                mCoinCanUse.setEnabled(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to gaFinish, the same path as the title's left text, and is reported as
        // handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gaFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
