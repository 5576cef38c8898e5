/*
 * Lets the user type a customer's mobile number and send it to the bind endpoint. A text watcher
 * validates the number with spaces removed and enables confirm only when it passes. It also shows
 * a two-second tip when eleven characters fail the check, and inserts spaces while the user types
 * so the number appears grouped 3-4-4. bindListener shows a success dialog and closes the screen
 * after half a second, or shows the server's message for two seconds.
 */
package com.melrador.ui.activity.personal;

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
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.util.DialogUtil;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Page(name = "添加新用户")
public class AddCustomerActivity extends BaseActivity {

    private EditText mMobileEdit;
    private Button mConfirmBtn;
    private DialogUtil dialogUtil;
    /**
     * Entered number with spaces removed; refreshed on every change and read by confirmRequest.
     */
    String mobile;
    /**
     * Lengths before and after each edit, compared in afterTextChanged to tell typing from
     * deleting.
     */
    int beforeLen = 0;
    int afterLen = 0;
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
        mMobileEdit = (EditText) findViewById(R.id.et_customer_mobile);
        mMobileEdit.addTextChangedListener(mWatcher);
        mConfirmBtn = (Button) findViewById(R.id.btn_confirm_add);
        // Stays disabled until the watcher sees a valid number.
        mConfirmBtn.setEnabled(false);

        //初始化dialog
        dialogUtil = new DialogUtil(this);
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

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                confirmRequest();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            beforeLen = s.length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Spaces are removed first, so the separators inserted for display never affect
            // validation.
            mobile = mMobileEdit.getText().toString().replace(" ", "");
            if(!StringUtil.isMobile(mobile)){
                mConfirmBtn.setEnabled(false);
            }else {
                mConfirmBtn.setEnabled(true);
            }
            // A shorter invalid entry only keeps the button off; the tip appears only once the
            // full eleven characters fail the check.
            if(mobile.length() == 11 && !StringUtil.isMobile(mobile)){

                dialogUtil.initDialog(R.string.wrong_number_tips);
                dialogUtil.showDialog();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        dialogUtil.dismissDialog();
                    }
                }, 2000);

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            String temp = mMobileEdit.getText().toString();
            afterLen = temp.length();
            // When typing, reaching length 4 or 9 inserts a space before the last character, so
            // "1234" becomes "123 4" and "123 45678" becomes "123 4567 8". setText re-enters the
            // watcher, but the new length (5 or 10) does not match, so no second space is added.
            if (afterLen > beforeLen) {
                if (temp.length() == 4 || temp.length() == 9) {

                    mMobileEdit.setText(new StringBuffer(temp).insert(
                            temp.length() - 1, " ").toString());
                    mMobileEdit.setSelection(mMobileEdit.getText().length());
                }
            } else {
                // When deleting leaves a trailing space, it is removed too, so "123 4" with its
                // last digit erased ends as "123" and the user never has to delete a separator by
                // hand.
                if (temp.endsWith(" ")) {
                    mMobileEdit
                            .setText(new StringBuffer(temp).delete(afterLen - 1,
                                    afterLen).toString());
                    mMobileEdit.setSelection(mMobileEdit.getText().length());
                }
            }

        }
    };
    private void confirmRequest(){
        BindRequest request = new BindRequest();
        request.setMobile(mobile);
        HttpRequestManager.sendRequest(HttpRequestURL.BIND_CUSTOMER,request,bindListener, Object.class);
    }

    /**
     * The listener has its own dialog and handler. The field runnable only dismisses the dialog
     * and is used by the failure path.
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
        public void onRequestSuccess(Object obj, boolean isFromCache) {

            //弹框提示邀请成功
            dialogUtil.initDialog(R.string.invite_success_tips);
            dialogUtil.showDialog();

            // This local runnable shadows the field and also closes the screen once the dialog is
            // dismissed.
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
        public void onRequestFailed(Long failedCode, Object failedMsg) {
            // HttpRequestManager hands the server's message as a String. A tip shows for two
            // seconds only when the message is non-empty, and the screen stays open.
            if (failedMsg != null) {
                String s = failedMsg.toString();
                if(!StringUtil.isNullOrEmpty(s)) {
                    dialogUtil.initDialog(s);
                    dialogUtil.showDialog();
                    handler.postDelayed(runnable, 2000);
                }
            }
        }
    };

}
