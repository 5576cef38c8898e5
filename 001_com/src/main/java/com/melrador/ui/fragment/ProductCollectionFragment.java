/*
 * Shows the user's product favorites in three sections (suits, spaces and single items), all
 * loaded by one authenticated request. requestData reads the access token from the application's
 * user info and sends it. The callback then reports two counts to the hosting CollectionActivity
 * and passes the reply to setData. setData shows a section only when its list has entries, and
 * falls back to an empty page when all three are empty. Item taps open the matching detail page,
 * and the count links open the full list for each kind. Data is requested from initData and again
 * on every resume while visible, whereas unhiding only sends a tracker hit.
 */
package com.melrador.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.favorite.HttpUserFavoritesRequest;
import com.melrador.model.favorite.UserFavoritesResponse;
import com.melrador.model.favorite.UserProductFavoritesResponse;
import com.melrador.ui.BaseFragment;
import com.melrador.ui.activity.CollectionActivity;
import com.melrador.ui.activity.ProductDetailActivity;
import com.melrador.ui.activity.SingleCollectActivity;
import com.melrador.ui.activity.SpaceCollectActivity;
import com.melrador.ui.activity.SpaceDetailActivity;
import com.melrador.ui.activity.SuitCollectActivity;
import com.melrador.ui.activity.SuitDetailActivity;
import com.melrador.ui.adapter.ProductFavAdapter;
import com.melrador.util.GATracker;

/**
 * "我的收藏"->"商品"收藏管理页面
 *
 */
public class ProductCollectionFragment extends BaseFragment {
	private ListView mSuitList;
	private ListView mSpaceList;
	private ListView mSingleList;
	private ProductFavAdapter mSuitAdapter;
	private ProductFavAdapter mSpaceAdapter;
	private ProductFavAdapter mSingleAdapter;
	private TextView mMoreSuitView;
	private TextView mMoreSpaceView;
	private TextView mMoreSingleView;
	private LinearLayout mSuitLayout;
	private LinearLayout mSpaceLayout;
	private LinearLayout mSingleLayout;
	private RelativeLayout mEmptyPage;
	private ScrollView mScrollView;

	/**
	 * The lists, adapters, empty page and scroll view are bound in initList; the count labels and
	 * section containers are bound here.
	 */
	@Override
	public void initView(View fragment) {
		initList(fragment);
		mMoreSuitView = (TextView) fragment.findViewById(R.id.tv_suit_total_count);
		mMoreSpaceView = (TextView) fragment.findViewById(R.id.tv_space_total_count);
		mMoreSingleView = (TextView) fragment.findViewById(R.id.tv_single_total_count);
		mSuitLayout = (LinearLayout) fragment.findViewById(R.id.layout_suit_list);
		mSpaceLayout = (LinearLayout) fragment.findViewById(R.id.layout_space_list);
		mSingleLayout = (LinearLayout) fragment.findViewById(R.id.layout_single_list);
	}

	/**
	 * Each list gets its own ProductFavAdapter, and each click handler below reads items from the
	 * adapter that belongs to the tapped list.
	 */
	public void initList(View fragment) {
		mSuitList = (ListView) fragment.findViewById(R.id.lv_suit_collection_list);
		mSpaceList = (ListView) fragment.findViewById(R.id.lv_space_collection_list);
		mSingleList = (ListView) fragment.findViewById(R.id.lv_single_collection_list);
		mSuitAdapter = new ProductFavAdapter(getActivity());
		mSpaceAdapter = new ProductFavAdapter(getActivity());
		mSingleAdapter = new ProductFavAdapter(getActivity());
		mSuitList.setAdapter(mSuitAdapter);
		mSpaceList.setAdapter(mSpaceAdapter);
		mSingleList.setAdapter(mSingleAdapter);
		mEmptyPage = (RelativeLayout) fragment.findViewById(R.id.layout_empty_page);
		mScrollView = (ScrollView) fragment.findViewById(R.id.scrollView);
	}

	@Override
	public void setOnClickListener() {
		// The three detail pages take the product id under different extra keys:
		// "compositeProductId" for suits, "extra_long" for spaces and "productId" for single
		// items, so each handler must keep the key its target page reads.
		mSuitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserProductFavoritesResponse product = (UserProductFavoritesResponse) mSuitAdapter.getItem(position);
				Intent intent = new Intent(getActivity(), SuitDetailActivity.class);
				intent.putExtra("compositeProductId", product.getProductId());
				startActivity(intent);
			}
		});
		mSpaceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserProductFavoritesResponse product = (UserProductFavoritesResponse) mSpaceAdapter.getItem(position);
				Intent intent = new Intent(getActivity(), SpaceDetailActivity.class);
				intent.putExtra("extra_long", product.getProductId());
				startActivity(intent);
			}
		});
		mSingleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserProductFavoritesResponse product = (UserProductFavoritesResponse) mSingleAdapter.getItem(position);
				Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
				intent.putExtra("productId", product.getProductId());
				startActivity(intent);
			}
		});
		// These count labels also act as links to the full list of each kind; setData hides the
		// space one, so only the suit and single links show once data is set.
		mMoreSuitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SuitCollectActivity.class);
				startActivity(intent);
			}
		});
		mMoreSpaceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SpaceCollectActivity.class);
				startActivity(intent);
			}
		});
		mMoreSingleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SingleCollectActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public int getContentLayoutRes() {
		return R.layout.fragment_product_collection;
	}

	@Override
	public void initData() {
		requestData();
	}

	/**
	 * Builds the request from the current user's access token; the reply goes to resListener, so
	 * the caller gets no result here.
	 */
	private void requestData() {
		HttpUserFavoritesRequest req = new HttpUserFavoritesRequest();
		String accessToken = AiHomeApplication.getInstance().getUserInfo().getAccessToken();
		req.setAccessToken(accessToken);
		HttpRequestManager.sendRequest(HttpRequestURL.GET_COLLECTION, req, resListener, UserFavoritesResponse.class);
	}

	/**
	 * One callback is shared by every call to requestData, so replies from the initData load and
	 * from each resume all take the same path.
	 */
	HttpRequestCallBack<UserFavoritesResponse> resListener = new HttpRequestCallBack<UserFavoritesResponse>() {
		@Override
		public void onRequestSuccess(UserFavoritesResponse data, boolean fromCache) {
			// A reply that comes after the page was left finds no activity and is dropped.
			if (null != data && getActivity() != null) {
				// The cast requires the host to be CollectionActivity; any other host would throw
				// a ClassCastException here.
				CollectionActivity collectionActivity = (CollectionActivity) getActivity();
				// The product count is reported with index 1 and the inspiration count with index
				// 2, both taken from this one reply.
				collectionActivity.setCollectionCount(data.getProductCount(), 1);
				collectionActivity.setCollectionCount(data.getInspirationCount(), 2);
				setData(data);
			}
		}

		// A failed request leaves the sections exactly as the last successful load set them.
		@Override
		public void onRequestFailed(Long resultCode, Object ex) {

		}
	};

	/**
	 * 设置数据
	 * 
	 */
	private void setData(UserFavoritesResponse data) {
		// The three flags are worked out first so the empty-page decision at the end can combine
		// them.
		boolean isSuitFavExist = false;// 品牌套装收藏存在情况
		boolean isSpaceFavExist = false;// 软装收藏存在情况
		boolean isSingleFavExist = false;// 单品收藏存在情况

		// A section counts as present only if its response, its list and at least one entry all
		// exist; a null response and an empty list both hide it.
		if (data.getSuitFavoritesResponse() != null && data.getSuitFavoritesResponse().getUserProductFavorites() != null
				&& !data.getSuitFavoritesResponse().getUserProductFavorites().isEmpty()) {
			isSuitFavExist = true;
		}
		if (data.getRoomFavoritesResponse() != null && data.getRoomFavoritesResponse().getUserProductFavorites() != null
				&& !data.getRoomFavoritesResponse().getUserProductFavorites().isEmpty()) {
			isSpaceFavExist = true;
		}
		if (data.getSingleFavoritesResponse() != null && data.getSingleFavoritesResponse().getUserProductFavorites() != null
				&& !data.getSingleFavoritesResponse().getUserProductFavorites().isEmpty()) {
			isSingleFavExist = true;
		}
		if (isSuitFavExist) {
			mSuitLayout.setVisibility(View.VISIBLE);
			// The label shows the server's total record count, which can exceed the rows listed
			// here; for example, three listed suits with a total of 12 fill the all_count text
			// with "12".
			mMoreSuitView.setText(getString(R.string.all_count, String.valueOf(data.getSuitFavoritesResponse().getTotalRecords())));
			mSuitAdapter.setDataList(null);
			mSuitAdapter.appendList(data.getSuitFavoritesResponse().getUserProductFavorites());
		} else {
			mSuitLayout.setVisibility(View.GONE);
		}
		if (isSpaceFavExist) {
			mSpaceLayout.setVisibility(View.VISIBLE);
			// Unlike the other two sections, the space section never shows its count link.
			mMoreSpaceView.setVisibility(View.GONE);
			mSpaceAdapter.setDataList(null);
			mSpaceAdapter.appendList(data.getRoomFavoritesResponse().getUserProductFavorites());
		} else {
			mSpaceLayout.setVisibility(View.GONE);
		}
		if (isSingleFavExist) {
			mSingleLayout.setVisibility(View.VISIBLE);
			mMoreSingleView.setText(getString(R.string.all_count, String.valueOf(data.getSingleFavoritesResponse().getTotalRecords())));
			mSingleAdapter.setDataList(null);
			mSingleAdapter.appendList(data.getSingleFavoritesResponse().getUserProductFavorites());
		} else {
			mSingleLayout.setVisibility(View.GONE);
		}
		// For example, suits with three entries, an empty space list and a null single response
		// leave only the suit section visible, with the scroll view shown and the empty page
		// hidden; the empty page appears only when all three flags are false.
		if (isSuitFavExist || isSpaceFavExist || isSingleFavExist) {
			mScrollView.setVisibility(View.VISIBLE);
			mEmptyPage.setVisibility(View.GONE);
		} else {
			mScrollView.setVisibility(View.GONE);
			mEmptyPage.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Created on first use, since it is built from the activity.
	 */
	GATracker tracker;

	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden()) {
			// Reloads on every resume while visible, on top of the load from initData, so the
			// sections are rebuilt from a fresh reply each time.
			requestData();
			if (null == tracker) {
				tracker = new GATracker(getActivity());
			}
			tracker.sendTracker("/-商品");
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Tests isHidden() rather than the hidden argument, and does so before calling super;
		// unlike onResume it only sends the tracker hit and does not reload.
		if (!isHidden()) {
			if (null == tracker) {
				tracker = new GATracker(getActivity());
			}
			tracker.sendTracker("/-商品");
		}
		super.onHiddenChanged(hidden);
	}
}
