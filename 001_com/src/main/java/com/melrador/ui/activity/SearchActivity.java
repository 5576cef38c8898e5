/*
 * Hosts a search screen that swaps four fragments in one container: a base view with search
 * history, a result list, and two detail tabs. Typing returns to the base view. Submitting, by the
 * search text or the keyboard action, sends the query, stores it in the saved history and, on a
 * non-null reply, shows the result tab. The reply is kept in resultResponse and loaded with
 * initData. fragmentId records the visible tab, and the back key and back icon use it to step from
 * a detail tab to the results or to close the screen.
 */
package com.melrador.ui.activity;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.search.HistoryKey;
import com.melrador.model.search.SearchResultRequest;
import com.melrador.model.search.SearchResultResponse;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.fragment.SearchBaseFragment;
import com.melrador.ui.fragment.SearchResultFragment;
import com.melrador.ui.fragment.SearchSingleFragment;
import com.melrador.ui.fragment.SearchSuitFragment;
import com.melrador.util.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

	public EditText mSearchEdit;
	private TextView mSearchText;
	private ImageView mClearView;
	public String searchText;
	private ImageView mBack;

	private FragmentManager mFragmentManager;
	private SearchBaseFragment mSearchBaseFragment;
	private SearchResultFragment mSearchResultFragment;
	private SearchSuitFragment mSearchSuitFragment;
	private SearchSingleFragment mSearchSingleFragment;
	public SearchResultResponse resultResponse;
	
	/**
	 * Page label given to request, always "/搜索结果" here, and returned by getStackWords.
	 */
	String stackWords;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		initView();
		setOnClickListener();

		mFragmentManager = getSupportFragmentManager();
		setDefaultFragment();

	}

	/**
	 * Shows the base tab at startup; fragmentId is set only when the fragment is first created.
	 */
	private void setDefaultFragment() {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideFragment(transaction);

		if (mSearchBaseFragment == null) {
			mSearchBaseFragment = new SearchBaseFragment();
			transaction.add(R.id.search_content_layout, mSearchBaseFragment);
			fragmentId = 0;
		}
		transaction.show(mSearchBaseFragment);
		transaction.commit();
		mSearchText.setEnabled(true);
	}

	/**
	 * Hides every fragment created so far so that only the one shown next stays visible; fragments
	 * not yet created are skipped.
	 */
	private void hideFragment(FragmentTransaction transaction) {
		if (mSearchBaseFragment != null) {
			transaction.hide(mSearchBaseFragment);
		}

		if (mSearchResultFragment != null) {
			transaction.hide(mSearchResultFragment);
		}

		if (mSearchSuitFragment != null) {
			transaction.hide(mSearchSuitFragment);
		}

		if (mSearchSingleFragment != null) {
			transaction.hide(mSearchSingleFragment);
		}
	}

	@Override
	public void initView() {
		dismissLoading();
		mSearchEdit = (EditText) findViewById(R.id.et_search);
		mBack = (ImageView) findViewById(R.id.iv_back);

		mSearchEdit.addTextChangedListener(mWatcher);

		mSearchText = (TextView) findViewById(R.id.tv_search);
		mClearView = (ImageView) findViewById(R.id.iv_clear_search);
	}

	/**
	 * Index of the visible tab: 0 base, 1 results, 2 suit, 3 single. Values above 1 make back
	 * return to the results.
	 */
	int fragmentId;
	/**
	 * Each fragment is added to search_content_layout on first use and only shown or hidden
	 * afterwards. Tabs 1-3 hide the keyboard and disable the search text, and only tabs 2 and 3
	 * show the back icon. Any other tab value commits nothing, so the screen is unchanged.
	 */
	public void changeTab(int tab) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideFragment(transaction);
		switch (tab) {
		case 0:
			if (mSearchBaseFragment == null) {
				mSearchBaseFragment = new SearchBaseFragment();
				transaction.add(R.id.search_content_layout, mSearchBaseFragment);
			}
			transaction.show(mSearchBaseFragment);
			fragmentId = 0;
			transaction.commit();
			mBack.setVisibility(View.GONE);
			mSearchText.setEnabled(true);
			break;

		case 1:
			if (mSearchResultFragment == null) {
				mSearchResultFragment = new SearchResultFragment();
				transaction.add(R.id.search_content_layout,
						mSearchResultFragment);
			}
			transaction.show(mSearchResultFragment);
			fragmentId = 1;
			transaction.commit();
			mBack.setVisibility(View.GONE);
			hideSoftInput();
			mSearchText.setEnabled(false);
			break;

		case 2:
			if (mSearchSuitFragment == null) {
				mSearchSuitFragment = new SearchSuitFragment();
				transaction.add(R.id.search_content_layout, mSearchSuitFragment);
			}
			transaction.show(mSearchSuitFragment);
			fragmentId = 2;
			transaction.commit();

			mBack.setVisibility(View.VISIBLE);
			hideSoftInput();
			mSearchText.setEnabled(false);
			break;

		case 3:
			if (mSearchSingleFragment == null) {
				mSearchSingleFragment = new SearchSingleFragment();
				transaction.add(R.id.search_content_layout,
						mSearchSingleFragment);
			}
			transaction.show(mSearchSingleFragment);
			fragmentId = 3;
			transaction.commit();

			mBack.setVisibility(View.VISIBLE);
			hideSoftInput();
			mSearchText.setEnabled(false);
			break;
		}
	}

	@Override
	public void setOnClickListener() {
		mClearView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing fires the watcher, which disables search for the empty text, but
				// changeTab(0) runs afterwards and enables it again.
				mSearchEdit.setText("");
				changeTab(0);
			}
		});

		mSearchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchText = mSearchEdit.getText().toString().trim();
				// The history is saved right away, whether or not the request succeeds.
				request(searchText,"/搜索结果");
				saveHistorySearch(searchText);
			}
		});

		mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The event is null for plain IME actions, so it is checked before reading its key
				// code; returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					searchText = mSearchEdit.getText().toString().trim();
					request(searchText,"/搜索结果");
					saveHistorySearch(searchText);
					return true;
				}
				return false;
			}
		});

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// From tab 2 or 3 the back icon returns to the result list; otherwise it closes
				// the screen.
				if (fragmentId > 1) {
					changeTab(1);
				} else {
					gaFinish();
				}
			}
		});
	}

	public String getSearchText() {
		return searchText;
	}
	public void request(String searchText,String stackWords){
		this.stackWords = stackWords;
		SearchResultRequest requestParams = new SearchResultRequest();
		requestParams.setSearchWord(searchText);
		HttpRequestManager.sendRequest(HttpRequestURL.GET_SEARCH_RESULT,
				requestParams, listener, SearchResultResponse.class);
	}
	
	HttpRequestCallBack<SearchResultResponse> listener = new HttpRequestCallBack<SearchResultResponse>() {
		@Override
		public void onRequestSuccess(SearchResultResponse responseObject,
				boolean isCache) {
			if (responseObject != null) {
				// changeTab(1) runs first so that mSearchResultFragment exists, and resultResponse
				// is assigned, before initData is called.
				changeTab(1);
				resultResponse = responseObject;
				mSearchResultFragment.initData();
			}
		}

		@Override
		public void onRequestFailed(Long errorCode, Object obj) {
		}
	};

	public String getStackWords() {
		return stackWords;
	}

	private TextWatcher mWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Every edit that leaves non-empty text switches back to the base tab.
			if (mSearchEdit.getText().toString().trim().length() != 0) {
				changeTab(0);
				mSearchText.setEnabled(true);
			} else {
				mSearchText.setEnabled(false);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The value from popStack decides whether the back event counts as handled.
			if (fragmentId > 1) {
				changeTab(1);
				return AiHomeApplication.popStack();
			}
			gaFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void saveHistorySearch(String searchText) {
		String hJson = SharedPreferenceUtils.getSharedPreferences(
				"shared_pref_prop_history_search",
				SearchActivity.this);

		HistoryKey historyKey;
		List<String> historyKeys;
		// With no stored JSON, a new HistoryKey and an empty list are used.
		if (!TextUtils.isEmpty(hJson)) {
			historyKey = JSON.parseObject(hJson, HistoryKey.class);
			historyKeys = historyKey.getHistoryList();
		} else {
			historyKey = new HistoryKey();
			historyKeys = new ArrayList<String>();
		}
		// Move an existing key to the end, otherwise append and keep at most 9 entries
		boolean isContains = false;
		for (String key : historyKeys) {
			if (key.equals(searchText)) {
				// The loop breaks right after changing the list, so iteration never continues over
				// the modified list.
				historyKeys.remove(key);
				historyKeys.add(searchText);
				isContains = true;
				break;
			}
		}
		if (!isContains) {
			// With 9 entries a to i, searching "j" drops a and appends j. Searching "c" instead
			// only moves c to the end.
			if (historyKeys.size() >= 9) {
				historyKeys.remove(historyKeys.get(0));
				historyKeys.add(searchText);
			} else {
				historyKeys.add(searchText);
			}
		}

		historyKey.setHistoryList(historyKeys);
		String json = JSON.toJSONString(historyKey);
		SharedPreferenceUtils
				.setSharedPreferences(
						"shared_pref_prop_history_search",
						json, SearchActivity.this);

		// Refreshes the history shown by the base fragment if that fragment has been created.
		if (mSearchBaseFragment != null) {
			mSearchBaseFragment.setDataHistory();
		}
	}

	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view attached to the window supplies a valid token; the back icon is used here.
		imm.hideSoftInputFromWindow(mBack.getWindowToken(), 0);
	}

}
