/*
 * Drives card signing in two steps on one screen. First, requestBind validates the visible inputs,
 * sends the entered mobile number through BindMobileTask and starts the SMS countdown; then
 * verifySmsCode checks the code and sends it through SignTask. Card details come from UserSession
 * and are only displayed, and UserSession's card flags decide whether the CVV2 and expiry rows
 * show. The activity routes clicks itself by comparing views, and it creates its timer in onCreate
 * and cancels it in onDestroy.
 */
package com.garlevel.securepay.token.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevel.base.util.ToastUtil;
import com.garlevel.securepay.token.layout.SignCardView;
import com.garlevel.securepay.token.model.BankCard;
import com.garlevel.securepay.token.model.BankInfo;
import com.garlevel.securepay.token.model.Constants2;
import com.garlevel.securepay.token.model.ResourceIds;
import com.garlevel.securepay.token.model.TokenInfo;
import com.garlevel.securepay.token.model.UserSession;
import com.garlevel.securepay.token.util.BankListDialog;
import com.garlevel.securepay.token.util.ResUtil;
import com.garlevel.securepay.token.util.ValidateUtil;
import com.garlevel.securepay.token.widget.ExpiryDatePicker;
import com.garlevel.securepay.token.widget.InputEditText;
import com.garlevel.securepay.token.widget.LLCheckBox;
import com.garlevel.securepay.token.widget.MobileInputView;
import com.garlevel.securepay.token.widget.ProtocolView;
import com.garlevel.securepay.token.widget.SmsCountdownTimer;
import com.garlevel.securepay.token.widget.TimerListener;
import com.garlevel.securepay.token.widget.dialog.DialogFactory;
import com.garlevel.securepay.token.widget.dialog.ProgressDialog2;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>Title: SignCardActivity.java</p>
 * <p>Description: 签约用到的界面</p>
 */
public class SignCardActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout contentLayout;
	private TextView bankNameView, cardNumberView, mobileView, cardTypeView, cardInfoView;
	private InputEditText codeInput;
	private LLCheckBox agreementCheckBox;
	private TextView agreementView;
	private ProtocolView protocolView;
	
	private LinearLayout expiryLayout, cvv2Layout;
	private ExpiryDatePicker expiryView;
	private InputEditText cvv2Input;
	
	Button submitButton;
	private Button verifyButton;
	private MobileInputView mobileInput; 

	/**
	 * Null until onCreate creates it; requestBind and cancelTimer check for null before using it.
	 */
	private SmsCountdownTimer smsTimer = null;
	
	/**
	 * Must be true before verifySmsCode will build the signing request; otherwise the user is told
	 * to request a code first.
	 */
	boolean smsSent = false;
	/**
	 * Starts true to match the agreement check box, which initViews checks and hides;
	 * SignCardCheckListener updates it.
	 */
	boolean protocolAgreed = true;
	
	/**
	 * Shared with SignCardClickListener and SignCardAddListener, which dismiss it from their
	 * buttons.
	 */
	ProgressDialog2 dialog;
	
	// 第7位控制有效期，第6位控制CVV2
	private boolean applyVisibilityFlags(String flags){
		boolean expVisible;
		// Example: flags "0000011" has length 7 with '1' at index 5 and index 6, so both the CVV2
		// and expiry rows show. A null value, or one shorter than six characters, hides both rows.
		if (flags != null && flags.length() >= 7 && flags.charAt(6) == '1') {
			expiryLayout.setVisibility(View.VISIBLE);
			expVisible = true;
		}else {
			expiryLayout.setVisibility(View.GONE);
			expVisible = false;
		}
		
		if (flags != null && flags.length() >= 6 && flags.charAt(5) == '1') {
			cvv2Layout.setVisibility(View.VISIBLE);
		}else {
			cvv2Layout.setVisibility(View.GONE);
		}
		return expVisible;
	}

	// Callback for smstimer
	TimerListener timerCallback = new SignCardTimerListener(this);
	
	final void showDialog(String message){
		ResUtil.dismissDialog(dialog);
		// The cancel button only closes the dialog, while the second button opens
		// ChangeMobBindActivity with the card from buildBankCard.
		dialog = DialogFactory.createDialog(SignCardActivity.this, 
				message, new SignCardClickListener(SignCardActivity.this),
				Constants2.DIALOG_CANCEL_TEXT, new SignCardAddListener(SignCardActivity.this), 
				Constants2.DIALOG_CHANGE_MOBILE_TEXT);
		
		dialog.setTitleText(Constants2.DIALOG_TITLE);
	}
	
	final private void initViews(){
		setTitle(ResUtil.getString(this, "ll_title_sign"));
		
		contentLayout = (LinearLayout) findViewById(ResourceIds.SIGN_CONTENT_LAYOUT);
		
		// 显示卡片信息
		bankNameView = (TextView) findViewById(ResourceIds.BANK_NAME_TEXT);
		cardNumberView = (TextView) findViewById(ResourceIds.CARD_NUMBER_TEXT);
		mobileView = (TextView) findViewById(ResourceIds.MOBILE_TEXT);
		cardTypeView = (TextView) findViewById(ResourceIds.CARD_TYPE_TEXT);
		cardInfoView = (TextView) findViewById(ResourceIds.CARD_INFO_TEXT);
		mobileInput = (MobileInputView) findViewById(ResourceIds.MOBILE_INPUT);
		
		// 短信验证码输入框
		codeInput = (InputEditText) findViewById(ResourceIds.CODE_INPUT);
		// When the SMS mode is anything other than "disable", the code is numeric and capped at
		// six characters. With "disable" it takes any text up to ten characters, in line with the
		// checks in verifySmsCode.
		if (!UserSession.getSmsMode().equals("disable")) {
			InputFilter[] filters = { new InputFilter.LengthFilter(6) };
			codeInput.setFilters(filters);
			codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else {
			InputFilter[] filters = { new InputFilter.LengthFilter(10) };
			codeInput.setFilters(filters);
			codeInput.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		// 获取验证码按钮
		submitButton = (Button) findViewById(ResourceIds.SEND_CODE_BUTTON);
		// 确定按钮
		verifyButton = (Button) findViewById(ResourceIds.CONFIRM_BUTTON);

		// 信用卡信息
		expiryLayout = (LinearLayout) findViewById(ResourceIds.EXPIRY_LAYOUT);
		cvv2Layout = (LinearLayout) findViewById(ResourceIds.CVV2_LAYOUT);
		applyVisibilityFlags(UserSession.getCardFlags());
		cvv2Input = (InputEditText) findViewById(ResourceIds.CVV2_INPUT);
		expiryView = (ExpiryDatePicker) findViewById(ResourceIds.EXPIRY_PICKER);
		expiryView.setMinDate(2017, 11);
		
		agreementView = (TextView) findViewById(ResourceIds.AGREEMENT_TEXT);
		// Clicks on the agreement text reach onClick, which opens the bank list dialog.
		agreementView.setOnClickListener(this);
		
		// 协议的check框
		agreementCheckBox = (LLCheckBox) findViewById(ResourceIds.AGREEMENT_CHECKBOX);
		// The box is checked and then hidden, so protocolAgreed keeps its initial true value.
		agreementCheckBox.setChecked(true);
		agreementCheckBox.setVisibility(View.GONE);
		agreementCheckBox.setOnCheckedChangeListener(new SignCardCheckListener(this));
		
		protocolView = (ProtocolView) findViewById(ResourceIds.PROTOCOL_VIEW);
	}
	
	final private void fillCardInfo(){
		bankNameView.setText(UserSession.getBankName());
		cardNumberView.setText(UserSession.getCardNo());
		mobileView.setText(UserSession.getMobile());
		cardTypeView.setText(UserSession.getCardName());
		// Card type "0" selects the debit label and any other value selects the credit label; the
		// label is appended after the card's bank name.
		String cardType = ( UserSession.getCardType().equals("0")? "  借记卡":"  信用卡");
		cardInfoView.setText(UserSession.getCardBankName() + cardType);
		SpannableString word = new SpannableString(Constants2.AGREEMENT_TEXT);
		ForegroundColorSpan span = new ForegroundColorSpan(ResUtil.getColor(SignCardActivity.this, "ll_stand_blue_color"));
		word.setSpan(span, 0, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreementView.setText(word);
	}

	final private void initListeners() {
		initBaseViews();
		initBaseListeners();
		
		// 获取验证码按钮监听
		submitButton.setOnClickListener(this);
		// 确定按钮监听
		verifyButton.setOnClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout is built in code and must be set before initViews, because every findViewById
		// lookup depends on it. fillCardInfo in turn needs the views found there.
		View v = new SignCardView(this);
		setContentView(v);
		
		initViews();
		initListeners();
		fillCardInfo();
		
		smsTimer = new SmsCountdownTimer();
		smsTimer.setListener(timerCallback);
	}
	
	private boolean validateInput(){
		// When the mobile, CVV2 and expiry inputs are all hidden there is nothing to check, so the
		// input passes.
		if (View.GONE == mobileInput.getVisibility() && View.GONE == cvv2Layout.getVisibility()
				&& View.GONE == expiryLayout.getVisibility()){
			return true;
		}
		if (mobileInput.getVisibility() == View.VISIBLE){
			// Spaces are stripped before each check. Checks run in the order mobile, CVV2, expiry,
			// and the first failure shows a toast and returns false.
			String mob = mobileInput.getText().toString().replace(" ", "");
			boolean validation = ValidateUtil.isMobile(mob);
			if (!validation){
				ToastUtil.showToast(SignCardActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT);
				return false;
			}
		}

		// CVV2
		if (cvv2Layout.getVisibility() == View.VISIBLE) {
			String cvv2 = cvv2Input.getText().toString().replace(" ", "");
			// Only the length is checked: after spaces are removed the value must be exactly three
			// characters, so "12 3" passes and "1234" fails.
			if (TextUtils.isEmpty(cvv2) || cvv2.length() != 3) {
				ToastUtil.showToast(SignCardActivity.this, "请输入正确的CVV2",
						Toast.LENGTH_SHORT);
				return false;
			}
		}

		// 过期时间
		if (expiryLayout.getVisibility() == View.VISIBLE) {
			// 有效期校验
			String txtDateValidity = expiryView.getDateText();
			// An empty date is rejected, and so is any date that ResUtil.isExpired reports as
			// past.
			if (TextUtils.isEmpty(txtDateValidity)
					|| ResUtil.isExpired(txtDateValidity)) {
				ToastUtil.showToast(SignCardActivity.this, "有效期错误",
						Toast.LENGTH_SHORT);
				return false;
			}
		}

		return true;
	}
	
	/**
	 * 取消定时器
	 */
	final void cancelTimer(){
		if (smsTimer != null && !smsTimer.isFinished())
			smsTimer.cancel();
	}
	
	/**
	 * 点击协议，显示列表
	 */
	private void showBankList(){
		List<BankInfo> list = UserSession.getBankList();
		// A null or empty bank list shows a busy message instead of opening an empty dialog.
		if (list == null || 0 == list.size()){
			ToastUtil.showToast(SignCardActivity.this, "系统繁忙，请稍候重试", Toast.LENGTH_SHORT);
			return;
		}

		BankListDialog bld = new BankListDialog(this, list);
		bld.show();
	}
	
	/**
	 * 第一步，验证手机号
	 */
	private void requestBind(){
		// If validation fails, nothing is sent and the countdown does not start.
		if (!validateInput()){
			return;
		}
		JSONObject jo = new JSONObject();
		TokenInfo ti = UserSession.getTokenInfo();
		
        // A JSONException is only printed, so the task still runs with whatever fields were added
        // before it.
        try {
			jo.put("oid_partner", UserSession.getOidPartner());
			jo.put("api_version", "1.0");
			jo.put("user_id", UserSession.getUserId());
			jo.put("token", ti.getToken());
			jo.put("no_order", UserSession.getNoOrder());
			jo.put("bind_mob", mobileInput.getText().toString().replace(" ", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		new BindMobileTask(this, this).execute(jo);
		
		// 开启倒计时
		if (smsTimer != null) {
			smsTimer.setListener(timerCallback);
			smsTimer.start();
		}
	}
	
	final BankCard buildBankCard(){
		BankCard bc = new BankCard();
		bc.setBankName(UserSession.getCardBankName());
		bc.setBankCode(UserSession.getBankCode());
		bc.setCardType(UserSession.getCardType());
		bc.setCardNo(UserSession.getCardNo());
		bc.setCardName(UserSession.getCardName());
		// The bind mobile is filled only when the mobile input is visible. The status is always
		// set to "0", and the mobile comes from UserSession.
		if (mobileInput.getVisibility() == View.VISIBLE){
			bc.setBindMobile(mobileInput.getText().toString().replace(" ", ""));
		}
		bc.setStatus("0");			
		bc.setMobile(UserSession.getMobile());
		return bc;
	}
	
	/**
	 * 第二步，验证短信并签约
	 */
	private void verifySmsCode(){
		protocolAgreed = true;
		if (!smsSent){
			ToastUtil.showToast(SignCardActivity.this, "请先获取短信验证码", Toast.LENGTH_SHORT);
			return;
		}
		if (!protocolAgreed){
			ToastUtil.showToast(SignCardActivity.this, "请点击确认相关协议", Toast.LENGTH_SHORT);
			return;
		}

		
		String smsCode = codeInput.getText().toString().replace(" ", "");
		// Example: with SMS mode on, "12345" fails because it is not six characters long; with
		// mode "disable", any code of four to ten characters passes.
		boolean smsType = !UserSession.getSmsMode().equals("disable");
		if (TextUtils.isEmpty(smsCode)
				|| (smsType && smsCode.length() != 6)
				|| (!smsType && (smsCode.length() < 4 || smsCode.length() > 10))) {
			ToastUtil.showToast(SignCardActivity.this, "请输入正确的短信验证码", Toast.LENGTH_SHORT);
			return;
		}
		
		JSONObject jo = new JSONObject();
		TokenInfo ti = UserSession.getTokenInfo();
		
        try {
			jo.put("oid_partner", UserSession.getOidPartner());
			jo.put("api_version", "1.0");
			jo.put("user_id", UserSession.getUserId());
			jo.put("token", ti.getToken());
			jo.put("no_order", UserSession.getNoOrder());
			jo.put("verify_code", smsCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// SignTask receives the same partner, user, token and order fields as the bind request,
		// with verify_code in place of bind_mob.
		new SignTask(this, this, Constants2.SIGN_LOADING_TEXT).execute(jo);
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		// The clicked view is matched by reference against the three views that use this activity
		// as their listener; other views are only tracked.
		if (v == submitButton){
			// 第一步，验证手机号
			requestBind();
		}else if (v == verifyButton){
			// 第二步，验证短信并签约
			verifySmsCode();
		}else if (v == agreementView) {
			// 查看协议
			showBankList();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops an unfinished countdown from ticking after the activity is
		// destroyed.
		cancelTimer();
	}
}
