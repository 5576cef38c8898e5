/*
 * Collects a name, phone number and appointment time, then submits a store-visit appointment for
 * the item id passed in by the launching intent. onCreate reads the ids and asks the server for
 * the bookable times, which the time-picker popup later offers; until they arrive, tapping the
 * time row does nothing. One TextWatcher serves both text fields: it caches the trimmed name and
 * phone, caps the name, groups the phone digits, and enables the confirm button once both fields
 * are filled and a time is chosen. Confirming checks the phone and sends the request, and the
 * reply opens a status screen.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrador.R;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.appoint.AppointmentTime;
import com.melrador.model.appoint.HttpAppointmentResquest;
import com.melrador.model.appoint.HttpAppointmentTimeResponse;
import com.melrador.model.city.CityPicPopupWindow;
import com.melrador.ui.BaseActivity;
import com.melrador.util.GATracker;
import com.melrador.util.StringUtil;

import java.util.List;

public class AppointToStoreActivity extends BaseActivity implements android.view.View.OnClickListener {

    /**
     * Intent extra key for esId. The other two ids use the literal keys "extra_long" and
     * "extra_long_1", and the same keys are used again to pass the id on to the status screen.
     */
    public static final String ESID = "esid";

    private Long suitId;

    private Long spaceId;

    private Long esId;

    private Button mConfirmBtn;

    private TextView mChooseTime;

    private EditText mName;

    private EditText mNumber;

    private RelativeLayout mChooseTimeLayout;

    private CityPicPopupWindow cityPickWindow;

    private String appointTime;

    /**
     * Set only when a time is confirmed in the popup. Together with a non-empty name and phone, it
     * is required before the watcher enables the confirm button.
     */
    boolean isChooseTime = false;

    /**
     * Length of the phone field before each edit, compared with afterLen to tell typing from
     * deleting.
     */
    int beforeLen = 0;

    int afterLen = 0;

    /**
     * Trimmed copy of the name field, refreshed on every edit of either field and written back
     * into the field by onResume.
     */
    String name;

    /**
     * Trimmed phone text, still holding the grouping spaces; submitData and onClick strip them
     * before use.
     */
    String phone;

    private List<AppointmentTime> timeList;

    private TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Reads the phone field even when the name field is the one changing, so a name edit
            // sees equal before and after lengths.
            beforeLen = mNumber.getText().length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            phone = mNumber.getText().toString().trim();
            name = mName.getText().toString().trim();
            // Rechecked on every change to either field, so clearing one field disables the button
            // again.
            if ((name.length() != 0) && (phone.length() != 0) && isChooseTime) {
                mConfirmBtn.setEnabled(true);
            }
            else {
                mConfirmBtn.setEnabled(false);
            }
            Editable editable = mName.getText();
            int len = editable.length();
            // Name capped at 15 characters. For example, pasting 16 characters keeps the first 15
            // and clamps the cursor to 15 if it was past the end. The setText call re-enters this
            // watcher, but the new length of 15 stops the recursion.
            if (len > 15) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                // 截取新字符串
                String newStr = str.substring(0, 15);
                mName.setText(newStr);
                editable = mName.getText();
                // 新字符串的长度
                int newLen = editable.length();
                // 旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                // 设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);
                Toast.makeText(AppointToStoreActivity.this, "输入的姓名长度过长", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

            String txt = mNumber.getText().toString();
            afterLen = txt.length();
            // Typing case: when the text grows to length 4 or 9, a space goes in before the last
            // character. So "1381" becomes "138 1", and "138 12345" becomes "138 1234 5". The
            // re-entrant call sees lengths 5 or 10, so it does not insert again.
            if (afterLen > beforeLen) {
                if (txt.length() == 4 || txt.length() == 9) {
                    mNumber.setText(new StringBuffer(txt).insert(txt.length() - 1, " ").toString());
                    mNumber.setSelection(mNumber.getText().length());
                }
            }
            else {
                // Deleting case: removes a trailing separator left behind. For example,
                // backspacing "138 1" leaves "138 ", which becomes "138".
                if (txt.endsWith(" ")) {
                    mNumber.setText(new StringBuffer(txt).delete(afterLen - 1, afterLen).toString());
                    mNumber.setSelection(mNumber.getText().length());
                }
            }

        }
    };

    HttpRequestCallBack<HttpAppointmentTimeResponse> listener = new HttpRequestCallBack<HttpAppointmentTimeResponse>() {

        @Override
        public void onRequestSuccess(HttpAppointmentTimeResponse response, boolean isCache) {
            if (response != null) {
                // On failure or a null response, timeList stays null and the time row stays inert.
                timeList = response.getAppointmentTimeList();
            }
        }

        @Override
        public void onRequestFailed(Long errorCode, Object rawData) {

        }
    };

    HttpRequestCallBack<Object> submitListener = new HttpRequestCallBack<Object>() {

        @Override
        public void onRequestSuccess(Object response, boolean isCache) {
            Intent intent = new Intent(AppointToStoreActivity.this, SubmitStatusActivity.class);
            intent.putExtra("extra_int", 1);
            // Passes the id back under the key it arrived with. The suit id wins, and spaceId is
            // sent only when there is no suit id.
            if (suitId > 0) {
                intent.putExtra("extra_long", suitId);
            }
            else if (spaceId > 0) {
                intent.putExtra("extra_long_1", spaceId);
            }

            startActivity(intent);
            finish();

        }

        @Override
        public void onRequestFailed(Long errorCode, Object rawData) {
            // The form is not finished here, so the user can come back to it and retry.
            Intent intent = new Intent(AppointToStoreActivity.this, SubmitStatusActivity.class);
            intent.putExtra("extra_int", 0);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_to_store);

        Intent intent = getIntent();
        if (intent != null) {
            // getLongExtra returns 0 when the extra is absent, so only positive ids count in the
            // checks later on.
            suitId = intent.getLongExtra("extra_long", 0);
            spaceId = intent.getLongExtra("extra_long_1", 0);
            esId = intent.getLongExtra(ESID, 0);
        }
        init();
        setTitleContent(R.string.appoint_to_store);

        requestData();
    }

    private void requestData() {
        HttpBaseRequest request = new HttpBaseRequest();
        HttpRequestManager.sendRequest(HttpRequestURL.GET_APPOINT_TIME, request, listener, HttpAppointmentTimeResponse.class);
    }

    private void submitData() {
        HttpAppointmentResquest resquest = new HttpAppointmentResquest();
        resquest.setName(String.valueOf(mName.getText()));
        // Spaces from the phone grouping are removed. The name is taken from the raw field text,
        // not the trimmed cached copy.
        resquest.setMobile(String.valueOf(phone.replace(" ", "")));
        // Only one id goes into the request, chosen by the same suit-then-room order used on
        // success.
        if (suitId > 0) {
            resquest.setCompositeProductId(suitId);
        }
        else if (spaceId > 0) {
            resquest.setRoomId(spaceId);
        }
        else if (esId > 0) {
            // esId is not sent with the request
        }

        resquest.setAppointmentTime(appointTime);
        HttpRequestManager.sendRequest(HttpRequestURL.SAVE_APPOINT_TIME, resquest, submitListener, Object.class);

    }

    @Override
    public void initView() {
        mName = (EditText) findViewById(R.id.et_name);
        mNumber = (EditText) findViewById(R.id.et_mobile);
        mConfirmBtn = (Button) findViewById(R.id.bt_certain_appoint_info);
        // Stays disabled until the watcher or the time picker sees all three inputs present.
        mConfirmBtn.setEnabled(false);
        mChooseTimeLayout = (RelativeLayout) findViewById(R.id.layout_choose_time);
        mChooseTime = (TextView) findViewById(R.id.tv_add_time);

        // Both fields share one watcher, which is why the watcher reads both fields directly
        // instead of using its CharSequence argument.
        mName.addTextChangedListener(mWatcher);
        mNumber.addTextChangedListener(mWatcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the cached values. The setText calls fire the watcher again, which recomputes
        // the button state.
        mName.setText(name);
        mNumber.setText(phone);
        if (time != null) {
            // Shows the last confirmed time label again, since the view text is otherwise left as
            // laid out.
            mChooseTime.setText(time);
        }
        // Sends a page-tracking hit on every resume, not just on first display.
        GATracker tracker = new GATracker(this);
        tracker.sendTracker("/预约到店");
    }

    /**
     * Last confirmed appointment time, kept so onResume can redisplay it.
     */
    String time;
    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mChooseTimeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_certain_appoint_info:
                // The check runs on the phone number with spaces stripped. Sending happens only
                // when the number passes.
                if (!StringUtil.isMobile(phone.replace(" ", ""))) {
                    Toast.makeText(this, R.string.input_phone_number, Toast.LENGTH_SHORT).show();
                }
                else {
                    submitData();
                }
                break;
            case R.id.layout_choose_time:
                // Hides the keyboard before the popup is shown anchored at the bottom of the
                // screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mChooseTime.getWindowToken(), 0);
                // Shows the popup only after the times request has filled a non-empty list.
                if (timeList != null && !timeList.isEmpty()) {
                    cityPickWindow = new CityPicPopupWindow(AppointToStoreActivity.this, timeList, itemsOnClick, true);
                    cityPickWindow.showAtLocation((View) findViewById(R.id.layout_appoint_to_store), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.left_text:
                gaFinish();
                break;
            default:
                break;
        }
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.confirm:
                    cityPickWindow.dismiss();
                    // Reads the chosen time from the popup. It is stored for submitData and also
                    // shown in the time row.
                    appointTime = cityPickWindow.getAppointTime();
                    isChooseTime = true;
                    // This only enables the button; it never disables it here, because the watcher
                    // handles clearing.
                    if (name.length() != 0 && phone.length() != 0) {
                        mConfirmBtn.setEnabled(true);
                    }
                    mChooseTime.setText(appointTime);
                    mChooseTime.setTextColor(getResources().getColor(R.color.house_style_dark));
                    time = appointTime;

                    break;
                case R.id.cancle:
                    cityPickWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed and goes through gaFinish, the same as the title bar's left
        // text.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gaFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
