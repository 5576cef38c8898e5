/*
 * Fetches the room list for one suit from the server and shows only the rooms that have products.
 * The suit id must be set through setSuitId before initData runs, because the request reads it at
 * that moment. The response callback hands the body to setData, which replaces the adapter
 * contents.
 */
package com.melrador.ui.fragment;

import android.view.View;

import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.product.HttpRoomListResponse;
import com.melrador.model.product.HttpSuitDetailRequest;
import com.melrador.model.product.SuitRoom;
import com.melrador.ui.BaseInPageFragment;
import com.melrador.ui.adapter.SuitRoomListAdapter;
import com.melrador.ui.view.CustomerListView;
import com.melrador.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SuitProductListFragment extends BaseInPageFragment {

	private SuitRoomListAdapter mListAdapter;
	private CustomerListView mProductList;
	private Long suitId;

	public void setSuitId(Long suitId) {
		this.suitId = suitId;
	}

	@Override
	public void initView(View root) {
		mProductList = (CustomerListView)root.findViewById(R.id.lv_product_list);
		mListAdapter = new SuitRoomListAdapter(getActivity());
		mProductList.setAdapter(mListAdapter);
	}

	@Override
	public void initData() {

		HttpSuitDetailRequest request = new HttpSuitDetailRequest();
		request.setSuitId(suitId);

		HttpRequestManager.sendRequest(HttpRequestURL.GET_SUIT_PRODUCT_LIST,
				request, new HttpRequestCallBack<HttpRoomListResponse>() {

					@Override
					public void onRequestSuccess(HttpRoomListResponse response, boolean needCancel) {

						if (response != null) {
							setData(response);
						}

					}

					@Override
					public void onRequestFailed(Long status, Object msg) {

					}
				}, HttpRoomListResponse.class);
	}

	/**
	 * Clears the adapter, then appends only rooms whose product list ListUtil.isEmpty reports as
	 * non-empty. For rooms A with two products and B with none, only A is shown.
	 */
	private void setData(HttpRoomListResponse response) {

		mListAdapter.setDataList(null);

		List<SuitRoom> temp = new ArrayList<>();
		for (SuitRoom suitRoom : response.getRoomList()) {
			if (!ListUtil.isEmpty(suitRoom.getProductList())) {
				temp.add(suitRoom);
			}
		}

		mListAdapter.appendList(temp);

	}

	@Override
	public void setOnClickListener() {

	}

	@Override
	public int getContentLayoutRes() {
		return R.layout.fragment_product_list;
	}
}
