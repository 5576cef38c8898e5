/*
 * Collects a customer's mobile number, formats it as 3-4-4 groups while typing, and asks the
 * server to bind that number. The text watcher keeps the space-free number in mobile and enables
 * the confirm button only when StringUtil.isMobile accepts it. Confirm sends that value, and the
 * callback shows a timed dialog, closing the screen after success.
 */
package com.melrador.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.savemoney.BindRequest;
import com.melrador.ui.BaseActivity;
import com.melrador.util.DialogUtil;
import com.melrador.util.StringUtil;

public class AddCustomerActivity extends BaseActivity {
	private EditText mMobileEdit;
	private Button mConfirmBtn;
	String mobile;
	/**
	 * beforeLen is set before each edit and compared with afterLen to tell typing from deleting.
	 */
	int beforeLen = 0;
	int afterLen =0;
	private DialogUtil dialogUtil;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customer);
        init();
        setTitleContent(R.string.add_new_customer);
        dismissLoading();
    }
    
	@Override
	public void initView() {
		mMobileEdit = (EditText)findViewById(R.id.et_customer_mobile);
		mMobileEdit.addTextChangedListener(mWatcher);
		
		mConfirmBtn = (Button)findViewById(R.id.btn_confirm_add);
		mConfirmBtn.setEnabled(false);
		dialogUtil = new DialogUtil(this);
	}

	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmRequest();
				
			}
		});
	}
	
	// 手机号按 3-4-4 分段显示
	private TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			beforeLen = s.length();
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			mobile = mMobileEdit.getText().toString().replace(" ", "");
			if(!StringUtil.isMobile(mobile)){
				mConfirmBtn.setEnabled(false);
			}else{
				mConfirmBtn.setEnabled(true);
			}
			// Eleven digits that still fail validation get a warning dialog, dismissed after 2 s.
			if(mobile.length()==11 && !StringUtil.isMobile(mobile)){
				dialogUtil.initDialog(R.string.wrong_number_tips);
				dialogUtil.showDialog();
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						dialogUtil.dismissDialog();
					}
				};
				handler.postDelayed(runnable, 2000);
			}
		}
		@Override
		public void afterTextChanged(Editable s) {
			
			String txt = mMobileEdit.getText().toString();
			afterLen = txt.length();
			// Growing to 4 or 9 characters puts a space before the last typed digit: "1381"
			// becomes "138 1" and "138 12345" becomes "138 1234 5". The setText re-enters this
			// watcher at length 5 or 10, which is not formatted again.
			if(afterLen > beforeLen){
				if(txt.length() == 4 || txt.length()==9){
					mMobileEdit.setText(new StringBuffer(txt).insert(txt.length()-1, " ").toString());
				    mMobileEdit.setSelection(mMobileEdit.getText().length());
				}
			}else{
				// On deletion a trailing separator is dropped too, so removing the 5 from "138
				// 1234 5" leaves "138 1234".
				if(txt.endsWith(" ")){
					mMobileEdit.setText(new StringBuffer(txt).delete(afterLen-1, afterLen).toString());
					mMobileEdit.setSelection(mMobileEdit.getText().length());
				}
			}
		}
	};
	
	private void confirmRequest(){
		BindRequest request = new BindRequest();
		request.setMobile(mobile);
		// Sends the space-free number kept by the watcher; the response body is not read, only
		// success or failure.
		HttpRequestManager.sendRequest(HttpRequestURL.BIND_CUSTOMER, request, bindListener, Object.class);
	}
	
	/**
	 * Has its own dialog and handler; the shared runnable only dismisses, while success posts a
	 * runnable that also finishes the screen.
	 */
	HttpRequestCallBack<Object> bindListener = new HttpRequestCallBack<Object>() {
		DialogUtil dialogUtil = new DialogUtil(AddCustomerActivity.this);
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				dialogUtil.dismissDialog();
			}
		};
		@Override
		public void onRequestSuccess(Object response, boolean cached) {
			dialogUtil.initDialog(R.string.invite_success_tips);
			dialogUtil.showDialog();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					dialogUtil.dismissDialog();
					AddCustomerActivity.this.finish();
				}
			};
			handler.postDelayed(runnable, 500);
		}

		@Override
		public void onRequestFailed(Long code, Object ext) {
			if(ext != null){
				// HttpRequestManager hands the server's message as a String.
				String msg = ext.toString();
				if (!StringUtil.isNullOrEmpty(msg)){
					dialogUtil.initDialog(msg);
					dialogUtil.showDialog();
					// The failure dialog closes after 2 s and the screen stays open for another
					// try.
					handler.postDelayed(runnable, 2000);
				}
			}
		}
	};
}
