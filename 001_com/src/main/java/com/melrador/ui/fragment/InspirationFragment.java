/*
 * Builds the inspiration home screen from one server response, which fills a picture strip, a
 * horizontal row of strategy buttons and a list of cases through setData. initData sends the
 * request and runs again on every pull-down. The shared callback resListener passes a non-null
 * reply to setData and then ends the pull-to-refresh animation. The full strategy list is kept in
 * strategyBtn, while the horizontal row shows it without its first entry, and both strategy click
 * handlers forward strategyBtn to the strategy page. Each time the page becomes visible, through
 * onResume or onHiddenChanged, it clears the application's shared stack and sends a tracker hit.
 */
package com.melrador.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollViewMain;
import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.home.AppButton;
import com.melrador.model.inspiration.Case;
import com.melrador.model.inspiration.HttpInspirationResponse;
import com.melrador.ui.BaseFragment;
import com.melrador.ui.activity.AllCaseActivity;
import com.melrador.ui.activity.AllStrategyActivity;
import com.melrador.ui.activity.CaseDetailActivity;
import com.melrador.ui.activity.PictureEnjoyActivity;
import com.melrador.ui.adapter.ButtonAdapter;
import com.melrador.ui.adapter.CaseAdapter;
import com.melrador.ui.view.CustomerListView;
import com.melrador.ui.view.hlistview.HorizontalListView;
import com.melrador.ui.view.linggan.PictureEnjoyView;
import com.melrador.ui.view.scrollloop.ScrollViewInSpeed;
import com.melrador.util.GATracker;
import com.melrador.util.SharedPreferenceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 灵感主页
 * 
 */
public class InspirationFragment extends BaseFragment {
	private TextView mAllCase;
	private TextView mAllPicture;
	private TextView mAllStrategy;
	private CustomerListView mBeautifulCaseList;
	private PictureEnjoyView mPictureView;
	private HorizontalListView mStrategyList;
	private CaseAdapter mCaseAdapter;
	private ButtonAdapter mStrategyAdapter;
	/**
	 * Holds the whole strategy list from the last reply, including the first button that the
	 * horizontal row leaves out; it stays null until a reply with strategies arrives.
	 */
	private List<AppButton> strategyBtn; // 策略标签列表
	private PullToRefreshScrollViewMain mPullScrollView;
	private ScrollViewInSpeed mScrollView; // 滚动视图

	@Override
	public void initTitle(View fragment) {
		super.initTitle(fragment);
		this.setTitleContent(R.string.linggan);
		this.setLeftImageGone();
	}

	@Override
	public void initView(View fragment) {
		mAllPicture = (TextView) fragment.findViewById(R.id.tv_all_picture);
		mAllStrategy = (TextView) fragment.findViewById(R.id.tv_all_strategy);
		mAllCase = (TextView) fragment.findViewById(R.id.tv_all_case);
		mPictureView = (PictureEnjoyView) fragment.findViewById(R.id.layout_picture_enjoy);
		mStrategyList = (HorizontalListView) fragment.findViewById(R.id.lv_strategies);
		mBeautifulCaseList = (CustomerListView) fragment.findViewById(R.id.lv_beautiful_case);
		mStrategyAdapter = new ButtonAdapter(getActivity());
		mStrategyList.setAdapter(mStrategyAdapter);
		mCaseAdapter = new CaseAdapter(getActivity());
		mBeautifulCaseList.setAdapter(mCaseAdapter);
		mPullScrollView = (PullToRefreshScrollViewMain) fragment.findViewById(R.id.pull_refresh_scrollview);
		// Only pull-down is handled, and it reloads everything through initData; pull-up does
		// nothing.
		mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollViewInSpeed>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollViewInSpeed> refreshView) {
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollViewInSpeed> refreshView) {

			}
		});
		mScrollView = mPullScrollView.getRefreshableView();
	}

	@Override
	public void setOnClickListener() {
		// 点击全部图片
		mAllPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PictureEnjoyActivity.class);
				startActivity(intent);
			}
		});
		// 点击全部策略
		mAllStrategy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 数据尚未加载时不跳转
				if (strategyBtn == null || strategyBtn.isEmpty()) {
					// Without this guard, get(0) below would throw on a list that has not loaded
					// yet.
					return;
				}
				Intent intent = new Intent(getActivity(), AllStrategyActivity.class);
				intent.putExtra("extra_serial", (Serializable) strategyBtn);
				// The first button of the full list is sent as the selected node id and name,
				// alongside the whole list.
				intent.putExtra("extra_long", strategyBtn.get(0).getNodeId());
				intent.putExtra("extra_string", strategyBtn.get(0).getButtonName());
				startActivity(intent);
			}
		});
		// 点击全部案例
		mAllCase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AllCaseActivity.class);
				startActivity(intent);
			}
		});
		// 点击风格标签
		mStrategyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions here index the adapter, which lacks the first strategy: with a reply
				// of [A, B, C] the row shows [B, C], so tapping position 0 sends B's node id and
				// name together with the full list [A, B, C].
				AppButton mBtn = (AppButton) mStrategyAdapter.getItem(position);
				Intent intent = new Intent(getActivity(), AllStrategyActivity.class);
				intent.putExtra("extra_long", mBtn.getNodeId());
				intent.putExtra("extra_string", mBtn.getButtonName());
				intent.putExtra("extra_serial", (Serializable) strategyBtn);
				startActivity(intent);
			}
		});
		// 点击案例
		mBeautifulCaseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Case data = (Case) mCaseAdapter.getItem(position);
				Intent intent = new Intent(getActivity(), CaseDetailActivity.class);
				intent.putExtra("extra_long", data.getCaseId());
				// Besides the case id, the fixed value 5 is always sent under extra_long_1.
				intent.putExtra("extra_long_1", 5L);
				startActivity(intent);
			}
		});
	}

	@Override
	public int getContentLayoutRes() {
		return R.layout.fragment_inspiration;
	}

	/**
	 * Sends an empty base request and returns at once; the reply arrives later in resListener.
	 */
	@Override
	public void initData() {
		HttpBaseRequest request = new HttpBaseRequest();
		HttpRequestManager.sendRequest(HttpRequestURL.INSPIRATION_MAIN, request, resListener, HttpInspirationResponse.class);
	}

	HttpRequestCallBack<HttpInspirationResponse> resListener = new HttpRequestCallBack<HttpInspirationResponse>() {

		@Override
		public void onRequestSuccess(HttpInspirationResponse httpResult, boolean fromCache) {
			if (httpResult != null) {
				InspirationFragment.this.setData(httpResult);
			}
			// After a successful reply the refresh indicator closes one second later, even when
			// the reply was null and setData was skipped; a failure closes it at once.
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					mPullScrollView.onRefreshComplete();
				}
			};
			handler.postDelayed(runnable, 1000);
		}

		@Override
		public void onRequestFailed(Long resultCode, Object ex) {
			mPullScrollView.onRefreshComplete();
		}
	};

	/**
	 * 设置数据
	 */

	private void setData(HttpInspirationResponse httpResult) {
		// 设置图片
		if (httpResult.getPictureButtonList() != null && !httpResult.getPictureButtonList().isEmpty()) {
			// Each section is touched only when the reply has data for it, so an empty or missing
			// section keeps whatever the previous load showed.
			mPictureView.bindData(httpResult.getPictureButtonList());
		}

		// 设置风格标签
		if (httpResult.getStrategyButtonList() != null && !httpResult.getStrategyButtonList().isEmpty()) {
			mStrategyAdapter.setDataList(null);
			// The copy must be taken before remove(0) below, because that call changes the reply's
			// own list; swapping the two steps would drop the first button from strategyBtn as
			// well.
			strategyBtn = new ArrayList<AppButton>();
			strategyBtn.addAll(httpResult.getStrategyButtonList());
			httpResult.getStrategyButtonList().remove(0);
			// With a single strategy in the reply, the row ends up empty while strategyBtn still
			// holds that one button, so the all-strategies link still opens.
			mStrategyAdapter.appendList(httpResult.getStrategyButtonList());
		}

		// 设置案例
		if (httpResult.getMoreCaseResponse() != null) {
			if (httpResult.getMoreCaseResponse().getCaseList() != null && !httpResult.getMoreCaseResponse().getCaseList().isEmpty()) {
				// The adapter is reset with null before the new cases are appended, the same
				// pattern used for the strategy row.
				mCaseAdapter.setDataList(null);
				mCaseAdapter.appendList(httpResult.getMoreCaseResponse().getCaseList());
			}
		}

	}

	/**
	 * Created lazily on the first visible resume or unhide, since it is built from getActivity().
	 */
	GATracker tracker;

	/**
	 * The work runs only when the fragment is shown; when it is hidden, onHiddenChanged does the
	 * same work once it becomes visible.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden()) {
			if (null == tracker) {
				tracker = new GATracker(getActivity());
			}
			AiHomeApplication.stack.clear();
			// When a city name is saved, it is added to the page path, so a saved city C is
			// reported as "/灵感-C"; an empty or missing value falls back to "/灵感".
			if (!TextUtils.isEmpty(SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_city_name", getActivity())))

			{
				tracker.sendTracker("/灵感-" + SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_city_name", getActivity()));
			} else

			{
				tracker.sendTracker("/灵感");
			}
		}
	}

	/**
	 * Mirrors onResume for the case where the fragment is switched back into view without being
	 * resumed.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (null == tracker) {
				tracker = new GATracker(getActivity());
			}
			AiHomeApplication.stack.clear();
			if (!TextUtils.isEmpty(SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_city_name", getActivity()))) {
				tracker.sendTracker("/灵感-" + SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_city_name", getActivity()));
			} else {
				tracker.sendTracker("/灵感");
			}
		}

	}

}
