/*
 * Collects a mobile number for login or registration, requests a verification SMS and moves on to
 * VerifyCodeActivity. The action and an optional prefilled number come from the intent extras. The
 * action picks the title and the SMS type (1 for register, 2 otherwise) and is forwarded to the
 * next screen. Pressing Next or the keyboard send key runs the same checks: at least 11 digits,
 * then StringUtil.isMobile. The SMS request is fired without waiting for its result, and this
 * screen finishes right after starting the next one. A text watcher keeps the number grouped 3-4-4
 * and drives the clear icon and the Next button.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.login.SendLoginSmsRequest;
import com.melrador.repository.UserRepository;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.activity.verify.VerifyCodeActivity;
import com.melrador.util.GATracker;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Deprecated
public class SendVerifyCodeActivity extends BaseActivity implements View.OnClickListener {

    private EditText mPhoneNumEdit;
    private View mPhoneView;
    /**
     * Last submitted number with separators removed, written just before validation in both submit
     * paths.
     */
    private String mPhoneNum = "";
    int beforeLen = 0;
    int afterLen = 0;
    private Button mNextBtn;
    /**
     * Values of the extra_int intent extra. action keeps 0 when the extra is absent, which sets no
     * title and uses SMS type 2.
     */
    public static final Integer ACTION_LOGIN = 1;
    public static final Integer ACTION_REGISTER = 2;
    private Integer action = 0;
    private String mobile;
    private ImageView mClearPhoneImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_verifycode);
        Intent intent = getIntent();
        if (intent != null) {
            // A null intent leaves action at 0 and mobile null, and initView then skips the
            // prefill.
            action = intent.getIntExtra("extra_int", 0);
            mobile = intent.getStringExtra("extra_string");
        }
        init();
        if (action == ACTION_LOGIN) {
            setTitleContent(R.string.login_by_verifyCode);
        } else if (action == ACTION_REGISTER) {
            setTitleContent(R.string.register);
        }
        dismissLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the registration flow sends a page-view track, on every resume.
        if (action == ACTION_REGISTER) {
            GATracker gaTracker = new GATracker(this);
            gaTracker.sendTracker("/注册");
        }
    }

    @Override
    public void initView() {
        mPhoneNumEdit = (EditText) findViewById(R.id.phone_number);
        mNextBtn = (Button) findViewById(R.id.next);
        mNextBtn.setEnabled(false);
        mClearPhoneImg = (ImageView) findViewById(R.id.clear_phone);
        // The watcher is attached before the prefill, so setText updates the clear icon and Next
        // state for the prefilled number.
        mPhoneNumEdit.addTextChangedListener(mWatcher);
        // The prefill is kept as given, spaces included, when its digits pass isMobile, e.g. "138
        // 1234 5678". The caret goes to its end.
        if (!TextUtils.isEmpty(mobile) && StringUtil.isMobile(mobile.replace(" ", ""))) {
            mPhoneNumEdit.setText(mobile);
            mPhoneNumEdit.setSelection(mobile.length());
            mNextBtn.setEnabled(true);
        }

        mPhoneView = findViewById(R.id.layout_phone);
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mClearPhoneImg.setOnClickListener(this);
        mPhoneNumEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the IME send action, or an Enter key-down from a hardware keyboard.
                // event is null for IME actions, hence the null check. Returning true consumes the
                // action, including when validation fails.
                if ((actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN))) {
                    mPhoneNum = mPhoneNumEdit.getText().toString().trim().replace(" ", "");
                    // The length check runs first, so a short number gets the length message
                    // rather than the format message.
                    if (mPhoneNum.length() < 11) {
                        showToast(R.string.tips_mobile_length_not_enough);
                        return true;
                    }
                    if (!StringUtil.isMobile(mPhoneNum)) {
                        showToast(R.string.tips_input_mobile);
                        return true;
                    }
                    //http请求发送验证码
                    mNextBtn.setEnabled(false);
                    SendLoginSmsRequest request = new SendLoginSmsRequest();
                    request.setMobile(mPhoneNum);
                    request.setSmsType(action == ACTION_REGISTER ? 1 : 2);
                    // Both callbacks are empty and navigation happens immediately, so a failed SMS
                    // send is not reported on this screen.
                    HttpRequestManager.sendRequest(HttpRequestURL.SEND_VERIFYCODE, request, new HttpRequestCallBack() {
                        @Override
                        public void onRequestSuccess(Object result, boolean isNeedQuery) {

                        }

                        @Override
                        public void onRequestFailed(Long requestCode, Object baseResponse) {

                        }
                    }, Object.class);

                    //跳转到下一个页面
                    Intent intent = new Intent(SendVerifyCodeActivity.this, VerifyCodeActivity.class);
                    intent.putExtra("extra_string", mPhoneNum);
                    intent.putExtra("extra_int", action);
                    startActivity(intent);
                    finish();
                    return true;
                }
                return false;
            }
        });
    }

    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String phoneNum = mPhoneNumEdit.getText().toString().trim();
            if (StringUtil.isNullOrEmpty(phoneNum)) {
                mClearPhoneImg.setVisibility(View.GONE);
            } else {
                mClearPhoneImg.setVisibility(View.VISIBLE);
            }
            // Separators are ignored, so 11 digits enable Next with or without spaces, e.g. "138 1234 5678".
            if (phoneNum.replace(" ", "").length() >= 11) {
                mNextBtn.setEnabled(true);
            } else {
                mNextBtn.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Records the length before the edit so that afterTextChanged can tell typing from
            // deletion.
            beforeLen = s.length();
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = mPhoneNumEdit.getText().toString();
            afterLen = str.length();
            if (afterLen > beforeLen) {
                if (str.length() == 4 || str.length() == 9) {
                    // Inserts a space before the character just typed at length 4 or 9: "1381"
                    // becomes "138 1" and "138 12345" becomes "138 1234 5". The caret always moves
                    // to the end, so the grouping assumes typing at the end. The re-entered
                    // watcher sees length 5 or 10 and stops.
                    String afterStr = new StringBuffer(str).insert(str.length() - 1, " ").toString();
                    mPhoneNumEdit.setText(afterStr);
                    mPhoneNumEdit.setSelection(mPhoneNumEdit.getText().length());
                }
            } else {
                // drop a trailing separator left behind after deleting a digit
                if (str.endsWith(" ")) {
                    // E.g. deleting the 5 from "138 1234 5" leaves "138 1234 ", which becomes "138
                    // 1234".
                    String afterStr = new StringBuffer(str).delete(afterLen - 1, afterLen).toString();
                    mPhoneNumEdit.setText(afterStr);
                    mPhoneNumEdit.setSelection(mPhoneNumEdit.getText().length());
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_text:
                finish();
                break;
            case R.id.next:
                mPhoneNum = mPhoneNumEdit.getText().toString().trim().replace(" ", "");
                // Each early return reports the click to analytics itself, because it skips the
                // tracking call at the end.
                if (mPhoneNum.length() < 11) {
                    showToast(R.string.tips_mobile_length_not_enough);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (!StringUtil.isMobile(mPhoneNum)) {
                    showToast(R.string.tips_input_mobile);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                mNextBtn.setEnabled(false);
                //http请求发送验证码
                SendLoginSmsRequest request = new SendLoginSmsRequest();
                request.setMobile(mPhoneNum);
                request.setSmsType(action == ACTION_REGISTER ? 1 : 2);
                // The SMS is requested through UserRepository with the same type code. The
                // observer ignores the result, and the next screen opens right away.
                new UserRepository().sendLogSms(mPhoneNum, action == ACTION_REGISTER ? 1 : 2).observeForever(result -> { });

                //跳转到下一个页面
                Intent intent = new Intent(SendVerifyCodeActivity.this, VerifyCodeActivity.class);
                // VerifyCodeActivity receives the digits-only number and the action under the same
                // extra keys this screen reads.
                intent.putExtra("extra_string", mPhoneNum);
                intent.putExtra("extra_int", action);
                startActivity(intent);
                finish();
                break;
            case R.id.clear_phone:
                // Clearing the text runs the watcher, which hides the clear icon and disables
                // Next.
                mPhoneNumEdit.setText("");
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
