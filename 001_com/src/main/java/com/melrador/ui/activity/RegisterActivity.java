/*
 * Sets a password for a phone number passed in through the intent, and that completes
 * registration. The Register button becomes enabled once the password reaches six characters. On a
 * successful reply the returned user is saved with the number and the app returns to MainActivity.
 * An eye icon switches the password field between hidden and visible text.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.UserInfoModel;
import com.melrador.model.login.SMSSetPassRequest;
import com.melrador.ui.BaseActivity;

public class RegisterActivity extends BaseActivity {
	private EditText mPhoneEdit;
	private EditText mPasswordEdit;
	private ImageView mShowHidePsw;
	private Button mRegisterBtn;
	/**
	 * Starts true, and true means the next tap on the eye icon reveals the password; each tap
	 * flips it.
	 */
	private boolean pswShow = true;
	/**
	 * Taken from the "extra_string" extra and shown in the phone field; this field, not the
	 * EditText, is what gets sent.
	 */
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		Intent intent = getIntent();
		if (intent != null) {
			mobile = intent.getStringExtra("extra_string");
		}

		init();
		setTitleContent(R.string.register);
		dismissLoading();

	}

	public void initView() {
		mPhoneEdit = (EditText) findViewById(R.id.phone_number);
		mPhoneEdit.setText(mobile);

		mPasswordEdit = (EditText) findViewById(R.id.password);
		// Only the password field is watched, so the phone field has no effect on the Register
		// button.
		mPasswordEdit.addTextChangedListener(mWatcher);

		mRegisterBtn = (Button) findViewById(R.id.btn_register);
		mShowHidePsw = (ImageView) findViewById(R.id.show_hide_psw);

	}

	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mRegisterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String password = mPasswordEdit.getText().toString().trim();
				SMSSetPassRequest requestParams = new SMSSetPassRequest();
				// Sends the number from the intent, so any edit the user makes to the phone field
				// is not submitted.
				requestParams.setMobile(mobile);
				requestParams.setPassword(password);
				requestParams.setLogin(1);
				HttpRequestManager.sendRequest(HttpRequestURL.SET_PASSWORD,
						requestParams,
						new HttpRequestCallBack<UserInfoModel>() {
							@Override
							public void onRequestSuccess(
									UserInfoModel responseObject, boolean isCache) {
								showToast(R.string.tips_register_success);

								// The number is copied onto the returned user before saving, so
								// the stored profile carries it.
								responseObject.setMoblieNumber(mobile);
								AiHomeApplication.getInstance().saveUserInfo(
										responseObject);
								Intent intent = new Intent(RegisterActivity.this,
										MainActivity.class);
								// CLEAR_TOP removes any activities above an existing MainActivity
								// in the task, registration screens included.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								RegisterActivity.this.finish();
							}

							@Override
							public void onRequestFailed(Long errorCode, Object obj) {

							}
						}, UserInfoModel.class);
			}
		});

		mShowHidePsw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pswShow) {
					mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					// The caret is put back at the end after the input type changes, in both
					// branches.
					mPasswordEdit.setSelection(mPasswordEdit.getText()
							.length());
					mShowHidePsw.setImageResource(R.drawable.icon_eye_enable);
				} else {
					mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					mPasswordEdit.setSelection(mPasswordEdit.getText()
							.length());
					mShowHidePsw.setImageResource(R.drawable.icon_eye_disable);
				}
				pswShow = !pswShow;
			}
		});

	}

	private TextWatcher mWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
			String password = mPasswordEdit.getText().toString().trim();

			// Counts trimmed characters: "abc12" keeps the button disabled and "abc123" enables
			// it.
			if (password.length() < 6) {
				mRegisterBtn.setEnabled(false);
			} else {
				mRegisterBtn.setEnabled(true);
			}
		}
	};

}
