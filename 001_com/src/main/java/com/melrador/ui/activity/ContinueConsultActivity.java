/*
 * Lets the user send a follow-up consultation with a phone number and a message. One TextWatcher,
 * attached to both fields, enables the submit button only when both are non-empty, caps the
 * message at 200 characters and groups the phone digits as 3-4-4 with spaces. The number is
 * prefilled from the stored user info when it is valid. Submitting strips the spaces, checks the
 * number with StringUtil.isMobile and posts the consult type, product id and texts to
 * ADD_PRODUCT_CONSULT. resListener closes the screen only when the server returns a non-null
 * result.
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

import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.product.ConsultType;
import com.melrador.model.product.HttpAddUserConsultRequest;
import com.melrador.repository.user.UserResource;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Page(name = "继续咨询")
public class ContinueConsultActivity extends com.melrador.ui.BaseActivity implements
		View.OnClickListener {
	private static final String TAG = ContinueConsultActivity.class
			.getSimpleName();
	private EditText mPhoneEditText;
	private EditText mContentEditText;	
	private Long productId;	
	/**
	 * Consult type from the TYPE extra, defaulting to ConsultType.SUIT_CONSULT; it is sent with
	 * the request.
	 */
	private long mType;
	public static final String TYPE = "type";
	
	/**
	 * Shared by both fields, so beforeLen holds the length of whichever field last fired
	 * beforeTextChanged; afterTextChanged compares it only for the phone field.
	 */
	int beforeLen=0;//改变前的长度
	int afterLen=0;//改变后的长度
	private TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			String phone = mPhoneEditText.getText().toString().trim();
			String content = mContentEditText.getText().toString().trim();
			Editable editable = mContentEditText.getText();
			// Submit stays disabled and grey until both trimmed texts have at least one character;
			// this check runs on edits in either field.
			if ((0 == phone.length()) || (0 == content.length())) {
				ContinueConsultActivity.this.mRightText.setEnabled(false);
				ContinueConsultActivity.this.mRightText
						.setTextColor(getResources().getColor(R.color.push_gray_text));
			} else {
				ContinueConsultActivity.this.mRightText.setEnabled(true);
				ContinueConsultActivity.this.mRightText
						.setTextColor(getResources().getColor(R.color.home_orange));
			}
			int len = editable.length();

			// Text past 200 characters is cut to the first 200, as after a long paste. The caret
			// is clamped to the new end so that Selection never gets an index beyond the text.
			if (len > 200) {
				int selEndIndex = Selection.getSelectionEnd(editable);
				String str = editable.toString();
				// 截取新字符串
				String newStr = str.substring(0, 200);
				mContentEditText.setText(newStr);
				editable = mContentEditText.getText();
				// 新字符串的长度
				int newLen = editable.length();
				// 旧光标位置超过字符串长度
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				// 设置新光标所在的位置
				Selection.setSelection(editable, selEndIndex);
				Toast.makeText(ContinueConsultActivity.this,
						R.string.max_word, Toast.LENGTH_SHORT).show();
			}			
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			beforeLen = arg0.length();	
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Only the phone field is reformatted; edits to the message return here.
			if (arg0 != mPhoneEditText.getText()) {
				return;
			}
			
			String aftStr = mPhoneEditText.getText().toString();
			afterLen = aftStr.length();	
			// When the text grows to length 4 or 9, a space goes before the last typed character:
			// "1384" becomes "138 4", then "138 45678" becomes "138 4567 8". setText fires the
			// watcher again, but the new lengths 5 and 10 match neither case.
			if(afterLen > beforeLen){//输入到第4、9位时在前面插入空格
				if(aftStr.length() == 4 || aftStr.length() == 9){
					StringBuffer stringBuffer = new StringBuffer(aftStr);
					stringBuffer.insert(aftStr.length() -1, " ");
					mPhoneEditText.setText(stringBuffer.toString());
					mPhoneEditText.setSelection(mPhoneEditText.getText().length());
				}
			} else {
				// On deletion, a trailing space is removed too: deleting the 8 from "138 4567 8"
				// leaves "138 4567 ", which becomes "138 4567".
				if(aftStr.endsWith(" ")){//末位是空格时删掉它
					StringBuffer stringBuffer = new StringBuffer(aftStr);
					StringBuffer stringBu = stringBuffer.delete(afterLen-1,afterLen);
					mPhoneEditText.setText(stringBu.toString());
					mPhoneEditText.setSelection(mPhoneEditText.getText().length());
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_continue_consult);
		Intent intent = getIntent();
		if (intent != null){
			mType = intent.getLongExtra(TYPE, ConsultType.SUIT_CONSULT);
			// productId is 0 when the "extra_long" extra is missing.
			productId = intent.getLongExtra("extra_long", 0);
		}
		init();
		setTitleContent(R.string.continue_consult);
		setRightText(R.string.submit);
		setRightTextColor(getResources().getColor(R.color.push_gray_text));
		// Submit starts disabled because the message is empty at first; the watcher enables it
		// later.
		mRightText.setEnabled(false);
		dismissLoading();	
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			gaFinish();
			break;
		case R.id.right_text:
			// Spaces added by the watcher are removed, so isMobile and the server see bare digits.
			String phone = mPhoneEditText.getText().toString().trim().replace(" ","");
			String content = mContentEditText.getText().toString().trim();
			if (!StringUtil.isMobile(phone)) {
				Toast.makeText(ContinueConsultActivity.this,
						R.string.input_phone_number, Toast.LENGTH_SHORT)
						.show();
			} else {
				submitFeedbackData(phone, content);
			}
			break;
		default:
			break;
		}
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void submitFeedbackData(String phone, String content) {
		HttpAddUserConsultRequest request = new HttpAddUserConsultRequest();
		request.setPhoneNumber(phone);
		request.setContent(content);
		request.setType(mType);
		request.setProductId(productId);
		// The response is parsed as Object, and resListener checks only whether it is null.
		HttpRequestManager.sendRequest(HttpRequestURL.ADD_PRODUCT_CONSULT,
				request, resListener, Object.class);
	}

	private HttpRequestCallBack<Object> resListener = new HttpRequestCallBack<Object>() {
		@Override
		public void onRequestSuccess(Object result, boolean change) {
			Log.d(TAG, "success");
			// A success callback with a null result is still treated as a failed submission, and
			// the screen stays open.
			if (null != result) {
				Toast.makeText(ContinueConsultActivity.this,
						R.string.submit_success, Toast.LENGTH_SHORT).show();
				gaFinish();
			} else {
				Toast.makeText(ContinueConsultActivity.this,
						R.string.submit_failed, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onRequestFailed(Long desc, Object mess) {
			Log.d(TAG, "failed");
			Toast.makeText(ContinueConsultActivity.this,
					R.string.submit_failed, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void initView() {
		mPhoneEditText = (EditText) findViewById(R.id.et_mobile);
		mContentEditText = (EditText) findViewById(R.id.et_content);
		if(null != UserResource.getUserInfo()){
			String mobileNum = UserResource.getUserInfo().getMoblieNumber();
			if(null != mobileNum && StringUtil.isMobile(mobileNum)){
				// The prefill uses the same 3-4-4 layout as the watcher: "13812345678" becomes
				// "138 1234 5678". Focus then moves to the message field.
				String formatMobileNum = mobileNum.substring(0,3) + " " + mobileNum.substring(3, 7) + " " + mobileNum.substring(7, 11);
				mPhoneEditText.setText(formatMobileNum);
				mContentEditText.requestFocus();
			}
		}
		// The watcher is added after the prefill, so that setText does not run the reformatting or
		// the submit-button check.
		mPhoneEditText.addTextChangedListener(mWatcher);
		mContentEditText.addTextChangedListener(mWatcher);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			gaFinish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
    @Override
    public void setOnClickListener() {
        // Both title-bar buttons go to onClick, which tells them apart by id.
        this.mLeftText.setOnClickListener(this);
        this.mRightText.setOnClickListener(this);
    }

}
