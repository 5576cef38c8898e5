/*
 * Runs a JSON request as an AsyncTask and sends the server's reply to a callback chosen by its
 * ret_code. Subclasses must supply doInBackground, and can use getBaseItem to add device fields to
 * a request and request to post it. onPreExecute shows a progress dialog only when a message was
 * given. onPostExecute dismisses that dialog and calls onSuccess, onSendSms or onFail. On failure,
 * error_show_mode chooses between a toast and handing a payload to BaseUtil.returnMerchant, and
 * the choice is recorded in mReturnMerchant.
 */
package com.garlevel.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.garlevel.base.http.HttpRequest;
import com.garlevel.base.model.DeviceInfo;
import com.garlevel.base.util.BaseUtil;
import com.garlevel.base.util.LogUtil;
import com.garlevel.base.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseTask extends AsyncTask<JSONObject, Void, JSONObject> {

	private static final String TAG = "BaseTask";

	protected Context mContext;

	/**
	 * An empty message means onPreExecute shows no progress dialog.
	 */
	private String mMsg = "";

	/**
	 * Stays null unless onPreExecute created a dialog, which is why onPostExecute checks it before
	 * dismissing.
	 */
	private Dialog dialog;

	private static final int TYPE_REQUEST_NORMAL = 1;
	private static final int TYPE_IDENTIFY_PHOTO = 2;

	/**
	 * Holds the sub-path passed to the most recent call of request.
	 */
	private String mSubUrl = "";

	/**
	 * Set by onFail: true when the error went to the merchant, false when it was toasted, and left
	 * unchanged for the phone-modify code.
	 */
	protected boolean mReturnMerchant = false;

	public BaseTask(Context context) {
		mContext = context;
		mMsg = "";

	}

	public BaseTask(Context context, int msgId) {
		mContext = context;
		// msgId must be a string resource id, because getString throws for an unknown id.
		mMsg = mContext.getResources().getString(msgId);
	}

	public BaseTask(Context context, String msg) {
		mContext = context;
		mMsg = msg;
	}

	public abstract void onSuccess(JSONObject result);

	/**
	 * Does nothing by default; subclasses override it to handle the SMS-verification ret_code.
	 */
	public void onSendSms(JSONObject result) {

	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (dialog != null) {
			dialog.dismiss();
		}
		if (result != null) {
			String ret_code = result.optString("ret_code", "");
			if (ret_code.equals(Constants.RETCODE_SUCCESS)) {
				onSuccess(result);
			} else if (ret_code.equals(Constants.RETCODE_NEED_SMS)) {
				onSendSms(result);
			} else {
				onFail(result);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(!TextUtils.isEmpty(mMsg)){
			dialog = ProgressDialog.show(mContext, "", mMsg);
		}
	}

	/**
	 * Changes the given object in place, adding flag_chnl "0" and basicSettingDomain. Optional
	 * device fields are skipped when empty, while imei, ver_sdk, os_sdk, net_type and machine_id
	 * are put without a check. If null is passed, the fields go into a new local object the caller
	 * never sees, so the call has no visible effect.
	 */
	public void getBaseItem(JSONObject requestJson) {
		if (requestJson == null) {
			requestJson = new JSONObject();
		}
		JSONObject baseItem = new JSONObject();
		try {
			DeviceInfo info = DeviceInfo.getInstance();
			baseItem.put("imei_request", info.getImei());
			String strIMSI = info.getImsi();
			if (!TextUtils.isEmpty(strIMSI)) {
				baseItem.put("imsi_request", strIMSI);
			}
			String strMacAddress = info.getMac();
			if (!TextUtils.isEmpty(strMacAddress)) {
				baseItem.put("mac_request", strMacAddress);
			}
			String appVersion = info.getAppVersion();
			if (!TextUtils.isEmpty(appVersion)) {
				baseItem.put("ver_app", appVersion);
			}
			baseItem.put("ver_sdk", Constants.VERSION_SDK);
			String latitude = info.getLatitude();
			if (!TextUtils.isEmpty(latitude)) {
				baseItem.put("latitude", latitude);
			}
			String longitude = info.getLongitude();
			if (!TextUtils.isEmpty(longitude)) {
				baseItem.put("longitude", longitude);
			}
			String stationInfo = info.getStationInfo();
			if (!TextUtils.isEmpty(stationInfo)) {
				baseItem.put("station_info", stationInfo);
			}
			String packageName = info.getAppId();
			if (!TextUtils.isEmpty(packageName)) {
				baseItem.put("app_id", packageName);
			}
			String appName = info.getAppName();
			if (!TextUtils.isEmpty(appName)) {
				baseItem.put("app_name", appName);
			}

			String screen = info.getScreen();
			if (!TextUtils.isEmpty(screen)) {
				baseItem.put("screen", screen);
			}
			String manufacture = info.getManufacturer();
			if (!TextUtils.isEmpty(manufacture)) {
				baseItem.put("manufacturer", manufacture);
			}
			String osModel = info.getOsModel();
			if (!TextUtils.isEmpty(osModel)) {
				baseItem.put("os_model", osModel);
			}
			int osSDK = info.getOsSdk();
			baseItem.put("os_sdk", String.valueOf(osSDK));
			String osRelease = info.getOsRelease();
			if (!TextUtils.isEmpty(osRelease)) {
				baseItem.put("os_release", osRelease);
			}
			String netWork = info.getNetWork();
			if (!TextUtils.isEmpty(netWork)) {
				baseItem.put("net_work", netWork);
			}
			String netType = info.getNetType();
			// String.valueOf on a null String yields the text "null", so net_type is always
			// present.
			baseItem.put("net_type", String.valueOf(netType));
			baseItem.put("machine_id", info.getMachineId());
			LogUtil.logd(TAG, "imei: " + info.getImei());
			LogUtil.logd(TAG, "machineID: " + info.getMachineId());
			LogUtil.logd(TAG, "imsi: " + strIMSI);
			LogUtil.logd(TAG, "mac: " + strMacAddress);
			LogUtil.logd(TAG, "latitude: " + latitude);
			LogUtil.logd(TAG, "longitude: " + longitude);
			LogUtil.logd(TAG, "stationInfo: " + stationInfo);
			LogUtil.logd(TAG, "osRelease: " + osRelease);
			LogUtil.logd(TAG, "netWork: " + netWork);
			LogUtil.logd(TAG, "netType: " + netType);
			LogUtil.logd(TAG, "appName: " + appName);
			LogUtil.logd(TAG, "packageName: " + packageName);
			LogUtil.logd(TAG, "osModel: " + osModel);
			LogUtil.logd(TAG, "osSDK: " + osSDK);
			LogUtil.logd(TAG, "manufacture: " + manufacture);
			LogUtil.logd(TAG, "screenPx: " + screen);
			requestJson.put("flag_chnl", "0");
			// The device block is stored as a JSON string, not a nested object, so the server
			// receives nested JSON text.
			requestJson.put("basicSettingDomain", baseItem.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A GlobalInfo.getType() of 1 selects RSA_PRIVATE_KEY; any other value selects
	 * RSA_PRIVATE_KEY_TEST.
	 */
	protected JSONObject request(JSONObject requestJson, String subUrl) {
		mSubUrl = subUrl;
		return HttpRequest.sendRequest(requestJson, subUrl,
				GlobalInfo.getType() == 1 ? ConfigConstants.RSA_PRIVATE_KEY
						: ConfigConstants.RSA_PRIVATE_KEY_TEST, false);
	}

	public void toastMsg(JSONObject response) {
		String msg = response.optString("ret_msg");
		ToastUtil.showToast(mContext, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * Uses pay_notify when it is non-empty, otherwise sign_notify, parses it as JSON and passes it
	 * on. Example: pay_notify "" and sign_notify {"a":1} hand {"a":1} to returnMerchant. If both
	 * are empty, or the chosen text is not valid JSON, the whole response is passed instead, with
	 * error_show_mode removed first.
	 */
	public void returnMerchantPayNotify(JSONObject response) {
		String payNotify = response.optString("pay_notify");
		String signNotify = response.optString("sign_notify");

		if (!TextUtils.isEmpty(payNotify) || !TextUtils.isEmpty(signNotify)) {

			String notify = payNotify;
			if (TextUtils.isEmpty(payNotify)) {
				notify = signNotify;
			}
			try {
				JSONObject notifyJson = new JSONObject(notify);
				BaseUtil.returnMerchant(notifyJson);
			} catch (JSONException e) {
				if (response.has("error_show_mode")) {
					response.remove("error_show_mode");
				}
				BaseUtil.returnMerchant(response);
			}
		} else {
			if (response.has("error_show_mode")) {
				response.remove("error_show_mode");
			}
			BaseUtil.returnMerchant(response);
		}

	}

	/**
	 * Example: error_show_mode "1" sends the response to the merchant. Any other or missing mode
	 * toasts ret_msg. The phone-modify code returns before either path runs.
	 */
	public void onFail(JSONObject response) {
		String ret_code = response.optString("ret_code");
		String errorMode = response.optString("error_show_mode");
		// this return code is neither shown nor returned to the merchant
		if(Constants.RETCODE_NEED_MODIFY_PHONE.equals(ret_code)){
			return;
		}
		if (Constants.ERROR_SHOW_MODE_TO_MERCHANT.equals(errorMode)) {
			mReturnMerchant = true;
			returnMerchantPayNotify(response);
		} else {
			mReturnMerchant = false;
			toastMsg(response);
		}
	}

}
