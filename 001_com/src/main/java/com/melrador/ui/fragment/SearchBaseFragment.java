/*
 * Shows the search landing screen: a grid of past searches read from shared preferences and a grid
 * of suggested words fetched from the server. Tapping a word in either grid starts a search in the
 * hosting SearchActivity. initView binds the views and adapters and loads history at once;
 * initData then sends the suggestion request, and its callback fills the second grid. Both click
 * handlers look up words by position in the same lists given to their adapters, so those lists
 * must match what is shown. The host must be a SearchActivity, since every handler casts
 * getActivity() to it.
 */
package com.melrador.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melrador.R;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.search.HistoryKey;
import com.melrador.model.search.RecommendKey;
import com.melrador.ui.BaseFragment;
import com.melrador.ui.activity.SearchActivity;
import com.melrador.ui.adapter.SearchAdapter;
import com.melrador.ui.view.CustomerGridView;
import com.melrador.util.GATracker;
import com.melrador.util.SharedPreferenceUtils;

import java.util.Collections;
import java.util.List;

public class SearchBaseFragment extends BaseFragment {
    /**
     * Preference key whose value is parsed as the JSON form of a HistoryKey in setDataHistory and
     * set to null by the clear button.
     */
    public static final String SHARED_PREF_PROPERTY_HISTORY_SEARCH = "shared_pref_prop_history_search";    
    private CustomerGridView mHistoryGrid;
    private CustomerGridView mRecommendGrid;
    private TextView mClearBtn;
    private SearchAdapter mHisAdapter;
    private SearchAdapter mRecAdapter;
    /**
     * Holds the same list passed to mHisAdapter, so a tapped position maps straight to its word;
     * stays null until stored history is found.
     */
    private List<String> mHistorySearchItem;
    /**
     * Null until the suggestion request succeeds; the recommend click handler reads from it by
     * position.
     */
    private List<String> mRecommendSearchItem;
    private RelativeLayout mHistoryHead;
    private RelativeLayout mRecommendHead;
    private TextView mHistoryHeadText;
    private TextView mRecommendHeadText;
    
    @Override
    public void initView(View view) {
        mHistoryHead = (RelativeLayout) view.findViewById(R.id.layout_history_head);
        mRecommendHead = (RelativeLayout) view.findViewById(R.id.layout_recommend_head);
        mHistoryGrid = (CustomerGridView) view.findViewById(R.id.gv_search_history_item);
        mRecommendGrid = (CustomerGridView) view.findViewById(R.id.gv_search_recommend_item);
        mClearBtn = (TextView) view.findViewById(R.id.tv_clear_history);
        mHistoryHeadText = (TextView) view.findViewById(R.id.tv_search_item_head_history);
        mRecommendHeadText = (TextView) view.findViewById(R.id.tv_search_item_head_recommend);
        
        mHisAdapter = new SearchAdapter(getActivity());
        mRecAdapter = new SearchAdapter(getActivity());
        
        mHistoryGrid.setAdapter(mHisAdapter);
        mRecommendGrid.setAdapter(mRecAdapter);       
        // History is local, so it loads here together with the views, while suggestions wait for
        // the network call made in initData.
        setDataHistory();
    }

    /**
     * Parses the stored JSON, reverses the list in place, and shows the history heading and grid
     * only when at least one word remains; a missing or empty preference and an empty list both
     * hide the section.
     */
    public void setDataHistory() {
        String hJson = SharedPreferenceUtils.getSharedPreferences(SHARED_PREF_PROPERTY_HISTORY_SEARCH, getActivity());
        if (!TextUtils.isEmpty(hJson)) {
            HistoryKey historyKey = JSON.parseObject(hJson, HistoryKey.class);
            mHistorySearchItem = historyKey.getHistoryList();
            //历史搜索反转位置
            Collections.reverse(mHistorySearchItem);
            if (mHistorySearchItem.size() != 0) {
                setHistoryVisable();
                mHisAdapter.setList(mHistorySearchItem);
                mHisAdapter.notifyDataSetChanged();
            }else{
                setHistoryGone();
            }
        }else{
            setHistoryGone();
        }
    }

    @Override
    public void setOnClickListener() {
        // Tapping a history word runs the full search path: the activity requests results tagged
        // with a source path, records the word in history again, stores it as the current search
        // text and copies it into the edit box with the cursor at the end.
        mHisAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String searchText = mHistorySearchItem.get(position);
                SearchActivity activity = (SearchActivity) getActivity();
                activity.request(searchText,"/搜索历史");
                activity.saveHistorySearch(searchText);
                activity.searchText = searchText;
                activity.mSearchEdit.setText(searchText);
                activity.mSearchEdit.setSelection(searchText.length());
            }
        });
        
        // Same steps as for history but with a different source tag, so a suggested word also ends
        // up in history.
        mRecAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String searchText = mRecommendSearchItem.get(position);
                SearchActivity activity = (SearchActivity) getActivity();
                activity.request(searchText,"/推荐搜索");
                activity.saveHistorySearch(searchText);
                activity.searchText = searchText;
                activity.mSearchEdit.setText(searchText);
                activity.mSearchEdit.setSelection(searchText.length());
            }
        });
        
        // Hides the section at once and writes null under the history key; the list already held
        // in mHistorySearchItem is left as it is.
        mClearBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                setHistoryGone();
                SharedPreferenceUtils.setSharedPreferences(SHARED_PREF_PROPERTY_HISTORY_SEARCH, null, getActivity());
            }
        });
    }
    
    private void setHistoryGone(){
        mHistoryGrid.setVisibility(View.GONE);
        mHistoryHead.setVisibility(View.GONE);
    }
    
    private void setHistoryVisable(){
        mHistoryGrid.setVisibility(View.VISIBLE);
        mHistoryHead.setVisibility(View.VISIBLE);
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_search_base;
    }

    @Override
    public void initData() {
        request();
    }
    
    
    /**
     * Only a non-null success updates the suggestions; failures are ignored and the grid stays as
     * it was.
     */
    HttpRequestCallBack<RecommendKey> listener = new HttpRequestCallBack<RecommendKey>() {

        @Override
        public void onRequestSuccess(RecommendKey response, boolean cached) {
            if (response != null) {
                setDataRecommend(response);
            }
            
        }

        @Override
        public void onRequestFailed(Long code, Object ext) {
        }
    };
    
    /**
     * The request carries no fields of its own; the reply comes back through listener, parsed as a
     * RecommendKey.
     */
    private void request(){
        HttpBaseRequest request = new HttpBaseRequest();
        HttpRequestManager.sendRequest(HttpRequestURL.GET_SEARCH_WORDS, request, listener, RecommendKey.class);
    }

    /**
     * Sets both the field and the adapter list, so the click handler's position lookup matches the
     * words now on screen.
     */
    private void setDataRecommend(RecommendKey response) {
        mRecommendSearchItem = response.getRecommendList();
        mRecAdapter.setList(mRecommendSearchItem);
    }
    
    /**
     * Created lazily on first use, so getActivity() is read only while the fragment is attached.
     */
    GATracker tracker;
    
    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment also resumes with its host, so the page view is sent only when this
        // one is actually shown; onHiddenChanged covers the case where it is shown by toggling
        // visibility.
        if (!isHidden()) {
            if (tracker == null) {
                tracker = new GATracker(getActivity());
            }
            tracker.sendTracker("/搜索");
        }
       
    }
    
    
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            if (tracker == null) {
                tracker = new GATracker(getActivity());
            }
            tracker.sendTracker("/搜索");
        }
        super.onHiddenChanged(hidden);
    }
    
}
