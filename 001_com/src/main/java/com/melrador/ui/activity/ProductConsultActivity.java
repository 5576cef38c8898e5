/*
 * Runs a product-consultation form in which the user enters a phone number and a question and
 * submits them to the server. onCreate reads the consult type and product id from the intent, then
 * builds the views. One shared TextWatcher does three jobs: it enables Submit, caps the content at
 * 200 characters, and spaces the phone number 3-4-4 as it is typed. onClick strips those spaces,
 * validates the number and sends the request. resListener closes the screen when the reply is
 * non-null and shows a failure toast otherwise.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.product.ConsultType;
import com.melrador.model.product.HttpAddUserConsultRequest;
import com.melrador.ui.BaseActivity;
import com.melrador.util.GATracker;
import com.melrador.util.StringUtil;

public class ProductConsultActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = ProductConsultActivity.class.getSimpleName();
	private EditText mPhoneEditText;
	private EditText mContentEditText;
	
	/**
	 * Consult category sent with the request; falls back to ConsultType.SUIT_CONSULT when the
	 * intent has no "type" extra.
	 */
	private long mType;
	
	public static final String TYPE = "type";
	
	/**
	 * Read from the "extra_long" extra, which gives 0 when the extra is absent; it stays null only
	 * when there is no intent at all.
	 */
	private Long productId;
	/**
	 * Phone-field lengths before and after an edit; afterTextChanged compares them to tell an
	 * insertion from a deletion.
	 */
	int beforeLen = 0;
    int afterLen = 0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		
		Intent intent = getIntent();
		if (intent != null) {
			mType = getIntent().getLongExtra(TYPE, ConsultType.SUIT_CONSULT);
			productId = intent.getLongExtra("extra_long", 0L);
		}
		
		init();
		setTitleContent(R.string.question);
		setRightText(R.string.submit);
		setRightTextColor(getResources().getColor(R.color.push_gray_text));
		// Submit starts disabled. The watcher is attached only after any prefilled number is set,
		// so Submit stays off until the user edits a field.
		mRightText.setEnabled(false);
		dismissLoading();
	}
	
	@Override
	protected void onResume() { 
		super.onResume();
		// Sends this page path to analytics each time the screen comes to the front.
		new GATracker(this)
                .sendTracker("/用户咨询");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			gaFinish();
			break;
		case R.id.right_text:
			// The grouping spaces are removed before validation, so "138 1234 5678" is checked as
			// 13812345678.
			String phoneNum = mPhoneEditText.getText().toString().trim().replace(" ", "");
			String content = mContentEditText.getText().toString().trim();
			if (!StringUtil.isMobile(phoneNum)) {
				Toast.makeText(this, R.string.input_phone_number, Toast.LENGTH_SHORT).show();
				return;
			}
			submitFeedbackData(phoneNum, content);
			break;
		default:
			break;
		}
	}

	private void submitFeedbackData(String phoneNum, String content) {
		HttpAddUserConsultRequest requestParams = new HttpAddUserConsultRequest();
		requestParams.setPhoneNumber(phoneNum);
		requestParams.setContent(content);
		requestParams.setType(mType);
		requestParams.setProductId(productId);
		// The reply is parsed as a plain Object and handed to resListener.
		HttpRequestManager.sendRequest(HttpRequestURL.ADD_PRODUCT_CONSULT, requestParams, resListener,Object.class );
	}
	@Override
	public void initView() {
		mPhoneEditText = (EditText) findViewById(R.id.et_mobile);
		mContentEditText = (EditText) findViewById(R.id.et_content);
		if (AiHomeApplication.getInstance().getUserInfo() != null) {
			String mobile = AiHomeApplication.getInstance().getUserInfo().getMoblieNumber();
			if (mobile!=null&&StringUtil.isMobile(mobile)) {
				// Splits the stored number 3-4-4, so 13812345678 becomes "138 1234 5678";
				// substring(7, 11) needs at least 11 characters.
				mobile = mobile.substring(0, 3) + " " + mobile.substring(3, 7)
						+ " " + mobile.substring(7, 11);
				mPhoneEditText.setText(mobile);
				// The phone number is already filled, so the cursor goes straight to the question
				// field.
				mContentEditText.requestFocus();
			}
		}
		
		mPhoneEditText.addTextChangedListener(mWatcher);
		mContentEditText.addTextChangedListener(mWatcher);
	}

	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(this);
		mRightText.setOnClickListener(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gaFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Both fields share this watcher, so each callback reads both EditTexts directly rather than
	 * relying on its CharSequence argument.
	 */
	private TextWatcher mWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String phone = mPhoneEditText.getText().toString().trim();
			String content = mContentEditText.getText().toString().trim();
			
			Editable editable = mContentEditText.getText();
            int len = editable.length();
			
            // Submit is enabled and orange only while both trimmed fields are non-empty; otherwise
            // it is disabled and gray.
            if (phone.length() == 0 || content.length() == 0) {
				mRightText.setEnabled(false);
				mRightText.setTextColor(getResources().getColor(R.color.push_gray_text));
			} else {
				mRightText.setEnabled(true);
				mRightText.setTextColor(getResources().getColor(R.color.home_orange));
			}

			// Cut the content to 200 characters and keep the cursor in range
			if (len > 200) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();

                // This setText re-enters onTextChanged with exactly 200 characters, so the branch
                // does not repeat. A caret at 205 is clamped to 200.
                mContentEditText.setText(str.substring(0, 200));
                editable = mContentEditText.getText();

                int newLen = editable.length();
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                
                Selection.setSelection(editable, selEndIndex);

				Toast.makeText(ProductConsultActivity.this, R.string.max_word, Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Always measures the phone field, even when the edit happened in the content field.
			beforeLen = mPhoneEditText.getText().length();

		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String txt = mPhoneEditText.getText().toString();
			afterLen = txt.length();
			// When the text grew to length 4 or 9, the digits are regrouped 3-4-4. For example,
			// "1381" becomes "138 1", and "138 12345" becomes "138 1234 5"; the caret stays after
			// the same digit. The setText call re-enters here at lengths 5 or 10, so it does not
			// repeat.
			if (afterLen > beforeLen) {//插入空格
				if (txt.length() == 4 || txt.length() == 9) {
					String digits = txt.replace(" ", "");
					int caretDigits = txt.substring(0, Math.max(0, mPhoneEditText.getSelectionEnd())).replace(" ", "").length();
					StringBuffer grouped = new StringBuffer(digits);
					if (digits.length() > 7) grouped.insert(7, " ");
					if (digits.length() > 3) grouped.insert(3, " ");
					mPhoneEditText.setText(grouped.toString());
					mPhoneEditText.setSelection(caretDigits + (caretDigits > 3 ? 1 : 0) + (caretDigits > 7 ? 1 : 0));
				}
			} else {//删除空格
				if (txt.endsWith(" ")) {
					mPhoneEditText.setText(new StringBuffer(txt).delete(afterLen - 1, afterLen).toString());
					mPhoneEditText.setSelection(mPhoneEditText.getText().length());
				}
			}
		}
	};
	
	/**
	 * Any non-null response body counts as success: a toast is shown and the screen closes. A null
	 * body shows the failure toast and keeps the form open.
	 */
	private HttpRequestCallBack<Object> resListener = new HttpRequestCallBack<Object>() {

		@Override
		public void onRequestSuccess(Object responseObject,boolean isCache) {
			Log.d(TAG, "success");
			 if (responseObject!=null) {
				 Toast.makeText(ProductConsultActivity.this, R.string.submit_success,
							Toast.LENGTH_SHORT).show();
				 gaFinish();
			}else {
				Toast.makeText(ProductConsultActivity.this, R.string.submit_failed,
						Toast.LENGTH_SHORT).show();
			}
			
		}

		@Override
		public void onRequestFailed(Long errorCode, Object obj) {
			Log.d(TAG, "failed");
			Toast.makeText(ProductConsultActivity.this, R.string.submit_failed,
					Toast.LENGTH_SHORT).show();
		}
	};
}
