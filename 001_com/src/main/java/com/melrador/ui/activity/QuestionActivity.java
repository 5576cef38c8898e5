/*
 * Lets a user send a feedback or question message together with a contact phone number. The type
 * comes from the launching intent, picks the title and is sent with the request. One text watcher
 * is shared by both fields: it enables the Submit text only when both fields hold non-blank text,
 * caps the message at 200 characters and keeps the phone field grouped as 3-4-4 digits. Submit
 * strips the separators, checks the number with StringUtil.isMobile and posts an add-feedback
 * request. Its callback closes the screen only when the server returns a positive feedback id.
 */
package com.melrador.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.product.HttpFeedbackRequest;
import com.melrador.model.product.HttpFeedbackResponse;
import com.melrador.repository.user.UserResource;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Page(name = "咨询问题/意见反馈")
public class QuestionActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = QuestionActivity.class.getSimpleName();

    /**
     * Intent extra key read in onCreate. Any value other than TYPE_FEED_BACK gets the question
     * title.
     */
    public static final String TYPE = "type";
    public static final long TYPE_FEED_BACK = 0;//意见反馈
    public static final long TYPE_QUESTION = 1;//咨询问题
    /**
     * Request type, read once in onCreate and sent unchanged as the feedback type in
     * submitFeedbackData.
     */
    private long mType;
    private EditText mPhoneEditText;
    private EditText mContentEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        // A missing extra falls back to TYPE_QUESTION.
        mType = getIntent().getLongExtra(TYPE, TYPE_QUESTION);
        init();
        if(TYPE_FEED_BACK == mType) {
            setTitleContent(R.string.feed_back);
        }else {
            setTitleContent(R.string.question);
        }
        setRightText(R.string.submit);
        mRightText.setTextColor(getResources().getColor(R.color.look_detail_bg));
        setRightTextColor(getResources().getColor(R.color.push_gray_text));
        // Submit starts disabled and gray, and only the shared watcher turns it on once both
        // fields contain non-blank text.
        mRightText.setEnabled(false);
        dismissLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        mPhoneEditText = (EditText) findViewById(R.id.et_mobile);
        mContentEditText = (EditText) findViewById(R.id.et_content);
        // Prefills the phone only when the saved number passes isMobile. The number is shown
        // grouped 3-4-4, e.g. 13812345678 becomes 138 1234 5678, and focus moves to the message
        // field.
        if (UserResource.getUserInfo() != null) {
            String mobile = UserResource.getUserInfo().getMoblieNumber();
            if (null != mobile && StringUtil.isMobile(mobile)) {
                mobile = mobile.substring(0, 3) + " " +
                        mobile.substring(3, 7) + " " +
                        mobile.substring(7, 11);
                mPhoneEditText.setText(mobile);
                mContentEditText.requestFocus();
            }
        }
        // Listeners are attached after the prefill, so that setText does not run the watcher. The
        // Submit state is first computed on the next edit in either field.
        mPhoneEditText.addTextChangedListener(mWatcher);
        mContentEditText.addTextChangedListener(mWatcher);
    }

    /**
     * Lengths of the phone field before and after each edit, written by the watcher.
     * afterTextChanged compares them to tell growth from deletion.
     */
    int beforeLen = 0;
    int afterLen = 0;

    /**
     * Attached to both fields, but the length bookkeeping and the grouping read the phone field
     * whichever field fired.
     */
    private TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String phone = mPhoneEditText.getText().toString().trim();
            String content = mContentEditText.getText().toString().trim();
            Editable editable = mContentEditText.getText();
            // Blankness is judged after trim, so a field holding only spaces keeps Submit
            // disabled.
            if (phone.length() == 0|| content.length() == 0){
                mRightText.setEnabled(false);
                mRightText.setTextColor(getResources().getColor(R.color.push_gray_text));
            }else {
                mRightText.setEnabled(true);
                mRightText.setTextColor(getResources().getColor(R.color.look_detail_bg));
            }
            // Truncates to 200 characters and puts the caret back at its old end, clamped to the
            // new length; e.g. a paste leaving the caret at 230 ends with it at 200. The setText
            // re-enters the watcher, but the length is then exactly 200, so truncation does not
            // repeat.
            if (editable.length() > 200) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                String newStr = str.substring(0, 200);
                mContentEditText.setText(newStr);
                editable = mContentEditText.getText();
                int newLen = editable.length();
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                Selection.setSelection(editable, selEndIndex);
                ToastHelper.showToast(R.string.max_word);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeLen = mPhoneEditText.getText().length();
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = mPhoneEditText.getText().toString();
            afterLen = str.length();

            // Growth: a length of 4 or 9 means a digit was just typed into a full group. The digits
            // are regrouped as 3-4-4, giving "138 1" and then "138 1234 5", and the caret stays
            // after the same digit.
            if (afterLen > beforeLen) {
                if (str.length() == 4 || str.length() == 9) {
                    String digits = str.replace(" ", "");
                    // Counts the digits before the caret so the caret can be restored after
                    // regrouping changes the number of separators.
                    int caretDigits = str.substring(0, Math.max(0, mPhoneEditText.getSelectionEnd())).replace(" ", "").length();
                    StringBuffer grouped = new StringBuffer(digits);
                    // Index 7 is inserted before index 3 because both indexes count digits only.
                    // Inserting at 3 first would shift the later position by one.
                    if (digits.length() > 7) grouped.insert(7, " ");
                    if (digits.length() > 3) grouped.insert(3, " ");
                    mPhoneEditText.setText(grouped.toString());
                    // Adds one position per separator before the caret: for "1381" with the caret
                    // after 4 digits, the text becomes "138 1" and the caret goes to 5. The
                    // setText re-enters this method, but the new length is 5 or 10, so no further
                    // regrouping happens.
                    mPhoneEditText.setSelection(caretDigits + (caretDigits > 3 ? 1 : 0) + (caretDigits > 7 ? 1 : 0));
                }
            } else {
                // drop a trailing separator left behind after deleting a digit
                if (str.endsWith(" ")) {
                    // Deleting the last digit of a group, e.g. the 5 from "138 1234 5", leaves
                    // "138 1234 ". The space is removed and the caret moves to the end.
                    String afterStr = new StringBuffer(str).delete(afterLen - 1, afterLen).toString();
                    mPhoneEditText.setText(afterStr);
                    mPhoneEditText.setSelection(mPhoneEditText.getText().length());
                }
            }

        }
    };

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(this);
        mRightText.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            gaFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_text:
                gaFinish();
                break;
            case R.id.right_text:
                // Separators are removed before validation, so the grouped form passes as 11
                // digits. The message is only trimmed and relies on the Submit state for being
                // non-blank.
                String phone = mPhoneEditText.getText().toString().trim().replace(" ", "");
                String content = mContentEditText.getText().toString().trim();
                if (!StringUtil.isMobile(phone)) {
                    ToastHelper.showToast(R.string.input_phone_number);
                } else {
                    submitFeedbackData(phone, content);
                }
                break;
        }
        // Reached for every clicked view, so each click is reported once to the analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void submitFeedbackData(String phone, String content) {
        HttpFeedbackRequest request = new HttpFeedbackRequest();
        // The access token is read at submit time, so it follows the current login state.
        request.setAccessToken(UserResource.getAccessToken());
        request.setPhoneNumber(phone);
        request.setContent(content);
        request.setType(mType);
        HttpRequestManager.sendRequest(HttpRequestURL.ADD_FEEDBACK, request,
                mFeedbackRequestCallBack, HttpFeedbackResponse.class);
    }

    private HttpRequestCallBack<HttpFeedbackResponse> mFeedbackRequestCallBack = new HttpRequestCallBack<HttpFeedbackResponse>() {

        @Override
        public void onRequestSuccess(HttpFeedbackResponse data, boolean isNeedQuery) {
            Log.d(TAG, "success");
            // Only a positive feedback id counts as success. A null body or an id of zero or less
            // shows the failure toast and keeps the screen open, as does onRequestFailed, so the
            // user can resubmit.
            if(data != null && data.getFeedbackId() > 0) {
                ToastHelper.showToast(R.string.submit_success);
                gaFinish();
            }
            else {
                ToastHelper.showToast(R.string.submit_failed);
            }
        }

        @Override
        public void onRequestFailed(Long requestCode, Object baseResponse) {
            Log.d(TAG, "failed");
            ToastHelper.showToast(R.string.submit_failed);
        }
    };

}
