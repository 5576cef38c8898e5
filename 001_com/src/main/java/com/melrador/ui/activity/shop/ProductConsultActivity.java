/*
 * Lets the user send a consultation, made of a phone number and a text, for the product id and
 * consult type passed in the launching intent. One TextWatcher is attached to both fields: it
 * enables the submit text in the title bar only while both fields hold non-blank text, cuts the
 * content to 200 characters and groups the phone number with spaces as it is typed. initView
 * prefills the phone from the stored user data before the watcher is attached. On submit the
 * spaces are stripped, the number is checked with StringUtil.isMobile and the request is sent; a
 * non-null reply shows a success toast and closes the screen.
 */
package com.melrador.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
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
import com.melrador.ui.BaseActivity;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Page(name = "用户咨询")
public class ProductConsultActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = ProductConsultActivity.class
			.getSimpleName();
	private EditText mPhoneEditText, mContentEditText;
	/**
	 * Intent extra key for the consult type; when it is missing, mType defaults to
	 * ConsultType.SUIT_CONSULT.
	 */
	public final static String TYPE = "type";
	private long mType;
	private Long productId;

	/**
	 * 监听手机文本输入框
	 */
	int beforeLen = 0, afterLen = 0;
	private TextWatcher mWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String sPhone = mPhoneEditText.getText().toString().trim();
			String sContent = mContentEditText.getText().toString().trim();
			Editable editable = mContentEditText.getText();
			// Runs on each edit of either field, so the submit button tracks both; because of the
			// trim, text made only of spaces still counts as empty.
			if (sPhone.length() == 0 || sContent.length() == 0) {
				mRightText.setEnabled(false);
				mRightText.setTextColor(getResources().getColor(
						R.color.push_gray_text));
			} else {
				mRightText.setEnabled(true);
				mRightText.setTextColor(getResources().getColor(
						R.color.home_orange));
			}
			int len = editable.length();
			// Setting the cut text calls this watcher again with length 200, which skips this
			// branch, so it does not loop.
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
				Toast.makeText(ProductConsultActivity.this, R.string.max_word,
						Toast.LENGTH_SHORT).show();
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			beforeLen = mPhoneEditText.getText().length();
		}

		public void afterTextChanged(Editable s) {
			String strPhone = mPhoneEditText.getText().toString();
			afterLen = strPhone.length();
			// Both lengths are the phone field's, although both fields share this watcher.
			if (afterLen > beforeLen) {
				// Inserts a space before the character just typed, giving 3-4-4 groups: the fourth
				// digit turns 1381 into 138 1, and the ninth character turns 138 12345 into 138
				// 1234 5.
				if (strPhone.length() == 4 || strPhone.length() == 9) {
					// setText re-enters the watcher; the new length is 5 or 10, neither 4 nor 9,
					// so no second space is added.
					mPhoneEditText.setText(new StringBuffer(strPhone).insert(
							strPhone.length() - 1, " ").toString());
					mPhoneEditText.setSelection(mPhoneEditText.getText()
							.length());
				}
			} else {
				// When a deletion leaves a trailing space, e.g. 138 1 becomes 138 followed by a
				// space, that space is removed too, so the user does not delete it separately.
				if (strPhone.endsWith(" ")) {
					mPhoneEditText.setText(new StringBuffer(strPhone).delete(
							afterLen - 1, afterLen).toString());
					mPhoneEditText.setSelection(mPhoneEditText.getText()
							.length());
				}
			}

		}

	};
	private HttpRequestCallBack<Object> resListener = new HttpRequestCallBack<Object>() {

		@Override
		public void onRequestFailed(Long errorCode, Object errorMessage) {
			Log.d(TAG, "failed");
			Toast.makeText(ProductConsultActivity.this, R.string.submit_failed,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onRequestSuccess(Object object, boolean result) {
			Log.d(TAG, "success");
			// A null reply is shown as a failed submit even though the request itself succeeded.
			if (object != null) {
				Toast.makeText(ProductConsultActivity.this, R.string.submit_success,
						Toast.LENGTH_SHORT).show();
				gaFinish();
			} else {
				Toast.makeText(ProductConsultActivity.this,
						R.string.submit_failed, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);

		Intent intent = getIntent();
		if (intent != null) {
			// The type extra is read through getIntent() again; the product id defaults to 0 when
			// its extra is missing.
			mType = getIntent().getLongExtra(TYPE, ConsultType.SUIT_CONSULT);
			productId = intent.getLongExtra("extra_long", 0);
		}
		init();
		setTitleContent(R.string.question);
		setRightText(R.string.submit);
		setRightTextColor(getResources().getColor(R.color.push_gray_text));
		mRightText.setEnabled(false);
		dismissLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_text:
			gaFinish();
			break;
		case R.id.right_text:
			// The grouping spaces added by the watcher are removed before validation and sending.
			String phone = mPhoneEditText.getText().toString().trim()
					.replace(" ", "");
			String content = mContentEditText.getText().toString().trim();
			if (!StringUtil.isMobile(phone)) {
				Toast.makeText(ProductConsultActivity.this,
						R.string.input_phone_number, Toast.LENGTH_SHORT).show();
			} else {
				submitFeedbackData(phone, content);
			}
			break;
		default:
			break;
		}
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	/**
	 * 提交意见反馈数据
	 */
	private void submitFeedbackData(String mobile, String content) {
		// Sends phone, content, consult type and product id; the reply goes to resListener, which
		// shows the toasts and closes the screen on success.
		HttpAddUserConsultRequest request = new HttpAddUserConsultRequest();
		request.setPhoneNumber(mobile);
		request.setContent(content);
		request.setType(mType);
		request.setProductId(productId);
		HttpRequestManager.sendRequest(HttpRequestURL.ADD_PRODUCT_CONSULT,
				request, resListener, Object.class);
	}

	@Override
	public void initView() {
		mPhoneEditText = (EditText) findViewById(R.id.et_mobile);
		mContentEditText = (EditText) findViewById(R.id.et_content);
		// The formatted prefill happens before the watchers are attached, so 13812345678 shows as
		// 138 1234 5678 without passing through the watcher.
		if (UserResource.getUserInfo() != null) {
			final String mobile = UserResource.getMobileNumber();
			// 手机号加空格
			if (!TextUtils.isEmpty(mobile) && StringUtil.isMobile(mobile)) {
				mPhoneEditText.setText(mobile.substring(0, 3) + " "
						+ mobile.substring(3, 7) + " "
						+ mobile.substring(7, 11));
                mContentEditText.requestFocus();
			}
		}
		// Both fields share one watcher, so beforeLen and afterLen are overwritten by edits in
		// either field.
		mPhoneEditText.addTextChangedListener(mWatcher);
		mContentEditText.addTextChangedListener(mWatcher);

		if (!TextUtils.isEmpty(UserResource.getMobileNumber()) && mPhoneEditText.length() == 0) {
			// Only when nothing was prefilled above; this runs after the watcher is attached, so
			// the text passes through the watcher.
			mPhoneEditText.setText(UserResource.getMobileNumber());
             mContentEditText.requestFocus();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gaFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(this);
		// Both title texts route to onClick, which tells them apart by view id.
		mRightText.setOnClickListener(this);
	}
}
