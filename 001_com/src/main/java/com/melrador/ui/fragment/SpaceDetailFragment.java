/*
 * Shows a given list of product summaries in a plain ListView, with no network request of its own.
 */
package com.melrador.ui.fragment;

import android.view.View;
import android.widget.ListView;

import com.melrador.R;
import com.melrador.model.product.ProductSummary;
import com.melrador.ui.BaseFragment;
import com.melrador.ui.adapter.SpaceDetailAdapter;

import java.util.List;

public class SpaceDetailFragment extends BaseFragment {
	
	private ListView mProductListView;
	private SpaceDetailAdapter adapter;
	
	private List<ProductSummary> productSummaryList;

	@Override
	public void initView(View view) {
		mProductListView = (ListView) view.findViewById(R.id.lv_space_products);
		adapter = new SpaceDetailAdapter(getActivity());
		mProductListView.setAdapter(adapter);
	}

	@Override
	public void setOnClickListener() {

	}

	@Override
	public int getContentLayoutRes() {
		return R.layout.fragment_space_detail;
	}

	@Override
	public void initData() {
		adapter.setDataList(null);
		adapter.appendList(productSummaryList);
		dismissLoading();
	}

	public void setProductSummaryList(List<ProductSummary> productSummaryList) {
		this.productSummaryList = productSummaryList;
	}
	
}
