/*
 * Edits an existing delivery address or adds a new one, then saves it through HttpRequestManager.
 * An optional TReceiveAddress extra puts the screen in edit mode. The extra is read before init
 * because setData, called from initView, fills the form from it. onCreate then requests the
 * province list and builds the give-up and success dialogs. The text watcher and the area picker
 * share isAllFilled and isChooseArea, and the confirm button is enabled only when both are true.
 * Pressing it checks the phone and street, requestAddAddressData posts the address, and
 * addressListener either closes the screen or re-enables the button.
 */
package com.melrador.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrador.R;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.city.CityPicPopupWindow;
import com.melrador.model.city.ConsigneeProvince;
import com.melrador.model.city.PCDSName;
import com.melrador.model.city.ReceiveAddressRequest;
import com.melrador.model.city.ReceiveAddressResponse;
import com.melrador.model.order.TReceiveAddress;
import com.melrador.ui.BaseActivity;
import com.melrador.util.StringUtil;

import java.util.List;

/**
 * 编辑收货地址
 */
public class FillAddressInfoActivity extends BaseActivity implements View.OnClickListener {

    private Button mCertainBtn;
    private EditText mName, mPhone, mCertainName;
    private TextView mChooseArea;
    /**
     * Set true by a confirmed picker choice or by setData in edit mode; it never goes back to
     * false.
     */
    private boolean isChooseArea = false;// 区域标志
    /**
     * Trimmed copies that the watcher refreshes on every edit of any of the three fields.
     * onClick's validation reads these copies, not the EditTexts.
     */
    String name, phone, certainAddress;
    /**
     * True when name, phone and street are all non-empty after trimming.
     */
    private boolean isAllFilled = false;// 全部有内容标志
    private CityPicPopupWindow cityPickWindow;// 省市区选择
    private List<ConsigneeProvince> provinceList;
    private PCDSName pcdsName;
    /**
     * Confirmation shown by the back key or the left header text before the screen closes.
     */
    private Dialog dialog;// 软件放弃编辑提示标志
    private LinearLayout mGiveUpLayout;
    private Dialog successDialog;
    private LinearLayout mPupWindowSuccess;
    /**
     * Address passed in for editing; null means a new address.
     */
    private TReceiveAddress tReceiveAddress;

    /**
     * All three EditTexts share this watcher, so every edit recomputes both flags and the button
     * state from all the fields. It also caps the name at 15 characters.
     */
    private TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            name = mName.getText().toString().trim();
            phone = mPhone.getText().toString().trim();
            certainAddress = mCertainName.getText().toString().trim();

            // Whitespace-only input counts as empty because of the trim.
            if (name.length() == 0 || phone.length() == 0 || certainAddress.length() == 0) {
                isAllFilled = false;

            } else {
                isAllFilled = true;
            }

            if (isAllFilled && isChooseArea) {
                mCertainBtn.setEnabled(true);

            } else {
                mCertainBtn.setEnabled(false);
            }
            Editable editable = mName.getText();
            int len = editable.length();

            // A name over 15 characters is cut to its first 15, and the cursor is clamped to the
            // new end. For example, pasting 18 characters with the cursor at 18 leaves 15
            // characters with the cursor at 15. setText runs this watcher again, but the text is
            // now 15 long, so the branch does not repeat.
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
                Toast.makeText(FillAddressInfoActivity.this, R.string.name_too_long, Toast.LENGTH_SHORT)
                        .show();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Save callback: on success it shows the success image and posts a Runnable that dismisses it
     * and finishes the activity after 1000 ms.
     */
    HttpRequestCallBack<Object> addressListener = new HttpRequestCallBack<Object>() {

        @Override
        public void onRequestSuccess(Object t, boolean fromCache) {

            successDialog.show();
            Handler handler = new Handler();
            Runnable runable = new Runnable() {
                public void run() {
                    successDialog.dismiss();
                    finish();
                }
            };
            handler.postDelayed(runable, 1000);//延时1S
        }

        @Override
        public void onRequestFailed(Long errorCode, Object ext) {
            // onClick disabled the button before sending; it comes back only if the form is still
            // complete.
            mCertainBtn.setEnabled(isAllFilled && isChooseArea);
            // 登录失效时跳转登录页
            if (errorCode == 1048577L || errorCode == 1048579L
                    || errorCode == 1048578L) {
                // These three codes open LoginActivity; any other code shows a toast and keeps the
                // user on the form.
                Intent intent = new Intent(FillAddressInfoActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(FillAddressInfoActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Province-list callback. provinceList stays null after a failure or a null response, and
     * while it is null, tapping the area field opens no picker.
     */
    HttpRequestCallBack<ReceiveAddressResponse> listener = new HttpRequestCallBack<ReceiveAddressResponse>() {

        @Override
        public void onRequestSuccess(ReceiveAddressResponse t, boolean fromCache) {
            if (t != null) {
                provinceList = t.getPList();
            }
        }

        @Override
        public void onRequestFailed(Long errorCode, Object ext) {
            // 登录失效时跳转登录页
            if (errorCode == 1048577L || errorCode == 1048579L
                    || errorCode == 1048578L) {
                // Other failures are ignored, so the picker stays unavailable.
                Intent intent = new Intent(FillAddressInfoActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }
    };

    // PopupWindow点击事件
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancle:
                    cityPickWindow.dismiss();
                    break;
                case R.id.confirm:
                    cityPickWindow.dismiss();
                    // The picker's choice replaces any earlier one, and requestAddAddressData
                    // later sends it as the address.
                    pcdsName = cityPickWindow.getPcdsName();
                    //直辖市不显示省份
                    if (pcdsName.getProvinceName().contains("北京") || pcdsName.getProvinceName().contains("天津") ||
                            pcdsName.getProvinceName().contains("上海") || pcdsName.getProvinceName().contains("重庆")) {
                        mChooseArea.setText(pcdsName.getCityName() + pcdsName.getDistrictName());
                    } else {
                        mChooseArea.setText(pcdsName.getProvinceName() + pcdsName.getCityName() + pcdsName.getDistrictName());
                    }
                    mChooseArea.setTextColor(getResources().getColor(R.color.second_title));
                    isChooseArea = true;
                    // The button turns on now only if the text fields are already complete;
                    // otherwise the watcher enables it on a later edit.
                    if (isAllFilled) {
                        mCertainBtn.setEnabled(true);
                    }
                    break;


            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fill_address_info);

        Intent intent = getIntent();
        if (intent != null) {
            tReceiveAddress = (TReceiveAddress) intent.getSerializableExtra("extra_serial");
        }

        init();
        setTitleContent(R.string.fill_address_info);

        // The province list arrives asynchronously; until then the area field cannot open the
        // picker.
        requestData();
        initDialog();
        initSuccessDialog();

    }

    private void initSuccessDialog() {
        mPupWindowSuccess = (LinearLayout) View.inflate(this,
                R.layout.pup_window_layout1, null);
        successDialog = new Dialog(this, R.style.DialogStyle);
        ImageView iv = (ImageView) mPupWindowSuccess.findViewById(R.id.iv_dialog_img);
        iv.setImageResource(R.drawable.address_add_success);
        // requestWindowFeature is called before setContentView, as Dialog requires.
        successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        successDialog.setContentView(mPupWindowSuccess, layoutParams);
    }

    private void initDialog() {
        mGiveUpLayout = (LinearLayout) View.inflate(this,
                R.layout.offslave_dialog, null);
        dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(mGiveUpLayout, layoutParams);
        TextView clearTextView = (TextView) mGiveUpLayout
                .findViewById(R.id.tv_title);
        // Spaces on both sides pad the text inside the wrap_content dialog.
        clearTextView.setText("        " + getString(R.string.confirm_give_up_edit) + "        ");
        Button cancleBtn = (Button) mGiveUpLayout.findViewById(R.id.bt_cancle);
        Button confirmBtn = (Button) mGiveUpLayout.findViewById(R.id.bt_confirm);
        confirmBtn.setText(R.string.confirm1);
        // Confirm discards the edits and closes the activity; cancel only dismisses the dialog.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                finish();

            }
        });

        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

    }

    private void requestAddAddressData() {
        ReceiveAddressRequest request = new ReceiveAddressRequest();
        //编辑
        if (tReceiveAddress != null && pcdsName == null) {
            // In edit mode with no new pick, the area comes from the stored pcdAddress. It is
            // split on spaces or commas into province, city and district, so "A B C" gives A, B
            // and C, and the stored area id is reused. A new address always has pcdsName set,
            // because isChooseArea becomes true only through the picker.
            pcdsName = new PCDSName();
            String[] areaStr = tReceiveAddress.getPcdAddress().replace(" ", ",").split(",");
            pcdsName.setProvinceName(areaStr[0]);
            pcdsName.setCityName(areaStr[1]);
            pcdsName.setDistrictName(areaStr[2]);
            pcdsName.setAreaId(tReceiveAddress.getAreaId());
        }
        // The street is copied in at save time, so the request carries the latest input.
        pcdsName.setStreetName(mCertainName.getText() + "");
        request.setPCDSName(pcdsName);
        request.setPurchaserName(mName.getText() + "");
        request.setPurchaserTel(mPhone.getText() + "");
        request.setPurchaserName(mName.getText() + "");
        request.setPurchaserTel(mPhone.getText() + "");
        // The response is parsed as a plain Object; addressListener only needs to know whether the
        // save succeeded.
        HttpRequestManager.sendRequest(HttpRequestURL.SAVE_ADDRESS, request,
                addressListener, Object.class);

    }

    /**
     * 省市区
     */
    private void requestData() {
        // The province query sends a bare base request with no extra fields.
        HttpBaseRequest request = new HttpBaseRequest();
        HttpRequestManager.sendRequest(HttpRequestURL.QUERY_ADDRESS, request,
                listener, ReceiveAddressResponse.class);
    }

    @Override
    public void initView() {
        mName = (EditText) findViewById(R.id.et_name);
        mPhone = (EditText) findViewById(R.id.et_mobile);
        mCertainName = (EditText) findViewById(R.id.et_fill_certain_address);
        mChooseArea = (TextView) findViewById(R.id.tv_add_address);
        mCertainBtn = (Button) findViewById(R.id.bt_certain_address_info);
        // Stays disabled until the watcher or setData finds the form complete.
        mCertainBtn.setEnabled(false);

        // The watcher is attached before setData, so prefilled text passes through it and sets
        // isAllFilled and the trimmed strings.
        mName.addTextChangedListener(mWatcher);
        mPhone.addTextChangedListener(mWatcher);
        mCertainName.addTextChangedListener(mWatcher);
        setData();
    }


    /**
     * 设置默认地址信息
     */
    private void setData() {
        // Fills the form from the address being edited. The first part must equal one of the four
        // listed names exactly for the province to be left out. The area counts as chosen, so
        // confirm is enabled straight away.
        if(tReceiveAddress !=null){
            mName.setText(tReceiveAddress.getPurchaserName());
            mPhone.setText(tReceiveAddress.getPurchaserTel());
            mCertainName.setText(tReceiveAddress.getStreet());
            String[] areaStr = tReceiveAddress.getPcdAddress().replace(" ", ",").split(",");
            if (areaStr[0].equals("北京") || areaStr[0].equals("天津") || areaStr[0].equals("上海") || areaStr[0].equals("重庆")) {
                mChooseArea.setText(areaStr[1] + areaStr[2]);
            }else{
                mChooseArea.setText(areaStr[0]+areaStr[1]+areaStr[2]);
            }

            mChooseArea.setTextColor(getResources().getColor(R.color.second_title));
            isChooseArea = true;
            mCertainBtn.setEnabled(true);
        }


    }

    @Override
    public void setOnClickListener() {
        // The left text, the area field and the confirm button all go to onClick.
        mLeftText.setOnClickListener(this);
        mChooseArea.setOnClickListener(this);
        mCertainBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_text:
                // The left text asks for confirmation instead of finishing directly.
                dialog.show();
                break;
            case R.id.tv_add_address:
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden first so that it does not cover the picker shown at the
                // bottom.
                imm.hideSoftInputFromWindow(mPhone.getWindowToken(), 0);
                if (provinceList != null) {
                    // 实例化popupWindow
                    cityPickWindow = new CityPicPopupWindow(this, null, provinceList, itemsOnClick);
                    // 显示窗口
                    cityPickWindow.showAtLocation(
                            (View) findViewById(R.id.layout_fill_address_info),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
                }
                break;
            case R.id.bt_certain_address_info:
                // The phone must pass StringUtil.isMobile first, then the trimmed street must be 5
                // to 60 characters long. For example, a 4-character street shows the input_address
                // toast and nothing is sent.
                if (!StringUtil.isMobile(phone)) {
                    Toast.makeText(this, R.string.input_phone_number, Toast.LENGTH_SHORT).show();

                } else if (certainAddress.length() > 60 || certainAddress.length() < 5) {
                    Toast.makeText(this, R.string.input_address, Toast.LENGTH_SHORT).show();

                } else {
                    // Disabled before sending so repeated taps do not post duplicate saves;
                    // addressListener re-enables it on failure.
                    mCertainBtn.setEnabled(false);
                    requestAddAddressData();
                }

                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed to show the give-up dialog; other keys keep their default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
