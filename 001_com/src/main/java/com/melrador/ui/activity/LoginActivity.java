/*
 * Handles phone-and-password login. One TextWatcher on both fields toggles the clear icon, enables
 * the login button only while both fields have text, and spaces the phone number into 3-4-4
 * groups. The login button strips those spaces, checks the number and password, disables itself,
 * shows a LoadingView and calls LoginManager.login with action 4. onResult or onError then
 * re-enables the button and removes the loading view; on success onResult also saves the user and
 * finishes. Two other buttons open SendVerifyCodeActivity for code login or registration, passing
 * the typed number only when it is a valid 11-digit mobile.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.logic.http.ResponseCode;
import com.melrador.logic.http.ResponseData;
import com.melrador.model.UserInfoModel;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.view.LoadingView;
import com.melrador.util.AppUtils;
import com.melrador.util.GATracker;
import com.melrador.util.LoginManager;
import com.melrador.util.StringUtil;

/**
 * 登录注册
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	public static final String FROM_TYPE_KEY = "from_type";
	public static final int FROM_TYPE_MAIN = 0;
	public static final int FROM_TYPE_OTHER = 1;
	/**
	 * Result code set when the user leaves by going back, whether through the title button or the
	 * back key.
	 */
	public static final int RESULT_BACK = 100;

	private EditText mPhoneEdit;
	private EditText mPwdEdit;
	private TextView mLoginByCode;
	private TextView mRegistText;
	private Button mLoginBtn;
	private ImageView mClearPhoneImg;
	private ImageView mShowHidePsw;
	/**
	 * When true, the next tap on the eye icon makes the password visible; the flag flips after
	 * every tap.
	 */
	private boolean pswShow = true;
	LoadingView mLoadingView;
	
	int beforeLen = 0; // 修改前的输入数
	int afterLen = 0; // 修改后的输入数
	private GATracker tracker;
	private int type = FROM_TYPE_MAIN;
	/**
	 * Digits of the number last submitted for login, kept so onResult can store them on the user
	 * model.
	 */
	String phoneNum;

	private TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Both fields are read on every change, so one watcher serves the phone and password
			// fields alike. Because the text is trimmed, a field holding only spaces counts as
			// empty.
			String phone = mPhoneEdit.getText().toString().trim();
			String pwd = mPwdEdit.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(phone)) {
				mClearPhoneImg.setVisibility(View.GONE);
			} else {
				mClearPhoneImg.setVisibility(View.VISIBLE);
			}
			if (phone.length() != 0 && pwd.length() != 0) {
				mLoginBtn.setEnabled(true);
			} else {
				mLoginBtn.setEnabled(false);
			}
			// 13 is 11 digits plus the two separator spaces, for example "138 1234 5678".
			if(phone.length() == 13){
				mPwdEdit.requestFocus();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// 输入之前，先计入当前的输入数
			beforeLen = mPhoneEdit.getText().length();
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 输入之后，
			String txt = mPhoneEdit.getText().toString();
			afterLen = txt.length();
			// 若输入时，手机号输入的数字长度大于输入之前时，说明在输入。
			if (afterLen > beforeLen) {
				// 当长度为4或9时，为空格位置
				if (txt.length() == 4 || txt.length() == 9) {
					// Example: typing the fourth character of "1381" gives length 4, so a space
					// goes before the last character, giving "138 1". At "138 12345" (length 9)
					// the text becomes "138 1234 5". The setText call runs this watcher again, but
					// the new length is 5 or 10, so nothing more is inserted.
					mPhoneEdit.setText(new StringBuffer(txt).insert(txt.length() - 1, " ").toString());
					// setText resets the cursor, so it is moved back to the end.
					mPhoneEdit.setSelection(mPhoneEdit.getText().length());
				}
			} else {
				// On deletion a trailing space is dropped as well. Erasing the 5 in "138 1234 5"
				// leaves "138 1234 ", which then becomes "138 1234", so one backspace removes both
				// the digit and its separator.
				if (txt.endsWith(" ")) {
					mPhoneEdit.setText(new StringBuffer(txt).delete(afterLen - 1, afterLen).toString());
					mPhoneEdit.setSelection(mPhoneEdit.getText().length());
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
		dismissLoading();
		// Callers may pass FROM_TYPE_KEY; without it the value defaults to FROM_TYPE_MAIN.
		type = getIntent().getIntExtra(FROM_TYPE_KEY, FROM_TYPE_MAIN);
		setTitleContent(R.string.user_login);
		// The button stays disabled until the watcher sees text in both fields.
		mLoginBtn.setEnabled(false);
		AppUtils.showInputManager(this, mPhoneEdit);
		// Built on the application context; it is shown over android.R.id.content while a login
		// request runs.
		mLoadingView = new LoadingView(this.getApplicationContext());
	}

	@Override
	public void initView() {
		mPhoneEdit = (EditText) findViewById(R.id.phone_number);
		mPwdEdit = (EditText) findViewById(R.id.password);
		mLoginBtn = (Button) findViewById(R.id.login);
		mLoginByCode = (TextView) findViewById(R.id.tv_login_by_verifyCode);
		mRegistText = (TextView) findViewById(R.id.regist);
		mClearPhoneImg = (ImageView) findViewById(R.id.clear_phone);
		mShowHidePsw = (ImageView) findViewById(R.id.show_hide_psw);

		mPhoneEdit.addTextChangedListener(mWatcher);
		mPwdEdit.addTextChangedListener(mWatcher);
		// Places the cursor after any pre-filled number.
		mPhoneEdit.setSelection(mPhoneEdit.getText().toString().trim().length());

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (tracker == null) {
			tracker = new GATracker(this);
		}
		// The tracker is created once and reports this screen on every resume.
		tracker.sendTracker("/登录");
	}

	@Override
	public void setOnClickListener() {

		mLeftText.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		mLoginByCode.setOnClickListener(this);
		mRegistText.setOnClickListener(this);
		mClearPhoneImg.setOnClickListener(this);
		mShowHidePsw.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			setResult(RESULT_BACK);
			gaFinish();
			break;
		case R.id.login:
			// The formatting spaces are removed, so "138 1234 5678" is submitted as 13812345678.
			phoneNum = mPhoneEdit.getText().toString().trim().replace(" ", "");
			String password = mPwdEdit.getText().toString().trim();

			// The checks run in order and stop at the first failure with its own toast: the mobile
			// number, then a length under 6, then the pattern in verifyPassword.
			if (phoneNum.length() < 11 || !StringUtil.isMobile(phoneNum)) {
				showToast(R.string.tips_input_mobile);
				return;
			}
			if (password.length() < 6) {
				showToast(R.string.tips_password_length_not_enough);
				return;
			}
			
			if(!verifyPassword(password)){
				showToast(R.string.tips_password_error);
				return;
			}
			// The button stays disabled until onResult or onError enables it again.
			mLoginBtn.setEnabled(false);
			if(mLoadingView != null){
				mLoadingView.show(findViewById(android.R.id.content));
			}
			LoginManager manager = new LoginManager(this);
			// Action 4 is the code onResult checks to recognise the reply to this request.
			manager.login(4, password, phoneNum);// 启动登陆逻辑
			break;
		case R.id.tv_login_by_verifyCode:
			// 获取手机号，如果手机号是合法的，传入短信验证码页面
			String phoneNum = mPhoneEdit.getText().toString().trim().replace(" ", "");
			// mobile keeps the spaced text. It is replaced by an empty string unless the digits
			// form a valid 11-digit mobile.
			String mobile = mPhoneEdit.getText().toString().trim();
			if (!(phoneNum.length() == 11 && StringUtil.isMobile(phoneNum))) {
				mobile = "";
			}
			Intent intent = new Intent(this, SendVerifyCodeActivity.class);
			intent.putExtra("extra_int", SendVerifyCodeActivity.ACTION_LOGIN);
			intent.putExtra("extra_string", mobile);
			startActivity(intent);
			// Unlike the registration path, the code-login path also finishes this screen.
			finish();
			break;
		case R.id.regist:
			// 获取手机号，如果手机号是合法的，传入短信验证码页面
			String phoneNum1 = mPhoneEdit.getText().toString().trim().replace(" ", "");
			String mobile1 = mPhoneEdit.getText().toString().trim();
			if (!(phoneNum1.length() == 11 && StringUtil.isMobile(phoneNum1))) {
				mobile1 = "";
			}
			Intent intent1 = new Intent(this, SendVerifyCodeActivity.class);
			intent1.putExtra("extra_int", SendVerifyCodeActivity.ACTION_REGISTER);
			intent1.putExtra("extra_string", mobile1);
			startActivity(intent1);
			break;
		case R.id.clear_phone:
			mPhoneEdit.setText("");
			break;

		case R.id.show_hide_psw:

			if (pswShow) {
				// Changing the input type moves the cursor, so the selection is put back at the
				// end. The icon then shows the new state.
				mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				mPwdEdit.setSelection(mPwdEdit.getText().length());
				mShowHidePsw.setImageResource(R.drawable.icon_eye_enable);
			} else {
				mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				mPwdEdit.setSelection(mPwdEdit.getText().length());
				mShowHidePsw.setImageResource(R.drawable.icon_eye_disable);
			}

			pswShow = !pswShow;

			break;
		default:
			break;
		}
	}
	
	/**
	 * 验证密码
	 */
	private boolean verifyPassword(String pwd) {
		// Allows six to sixteen non-whitespace characters. A null or empty string also returns
		// true, but onClick has already rejected passwords shorter than 6.
		String regex = "[\\S]{6,16}";
		if(StringUtil.isNullOrEmpty(pwd) || pwd.matches(regex)) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public void onResult(int action, ResponseData data) {
		mLoginBtn.setEnabled(true);
		// Only action 4 is handled. On success, data.data is cast to UserInfoModel, given the
		// submitted number, saved and the screen finishes. The loading view is dismissed for every
		// action.
		if (action == 4) {
			int code = data.code;
			if (code == ResponseCode.HTTP_SUCCESS) {
				showToast(R.string.tips_login_success);
				UserInfoModel userModel = (UserInfoModel) data.data;
				userModel.setMoblieNumber(phoneNum);
				AiHomeApplication.getInstance().saveUserInfo(userModel);
				gaFinish();
			} else {
				showToast(data.message);
			}
		} 
		if (mLoadingView != null) {
			mLoadingView.dismiss();
		}
	}

	 @Override
	 public void onError() {
	 // Called when a request fails. It re-enables the login button and removes the loading view,
	 // just as onResult does.
	 super.onError();
	 mLoginBtn.setEnabled(true);
	 if (mLoadingView != null) {
	 	mLoadingView.dismiss();
	 }
	 }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Does the same as the title back button: sets RESULT_BACK and finishes through gaFinish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_BACK);
			gaFinish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The loading view is removed whenever the screen pauses, so it does not stay up behind
		// another activity.
		if(mLoadingView != null){
			mLoadingView.dismiss();
		}
	}
}
