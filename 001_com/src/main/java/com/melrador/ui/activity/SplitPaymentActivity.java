/*
 * Shows the split-payment screen for one order. It reads the order id from the launching intent
 * and fetches the order number, the paid and remaining amounts and a list of preset amounts. The
 * user either picks a preset from the grid or types a custom amount in a dialog, and both paths
 * store the choice in mPaymentSelected. The confirm button passes that amount and the order id to
 * SelectPicPopupWindow. onCreate calls init() before requestData(), because setData writes into
 * the views and adapter that initView assigns. Leaving by the title button or the back key opens
 * the order details page in WebActivity and finishes this screen.
 */
package com.melrador.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.SelectPicPopupWindow;
import com.melrador.AiHomeApplication;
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
import com.melrador.util.StringUtil;

import java.text.DecimalFormat;

public class SplitPaymentActivity extends BaseActivity {

	private TextView mOrderNum;
	private TextView mAlreadyPay;
	private TextView mRemainPay;
	private TextView mOtherPay;
	private CustomerGridView mPaymentGrid;
	private PaymentAdapter mPaymentAdapter;
	private Dialog dialog;
	EditText paymentEdit;
	RelativeLayout mFillPayLayout;
	Button mConfirmBtn;
	SelectPicPopupWindow mPopupWindow;
	/**
	 * Set from the "extra_long" extra, which defaults to 0 when absent; it stays null only if
	 * there is no intent, and then String.valueOf yields "null" in requests and the URL.
	 */
	private Long orderId;
	/**
	 * The amount the user chose. It is written by a grid click, by confirming the dialog with a
	 * positive number, or by tapping the custom-amount area when it already holds a value; only
	 * the confirm button reads it.
	 */
	private Double mPaymentSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_split_pay);
		Intent intent = getIntent();
		if (intent != null) {
			orderId = intent.getLongExtra("extra_long", 0);
		}
		init();
		setTitleContent(R.string.split_pay_order);
		requestData();
	}

	private void requestData() {
		HttpOrderRequest mRequest = new HttpOrderRequest();
		mRequest.setOrderId(String.valueOf(orderId));
		// The success callback fills the screen only for a non-null response, and a failure just
		// shows a toast, leaving the views unfilled.
		HttpRequestManager.sendRequest(HttpRequestURL.GET_SPLIT_BASE_INFO,
				mRequest, new HttpRequestCallBack<HttpSubOrderPayResponse>() {

					@Override
					public void onRequestSuccess(
							HttpSubOrderPayResponse response, boolean cached) {
						if (response != null){
							setData(response);
						}
					}

					@Override
					public void onRequestFailed(Long failType, Object response) {
						ToastHelper.showToast("加载数据失败");
					}
				
				}, HttpSubOrderPayResponse.class);
	
	}
	
	/**
	 * Fills the header texts and the grid from one response. The remaining amount goes to the
	 * adapter via setIsAllPay, and preset amounts are appended only when the list is non-null and
	 * non-empty.
	 */
	private void setData(HttpSubOrderPayResponse response){
		String orderNum = getString(R.string.order_number_string, response.getOrderNum());
		SpannableStringBuilder stringBuilderNum = StringUtil.setSpan(this, orderNum, 0, 5, getResources().getColor(R.color.text_gray),14);
		mOrderNum.setText(stringBuilderNum);
		mPaymentAdapter.setIsAllPay(response.getRemainPay());
		if (response.getSelectSum() != null && !response.getSelectSum().isEmpty()){
			mPaymentAdapter.appendList(response.getSelectSum());
		}
		// Formats with exactly two decimals, so 12.5 becomes "12.50" and 3 becomes "3.00".
		DecimalFormat df = new DecimalFormat("0.00");
		String payment = getString(R.string.already_pay, df.format(response.getAlreadyPay()));
		SpannableStringBuilder stringBuilder = StringUtil.setSpan(this, payment, 0, 5, getResources().getColor(R.color.text_gray),14);
		mAlreadyPay.setText(stringBuilder);
		String remainPayment = getString(R.string.remain_pay,df.format(response.getRemainPay()));
		SpannableStringBuilder stringBuilder1 = StringUtil.setSpan(this, remainPayment, 0, 7, getResources().getColor(R.color.text_gray),14);
		mRemainPay.setText(stringBuilder1);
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
		// One listener serves both dialog buttons and dispatches by view id.
		initInputDialog(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.bt_cancle:
					dialog.dismiss();
					break;

				case R.id.bt_confirm:
					// Only a positive parsed amount is accepted. It becomes the selection, is
					// shown as the custom-amount label, clears any grid choice so only one option
					// is highlighted, and enables confirm. Text such as "" or "abc" throws and
					// just closes the dialog, while "0" or "-5" closes it and keeps the earlier
					// selection.
					try {
						Double amount = Double.valueOf(paymentEdit
								.getText().toString());
						if (amount > 0){
							mPaymentSelected = amount;
							mOtherPay.setText(paymentEdit.getText().toString());
							mFillPayLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_payment_selected));
							mPaymentAdapter.clearSelected();
							mOtherPay.setTextColor(getResources().getColor(R.color.home_orange));
							mConfirmBtn.setEnabled(true);
						}
					} catch (NumberFormatException e) {
						dialog.dismiss();
					}
					dialog.dismiss();
					break;
				default:

					break;
				}
			}

		});
	}
	
	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds the order details page URL from the order id and the user's access token,
				// then finishes so this screen is not left behind it.
				Intent intent = new Intent(SplitPaymentActivity.this, WebActivity.class);
				String accessToken = AiHomeApplication.getInstance().getUserInfo().getAccessToken();
				intent.putExtra("url", "https://m.furnishing.example/my/orderDetails?fromApp=1&orderId=" + String.valueOf(orderId) + "&accessToken=" + accessToken);
				intent.putExtra("start_anim", 1);
				startActivity(intent);
				finish();
			}
		});
		 mPaymentAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Grid items are Doubles. Choosing one resets the custom-amount area to its
					// unselected look.
					mPaymentSelected = (Double) mPaymentAdapter.getItem(position);
					mFillPayLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_fill_payment_default));
					mOtherPay.setTextColor(getResources().getColor(R.color.house_style_dark));
					mConfirmBtn.setEnabled(true);
				}
			});
			 
			mOtherPay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.show();
					}
				}
			});
			
			mConfirmBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A new popup is created on each click with the current amount and order id,
					// and is anchored at the bottom centre of the root layout.
					mPopupWindow = new SelectPicPopupWindow(SplitPaymentActivity.this, mPaymentSelected, String.valueOf(orderId));
					mPopupWindow.showAtLocation(
							(View) findViewById(R.id.layout_split_root),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});
			
			mFillPayLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A label still equal to the other_pay string means no custom amount has been
					// entered, so the dialog opens. Otherwise the label text is parsed back, so
					// "25.5" reselects 25.5.
					if (mOtherPay.getText().toString().equals(getString(R.string.other_pay))){
						if (dialog != null) {
							dialog.show();
						}
					} else {
						mPaymentSelected = Double.valueOf(mOtherPay.getText().toString());
						mFillPayLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_fill_payment_selected));
						mPaymentAdapter.clearSelected();
						mOtherPay.setTextColor(getResources().getColor(R.color.home_orange));
					}
				}
			});
	}
	
	/**
	 * Builds the amount dialog once, sized to the screen width minus 60dp with wrapping height.
	 * Both buttons share the given listener, and dialog is null until this runs, which is why the
	 * show calls check it.
	 */
	public void initInputDialog(View.OnClickListener itemClick) {
		LinearLayout mInputLayout = (LinearLayout) View.inflate(this,
				R.layout.input_payment_layout, null);
		dialog = new Dialog(this, R.style.CustomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics dm = DeviceUtils.getDisplayInfo(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dm.widthPixels
				- StringUtil.dip2px(this, 60), ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(mInputLayout, params);
		paymentEdit = (EditText) mInputLayout.findViewById(R.id.et_payment);
		Button cancleBtn = (Button) mInputLayout.findViewById(R.id.bt_cancle);
		Button confirmBtn = (Button) mInputLayout
				.findViewById(R.id.bt_confirm);
		confirmBtn.setOnClickListener(itemClick);
		cancleBtn.setOnClickListener(itemClick);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = true;
		// Back is consumed and goes to the same order details page as the title button; other keys
		// go to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(SplitPaymentActivity.this, WebActivity.class);
			String accessToken = AiHomeApplication.getInstance().getUserInfo().getAccessToken();
			intent.putExtra("url", "https://m.furnishing.example/my/orderDetails?fromApp=1&orderId=" + orderId + "&accessToken=" + accessToken);
			intent.putExtra("start_anim", 1);
			startActivity(intent);
			finish();
		} else {
			isConsumed = super.onKeyDown(keyCode, event);
		}
		return isConsumed;
		
	}
	
}
