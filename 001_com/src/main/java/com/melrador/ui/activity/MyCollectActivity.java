/*
 * Shows the signed-in user's favourite products in a list and opens a product's detail page when a
 * row is tapped. The favourites are fetched again on every resume with action code 23, so changes
 * made on other screens appear on return. The reply goes to onResult: any non-success code shows a
 * fixed message and closes the screen. A success hands the list to the adapter, which initView
 * must already have created.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.logic.http.ResponseCode;
import com.melrador.logic.http.ResponseData;
import com.melrador.model.UserInfoModel;
import com.melrador.model.product.HttpUserFavoritesResponse;
import com.melrador.model.product.ProductSummary;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.PartContentAdapter;
import com.melrador.util.ProductManager;

import java.util.List;

public class MyCollectActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {

	private ListView mOrderListView;
	private PartContentAdapter mCollectAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the order-list layout, so the list view keeps the order list's id.
		setContentView(R.layout.activity_my_order);
		init();
		setTitleContent(R.string.my_collect);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads the access token from the user info held by the application; that info must be
		// present when this screen resumes.
		UserInfoModel model = AiHomeApplication.getInstance().getUserInfo();
		String accessToken = model.getAccessToken();
		ProductManager manager = new ProductManager(this);
		// Action code 23 is matched in onResult to recognise the reply.
		manager.getAllFavorite(23, accessToken);
	}

	@Override
	public void onResult(int action, ResponseData data) {
		if (data.code != ResponseCode.HTTP_SUCCESS) {
			// Any failure code, not only a session conflict, shows this same message and closes
			// the screen.
			showToast("发现其他IP登陆此账户，请安全退出后重新登陆！");
			finish();
		} else {
			switch (action) {
			case 23:
				HttpUserFavoritesResponse result = (HttpUserFavoritesResponse) data.data;
				if (result != null) {
					List<ProductSummary> productSummaryList = result
							.getUserProductFavorites();
					// An empty or null list still reaches the adapter below, so the old rows are
					// replaced and the toast explains the blank screen.
					if (productSummaryList == null || productSummaryList.isEmpty()) {
						Toast.makeText(this, R.string.no_collections, Toast.LENGTH_SHORT).show();
					}
					mCollectAdapter.setFlag(false);
					mCollectAdapter.setProductList(productSummaryList);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void initView() {
		mOrderListView = (ListView) findViewById(R.id.lv_my_order);
		// Must be created here before onResume, because onResult writes into it.
		mCollectAdapter = new PartContentAdapter(this, 0);
		mOrderListView.setAdapter(mCollectAdapter);
		mOrderListView.setOnItemClickListener(this);
	}

	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(this, ProductDetailActivity.class);
		// arg2 is the tapped row's position. If the adapter returns null, the detail screen starts
		// without a productId extra.
		ProductSummary model = mCollectAdapter.getItem(arg2);
		if (model != null) {
			intent.putExtra("productId", model.getProductId());
		}
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			finish();
			break;
		default:
			break;
		}
	}
}
