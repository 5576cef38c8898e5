/*
 * Lets the user set a new password. The stored mobile number is shown, and Save is enabled only
 * while the trimmed password is at least six characters long. Save sends the password through
 * UserRepository.resetPassword, showing a loading dialog from start to finish of the request; on
 * success it toasts and closes, and on failure it toasts and re-enables the button. An eye icon
 * toggles the field between visible and masked text. The back key goes through gaFinish instead of
 * the default handling. setOnClickListener relies on initView having already assigned the views.
 */
package com.melrador.ui.activity.verify;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.melrador.R;
import com.melrador.http.core.HttpReqeustCallback;
import com.melrador.http.json.HttpBaseResponse;
import com.melrador.repository.UserRepository;
import com.melrador.repository.user.UserResource;
import com.melrador.ui.BaseActivity;
import com.melrador.util.GATracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PasswordManagerActivity extends BaseActivity{

	private EditText mPhoneEdit;
	private EditText mPasswordEdit;
	private Button mSaveBtn;
	private ImageView mShowHidePsw;
	/**
	 * When true, the next eye click makes the password visible. The flag flips after every click.
	 */
	private boolean pswShow = true;
	private GATracker tracker;
	
	/**
	 * Re-checks the whole password field on each change, not just the changed range. For example,
	 * "  abc12 " trims to five characters and disables Save, while "abc123" enables it.
	 */
	private TextWatcher mWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (mPasswordEdit.getText().toString().trim().length() < 6) {
				mSaveBtn.setEnabled(false);
			} else {
				mSaveBtn.setEnabled(true);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_manager);
		init();
		setTitleContent(R.string.set_new_password);
		dismissLoading();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The tracker is created once, on the first resume, and then reused. A screen view is sent
		// on every resume.
		if (tracker == null) {
			tracker = new GATracker(this);
		}
		tracker.sendTracker("/密码管理");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Consumes the back key and routes it to gaFinish. All other keys get the default
	    // handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	gaFinish();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	public void initView() {
		mPhoneEdit = (EditText) findViewById(R.id.phone_number);
		mPhoneEdit.setText(UserResource.getMobileNumber());
		mPasswordEdit = (EditText) findViewById(R.id.password);
		mPasswordEdit.addTextChangedListener(mWatcher);
		mSaveBtn = (Button) findViewById(R.id.btn_save);
		
		mShowHidePsw = (ImageView) findViewById(R.id.show_hide_psw);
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
		mSaveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Trimmed the same way as in the watcher, so the password sent is the one that
				// enabled the button.
				final String password = mPasswordEdit.getText().toString().trim();
				new UserRepository()
						.resetPassword(password)
						.observe(PasswordManagerActivity.this, new HttpReqeustCallback<HttpBaseResponse>() {
							@Override
							public void onStart() {
								super.onStart();
								showLoadingDialog();
                            }

							@Override
							public void onRespose(HttpBaseResponse data) {
								mSaveBtn.setEnabled(true);
								showToast(R.string.save_success);
								finish();
							}

							@Override
							public void onFailure(int errorCode, String msg) {
								// On failure the screen stays open with Save enabled again, so the
								// user can retry.
								super.onFailure(errorCode, msg);
								showToast("密码修改失败，请稍后再试");
								mSaveBtn.setEnabled(true);
							}

							@Override
							public void onFinish() {
								super.onFinish();
								dismissLoadingDialog();
                            }
						});
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mShowHidePsw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (pswShow) {
					// Changing the input type moves the cursor, so setSelection puts it back at
					// the end of the text. The icon is updated to match the new mode.
					mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					mPasswordEdit.setSelection(mPasswordEdit.getText().length());
					mShowHidePsw.setImageResource(R.drawable.icon_eye_enable);
				} else {
					mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					mPasswordEdit.setSelection(mPasswordEdit.getText().length());
					mShowHidePsw.setImageResource(R.drawable.icon_eye_disable);
				}
				pswShow = !pswShow;
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

}
