/*
 * Shows the results of one search in two sections, suits and single products, taken from the
 * response the host SearchActivity already holds. initData reads that response, and setData fills
 * each list, hides any section with nothing to show, and shows a not-found message naming the
 * search text when both are empty. Tapping a row opens the matching detail screen using the id of
 * the item at that position, and each section's more button asks the activity to switch tab. The
 * host must be a SearchActivity, and suits and products must match the adapters' contents for a
 * tap to open the right item.
 */
package com.melrador.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.search.SearchResult;
import com.melrador.model.search.SearchResultResponse;
import com.melrador.ui.BaseFragment;
import com.melrador.ui.activity.ProductDetailActivity;
import com.melrador.ui.activity.SearchActivity;
import com.melrador.ui.activity.SuitDetailActivity;
import com.melrador.ui.adapter.SearchResultAdapter;
import com.melrador.ui.view.CustomerListView;
import com.melrador.util.GATracker;

import java.util.List;

public class SearchResultFragment extends BaseFragment {

    private CustomerListView mSuitList;
    private CustomerListView mSingleList;
    private SearchResultAdapter suitAdapter;
    private SearchResultAdapter singleAdapter;
    private LinearLayout mSuitResultLayout;
    private LinearLayout mSingleResultLayout;
    private LinearLayout mNoResultLayout;
    private RelativeLayout mSuitSearchMore;
    private RelativeLayout mSingleSearchMore;
    private TextView mNoResult;
    private TextView mSuitTitle;
    private TextView mSingleTitle;

    @Override
    public void initView(View view) {

        mNoResultLayout = (LinearLayout) view.findViewById(R.id.layout_no_result);
        mSuitTitle = (TextView) view.findViewById(R.id.tv_suit_title);
        mSingleTitle = (TextView) view.findViewById(R.id.tv_single_title);
        mSuitResultLayout = (LinearLayout) view.findViewById(R.id.layout_result_suit);
        mSingleResultLayout = (LinearLayout) view.findViewById(R.id.layout_result_single);
        mNoResult = (TextView) view.findViewById(R.id.no_result);
        mSuitList = (CustomerListView) view.findViewById(R.id.lv_search_suit);
        mSingleList = (CustomerListView) view.findViewById(R.id.lv_search_single);
        mSuitSearchMore = (RelativeLayout) view.findViewById(R.id.layout_suit_search_more);
        mSingleSearchMore = (RelativeLayout) view.findViewById(R.id.layout_single_search_more);

        suitAdapter = new SearchResultAdapter(getActivity());
        singleAdapter = new SearchResultAdapter(getActivity());
        mSuitList.setAdapter(suitAdapter);
        mSingleList.setAdapter(singleAdapter);
    }

    @Override
    public void setOnClickListener() {
        mSuitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Looks up suits, the list last handed to suitAdapter, and sends its sid under the
                // compositeProductId extra.
                Long suitId = suits.get(position).getSid();
                Intent intent = new Intent(getActivity(), SuitDetailActivity.class);
                intent.putExtra("compositeProductId", suitId);
                startActivity(intent);
            }
        });
        
        mSingleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Same lookup on products, with the id sent as productId.
                Long productId = products.get(position).getSid();
                Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                intent.putExtra("productId", productId);
                startActivity(intent);
            }
        });
        // Tab numbers are passed as they are to SearchActivity.changeTab: 3 from the single
        // section here and 2 from the suit section below.
        mSingleSearchMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((SearchActivity)getActivity()).changeTab(3);
            }
        });
        mSuitSearchMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((SearchActivity)getActivity()).changeTab(2);
            }
        });
        
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_search_result;
    }

    @Override
    public void initData() {
        // Nothing is filled when the host has no response yet, and the sections keep the state the
        // layout gives them.
        SearchActivity activity = (SearchActivity) getActivity();
        if (activity.resultResponse != null) {
            setData(activity.resultResponse);
        }
    }

    /**
     * Shared between setData and the click listeners; null until setData runs, and either one may
     * stay null when the response lacks that list.
     */
    List<SearchResult> suits;
    List<SearchResult> products;
    private void setData(SearchResultResponse resultResponse) {
        suits = resultResponse.getSuitList();
        products = resultResponse.getSingleList();
        
        // Passing null first resets the adapter before the new list is appended, so a new response
        // does not pile onto rows from an earlier search.
        suitAdapter.setDataList(null);
        if (suits != null && !suits.isEmpty()) {
            suitAdapter.appendList(suits);
            mSuitResultLayout.setVisibility(View.VISIBLE);
        }else{
            mSuitResultLayout.setVisibility(View.GONE);
        }
        
        singleAdapter.setDataList(null);
        if (products != null && !products.isEmpty()) {
            singleAdapter.appendList(products);
            mSingleResultLayout.setVisibility(View.VISIBLE);
        }else{
            mSingleResultLayout.setVisibility(View.GONE);
        }
        // Null and empty count the same: a response with suits null and an empty single list shows
        // only the not-found layout, whose text is formatted from the no_found string with the
        // activity's current search text.
        if ((suits == null || suits.isEmpty()) && (products == null || products.isEmpty())) {
            SearchActivity activity = (SearchActivity) getActivity();
            mNoResultLayout.setVisibility(View.VISIBLE);
            mNoResult.setText(getString(R.string.no_found, activity.searchText));
        }else{
            mNoResultLayout.setVisibility(View.GONE);
        }
        // Runs on every path, including the empty result, after both sections have been set.
        dismissLoading();
    }
    
    GATracker tracker;
    
    @Override
    public void onResume() {
        super.onResume();
        // The page path joins the activity's getStackWords() and getSearchText() with a hyphen, so
        // each view is tracked by the search that produced it; it is sent only when the fragment
        // is not hidden.
        if (!isHidden()) {
            if (tracker == null) {
                tracker = new GATracker(getActivity());
            }
            SearchActivity activity=((SearchActivity) getActivity());
            tracker.sendTracker(activity.getStackWords()+"-"+activity.getSearchText());
        }
        
       
    }
    
    
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the fragment again sends the same page path as onResume, so both ways of
        // becoming visible are counted.
        if (!hidden) {
            if (tracker == null) {
                tracker = new GATracker(getActivity());
            }
            SearchActivity activity=((SearchActivity) getActivity());
            tracker.sendTracker(activity.getStackWords()+"-"+activity.getSearchText());
        }
        super.onHiddenChanged(hidden);
    }

}
