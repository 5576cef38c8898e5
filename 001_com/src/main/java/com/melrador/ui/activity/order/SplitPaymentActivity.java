/*
 * Lets the user choose and pay the next instalment of a split-paid order. onCreate reads the order
 * id and calls requestData, which fetches the order number, the paid and remaining sums and a list
 * of suggested amounts; setData puts these on screen and into the PaymentAdapter grid. The amount
 * to pay, mPaymentSelected, comes either from a grid tap or from a custom amount typed into the
 * dialog built by initInputDialog, and either choice enables the confirm button. Confirm opens
 * SelectPicPopupWindow with that amount and the order id, and onStop dismisses it along with the
 * pay dialog from DialogUtil. The right header text opens PayRecordActivity for the same order.
 */
package com.melrador.ui.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.SelectPicPopupWindow;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.order.HttpOrderRequest;
import com.melrador.model.order.HttpSubOrderPayResponse;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.PaymentAdapter;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.ui.view.CustomerGridView;
import com.melrador.util.DeviceUtils;
import com.melrador.util.DialogUtil;
import com.melrador.util.StringUtil;
import com.melrador.util.preference.SharedPreferenceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.DecimalFormat;

/**
 * 分期付款界面
 *
 */
public class SplitPaymentActivity extends BaseActivity {

    private String orderId;

    Button mConfirmBtn;
    RelativeLayout mFillPayLayout;

    private TextView mOrderNum;
    private TextView mAlreadyPay;
    private TextView mRemainPay;
    private TextView mOtherPay;
    private PaymentAdapter mPaymentAdapter;
    private CustomerGridView mPaymentGrid;
    /**
     * Null until the user taps a grid item or confirms a custom amount. It is passed to
     * SelectPicPopupWindow as is.
     */
    private Double mPaymentSelected;

    EditText paymentEdit;

    /**
     * Built once in initView by initInputDialog and reused for every custom-amount entry. The show
     * calls guard against null.
     */
    private Dialog dialog;

    /**
     * Kept in a field so that onStop can dismiss the popup most recently opened.
     */
    SelectPicPopupWindow mPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_pay);
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("extra_string");
        }
        init();

        setTitleContent(R.string.split_pay_order);
        setRightText(R.string.pay_record);
        requestData();
    }

    /**
     * 请求界面数据
     */
    private void requestData() {
        HttpOrderRequest httpOrderRequest = new HttpOrderRequest();
        httpOrderRequest.setOrderId(orderId);
        // The same endpoint rule as on the success page, except that no art flag arrives here:
        // only the stored pay type "5" switches to the art endpoint.
        HttpRequestURL url = HttpRequestURL.GET_SPLIT_BASE_INFO;
        if (!TextUtils.isEmpty(SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_pay_type", this))) {
            url = SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_pay_type", this).equals("5") ? HttpRequestURL.GET_ART_SPLIT_BASE_INFO
                    : HttpRequestURL.GET_SPLIT_BASE_INFO;
        }
        HttpRequestManager.sendRequest(url, httpOrderRequest,
              new HttpRequestCallBack<HttpSubOrderPayResponse>() {
                  @Override
                  public void onRequestSuccess(HttpSubOrderPayResponse response, boolean isMock) {
                      // A null response leaves the page empty, and dismissLoading is never
                      // reached.
                      if (response != null) {
                          setData(response);
                      }
                  }

                  @Override
                  public void onRequestFailed(Long errorCode, Object obj) {
                      dismissLoading();
                      ToastHelper.showToast("加载数据失败");
                  }
              }, HttpSubOrderPayResponse.class);
    }

    private void setData(HttpSubOrderPayResponse response) {
        //设置订单编号
        SpannableStringBuilder style = StringUtil.setSpan(this, getString(R.string.order_number_string, response.getOrderNum()), 0, 5, getResources().getColor(R.color.text_gray), 14);
        mOrderNum.setText(style);

        // The adapter is handed the remaining amount before the suggested sums are appended.
        mPaymentAdapter.setIsAllPay(response.getRemainPay());

        // A null or empty list adds nothing to the grid, leaving only the custom-amount field.
        if (response.getSelectSum() != null && !response.getSelectSum().isEmpty()) {
            mPaymentAdapter.appendList(response.getSelectSum());
        }

        // A fixed pattern with no grouping and always two decimals, so 1234.5 shows as "1234.50",
        // unlike the locale format on the success page.
        DecimalFormat df = new DecimalFormat("0.00");

        //设置已经支付
        SpannableStringBuilder styleAlreadyPay = StringUtil.setSpan(this, getString(R.string.already_pay, df.format(response.getAlreadyPay())), 0, 5, getResources().getColor(R.color.text_gray), 14);
        mAlreadyPay.setText(styleAlreadyPay);

        //设置剩余待支付
        SpannableStringBuilder styleRemainPay = StringUtil.setSpan(this, getString(R.string.remain_pay, df.format(response.getRemainPay())), 0, 7, getResources().getColor(R.color.text_gray), 14);
        mRemainPay.setText(styleRemainPay);

        dismissLoading();
    }

    @Override
    public void initView() {
        mFillPayLayout = (RelativeLayout) findViewById(R.id.layout_fill_payment);
        mConfirmBtn = (Button) findViewById(R.id.btn_confirm_pay);
        mOrderNum = (TextView) findViewById(R.id.tv_order_number);
        mAlreadyPay = (TextView) findViewById(R.id.tv_already_pay);
        mRemainPay = (TextView) findViewById(R.id.tv_remain_pay);
        mOtherPay = (TextView) findViewById(R.id.tv_other_payment);

        mPaymentGrid = (CustomerGridView) findViewById(R.id.lv_pay_money);
        mPaymentAdapter = new PaymentAdapter(this);
        mPaymentGrid.setAdapter(mPaymentAdapter);

        // Both dialog buttons share this listener, and it tells them apart by view id.
        initInputDialog(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.bt_cancle:
                        dialog.dismiss();
                        break;
                    case R.id.bt_confirm:
                        try {
                            // Empty or non-numeric input throws NumberFormatException: the dialog
                            // closes and the current selection is kept. Zero or a negative amount
                            // is also ignored without a message.
                            Double amount = Double.valueOf(paymentEdit.getText().toString());
                            if (amount > 0) {
                                mPaymentSelected = amount;
                                // The raw typed text is stored as the field's label, and the
                                // fill-layout click later parses it back to reselect the amount.
                                mOtherPay.setText(paymentEdit.getText().toString());
                                mFillPayLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_payment_selected));

                                //还原选择状态
                                mPaymentAdapter.clearSelected();
                                mOtherPay.setTextColor(getResources().getColor(R.color.home_orange));
                                mConfirmBtn.setEnabled(true);
                            }
                        } catch (NumberFormatException e) {
                            dialog.dismiss();
                        }
                        dialog.dismiss();
                        break;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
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

        mPaymentAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Adapter items must be Double for this cast. The custom field is only restyled
                // and keeps its text, so tapping it later reselects the typed amount.
                mPaymentSelected = (Double) mPaymentAdapter.getItem(position);
                mFillPayLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_fill_payment_default));
                mOtherPay.setTextColor(getResources().getColor(R.color.house_style_dark));
                mConfirmBtn.setEnabled(true);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        mOtherPay.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.show();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A new popup is built on every tap, and the field then holds only the most recent
                // one.
                mPopupWindow = new SelectPicPopupWindow(SplitPaymentActivity.this, mPaymentSelected, orderId);
                mPopupWindow.showAtLocation((View) findViewById(R.id.layout_split_root),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mFillPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // While the field still shows the placeholder text, a tap opens the input dialog.
                // Once an amount has been entered, a tap selects it again: its highlight comes back
                // and the grid selection is cleared.
                if (mOtherPay.getText().toString().equals(getString(R.string.other_pay))) {
                    if (dialog != null) {
                        dialog.show();
                    }
                } else {
                    // The entered amount is the one to pay again.
                    mPaymentSelected = Double.valueOf(mOtherPay.getText().toString());
                    mFillPayLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_fill_payment_selected));
                    mPaymentAdapter.clearSelected();
                    mOtherPay.setTextColor(getResources().getColor(R.color.home_orange));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(SplitPaymentActivity.this, PayRecordActivity.class);
                intent.putExtra("extra_string", orderId);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void initInputDialog(View.OnClickListener listener) {
        View view = View.inflate(this, R.layout.input_payment_layout,
                null);
        dialog = new Dialog(this, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        DisplayMetrics dm = DeviceUtils.getDisplayInfo(this);
        // The width is the screen width minus StringUtil.dip2px(this, 60), and the height wraps
        // the content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                (dm.widthPixels - StringUtil.dip2px(this, 60)),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.setContentView(view, layoutParams);
        paymentEdit = (EditText) view.findViewById(R.id.et_payment);
        Button cancelBtn = (Button) view.findViewById(R.id.bt_cancle);
        Button confirmBtn = (Button) view.findViewById(R.id.bt_confirm);
        // The confirm and cancel buttons both get the caller's listener, which switches on the
        // clicked view's id.
        confirmBtn.setOnClickListener(listener);
        cancelBtn.setOnClickListener(listener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The pay dialog and the current popup are closed when the page stops being visible, so
        // neither is left showing over another screen.
        DialogUtil.dismissDialogPay();
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 重写返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only closes this page and consumes the key. It does not navigate elsewhere, unlike
        // PaySuccessActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
