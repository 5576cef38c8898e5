/*
 * A settings screen that sends taps on the address and password rows either to LoginActivity or to
 * the matching editor, depending on goLogin. goLogin starts from the launching intent and is
 * recomputed by an access-token check on every resume. Logout goes through LoginManager as action
 * 5. When onResult sees that action, it clears the stored user, posts messages to mHandler that
 * reset JPush tags and alias, and finishes. The handler makes the JPush calls, and each callback
 * logs the result; on code 6002 with a network connection it re-posts its message 60 seconds
 * later, so retries repeat until another code comes back or the device is offline.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.logic.http.ResponseData;
import com.melrador.model.UserInfoModel;
import com.melrador.model.order.TReceiveAddress;
import com.melrador.model.user.HttpObjResponse;
import com.melrador.model.user.UserAccessTokenRequest;
import com.melrador.ui.BaseActivity;
import com.melrador.util.ExampleUtil;
import com.melrador.util.LoginManager;

import java.util.LinkedHashSet;
import java.util.Set;

public class PersonalSettingActivity extends BaseActivity {


	/**
	 * Taken from the "extra_serial" extra and forwarded as is to FillAddressInfoActivity; it stays
	 * null when the extra is absent.
	 */
	private TReceiveAddress address;
    private static final String TAG = "SettingActivity";
    /**
     * Message codes for mHandler: MSG_SET_ALIAS carries a String alias and MSG_SET_TAGS a
     * Set<String>, matching the casts in handleMessage.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    private View   mAddressSetting;
    private View   mPasswordSetting;
    private Button mLogoutBtn;

    /**
     * Defaults to false when the "extra_boolean" extra is absent, and is then overwritten by
     * accessTokenCallBack; the row listeners read it at click time.
     */
    private boolean goLogin=false;//判断是否跳到登录页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setting);
        Intent intent = getIntent();
        if (null != intent) {
        	address = (TReceiveAddress) intent.getSerializableExtra("extra_serial");
        	goLogin = intent.getBooleanExtra("extra_boolean", false);
        }
	    init();
	    setTitleContent(R.string.personal_setting);
	}

	@Override
	public void initView() {
		dismissLoading();
		mAddressSetting = findViewById(R.id.layout_address_manage);
		mPasswordSetting = findViewById(R.id.layout_password_manage);
        mLogoutBtn = (Button) findViewById(R.id.btn_logout);

	}

	@Override
	public void setOnClickListener() {
        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAddressSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				if(goLogin){
					Intent intent=new Intent(PersonalSettingActivity.this,LoginActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(PersonalSettingActivity.this, FillAddressInfoActivity.class);
					intent.putExtra("extra_serial", address);
					startActivity(intent);
				}
            }
        });
        mPasswordSetting.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View view) {
				if(goLogin){
					Intent intent=new Intent(PersonalSettingActivity.this,LoginActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(PersonalSettingActivity.this, PasswordManagerActivity.class);
					startActivity(intent);
				}
			}
        });
        mLogoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored user's mobile number and refresh token go into the logout request,
                // whose reply arrives in onResult under action 5.
                UserInfoModel data = AiHomeApplication.getInstance().getUserInfo();
                String refreshToken = data.getRefreshToken();
                LoginManager manager = new LoginManager(PersonalSettingActivity.this);
                // action 5: logout request
                manager.logout(5, data.getMoblieNumber(), refreshToken);
            }
        });
	}

	@Override
	public void onResult(int action, ResponseData data) {

		int code = data.code;
		switch(action) {
			// Only the logout action is handled; replies for any other action are ignored.
			case 5:
				showToast(R.string.exit_login_success);
				UserInfoModel model = new UserInfoModel();
				// Saving a freshly constructed model replaces the logged-in user, so later reads
				// of getUserInfo() no longer see the old tokens.
				AiHomeApplication.getInstance().saveUserInfo(model);
				mLogoutBtn.setVisibility(View.GONE);
				// setTag and setAlias only post messages, so the JPush calls run on mHandler after
				// finish() has already been called.
				setTag();
				setAlias();
				finish();
			break;
		}
	}
	private void setTag() {
		// Set tag
        Set<String> tagSet = new LinkedHashSet<String>();
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
	}

	private void setAlias() {
        // Set alias
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, ""));
	}
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
				case 0:
					logs = "Set tag success";
					Log.i(TAG, logs);
					break;

				// The log text treats 6002 as a timeout; the callback re-posts MSG_SET_TAGS with
				// the returned tags after 60,000 ms, but only while connected, otherwise nothing
				// is retried.
				case 6002:
					logs = "Failed to set tags due to timeout. Try again after 60s.";
					Log.i(TAG, logs);
					if (ExampleUtil.isConnected(getApplicationContext())) {
						mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
					} else {
						Log.i(TAG, "No network");
					}
					break;

				default:
					logs = "Failed with errorCode = " + code;
					Log.e(TAG, logs);
			}

		}

	};
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
				case 0:
					logs = "Set tag and alias success";
					Log.i(TAG, logs);
					break;

				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					Log.i(TAG, logs);
					// Same retry rule as the tag callback, but it re-posts MSG_SET_ALIAS with the
					// alias JPush returned.
					if (ExampleUtil.isConnected(getApplicationContext())) {
						mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
					} else {
						Log.i(TAG, "No network");
					}

					break;

				default:
					logs = "Failed with errorCode = " + code;
					Log.e(TAG, logs);
			}
		}

	};
	/**
	 * Built without a Looper argument, this Handler uses the looper of the thread that creates the
	 * activity, so both the JPush calls and the delayed retries run there.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SET_ALIAS:
					Log.d(TAG, "Set alias in handler.");
					// Tags are passed as null so JPush leaves them unchanged; the tag path does
					// the reverse with a null alias.
					JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
					break;

				case MSG_SET_TAGS:
					Log.d(TAG, "Set tags in handler.");
					JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
					break;

				default:
					Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};
@Override
protected void onResume() {
	super.onResume();
	// Checking on every resume means goLogin is refreshed after returning from LoginActivity or
	// the editors.
	requestAccessTokenData();
}

	/**
	 * 检测token是否过期
	 */
	private void requestAccessTokenData() {
		UserAccessTokenRequest userAccessTokenRequest = new UserAccessTokenRequest();
		String accessToken = AiHomeApplication.getInstance().getUserInfo().getAccessToken();
		// With no stored token, the request is still sent, just without an access token set.
		if(accessToken!=null){
			userAccessTokenRequest.setAccessToken(accessToken);
		}
		HttpRequestManager.sendRequest(HttpRequestURL.CHECK_ACCESSTOKEN, userAccessTokenRequest, accessTokenCallBack,
				HttpObjResponse.class);
	}
	private HttpRequestCallBack<HttpObjResponse> accessTokenCallBack = new HttpRequestCallBack<HttpObjResponse>() {

		@Override
		public void onRequestSuccess(HttpObjResponse response,boolean cacheExpired) {
			if (null != response) {
				// An obj value of 1 means the session is still valid and clears goLogin; any other
				// value sets it, and a null response leaves goLogin as it was.
				if(response.getObj().longValue()!=1L){//被T掉
					goLogin=true;
				}else{
					goLogin=false;
				}
			}
			}
		@Override
		public void onRequestFailed(Long code, Object msg) {
			// session lost / token invalid status codes
			if (code.longValue()==1048577L||code.longValue()==1048579L||code.longValue()==1048578L) {
				// Failure codes outside these three leave goLogin unchanged.
				goLogin=true;
			}
		}
	};
}
