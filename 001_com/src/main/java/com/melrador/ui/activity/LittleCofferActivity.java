/*
 * Shows the "little coffer" screen: it requests the save-money data, fills a numbered list and a
 * QR code from the response, and then reveals the layout. The response is kept in resp, and the
 * share buttons read it. WeChat and moments shares load a bitmap on a worker thread and hand it to
 * MyHandler on the main looper, which performs the share. QQ shares go straight through
 * SNSShareManager. Picking a contact sends an SMS request for that contact's number, and the
 * top-right icons open WebActivity pages with the access token appended.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.melrador.R;
import com.melrador.logic.http.HttpConfig;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.logic.http.sns.SNSShareManager;
import com.melrador.model.savemoney.HttpSaveMoneyRequest;
import com.melrador.model.savemoney.HttpSaveMoneyResponse;
import com.melrador.model.sendsms.HttpSendSMSRequest;
import com.melrador.model.sendsms.HttpSendSMSResponse;
import com.melrador.repository.user.UserResource;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.activity.common.WebActivity;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.ui.view.CustomerListView;
import com.melrador.util.AppUtils;
import com.melrador.util.BitmapUtil;
import com.melrador.util.DeviceUtils;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 小金库Activity
 */
@Page(name = "小金库")
public class LittleCofferActivity extends com.melrador.ui.BaseActivity implements View.OnClickListener {

	private TextView mSaveMoneyTitle;
	private CustomerListView mSaveMoneyText;
	private ImageView mQRCodeImg;
	private TextView mQRCodeTipText;
	private View mWeixinView;
	private View mFriendCircleView;
	private View mQQView;
	private View mAddressListView;
	private ImageView mRightImage1;
	private ImageView mRightImage2;
	private static final String TAG = "LittleCofferActivity";
	/**
	 * Request code passed to startActivityForResult for the contact picker; onActivityResult
	 * ignores any result carrying a different code.
	 */
	public static final int PICK_CONTACT = 1;

	/**
	 * Last successful save-money response; it stays null until onRequestSuccess runs, so the share
	 * cases in onClick check it before use.
	 */
	private HttpSaveMoneyResponse resp;

	private LinearLayout litttleCofferLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_little_coffers);
		init();
		setTitleContent(R.string.little_coffers);
		setRightImageRes(R.drawable.icon_wallet_title1, R.drawable.icon_wallet_title2);
		// The content stays hidden until the save-money callback reports success, so no
		// half-filled screen is shown.
		this.litttleCofferLayout.setVisibility(View.GONE);
		// 初始化数据
		requestSaveMoneyData();
	}

	/**
	 * 请求小金库数据
	 */
	private void requestSaveMoneyData() {
		HttpSaveMoneyRequest httpRequest = new HttpSaveMoneyRequest();
		// The reply arrives asynchronously in mSaveMoneyRequestCallBack, which binds views and
		// builds the QR code.
		HttpRequestManager.sendRequest(HttpRequestURL.SAVE_MONEY, httpRequest, mSaveMoneyRequestCallBack,
				HttpSaveMoneyResponse.class);
	}

	/**
	 * Handles the save-money reply: on success it binds the list, stores the response and draws
	 * the QR code; on failure it may close the screen.
	 */
	private HttpRequestCallBack<HttpSaveMoneyResponse> mSaveMoneyRequestCallBack = new HttpRequestCallBack<HttpSaveMoneyResponse>() {

		@Override
		public void onRequestSuccess(HttpSaveMoneyResponse result, boolean isCache) {
			Log.d(TAG, "success");
			if (result != null) {
				bindView(result.getContents(), result.getTitle());
				// resp must be set before initQRCodeImg, which reads its URL.
				resp = result;
				// 初始化生成 二维码
				initQRCodeImg();
			}

			// Runs even when result is null, so the layout then appears with its views unfilled.
			LittleCofferActivity.this.litttleCofferLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onRequestFailed(Long errorCode, Object failMsg) {
			Log.d(TAG, "failed");
			// The screen closes only when responseWithLogin returns true for this code; otherwise
			// the layout simply stays hidden.
			if (responseWithLogin(errorCode)) {
				finish();
			}
		}

		/**
		 * 绑定视图
		 * 
		 * @param contents
		 * 
		 * @param title
		 */
		private void bindView(List<String> contents, String title) {
			// 绑定小金库金额数据
			StringBuffer sb = new StringBuffer();
			// The two CRLF pairs leave a blank gap below the title text.
			sb.append(title + "\r\n\r\n");
			mSaveMoneyTitle.setText(sb);
			// 绑定小金库记录文本内容
			List<String> moneyString = new ArrayList<>();
			// Numbers each entry from 1 with the "、" separator; for example, contents ["a", "b"]
			// become "1、a" and "2、b".
			int index = 1;
			for (String str : contents) {
				moneyString.add(index + "、" + str);
				index++;
			}
			mSaveMoneyText.setAdapter(new ArrayAdapter<>(LittleCofferActivity.this, R.layout.sava_money_item,
					R.id.tv_save_money, moneyString));
			// Removes the row separators of the list.
			mSaveMoneyText.setDivider(null);
		}
	};

	@Override
	public void initTitle() {
		mLeftText = (ImageView) findViewById(R.id.left_text_black);
		mTitle = (TextView) findViewById(R.id.title_content_black);
		mRightImage1 = (ImageView) findViewById(R.id.right_img1);
		mRightImage2 = (ImageView) findViewById(R.id.right_img2);

	}

	/**
	 * 初始化生成 二维码
	 */
	private void initQRCodeImg() {
		String qrText1 = getString(R.string.qrcode_tip);
		String qrText2 = resp.getUrl();
		// The tip text, the salary1 colour and the bounds 3 and 6 go to StringUtil.setSpan, which
		// builds the styled text shown above the QR code.
		mQRCodeTipText.setText(StringUtil.setSpan(LittleCofferActivity.this, qrText1, R.color.salary1, 3, 6));

		// 生成二维码
		// 根据手机屏幕分辨率，设置二维码图片的大小
		double width = DeviceUtils.getDisplayInfo(LittleCofferActivity.this).widthPixels;
		// Scales with screen width; for example, a width of 1080 px gives 1080 * 0.334 + 40 =
		// 400.72, which is cast down to 400.
		int qrImgSize = (int) (width * 0.334 + 40);

		Bitmap qrImg;
		
		// If encoding throws WriterException, the trace is printed and the image view keeps
		// whatever it showed before.
		try {
			qrImg = AppUtils.encodeQRCode(qrText2, qrImgSize);
			mQRCodeImg.setImageBitmap(qrImg);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化页面
	 */
	@Override
	public void initView() {
		mWeixinView = findViewById(R.id.layout_weixin_friend);
		mFriendCircleView = findViewById(R.id.layout_weixin_friend_circle);
		mQQView = findViewById(R.id.layout_qq_friend);
		mAddressListView = findViewById(R.id.layout_phone_address_list);
		mRightImage1 = (ImageView) findViewById(R.id.right_img1);
		mRightImage2 = (ImageView) findViewById(R.id.right_img2);
		mQRCodeImg = (ImageView) findViewById(R.id.qrcode_img);
		mQRCodeTipText = (TextView) findViewById(R.id.qrcode_tip);
		mSaveMoneyText = (CustomerListView) findViewById(R.id.save_money_text);
		mSaveMoneyTitle = (TextView) findViewById(R.id.save_money_title);

		this.litttleCofferLayout = (LinearLayout) findViewById(R.id.layout_activity_little_coffer);
	}

	/**
	 * 初始化点击事件
	 */
	@Override
	public void setOnClickListener() {
		mWeixinView.setOnClickListener(this);
		mFriendCircleView.setOnClickListener(this);
		mQQView.setOnClickListener(this);
		mAddressListView.setOnClickListener(this);
		mRightImage1.setOnClickListener(this);
		mRightImage2.setOnClickListener(this);
		mLeftText.setOnClickListener(this);
	}

	/**
	 * 设置右上角图片
	 */
	public void setRightImageRes(int rightResouce, int rightResouce2) {
		mRightImage1.setVisibility(View.VISIBLE);
		mRightImage1.setImageResource(rightResouce);
		mRightImage2.setVisibility(View.VISIBLE);
		mRightImage2.setImageResource(rightResouce2);
	}

	/**
	 * 监听点击事件
	 */
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		String accessToken = UserResource.getAccessToken();

		switch (v.getId()) {
		case R.id.layout_weixin_friend:
			// 使用微信接口，分享个人邀请链接
			if (resp == null) {
				break;
			}
			// returnBitMapSmall runs off the main thread; its bitmap is posted to a MyHandler on
			// the main looper, whose id selects the WeChat-friend branch.
			new Thread(new Runnable() {

				@Override
				public void run() {
					Bitmap bitmap = BitmapUtil.returnBitMapSmall(resp.getWeixin().getUrl(), LittleCofferActivity.this);
					Message msg = new MyHandler(R.id.iv_wechat, Looper.getMainLooper()).obtainMessage();
					// what = 1 is the only value MyHandler acts on.
					msg.what = 1;
					msg.obj = bitmap;
					new MyHandler(R.id.iv_wechat, Looper.getMainLooper()).sendMessage(msg);
				}
			}).start();

			break;
		case R.id.layout_weixin_friend_circle:
			// 使用微信接口，分享个人邀请链接
			if (resp == null) {
				break;
			}
			new Thread(new Runnable() {

				@Override
				public void run() {
					Bitmap bitmap = BitmapUtil.returnBitMapSmall(resp.getFriendcircle().getUrl(), LittleCofferActivity.this);
					// Same flow as the WeChat-friend case, but the iv_friendcircle id makes
					// MyHandler share to moments.
					Message msg = new MyHandler(R.id.iv_friendcircle, Looper.getMainLooper()).obtainMessage();
					msg.what = 1;
					msg.obj = bitmap;
					new MyHandler(R.id.iv_friendcircle, Looper.getMainLooper()).sendMessage(msg);
				}
			}).start();
			break;
		case R.id.layout_qq_friend:
			// 使用QQ接口，分享个人邀请链接
			if (resp == null || resp.getQq() == null) {
				// Tracked here because the return below skips the trackViewOnClick call at the end
				// of the method.
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			// Shares the QQ image URL and the page URL from resp, with the QQ title and
			// description; mIUIListener receives the outcome.
			SNSShareManager.getInstance(LittleCofferActivity.this).shareToQQ(LittleCofferActivity.this, mIUIListener,
					resp.getQq().getUrl(), resp.getUrl(), resp.getQq().getTitle(), resp.getQq().getDesc());
			break;
		case R.id.layout_phone_address_list:
			// 打开手机通讯录
			startActivityForResult(new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts/")), PICK_CONTACT);
			break;
		case R.id.right_img1:
			// 右上角 我的邀请
			intent.setClass(LittleCofferActivity.this, WebActivity.class);
			// The access token is appended directly to the configured base URL, so that URL must
			// end where the token value begins.
			intent.putExtra("url", HttpConfig.MY_INVITATION_URL + accessToken);
			startActivity(intent);
			break;
		case R.id.right_img2:
			// 右上角 我的钱包
			intent.setClass(LittleCofferActivity.this, WebActivity.class);
			intent.putExtra("url", HttpConfig.MY_WALLET_URL + accessToken);
			startActivity(intent);
			break;
		case R.id.left_text_black:
			finish();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * The contact picked in the address book is sent the invitation SMS, as ActivityAddFriends
	 * sends it: its first number, without spaces and hyphens.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, cancelled picks and results that carry no contact URI.
		if (requestCode != PICK_CONTACT || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		List<String> mobiles = new ArrayList<String>();
		// The last segment of the picked contact URI is used as CONTACT_ID to look up that
		// contact's phone rows.
		Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] { data.getData().getLastPathSegment() }, null);
		if (phones != null) {
			if (phones.moveToFirst()) {
				String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				// Only the first row is read; for example, "12 34-56" is sent as "123456".
				mobiles.add(number.replaceAll(" ", "").replaceAll("-", ""));
			}
			phones.close();
		}
		HttpSendSMSRequest request = new HttpSendSMSRequest();
		request.setMobiles(mobiles);
		// The request outcome is reported only by a toast; nothing else on the screen changes.
		HttpRequestManager.sendRequest(HttpRequestURL.SEND_SMS, request, new HttpRequestCallBack<HttpSendSMSResponse>() {
			@Override
			public void onRequestSuccess(HttpSendSMSResponse result, boolean isFromCache) {
				ToastHelper.showToast(R.string.send_success);
			}

			@Override
			public void onRequestFailed(Long failedCode, Object failedMsg) {
				ToastHelper.showToast(R.string.send_failed);
			}
		}, HttpSendSMSResponse.class);
	}

	/**
	 * Runs on the looper it is built with; the id given at construction, not the message, decides
	 * whether the bitmap goes to WeChat friends or moments.
	 */
	public class MyHandler extends Handler {
		private int id;

		public MyHandler(int id, Looper looper) {
			super(looper);
			this.id = id;
		}

		/*
		 * 收到图片后分享到微信好友或朋友圈
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (this.id) {
			case R.id.iv_friendcircle:
				if (msg.what == 1) {
					Bitmap bitmap = (Bitmap) msg.obj;
					// The last argument picks the WeChat target: 1 for moments here and 0 for a
					// friend chat below.
					SNSShareManager.getInstance(LittleCofferActivity.this).shareToWeiXin(
							resp.getUrl(), bitmap, resp.getFriendcircle().getTitle(), resp.getFriendcircle().getDesc(), 1);
				}
				break;
			case R.id.iv_wechat:
				if (msg.what == 1) {
					Bitmap bitmap = (Bitmap) msg.obj;
					SNSShareManager.getInstance(LittleCofferActivity.this).shareToWeiXin(resp.getUrl(), bitmap, resp.getWeixin().getTitle(),
							resp.getWeixin().getDesc(), 0);

				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Receives the QQ share outcome and only logs it; no screen state changes.
	 */
	private IUiListener mIUIListener = new IUiListener() {

		@Override
		public void onError(UiError e) {
			// 分享失败
			Log.d(TAG, "onError code=" + e.errorCode + " : detail=" + e.errorDetail + " : message=" + e
					.errorMessage);
		}

		@Override
		public void onComplete(JSONObject json) {
			// 分享成功
			Log.d(TAG, "onComplete");
		}

		@Override
		public void onCancel() {
			// 分享取消
			Log.d(TAG, "onCancel");
		}
	};
	
}
