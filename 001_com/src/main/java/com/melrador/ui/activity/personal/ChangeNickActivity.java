/*
 * Lets the user edit their nickname: the field is prefilled from the cached user info, and the
 * confirm text validates the trimmed input. Only a changed value is sent to the server. On success
 * the cached UserInfoModel gets the new name and is saved before the screen closes, so anything
 * reading UserResource afterwards sees it. The confirm control is disabled while a request is in
 * flight and re-enabled in both callbacks.
 */
package com.melrador.ui.activity.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.UserInfoModel;
import com.melrador.model.user.HttpChangeNickRequest;
import com.melrador.repository.user.UserResource;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.util.GATracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * @Description 类描述：更改昵称
 *
 */
@Page(name = "昵称设置")
public class ChangeNickActivity extends BaseActivity {

	private GATracker tracker;
	private EditText mNickEdit;
	private ImageView mClearBtn;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nick);
        init();
        setTitleContent(R.string.change_nick);
		setRightText(R.string.confirm);
	}

	@Override
	public void initView() {
		dismissLoading();
        mNickEdit = (EditText) findViewById(R.id.et_nick);
        mClearBtn = (ImageView) findViewById(R.id.iv_clear);
        // Prefills only when a name exists, then puts the cursor after the last character so the
        // user can keep typing or delete from the end.
        if(!TextUtils.isEmpty(UserResource.getUserInfo().getNickName())){
        	mNickEdit.setText(UserResource.getUserInfo().getNickName());
        	mNickEdit.setSelection(mNickEdit.getText().length());
        }
	}

	@Override
    protected void onResume() {
        super.onResume();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through gaFinish, the same exit as the left title text, and returning
		// true stops the default back handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			gaFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				gaFinish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		mRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The input is trimmed first, so "  a " counts as one character and hits the
				// too-short message instead of being sent.
				String nick = mNickEdit.getText().toString().trim();
				if(nick.length() == 0){
					Toast.makeText(ChangeNickActivity.this,R.string.empty_nick, Toast.LENGTH_SHORT).show();
				} else if(nick.length() < 2){
					Toast.makeText(ChangeNickActivity.this,R.string.wrong_nick, Toast.LENGTH_SHORT).show();
				} else{
					// An unchanged name closes the screen without a network call.
					if(TextUtils.equals(nick,UserResource.getUserInfo().getNickName())){
						finish();
					}else {
						submit(nick);
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		mClearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				mNickEdit.setText("");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}


	private void submit(final String nick) {
		// Blocks repeated taps from sending a second change request; both callbacks turn it back
		// on.
		mRightText.setClickable(false);
		HttpChangeNickRequest request = new HttpChangeNickRequest();
		request.setNewNick(nick);
		HttpRequestManager.sendRequest(HttpRequestURL.CHANGE_NICK, request, new HttpRequestCallBack() {
			@Override
			public void onRequestSuccess(Object model, boolean fromCache) {
				mRightText.setClickable(true);
				// The server reply body is not read (the response type is plain Object), so the
				// new name is written into the cached user record in place and then persisted.
				UserInfoModel info = UserResource.getUserInfo();
				info.setNickName(nick);
				UserResource.saveUserInfo(info);
				Toast.makeText(ChangeNickActivity.this,R.string.change_nick_success, Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onRequestFailed(Long status, Object obj) {
				mRightText.setClickable(true);
				// The failure payload's text is shown as the message.
				Toast.makeText(ChangeNickActivity.this,obj.toString(), Toast.LENGTH_SHORT).show();
			}
		},Object.class);

	}
}
