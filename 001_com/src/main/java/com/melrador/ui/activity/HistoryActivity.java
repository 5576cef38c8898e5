/*
 * Shows browsing history in three tabs (suit, single and space), each a fragment added to
 * R.id.history_content_layout the first time its tab is selected and afterwards only hidden or
 * shown. Every tab change begins a transaction, hides all fragments through hideFragment, shows
 * the chosen one and recolours the tab labels, with orange marking the selected tab. fragmentFlag
 * records the current tab, and each switch rebuilds clearDialog so that its title and confirm
 * action match that tab. Confirming wipes the tab's stored history; cancelling shows the current
 * tab again.
 */
package com.melrador.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.ui.fragment.SingleHistoryFragment;
import com.melrador.ui.fragment.SpaceHistoryFragment;
import com.melrador.ui.fragment.SuitHistoryFragment;
import com.melrador.util.GATracker;
import com.melrador.util.SharedPreferenceUtils;

public class HistoryActivity extends FragmentActivity implements View.OnClickListener {

	private FragmentManager mFragmentManager;
	private TextView mSuitHistory;
	private TextView mSingleHistory;
	private ImageView mLeftText;
	private TextView mTitleContent;
	private TextView mRightText;
	private TextView mSpaceHistory;

	private SuitHistoryFragment mSuitHistoryFragment;
	private SingleHistoryFragment mSingleHistoryFragment;
	private SpaceHistoryFragment mSpaceHistoryFragment;
	/**
	 * Current tab index: 0 suit, 1 single, 2 space. The clear dialog's cancel button reads it to
	 * decide which fragment to show again.
	 */
	int fragmentFlag = 0;
	/**
	 * Replaced by initClearDialog on every tab switch. setDefaultFragment builds the first one
	 * during onCreate, so the dialog exists before the clear button can be tapped.
	 */
	private Dialog clearDialog;
	private LinearLayout mOffSlaveLayout;

	GATracker gaTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);

		initView();
		setOnClickListener();
		mFragmentManager = getSupportFragmentManager();
		// Fragments restored from a saved state are taken up again, so the tabs hide and show
		// them instead of adding copies.
		for (Fragment fragment : mFragmentManager.getFragments()) {
			if (fragment instanceof SuitHistoryFragment) {
				mSuitHistoryFragment = (SuitHistoryFragment) fragment;
			} else if (fragment instanceof SingleHistoryFragment) {
				mSingleHistoryFragment = (SingleHistoryFragment) fragment;
			} else if (fragment instanceof SpaceHistoryFragment) {
				mSpaceHistoryFragment = (SpaceHistoryFragment) fragment;
			}
		}
		// Pushes this screen's label onto the application-wide stack before the first tab is
		// shown.
		AiHomeApplication.stack.push("/浏览历史");
		setDefaultFragment();
	}

	/**
	 * Selects the suit tab without touching fragmentFlag. The dialog's cancel button also calls it
	 * when fragmentFlag is 0, and each call rebuilds the dialog for the suit list.
	 */
	private void setDefaultFragment() {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideFragment(transaction);
		mSuitHistory.setTextColor(getResources().getColor(R.color.home_orange));
		mSingleHistory.setTextColor(getResources().getColor(R.color.second_title));
		if (mSuitHistoryFragment == null) {
			mSuitHistoryFragment = new SuitHistoryFragment();
			transaction.add(R.id.history_content_layout, mSuitHistoryFragment);
		}
		transaction.show(mSuitHistoryFragment);
		transaction.commit();
		initClearDialog(0);
	}

	public void initView() {
		mSuitHistory = (TextView) findViewById(R.id.tv_suit_history);
		mSingleHistory = (TextView) findViewById(R.id.tv_single_history);
		mSpaceHistory = (TextView) findViewById(R.id.tv_space_history);
		mLeftText = (ImageView) findViewById(R.id.left_text);
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mRightText = (TextView) findViewById(R.id.right_text);
		
		mTitleContent.setText(R.string.browse_history);
		mRightText.setText(R.string.clear);
		mRightText.setVisibility(View.VISIBLE);

	}

	public void setOnClickListener() {
		mSingleHistory.setOnClickListener(this);
		mSuitHistory.setOnClickListener(this);
		mSpaceHistory.setOnClickListener(this);
		mLeftText.setOnClickListener(this);
		mRightText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The transaction is begun and every fragment hidden before the view id is checked. The
		// back and clear buttons therefore also commit a transaction in which all fragments are
		// hidden.
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideFragment(transaction);
		switch (v.getId()) {
		case R.id.tv_suit_history:
			fragmentFlag = 0;
			mSuitHistory.setTextColor(getResources().getColor(R.color.home_orange));
			mSpaceHistory.setTextColor(getResources().getColor(R.color.second_title));
			mSingleHistory.setTextColor(getResources().getColor(R.color.second_title));
			if (mSuitHistoryFragment == null) {
				mSuitHistoryFragment = new SuitHistoryFragment();
				transaction.add(R.id.history_content_layout, mSuitHistoryFragment);
			}
			transaction.show(mSuitHistoryFragment);
			initClearDialog(fragmentFlag);
			break;
		case R.id.tv_space_history:
			fragmentFlag = 2;
			mSuitHistory.setTextColor(getResources().getColor(R.color.second_title));
			mSingleHistory.setTextColor(getResources().getColor(R.color.second_title));
			mSpaceHistory.setTextColor(getResources().getColor(R.color.home_orange));
			if (mSpaceHistoryFragment == null) {
				mSpaceHistoryFragment = new SpaceHistoryFragment();
				transaction.add(R.id.history_content_layout, mSpaceHistoryFragment);
			}
			transaction.show(mSpaceHistoryFragment);
			initClearDialog(fragmentFlag);
			break;
		case R.id.tv_single_history:
			fragmentFlag = 1;
			mSuitHistory.setTextColor(getResources().getColor(R.color.second_title));
			mSpaceHistory.setTextColor(getResources().getColor(R.color.second_title));
			mSingleHistory.setTextColor(getResources().getColor(R.color.home_orange));
			if (mSingleHistoryFragment == null) {
				mSingleHistoryFragment = new SingleHistoryFragment();
				transaction.add(R.id.history_content_layout, mSingleHistoryFragment);
			}
			
			transaction.show(mSingleHistoryFragment);
			initClearDialog(fragmentFlag);
			break;
		case R.id.left_text:
			finish();
			break;
		case R.id.right_text:
			// This goes with the hide above: the list stays hidden while the dialog is open, until
			// cancel or confirm shows the tab again.
			clearDialog.show();
			break;
		default:
			break;
		}
		// One commit covers every case; for a tab switch it applies the hiding of the others and
		// the showing of the chosen fragment together.
		transaction.commit();
	}

	/**
	 * The null checks skip tabs that have not been created yet.
	 */
	private void hideFragment(FragmentTransaction transaction) {
		if (mSingleHistoryFragment != null) {
			transaction.hide(mSingleHistoryFragment);
		}
		if (mSuitHistoryFragment != null) {
			transaction.hide(mSuitHistoryFragment);
		}
		if (mSpaceHistoryFragment != null) {
			transaction.hide(mSpaceHistoryFragment);
		}
	}

	// 构建清退列表Dialog
	private void initClearDialog(final int singleOrsuit) {
		// A new layout and Dialog are made on every call, replacing the previous ones.
		// singleOrsuit picks the title text and is captured by the confirm listener, so the dialog
		// clears the list of the tab it was built for.
		mOffSlaveLayout = (LinearLayout) View.inflate(this, R.layout.offslave_dialog, null);
		clearDialog = new Dialog(this, R.style.CustomDialog);
		// Outside taps do not close the dialog. A back press cancels it, and the cancel listener
		// below routes that to the cancel button.
		clearDialog.setCanceledOnTouchOutside(false);
		clearDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		clearDialog.setContentView(mOffSlaveLayout, params);
		TextView clearTextView = (TextView) mOffSlaveLayout.findViewById(R.id.tv_title);
		// Any value other than 0, 1 or 2 leaves the layout's own title text in place.
		if (singleOrsuit == 0) {
			clearTextView.setText(R.string.clear_suit_history);
		} else if (singleOrsuit == 1){
			clearTextView.setText(R.string.clear_single_history);
		} else if (singleOrsuit == 2){
			clearTextView.setText(R.string.clear_space_history);
		}
		final Button cancleBtn = (Button) mOffSlaveLayout.findViewById(R.id.bt_cancle);
		Button confirmBtn = (Button) mOffSlaveLayout.findViewById(R.id.bt_confirm);
		clearDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Forwarding cancel to the cancel button means a back press also shows the current
				// tab again, instead of leaving every fragment hidden.
				cancleBtn.performClick();
			}
		});
		confirmBtn.setText(R.string.confirm1);
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// clearHistory commits its own transaction that shows the tab, so only the dismiss
				// is left to do here.
				clearHistory(singleOrsuit);
				clearDialog.dismiss();
			}
		});
		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearDialog.dismiss();

				// This reads fragmentFlag at click time rather than the captured singleOrsuit; the
				// two agree because the dialog is rebuilt on every switch. For 0 it calls
				// setDefaultFragment, which also builds a fresh dialog.
				if (fragmentFlag == 0) {
					setDefaultFragment();
				} else if (fragmentFlag == 1) {

					FragmentTransaction transaction = mFragmentManager.beginTransaction();
					hideFragment(transaction);

					mSingleHistory.setTextColor(getResources().getColor(R.color.home_orange));
					mSuitHistory.setTextColor(getResources().getColor(R.color.second_title));

					if (mSingleHistoryFragment == null) {
						mSingleHistoryFragment = new SingleHistoryFragment();
						transaction.add(R.id.history_content_layout, mSingleHistoryFragment);
					}
					transaction.show(mSingleHistoryFragment);
					transaction.commit();
				} else if (fragmentFlag == 2) {
					FragmentTransaction transaction = mFragmentManager.beginTransaction();
					hideFragment(transaction);

					mSingleHistory.setTextColor(getResources().getColor(R.color.second_title));
					mSuitHistory.setTextColor(getResources().getColor(R.color.second_title));
					mSpaceHistory.setTextColor(getResources().getColor(R.color.home_orange));

					if (mSpaceHistoryFragment == null) {
						mSpaceHistoryFragment = new SpaceHistoryFragment();
						transaction.add(R.id.history_content_layout, mSpaceHistoryFragment);
					}
					transaction.show(mSpaceHistoryFragment);
					transaction.commit();
				}

			}
		});
	}

	/**
	 * Writes an empty string under the tab's preference key (suit_history, single_history or
	 * space_history). It then calls resetData on the matching fragment and shows that fragment in
	 * a fresh transaction.
	 */
	private void clearHistory(int singleOrsuit) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideFragment(transaction);
		if (singleOrsuit == 0) {
			SharedPreferenceUtils.setSharedPreferences("suit_history", "", HistoryActivity.this);
			if (mSuitHistoryFragment == null) {
				mSuitHistoryFragment = new SuitHistoryFragment();
			}
			mSuitHistoryFragment.resetData();
			transaction.show(mSuitHistoryFragment);
		} else if (singleOrsuit == 1){
			SharedPreferenceUtils.setSharedPreferences("single_history", "", HistoryActivity.this);
			
			if (mSingleHistoryFragment == null) {
				mSingleHistoryFragment = new SingleHistoryFragment();
			}
			mSingleHistoryFragment.resetData();
			transaction.show(mSingleHistoryFragment);
		} else if (singleOrsuit == 2){
			SharedPreferenceUtils.setSharedPreferences("space_history", "", HistoryActivity.this);
			
			if (mSpaceHistoryFragment == null) {
				mSpaceHistoryFragment = new SpaceHistoryFragment();
			}
			mSpaceHistoryFragment.resetData();
			transaction.show(mSpaceHistoryFragment);
		}
		transaction.commit();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
