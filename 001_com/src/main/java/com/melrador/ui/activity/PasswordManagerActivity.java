/*
 * Lets the signed-in user set a new password for the mobile number stored in the application's
 * user info. The phone field is filled from that user info. A text watcher enables the save button
 * only once the trimmed password has at least six characters. Save sends the mobile and password
 * to the set-password endpoint, closing the screen on success and showing a toast on failure. An
 * eye icon switches the password field between visible and masked text.
 */
package com.melrador.ui.activity;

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
import com.melrador.model.login.SMSSetPassRequest;
import com.melrador.ui.BaseActivity;

public class PasswordManagerActivity extends BaseActivity {

	private EditText mPhoneEdit;
	private EditText mPasswordEdit;
	private Button mSaveBtn;
	private ImageView mShowHidePsw;
	/**
	 * While true, the next eye tap switches to visible text and the enabled-eye icon; the flag
	 * flips after each tap.
	 */
	private boolean pswShow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_manager);
		init();
		setTitleContent(R.string.set_new_password);
		dismissLoading();
	}

	@Override
	public void initView() {
		mPhoneEdit = (EditText) findViewById(R.id.phone_number);
		// The number shown here is display only; save reads the number again from user info, not
		// from this field.
		mPhoneEdit.setText(AiHomeApplication.getInstance().getUserInfo().getMoblieNumber());
		mPasswordEdit = (EditText) findViewById(R.id.password);
		mPasswordEdit.addTextChangedListener(mWatcher);
		mSaveBtn = (Button) findViewById(R.id.btn_save);
		mShowHidePsw = (ImageView) findViewById(R.id.show_hide_psw);
	}

	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		mSaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so leading or trailing spaces are not sent; the watcher applies the
				// same trim when it counts the length.
				String password = mPasswordEdit.getText().toString().trim();
				SMSSetPassRequest request = new SMSSetPassRequest();
				request.setMobile(AiHomeApplication.getInstance().getUserInfo().getMoblieNumber());
				request.setPassword(password);
				request.setLogin(0);
				HttpRequestManager.sendRequest(HttpRequestURL.SET_PASSWORD, request, new HttpRequestCallBack<Object>() {

					@Override
					public void onRequestSuccess(Object responseObject, boolean isResponseNotChanged) {
						showToast(R.string.save_success);
						PasswordManagerActivity.this.finish();
					}

					@Override
					public void onRequestFailed(Long errorCode, Object rawResponse) {
						showToast("密码修改失败，请稍后再试");
					}
				}, Object.class);

			}
		});

		mShowHidePsw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(pswShow){
					mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					// After the input type changes, the caret is put back after the last character
					// so typing continues at the end.
					mPasswordEdit.setSelection(mPasswordEdit.getText().length());
					mShowHidePsw.setImageResource(R.drawable.icon_eye_enable);
				}else{
					mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					mPasswordEdit.setSelection(mPasswordEdit.getText().length());
					mShowHidePsw.setImageResource(R.drawable.icon_eye_disable);
				}
				pswShow = !pswShow;
			}
		});
	}

	/**
	 * 监听输入框文字变化
	 */
	private TextWatcher mWatcher = new TextWatcher() {

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the field itself rather than s. For example, "abc12 " trims to 5 characters
			// and keeps save disabled, while "abc123" enables it.
			String password = mPasswordEdit.getText().toString().trim();

			if (password.length() < 6) {
				mSaveBtn.setEnabled(false);
			}else {
				mSaveBtn.setEnabled(true);
			}
		}

		public void afterTextChanged(Editable s) {
		}
	};

}
