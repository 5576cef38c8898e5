/*
 * Serves as the last step of password recovery: the user enters a new password, which is sent with
 * the phone number and retrieve key from the launching intent. A text watcher enables the submit
 * button only when the field holds non-blank text. Submitting checks the length, disables the
 * button, and sends a reset request with action code 8. onResult and onError both re-enable the
 * button. A success saves the returned user info with the phone number and goes back to
 * MainActivity.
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

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.logic.http.ResponseCode;
import com.melrador.logic.http.ResponseData;
import com.melrador.model.UserInfoModel;
import com.melrador.ui.BaseActivity;
import com.melrador.util.LoginManager;

public class SetNewPasswordActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Intent extra keys; only PHONE_NUMBER_KEY is read here, and the retrieve key comes in under
	 * the literal "registerKey".
	 */
	public static final String PHONE_NUMBER_KEY = "phone_number";
	public static final String VERIFY_CODE_KEY = "verify_code";
	
	private EditText mPwdEdit;
	private Button mLoginBtn;
	private ImageView mClearPwdImg;
	private View mPasswordView;
	private String mPhoneNum;
	private String mNewPwd;
	/**
	 * Key issued earlier in the recovery flow; the server needs it with the new password.
	 */
	private String mRetieveKey;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpassword);
		init();
		setTitleContent(R.string.verify_identifier);
		// Read in onCreate after init, so the extras are available by the time the user can
		// submit.
		mPhoneNum = getIntent().getStringExtra(PHONE_NUMBER_KEY);
		mRetieveKey = getIntent().getStringExtra("registerKey");
	}

	@Override
	public void initView() {
		mPwdEdit = (EditText) findViewById(R.id.password);
		mLoginBtn = (Button) findViewById(R.id.login);
		mClearPwdImg = (ImageView) findViewById(R.id.clear_pwd);
		mPasswordView = (View) findViewById(R.id.layout_password);
		// Disabled until the watcher sees non-blank text.
		mLoginBtn.setEnabled(false);
		mPwdEdit.addTextChangedListener(mPwdWatcher);
	}
	
	private TextWatcher mPwdWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The length is measured after trimming, so a field of only spaces counts as empty.
			if(mPwdEdit.getText().toString().trim().length() > 0){
				mClearPwdImg.setVisibility(View.VISIBLE);
				mLoginBtn.setEnabled(true);
				mPasswordView.setBackgroundResource(R.drawable.icon_login_password_pressed);
			} else {
				mClearPwdImg.setVisibility(View.GONE);
				mLoginBtn.setEnabled(false);
				mPasswordView.setBackgroundResource(R.drawable.icon_login_password_default);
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
		mLoginBtn.setOnClickListener(this);
		mClearPwdImg.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:// 返回
			finish();
			break;
		case R.id.login:
			mNewPwd = mPwdEdit.getText().toString().trim();
			// The trimmed password is what gets validated and sent, so "  abc12  " becomes
			// "abc12": 5 characters, rejected.
			if(mNewPwd.length() < 6){
				showToast(R.string.tips_password_length_not_enough);
				return;
			} else {
				// Disabled while the request is pending to block duplicate submits; onResult and
				// onError turn it back on.
				mLoginBtn.setEnabled(false);
				LoginManager manager = new LoginManager(this);
				// Action code 8 is matched in onResult to recognise the reply.
				manager.resetPassword(8, mPhoneNum, mNewPwd, mRetieveKey);
			}
			break;
		case R.id.clear_pwd:
			mPwdEdit.setText("");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResult(int action, ResponseData data) {
		// Re-enabled first, so a failure leaves the form usable for another attempt.
		mLoginBtn.setEnabled(true);
		int code = data.code;
		if(code != ResponseCode.HTTP_SUCCESS){
			switch (action) {
			// Failures for other action codes are ignored.
			case 8:
				showToast(data.message);
				break;
			default:
				break;
			}
		} else {
			switch (action) {
			case 8:
				showToast(R.string.modify_password_success);
				UserInfoModel model = (UserInfoModel) data.data;
				// Stores the number from the intent on the returned user info before saving it as
				// the current user.
				model.setMoblieNumber(mPhoneNum);
				AiHomeApplication.getInstance().saveUserInfo(model);
				Intent intent = new Intent(this, MainActivity.class);
				// CLEAR_TOP returns to an existing MainActivity and closes the recovery screens
				// above it in the stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onError() {
		super.onError();
		// Re-enables submit after a request error, matching what onResult does.
		mLoginBtn.setEnabled(true);
	}
}
