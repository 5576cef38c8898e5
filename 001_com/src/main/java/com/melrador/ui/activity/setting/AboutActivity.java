/*
 * Shows an about screen with the app version, tagged by which backend the HTTP config points at,
 * plus rows for the introduction page, a phone call, a share popup and the update screen. The
 * layout must be set before init(), and initView must run before setOnClickListener, because the
 * listeners attach to views that initView looks up. The share listener also uses the ShareUtil
 * that initShare builds. Both the title's left text and the back key close the screen through
 * gaFinish.
 */
package com.melrador.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.app.AnalyticsManager;
import com.melrador.logic.http.HttpConfig;
import com.melrador.model.share.Content;
import com.melrador.model.share.TActivityResponse;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.util.AppUtils;
import com.melrador.util.ShareUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

@Page(name = "悦居介绍")
public class AboutActivity extends BaseActivity {
	private ShareUtil shareUtil = null;
	private View layoutUpdate;
	private View mIntroduction, mCallingUs;
	private TextView mAppVersion, mCallNum;
	private ImageView mLogoImg;
    private RelativeLayout mOpinionView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be in place before init(), or the findViewById calls in initView
		// return null.
		setContentView(R.layout.about_ihome_1);
		init();
	    setTitleContent(R.string.introduce_ihome);
	}

	@Override
	public void initView() {
		dismissLoading();
		mLogoImg =  (ImageView) findViewById(R.id.iv_logo);
		mAppVersion = (TextView) findViewById(R.id.tv_app_version);
		mIntroduction = findViewById(R.id.layout_introduction);
		mCallingUs = findViewById(R.id.layout_call_us);
		mCallNum = (TextView) findViewById(R.id.tv_call_number);
		mOpinionView = (RelativeLayout) findViewById(R.id.rl_opinion);
		layoutUpdate = findViewById(R.id.layout_update);
		// The shown number and the number dialed by the call listener both come from
		// R.string.our_phone, so editing that resource changes both.
		mCallNum.setText(getString(R.string.our_phone));
		initVersion();
		// shareUtil stays null until this call, which is why the share click listener checks for
		// null.
		initShare();
	}

	private void initShare() {
		// The content object is attached to the response before ShareUtil is built from it, and
		// the download link is set on both objects.
		TActivityResponse response = new TActivityResponse();
		Content content = new Content();
		response.setMUrl("https://m.shop.example/app/download");
		content.setTitle("悦居生活");
		content.setMUrl("https://m.shop.example/app/download");
		content.setDesc("致力于提供整套家居解决方案，省去中间环节，让您享受优质的装修服务。");
		content.setUrl("aijia");
        response.setShareContent(content);
		shareUtil = new ShareUtil(this,response);
	}

	/**
	 * The branches are checked in order and the first match wins. With IS_ONLINE true and an https
	 * M_URL, only the plain version is shown. With IS_ONLINE false and M_URL on the production
	 * host, the checks fall through to the fifth branch, which appends the test tag. Any URL that
	 * no branch matches gets the plain version.
	 */
	private void initVersion() {
		String appVersion = AppUtils.getAppVersionName(this);
		// Both variables come from the same call, so the branches differ only in the suffix they
		// append.
		String appVersionName = AppUtils.getAppVersionName(this);

		// Both conditions must hold. An online config whose M_URL is not https drops through to
		// the host checks below.
		if (HttpConfig.IS_ONLINE && HttpConfig.M_URL.startsWith("https")) {
			//线上环境
			mAppVersion.setText(getString(R.string.app_version, appVersion));
		} else if(HttpConfig.M_URL.contains("192.168.1.20")){
			// 192.168.1.20
			mAppVersion.setText(getString(R.string.app_version, appVersion).concat("-dev"));
		} else if (HttpConfig.M_URL.contains("m.sit.shop.example")) {
			//SIT环境
			mAppVersion.setText(getString(R.string.app_version, appVersion).concat("-sit"));
		}else if (HttpConfig.M_URL.contains("m.sit.shop.example")) {
			mAppVersion.setText(getString(R.string.app_version, appVersion).concat("-sit"));
		}else if(HttpConfig.M_URL.contains("m.shop.example")){
			mAppVersion.setText(getString(R.string.app_version, appVersionName).concat("-线上环境-test") );
		}else {
			mAppVersion.setText(getString(R.string.app_version, appVersionName));
		}
	}

	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(view -> {
            gaFinish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
		mIntroduction.setOnClickListener(view -> {
            Intent intent = new Intent(AboutActivity.this, ExplorerActivity.class);
            intent.putExtra(ExplorerActivity.TITLE, getString(R.string.introduce_ihome));
            // ExplorerActivity's onBackPressed closes at once for exactly this URL instead of
            // stepping back through the page history.
            intent.putExtra(ExplorerActivity.URL, HttpConfig.ABOUT_URL);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

		mCallingUs.setOnClickListener(view -> {
            AnalyticsManager.onClickEvent("event_aijia_introduction_tel400", "我的-悦居介绍");
            AppUtils.dialNumber(AboutActivity.this, getString(R.string.our_phone));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

		mOpinionView.setOnClickListener(view -> {
            if (shareUtil != null) {
                // The popup is anchored to the bottom centre of the window, using the opinion row
                // as its parent view.
                shareUtil.getMenuWindow().showAtLocation(mOpinionView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

		layoutUpdate.setOnClickListener(view -> {
            startActivity(new Intent(AboutActivity.this, UpdateActivity.class));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and the screen closes through gaFinish, so the default back
		// handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gaFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
