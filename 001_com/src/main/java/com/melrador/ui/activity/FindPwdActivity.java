/*
 * Serves as the first step of password recovery: the user confirms or edits a phone number, and
 * the server checks it before the verification screen opens. The number arrives pre-filled from
 * the launching intent. A text watcher enables the next button and clear icon only when the field
 * holds non-blank text. Tapping next validates the number locally, then sends a request with
 * action code 0. onResult matches that code: it shows the server message on failure, or opens
 * VerifyCodeActivity with the number and the returned retrieve key on success.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.melrador.R;
import com.melrador.logic.http.ResponseCode;
import com.melrador.logic.http.ResponseData;
import com.melrador.model.RetieveModel;
import com.melrador.ui.BaseActivity;
import com.melrador.util.LoginManager;
import com.melrador.util.StringUtil;

public class FindPwdActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Intent extra key under which the caller passes the phone number to pre-fill.
	 */
	public static final String PHONE_NUMBER_KEY = "phone_number";
	
	private EditText mPhoneNumEdit;
	private Button mPhoneNextBtn;
	private ImageView mClearPhoneImg;
	private View mPhoneView;
	private String mPhoneNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);
		init();
		setTitleContent(R.string.find_psd);
	}

	@Override
	public void initView() {
		mPhoneNumEdit = (EditText) findViewById(R.id.phone_num);
		mPhoneNextBtn = (Button) findViewById(R.id.phone_next);
		mClearPhoneImg = (ImageView) findViewById(R.id.clear_phone);
		mPhoneView = (View) findViewById(R.id.layout_phone);
		// Starts disabled; the watcher below enables it once the field has non-blank text.
		mPhoneNextBtn.setEnabled(false);
		mPhoneNumEdit.addTextChangedListener(mPhoneWatcher);
		//获取传入的手机号码值
		mPhoneNum = getIntent().getStringExtra(PHONE_NUMBER_KEY);
		mPhoneNumEdit.setText(mPhoneNum);
		// Puts the cursor after the last character of the pre-filled number, so this reads the
		// extra's length and expects the caller to supply it.
		mPhoneNumEdit.setSelection(mPhoneNum.length());
	}
	
	/**
	 * Runs on every edit, including the programmatic setText in initView and the clear button, so
	 * the button and background always follow the current text.
	 */
	private TextWatcher mPhoneWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Trims before testing, so a field of only spaces counts as empty and keeps next
			// disabled.
			if(mPhoneNumEdit.getText().toString().trim().length() > 0){
				mClearPhoneImg.setVisibility(View.VISIBLE);
				mPhoneNextBtn.setEnabled(true);
				mPhoneView.setBackgroundResource(R.drawable.icon_login_mobile_pressed);
			} else {
				mClearPhoneImg.setVisibility(View.GONE);
				mPhoneNextBtn.setEnabled(false);
				mPhoneView.setBackgroundResource(R.drawable.icon_login_mobile_default);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(this);
		mPhoneNextBtn.setOnClickListener(this);
		mClearPhoneImg.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:// 返回
			finish();
			break;
		case R.id.phone_next:
			mPhoneNum = mPhoneNumEdit.getText().toString().trim();
			// Checks length before format, so a 10-digit entry gets the length toast and never
			// reaches StringUtil.isMobile.
			if(mPhoneNum.length() < 11){
				showToast(R.string.tips_mobile_length_not_enough);
				return;
			} else if (!StringUtil.isMobile(mPhoneNum)) {
				showToast(R.string.input_phone_hint);
				return;
			} else {
				LoginManager manager = new LoginManager(this);
				// Action code 0 tags this request; onResult uses the same code to tell its reply
				// apart.
				manager.checkMobile(0, mPhoneNum);
			}
			break;
		case R.id.clear_phone:
			// Emptying the field triggers the watcher, which hides this icon and disables next.
			mPhoneNumEdit.setText("");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResult(int action, ResponseData data) {
		int code = data.code;
		// Failures other than action 0 are silently ignored.
		if(code != ResponseCode.HTTP_SUCCESS){
			switch (action) {
			case 0:
				showToast(data.message);
				break;
			default:
				break;
			}
		} else {
			switch (action) {
			case 0://验证手机号
				RetieveModel registerModel = (RetieveModel)data.data;
				String retievewKey = registerModel.getRetieveKey();
				Intent intent = new Intent(this, VerifyCodeActivity.class);
				// Sends the trimmed number captured at click time, so later edits to the field do
				// not change what is passed on.
				intent.putExtra("phone_number", mPhoneNum);
				intent.putExtra("registerKey", retievewKey);
				// False tells the next screen that this verification belongs to password recovery
				// rather than registration.
				intent.putExtra("verify_by_register", false);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onError() {
		super.onError();
	}
}
