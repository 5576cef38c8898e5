/*
 * Collects a receiving address: the consignee name, phone and street fields, plus a province, city
 * and district chosen from a popup picker, and saves it through the SAVE_ADDRESS request. onCreate
 * reads an optional TReceiveAddress from the intent; when one is present, setData prefills the
 * form for editing. requestData loads the province list and preset ids, which the picker needs
 * before it can open. A shared TextWatcher and the picker's confirm step together decide when the
 * save button is enabled. A successful save closes the page, and the back key or left text asks
 * before discarding the edits.
 */
package com.melrador.ui.activity.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.city.CityPicPopupWindow;
import com.melrador.model.city.ConsigneeProvince;
import com.melrador.model.city.PCDIds;
import com.melrador.model.city.PCDSName;
import com.melrador.model.city.ReceiveAddressRequest;
import com.melrador.model.city.ReceiveAddressResponse;
import com.melrador.model.order.TReceiveAddress;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.activity.verify.LoginActivity;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.ui.view.dialog.CustomButtonDialog;
import com.melrador.util.GATracker;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 添加收货地址信息
 */
@Page(name = "地址管理")
public class FillAddressInfoActivity extends BaseActivity implements View.OnClickListener, CustomButtonDialog.OnClick {

	private PCDSName pcdsName;// 地址信息名称

	private CityPicPopupWindow cityPickWindow;// 地区选择器
	private CustomButtonDialog mCustomButtonDialog;// 用于提示确认放弃按钮的对话框
	private PCDIds pcdIds; // 三级地址对象
	private List<ConsigneeProvince> provinceList; // 配置地址信息

	private TReceiveAddress tReceiveAddress; // 收货地址

	/**
	 * Becomes true when the picker confirms an area or an existing address is prefilled; the save
	 * button needs both this and isAllFilled.
	 */
	private boolean isChooseArea = false;
	/**
	 * Recomputed by the watcher on every edit of the three text fields.
	 */
	private boolean isAllFilled = false;

	private Dialog dialog;

	private Button mCertainBtn;
	private TextView mChooseArea;
	private EditText mName;
	private EditText mPhone;
	private EditText mCertainName;
	private LinearLayout mPupWindowSuccess;
	/**
	 * Trimmed copies of the fields, written only by the watcher; the save click validates these
	 * rather than the live field text.
	 */
	String name;
	String phone;
	String certainAddress;
	private LinearLayout mGiveUpLayout;

	private GATracker tracker;

	/**
	 * Attached to all three fields, so editing any of them re-checks every field and the button
	 * state.
	 */
	private TextWatcher mWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

			name = mName.getText().toString().trim();
			phone = mPhone.getText().toString().trim();
			certainAddress = mCertainName.getText().toString().trim();

			// Trimming means a field holding only spaces, such as "  ", counts as empty and keeps
			// the button disabled.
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

			// 限制收货人的字数为15个字符
			Editable editable = mName.getText();
			// Example: 17 characters with the cursor at the end are cut to the first 15 and the
			// cursor is clamped to 15. The setText call runs this watcher again, but the second
			// pass sees length 15 and stops.
			int len = editable.length();
			if (len > 15) {
				int selEndIndex = Selection.getSelectionEnd(editable);
				String str = editable.toString();
				String newStr = str.substring(0, 15);
				mName.setText(newStr);
				editable = mName.getText();
				int newLen = editable.length();
				// The old cursor position can lie past the shortened text, so it is clamped to the
				// new length.
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				Selection.setSelection(editable, selEndIndex);
				ToastHelper.showToast(R.string.name_too_long);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fill_address_info);

		Intent intent = getIntent();
		if (intent != null) {
			tReceiveAddress = (TReceiveAddress) intent
					.getSerializableExtra("extra_serial");
		}

		init();
		setTitleContent(R.string.fill_address_info);
		requestData();
		// 初始化对话框
		initNewDialog();
	}

	private void initNewDialog() {
		mCustomButtonDialog = new CustomButtonDialog(this);
		mCustomButtonDialog.setTextToView(com.melrador.R.string.confirm_give_up_edit,
				"取消", "确定");
		mCustomButtonDialog.setOnClickListener(this);

	}

	private void initSuccessDialog() {
		// 创建对话框的父布局的view
		mPupWindowSuccess = (LinearLayout) View.inflate(this,
				R.layout.pup_window_layout1, null);

		// 设置提示图片的资源
		ImageView view = (ImageView) mPupWindowSuccess
				.findViewById(R.id.iv_dialog_img);
		view.setImageResource(R.drawable.address_add_success);

		new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	// 网络接口数据请求回调
	HttpRequestCallBack<Object> addressListener = new HttpRequestCallBack<Object>() {
		@Override
		public void onRequestSuccess(Object result, boolean success) {
			// On a successful save the page closes.
			if (!isFinishing()) {
				finish();
			}
		}

		@Override
		public void onRequestFailed(Long errorCode, Object result) {
			// The button was disabled when the request was sent; this restores it from the current
			// form state so the user can retry.
			mCertainBtn.setEnabled(isAllFilled && isChooseArea);
			// 登录状态失效时跳转登录页
			if (errorCode.longValue() == 1048577L
					|| errorCode.longValue() == 1048579L
					|| errorCode.longValue() == 1048578L) {
				startActivity(new Intent(FillAddressInfoActivity.this, LoginActivity.class));
			} else {
				ToastHelper.showToast("保存失败");
			}
		}

	};

	// 地址数据请求回调
	HttpRequestCallBack<ReceiveAddressResponse> listener = new HttpRequestCallBack<ReceiveAddressResponse>() {

		@Override
		public void onRequestSuccess(
				ReceiveAddressResponse receiveAddressResponse, boolean success) {
			// If the response is null, provinceList stays null and tapping the area field opens no
			// picker.
			if (receiveAddressResponse != null) {
				pcdIds = receiveAddressResponse.getPcdIds();
				provinceList = receiveAddressResponse.getPList();
			}

		}

		// Only the three login codes are acted on; other failures of the area query pass silently.
		@Override
		public void onRequestFailed(Long errorCode, Object result) {
			// 登录状态失效时跳转登录页
			if (errorCode.longValue() == 1048577L
					|| errorCode.longValue() == 1048579L
					|| errorCode.longValue() == 1048578L) {
				Intent intent = new Intent(FillAddressInfoActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}

		}
	};

	/**
	 * 三级联动地址选择响应监听
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			switch (v.getId()) {
				// 取消
				case R.id.cancle:
					cityPickWindow.dismiss();
					break;

				// 确定
				case R.id.confirm:

					cityPickWindow.dismiss();
					// Replaces any earlier selection, so a save after a new pick no longer
					// rebuilds names from the prefilled address.
					pcdsName = cityPickWindow.getPcdsName();
					mChooseArea.setText(pcdsName.getProvinceName()+" "+pcdsName.getCityName()+" "+pcdsName.getDistrictName());
					mChooseArea.setTextColor(getResources().getColor(com.melrador.R.color.second_title));
					isChooseArea = true;
					// Enables the button only when the text fields are already complete; it never
					// disables it here.
					if (isAllFilled) {
						mCertainBtn.setEnabled(true);
					}
					break;

				default:
					break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}

	};

	/**
	 * 添加地址信息
	 */
	private void requestAddAddressData() {

		ReceiveAddressRequest request = new ReceiveAddressRequest();

		// Edit mode without a new pick: the names are rebuilt from the stored address. Example: "P
		// C D" becomes "P,C,D" and splits into three parts. This expects at least three segments.
		if (tReceiveAddress != null && pcdsName == null) {
			pcdsName = new PCDSName();
			// 需要重新填充信息
			String pcdAddress = tReceiveAddress.getPcdAddress().replace(" ", ",");

			String[] pcd = pcdAddress.split(",");

			pcdsName.setProvinceName(pcd[0]);
			pcdsName.setCityName(pcd[1]);
			pcdsName.setDistrictName(pcd[2]);
			pcdsName.setAreaId(tReceiveAddress.getAreaId());
		}
		// pcdsName is non-null here: the button is enabled only after a pick or when an address
		// was prefilled, and the branch above covers the prefilled case.
		pcdsName.setStreetName(mCertainName.getText() + "");

		request.setPCDSName(pcdsName);

		request.setPurchaserName(mName.getText() + "");
		request.setPurchaserTel(mPhone.getText() + "");
		request.setPurchaserName(mName.getText() + "");
		request.setPurchaserTel(mPhone.getText() + "");

		// The result goes to addressListener, which closes the page on success.
		HttpRequestManager.sendRequest(HttpRequestURL.SAVE_ADDRESS, request,
				addressListener, Object.class);
	}

	private void requestData() {
		// The area query sends only the base request, with no fields of its own.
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

		// Stays disabled until the watcher or setData enables it.
		mCertainBtn.setEnabled(false);

		// The watchers are added before setData, so prefilling fires them and fills the name,
		// phone and address copies that the save check reads.
		mName.addTextChangedListener(mWatcher);
		mPhone.addTextChangedListener(mWatcher);
		mCertainName.addTextChangedListener(mWatcher);
		setData();
	}

	/**
	 * 显示收货信息,当修改收货信息时,进入到此页面,就会将收货者的信息显示在界面上
	 */
	private void setData() {
		dismissLoading();
		if (null != tReceiveAddress) {
			mName.setText(tReceiveAddress.getPurchaserName());
			mPhone.setText(tReceiveAddress.getPurchaserTel());
			mCertainName.setText(tReceiveAddress.getStreet());
			mChooseArea.setText(tReceiveAddress.getPcdAddress());
			mChooseArea.setTextColor(getResources().getColor(com.melrador.R.color.second_title));
			isChooseArea = true;
			mCertainBtn.setEnabled(true);
		}
	}

	@Override
	public void setOnClickListener() {

		mLeftText.setOnClickListener(this);
		mChooseArea.setOnClickListener(this);
		mCertainBtn.setOnClickListener(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_text:

				// Does not leave directly; the give-up dialog asks first.
				mCustomButtonDialog.show();
				break;

			case R.id.tv_add_address:

				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard so it does not cover the popup that opens from the bottom.
				imm.hideSoftInputFromWindow(mPhone.getWindowToken(), 0);

				// A new picker is built on each tap, seeded with pcdIds; nothing opens until the
				// area data has arrived.
				if (provinceList != null) {
					cityPickWindow = new CityPicPopupWindow(
							FillAddressInfoActivity.this, pcdIds, provinceList,
							itemsOnClick);
					// 显示窗口
					cityPickWindow.showAtLocation(
							(View) findViewById(R.id.layout_fill_address_info),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
				}
				break;

			case R.id.bt_certain_address_info:
				// The checks run in order: phone format first, then a street length of 5 to 60
				// characters inclusive, so a 4-character street shows the address toast.
				if (!StringUtil.isMobile(phone)) {
					ToastHelper.showToast(R.string.input_phone_number);
				} else if (certainAddress.length() > 60 || certainAddress.length() < 5) {
					ToastHelper.showToast(R.string.input_address);
				} else {
					// Disabled before sending so further taps cannot send more requests while one
					// is pending; the failure callback enables it again.
					mCertainBtn.setEnabled(false);
					requestAddAddressData();
				}

				break;

			default:
				break;
		}

		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and shows the same give-up dialog as the left text.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			mCustomButtonDialog.show();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void clickRight() {
		gaFinish();

	}

	@Override
	public void clickLeft() {

	}
}
