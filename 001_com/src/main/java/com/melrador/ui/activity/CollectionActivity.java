/*
 * Hosts the user's favourites as two tabs, products and "Linggan", each backed by a fragment in
 * one container. onCreate first takes up any fragments restored by the FragmentManager, then shows
 * the product tab. Switching tabs hides every fragment that exists, then creates the chosen one on
 * first use and shows it, so each fragment is added at most once and keeps its state while hidden.
 * setCollectionCount rewrites a tab's label with a count; the same two constants name both the tab
 * and the count type.
 */
package com.melrador.ui.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.fragment.InspirationCollectionFragment;
import com.melrador.ui.fragment.ProductCollectionFragment;

/**
 * 我的收藏
 *
 */
public class CollectionActivity extends BaseActivity {

	private TextView mProductTab;
	private View mProductTabLine;
	private TextView mLingganTab;
	private View mLingganTabLine;
	
	private FragmentManager mFragmentManager;
	private InspirationCollectionFragment mInspirationCollectionFragment;
	private ProductCollectionFragment mProductCollectionFragment;
	/**
	 * Identifies the product tab in changeTab and the product label in setCollectionCount.
	 */
	public static final int PRODUCT_COUNT_TYPE = 1;
	public static final int LINGGAN_COUNT_TYPE = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		init();
		setTitleContent(R.string.collect);
		// Pushes this screen's path onto the shared application stack.
		AiHomeApplication.stack.push("/我的收藏");
		mFragmentManager = getSupportFragmentManager();
		// Fragments restored from a saved state are taken up again, so the tabs hide and show
		// them instead of adding copies.
		for (Fragment fragment : mFragmentManager.getFragments()) {
			if (fragment instanceof ProductCollectionFragment) {
				mProductCollectionFragment = (ProductCollectionFragment) fragment;
			} else if (fragment instanceof InspirationCollectionFragment) {
				mInspirationCollectionFragment = (InspirationCollectionFragment) fragment;
			}
		}
		setDefaultFragment();
		// Nothing is loaded here, so any loading indicator is dismissed straight away.
		dismissLoading();
	}


	@Override
	public void initView() {
		mProductTab = (TextView) findViewById(R.id.tv_collection_product);
		mProductTabLine = findViewById(R.id.tab_line_1);
		mLingganTab = (TextView) findViewById(R.id.tv_collection_linggan);
		mLingganTabLine = findViewById(R.id.tab_line_2);
	}

	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mProductTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeTab(PRODUCT_COUNT_TYPE);
			}
		});
		
		mLingganTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeTab(LINGGAN_COUNT_TYPE);
			}
		});
	}
	
	/**
	 * Shows the product tab first. On a fresh start it creates and adds the fragment; after a
	 * restore it reuses the fragment found in onCreate.
	 */
	private void setDefaultFragment() {
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		hideFragment(fragmentTransaction);
		mProductTabLine.setVisibility(View.VISIBLE);
		if (mProductCollectionFragment == null) {
			mProductCollectionFragment = new ProductCollectionFragment();
			fragmentTransaction.add(R.id.collection_content_layout, mProductCollectionFragment);
		}
		fragmentTransaction.show(mProductCollectionFragment);
		fragmentTransaction.commit();
	}
	
	/**
	 * Either fragment may still be null because it is created only when its tab is first opened.
	 */
	private void hideFragment(FragmentTransaction transaction) {
		if (mProductCollectionFragment != null) {
			transaction.hide(mProductCollectionFragment);
		}
		if (mInspirationCollectionFragment != null) {
			transaction.hide(mInspirationCollectionFragment);
		}
	}

	/**
	 * For example, setCollectionCount(3, PRODUCT_COUNT_TYPE) puts 3 into the product label. Type
	 * values other than 1 and 2 are ignored.
	 */
	public void setCollectionCount(int count, int type) {
		if (type == PRODUCT_COUNT_TYPE) {
			mProductTab.setText(getString(R.string.product_collection_count, String.valueOf(count)));
		} else if (type == LINGGAN_COUNT_TYPE ){
			mLingganTab.setText(getString(R.string.linggan_collection_count, String.valueOf(count)));
		}
	}
	
	private void changeTab(int tabType) {
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		hideFragment(fragmentTransaction);
		switch (tabType) {
		case PRODUCT_COUNT_TYPE:
			mProductTabLine.setVisibility(View.VISIBLE);
			mLingganTabLine.setVisibility(View.INVISIBLE);
			// Created only the first time; later switches just show the existing instance.
			if (mProductCollectionFragment == null) {
				mProductCollectionFragment = new ProductCollectionFragment();
				fragmentTransaction.add(R.id.collection_content_layout, mProductCollectionFragment);
			}
			fragmentTransaction.show(mProductCollectionFragment);
			fragmentTransaction.commit();
			break;

		case LINGGAN_COUNT_TYPE:
			mProductTabLine.setVisibility(View.INVISIBLE);
			mLingganTabLine.setVisibility(View.VISIBLE);
			
			// Same lazy creation as the product tab, so the Linggan fragment is not added until it
			// is first opened.
			if (mInspirationCollectionFragment == null) {
				mInspirationCollectionFragment = new InspirationCollectionFragment();
				fragmentTransaction.add(R.id.collection_content_layout,mInspirationCollectionFragment);
			}
			fragmentTransaction.show(mInspirationCollectionFragment);
			fragmentTransaction.commit();
			break;
		}
	}

}
