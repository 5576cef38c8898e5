/*
 * Hosts the app's four bottom tabs, swapping one fragment per tab inside the content layout, and
 * ties three side tasks to the screen's lifecycle. onCreate wires the tab bar, picks up fragments
 * restored by the FragmentManager, selects the tab named by the launching intent, starts an
 * upgrade check and registers the push-message receiver. onNewIntent reselects a tab the same way.
 * Each onResume asks the server for cash coupons and shows the first one in a dialog, which onStop
 * or the dialog's close icon marks as read. mIndex is the selected-tab state that startByIntent,
 * onNewIntent and onClick set before calling changeTab.
 */
package com.melrador.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.coupon.CashCoupon;
import com.melrador.model.coupon.CouponReadRequest;
import com.melrador.model.coupon.HttpCashCouponRequest;
import com.melrador.model.coupon.HttpCashCouponResponse;
import com.melrador.model.upgrade.HttpAppVersionCheckRequest;
import com.melrador.model.upgrade.HttpAppVersionCheckResponse;
import com.melrador.ui.fragment.ExperienceShopFragment;
import com.melrador.ui.fragment.InspirationFragment;
import com.melrador.ui.fragment.MainFragment;
import com.melrador.ui.fragment.MyFragment;
import com.melrador.util.AppTracker;
import com.melrador.util.ExampleUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private static final String LOG_TAG = MainActivity.class.getSimpleName();

    // 用来计算返回键的点击间隔时间
    private long mExitTime;
    
    // 退出程序时连续两次按返回键的最大时间间隔（毫秒）
    private static final int EXIT_TIME = 2000;
    
    // 主体内容区域
    private FrameLayout mContentLayout;

	private View mHomeBottomLayout;
	private ImageView mHomeBottomIcon;
	private TextView mHomeBottomTextView;

	private View mRenovationBottomLayout;
	private ImageView mRenovationBottomIcon;
	private TextView mRenovationBottomTextView;

	private View mMeBottomLayout;
	private ImageView mMeBottomIcon;
	private TextView mMeBottomTextView;
	
    private View mExpBottomLayout;
    private ImageView mExpBottomIcon;
    private TextView mExpBottomTextView;
    
    public static final int TAB_HOME = 0;
    public static final int TAB_RENOVATION = 1;
    public static final int TAB_ME = 2;
    public static final int TAB_EXP_SHOP = 3;
	
	/**
	 * Selected tab, one of the TAB_ constants. changeTab reads it, so every caller sets it first.
	 */
	private int mIndex = TAB_HOME;

	private MainFragment mMainFragment;
	private ExperienceShopFragment mShopFragment;
	private InspirationFragment mInspirationFragment;
	private MyFragment mMyFragment;

	private FragmentManager mFragmentManager;
	/**
	 * Static flag that is true from onResume until onPause, readable by other classes without an
	 * instance.
	 */
	public static boolean isForeground = false;
	
    // 推送消息相关的常量
	public static final String MESSAGE_RECEIVED_ACTION = "com.melrador.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	private MessageReceiver mMessageReceiver;

	/**
	 * Receives the result of the upgrade check started by checkUpgrade. A failure is only logged,
	 * so the screen keeps working as before.
	 */
	private HttpRequestCallBack<HttpAppVersionCheckResponse> mVersionRequestCallBack = new HttpRequestCallBack<HttpAppVersionCheckResponse>() {

		@Override
		public void onRequestSuccess(HttpAppVersionCheckResponse data, boolean fromCache) {
			Log.d(LOG_TAG, "success");
			if (data != null) {
				Dialog upgradeDialog = createNeededUpgradeDialog(MainActivity.this, data.getSummary(), data.getDownloadUrl());
				// The dialog is built for every non-null reply but shown only when the reply is
				// flagged as forced or as an upgrade. A reply with both flags false leaves it
				// unshown.
				if (data.isForce()) {
					upgradeDialog.show();
				} else if (data.isUpgrade()) {
					upgradeDialog.show();
				}
			}
		}

		@Override
		public void onRequestFailed(Long code, Object obj) {
			Log.d(LOG_TAG, "failed");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main);

		// Views must be found before listeners are attached. The FragmentManager must be set
		// before startByIntent, because changeTab begins a transaction on it.
		initView();
		setOnClickListener();
		mFragmentManager = getSupportFragmentManager();
		// Fragments restored from a saved state are taken up again, so changeTab hides and shows
		// them instead of adding copies.
		for (Fragment fragment : mFragmentManager.getFragments()) {
			if (fragment instanceof MainFragment) {
				mMainFragment = (MainFragment) fragment;
			} else if (fragment instanceof InspirationFragment) {
				mInspirationFragment = (InspirationFragment) fragment;
			} else if (fragment instanceof MyFragment) {
				mMyFragment = (MyFragment) fragment;
			} else if (fragment instanceof ExperienceShopFragment) {
				mShopFragment = (ExperienceShopFragment) fragment;
			}
		}
		startByIntent();

		checkUpgrade();
		
		registerMessageReceiver();
	}

	private void initView() {
		// 主体内容区域对应的layout
		mContentLayout = (FrameLayout) findViewById(R.id.content_layout);

		// 首页
		mHomeBottomLayout = findViewById(R.id.homepage_layout);
		mHomeBottomIcon = (ImageView) findViewById(R.id.iv_home);
		mHomeBottomTextView = (TextView) findViewById(R.id.tv_home);

		// 设计灵感
		mRenovationBottomLayout = findViewById(R.id.renovation_layout);
		mRenovationBottomIcon = (ImageView) findViewById(R.id.iv_renovation);
		mRenovationBottomTextView = (TextView) findViewById(R.id.tv_renovation);
		
		// 我的
		mMeBottomLayout = findViewById(R.id.me_layout);
		mMeBottomIcon = (ImageView) findViewById(R.id.iv_me);
		mMeBottomTextView = (TextView) findViewById(R.id.tv_me);
		
		// 体验店
        mExpBottomLayout = findViewById(R.id.experience_layout);
        mExpBottomIcon = (ImageView) findViewById(R.id.iv_experience);
        mExpBottomTextView = (TextView) findViewById(R.id.tv_experience);
	}

	private void setOnClickListener() {
		mHomeBottomLayout.setOnClickListener(this);
		mRenovationBottomLayout.setOnClickListener(this);
		mMeBottomLayout.setOnClickListener(this);
		mExpBottomLayout.setOnClickListener(this);
	}
	
	private void checkUpgrade() {
		HttpAppVersionCheckRequest versionRequest = new HttpAppVersionCheckRequest();
		HttpRequestManager.sendRequest(HttpRequestURL.CHECK_UPGRADE, versionRequest, mVersionRequestCallBack,
	            HttpAppVersionCheckResponse.class);
	}

	/**
	 * Builds, but does not show, an upgrade dialog. The summary lines become the message, and the
	 * positive button opens path with ACTION_VIEW.
	 */
	private Dialog createNeededUpgradeDialog(final Context context, List<String> summaryList, final String path) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.check_upgrade_title);
		builder.setMessage("");
		// Each line gets a trailing newline, so the two lines A and B give A, newline, B, newline.
		// A null or empty list keeps the empty message set above.
		if (summaryList != null && summaryList.size() > 0) {
			StringBuilder sBuilder = new StringBuilder();
			for (Iterator<String> iterator = summaryList.iterator(); iterator.hasNext();) {
				sBuilder.append(iterator.next()).append("\n");
			}
			builder.setMessage(sBuilder.toString());
		}
		builder.setPositiveButton(R.string.upgrade, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri url = Uri.parse(path);
				intent.setData(url);
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}


	/**
	 * Reads the starting tab from the int extra "extra_int". A missing extra gives 0, which is
	 * TAB_HOME.
	 */
	private void startByIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			mIndex = intent.getIntExtra("extra_int", 0);
		}
		changeTab();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see this intent instead of the one the activity
		// was created with. The tab is reselected even if it has not changed.
		setIntent(intent);
		mIndex = intent.getIntExtra("extra_int", 0);
		changeTab();
	}

	/**
	 * Rebuilds the tab bar and content in three steps. clearStatus grays every tab, one
	 * transaction hides every fragment created so far, and then the selected tab is highlighted
	 * and its fragment is shown or created. Hiding keeps each fragment and its state alive across
	 * tab switches.
	 */
	private void changeTab() {
		clearStatus();
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideFragment(transaction);
		switch (mIndex) {
        case TAB_HOME:
            mHomeBottomIcon.setImageResource(R.drawable.icon_home_selected);
            mHomeBottomTextView.setTextColor(getResources().getColor(R.color.home_orange));
            // A tab's fragment is created on its first visit only. The field then holds it, so
            // later visits call show instead of adding a second copy.
            if (mMainFragment == null) {
                mMainFragment = new MainFragment();
                transaction.add(R.id.content_layout, mMainFragment);
            } else {
                transaction.show(mMainFragment);
            }
            break;
        case TAB_RENOVATION:
            mRenovationBottomIcon.setImageResource(R.drawable.icon_linggan_selected);
            mRenovationBottomTextView.setTextColor(getResources().getColor(R.color.home_orange));
            if (mInspirationFragment == null) {
                mInspirationFragment = new InspirationFragment();
                transaction.add(R.id.content_layout, mInspirationFragment);
            } else {
                transaction.show(mInspirationFragment);
            }
            break;
        case TAB_ME:
            mMeBottomIcon.setImageResource(R.drawable.icon_me_selected);
            mMeBottomTextView.setTextColor(getResources().getColor(R.color.home_orange));
            if (mMyFragment == null) {
                mMyFragment = new MyFragment();
                transaction.add(R.id.content_layout, mMyFragment);
            } else {
                transaction.show(mMyFragment);
            }
            break;
        case TAB_EXP_SHOP:
            mExpBottomIcon.setImageResource(R.drawable.icon_expshop_selected);
            mExpBottomTextView.setTextColor(getResources().getColor(R.color.home_orange));
            if (mShopFragment == null) {
                mShopFragment = new ExperienceShopFragment();
                transaction.add(R.id.content_layout, mShopFragment);
            } else {
                transaction.show(mShopFragment);
            }
            break;
        // A value outside 0..3, for example from an extra, selects nothing: all tabs stay gray and
        // every fragment stays hidden.
        default:
            break;
        }
		// The hides, the show and the add all go out in one commit, so the switch is applied as a
		// single change.
		transaction.commit();
	}

	/**
	 * Resets all four tabs to their default icon and gray text, so changeTab only has to highlight
	 * one.
	 */
	private void clearStatus() {
		mHomeBottomIcon.setImageResource(R.drawable.icon_home_default);
		mHomeBottomTextView.setTextColor(getResources().getColor(R.color.gray_text));
		
		mExpBottomIcon.setImageResource(R.drawable.icon_expshop_default);
        mExpBottomTextView.setTextColor(getResources().getColor(R.color.gray_text));
        
		mRenovationBottomIcon.setImageResource(R.drawable.icon_linggan_default);
		mRenovationBottomTextView.setTextColor(getResources().getColor(R.color.gray_text));
		
		mMeBottomIcon.setImageResource(R.drawable.icon_me_default);
		mMeBottomTextView.setTextColor(getResources().getColor(R.color.gray_text));
	}

	private void hideFragment(FragmentTransaction transaction) {
		if (mMainFragment != null) {
			transaction.hide(mMainFragment);
		}
		if (mInspirationFragment != null) {
			transaction.hide(mInspirationFragment);
		}
		if (mMyFragment != null) {
			transaction.hide(mMyFragment);
		}
		if (mShopFragment != null) {
			transaction.hide(mShopFragment);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only to the inspiration fragment, and only once it exists.
		if (mInspirationFragment != null) {
			mInspirationFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two back presses within EXIT_TIME close the screen. Example: a press at 10000 ms
			// shows the toast and stores 10000. A press at 11500 ms gives 1500, which is not above
			// 2000, so finish runs. A press at 12100 ms would instead give 2100 and show the toast
			// again.
			if ((System.currentTimeMillis() - mExitTime) > EXIT_TIME) {
				Toast.makeText(MainActivity.this, getResources().getString(R.string.exit_toast), Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        AppTracker.startUMSession(this);
        // Resetting the time makes the first back press after returning always show the toast.
        mExitTime = 0;
        isForeground = true;
        // 请求代金券信息
        requestCouponData();
    }
    @Override
    protected void onPause() {
        super.onPause();
        AppTracker.StopUMSession(this);
        isForeground = false;
    }
    @Override
    protected void onStop() {
        super.onStop();
        // 代金券弹窗仍在显示时，关闭并标记为已读
        if (mCouponDialog != null && mCouponDialog.isShowing()) {
            mCouponDialog.dismiss();
            readCoupon();
        }
    }
	@Override
	protected void onDestroy() {
		// Pairs with registerMessageReceiver in onCreate, which registers the receiver once per
		// creation.
		unregisterReceiver(mMessageReceiver);
		if (mMainFragment != null) {
		    mMainFragment.destroy();
		    mMainFragment = null;
		}
		super.onDestroy();
	}
		
	// 注册接收推送消息的广播
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// High priority places this receiver ahead of lower-priority ones when this action is sent
		// as an ordered broadcast.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}
	
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the push action refreshes the home fragment's message count.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
				// 首页未创建时无需刷新消息数
				if (mMainFragment != null) {
					mMainFragment.loadMsgCount();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the tab that is already selected does nothing, so no transaction runs. Otherwise
		// mIndex is set and changeTab does the switch.
		switch (v.getId()) {
		case R.id.homepage_layout:
		    if (mIndex != TAB_HOME) {
		        mIndex = TAB_HOME;
                changeTab();
		    }
			break;
		case R.id.experience_layout:
		    if (mIndex != TAB_EXP_SHOP) {
		        mIndex = TAB_EXP_SHOP;
                changeTab();
            }
			break;
		case R.id.renovation_layout:
            if (mIndex != TAB_RENOVATION) {
                mIndex = TAB_RENOVATION;
                changeTab();
            }
			break;
		case R.id.me_layout:
            if (mIndex != TAB_ME) {
                mIndex = TAB_ME;
                changeTab();
            }
			break;
			default:
			    break;
		}
	}

	//代金券
	private CashCoupon mCashCoupon;
	
	private Dialog mCouponDialog;

	/**
	 * Builds a fresh coupon dialog from mCashCoupon, so mCashCoupon must be set first, as
	 * resListener does. The close icon dismisses the dialog and marks the coupon read. The list
	 * button opens CashCouponActivity and leaves the dialog open.
	 */
	public void initCouponDialog() {
		mCouponDialog = new Dialog(this, R.style.DialogTransparent);
		mCouponDialog.setContentView(R.layout.cashcoupon_fly_in);
		
		ImageView shutDown = (ImageView) mCouponDialog.findViewById(R.id.iv_shut_down);
		Button toCouponList = (Button) mCouponDialog.findViewById(R.id.btn_to_my_cash);
		final TextView mNick = (TextView) mCouponDialog.findViewById(R.id.tv_user_nick);
		final TextView mWelcomeWord = (TextView) mCouponDialog.findViewById(R.id.tv_welcome_word);
		
		shutDown.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    mCouponDialog.dismiss();
			    readCoupon();
			}
		});
		
		toCouponList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, CashCouponActivity.class);
				startActivity(intent);
			}
		});
		
		// 根据是否有楼盘信息选择称呼
		if(mCashCoupon.getBuilding() != null){
			mNick.setText(getString(R.string.welcom_nick));
		}else{//如果没有楼盘信息，使用默认文案
			mNick.setText(R.string.welcom_nick_if_none);
		}
		try {
			Double money = mCashCoupon.getTotalMoney();
			// Whole amounts drop the decimal part. 50.0 equals its ceiling and shows as "50". 12.5
			// has a ceiling of 13.0 and shows as "12.5".
			if (money.compareTo(Math.ceil(money)) == 0) {
				mWelcomeWord
						.setText(getString(R.string.welcom_tips, String.valueOf(money.longValue())));
			} else {
				mWelcomeWord
						.setText(getString(R.string.welcom_tips, String.valueOf(money)));
			}
		} catch (NumberFormatException e) {
		}
	}
	
	/**
	 * Tells the server the current coupon was seen, sending its id as a one-element list. The same
	 * request runs from the close icon and from onStop.
	 */
	public void readCoupon(){
		CouponReadRequest readRequest = new CouponReadRequest();
		List<Long> couponIds = new ArrayList<Long>();
		couponIds.add(mCashCoupon.getCouponId());
		readRequest.setCouponId(couponIds);
		// No callback is given, so the reply and any failure are ignored.
		HttpRequestManager.sendRequest(HttpRequestURL.READ_COUPON, readRequest, null, Object.class);
	}
	
	//请求代金券
	private void requestCouponData() {
        // Sent on every onResume, so the coupon dialog can appear each time the screen returns to
        // the front.
        HttpCashCouponRequest request = new HttpCashCouponRequest();
        request.setIsRead(0L);
        HttpRequestManager.sendRequest(HttpRequestURL.GET_CASHCOUPON_LIST, request, resListener,
                HttpCashCouponResponse.class);
    }
	
	//请求代金券的回调
	 HttpRequestCallBack<HttpCashCouponResponse> resListener = new HttpRequestCallBack<HttpCashCouponResponse>() {

        @Override
        public void onRequestSuccess(HttpCashCouponResponse response, boolean isFromCacheData) {
			// A reply that comes after the screen was left shows no dialog.
			if(response != null && !isFinishing()){
				if (response.getCashCouponList() != null && !response.getCashCouponList().isEmpty()) {
			        // 仅显示一张代金券
					mCashCoupon = response.getCashCouponList().get(0);
					// 显示代金券信息
	                initCouponDialog();
	                // Each successful reply builds a new dialog and replaces mCouponDialog before
	                // showing it.
	                mCouponDialog.show();
				}
			}
        }

        @Override
        public void onRequestFailed(Long requestCode, Object result) {
        }

    };	
}
