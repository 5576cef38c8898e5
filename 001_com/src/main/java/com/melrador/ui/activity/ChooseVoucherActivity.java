/*
 * Shows the vouchers passed in by the launching intent and lets the user pick one to return as the
 * activity result. The first default-flagged voucher starts as the selection. A click reported
 * through the adapter's item listener changes the selection, while a click through the list view
 * opens that voucher's details in CashDetailActivity. The confirm button hands back the current
 * selection, possibly null, with RESULT_OK. The title-left button finishes without setting a
 * result.
 */
package com.melrador.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.melrador.R;
import com.melrador.model.coupon.Voucher;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.ChooseVoucherAdapter;
import com.melrador.util.ListUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

@Page(name="选择抵用券")
public class ChooseVoucherActivity extends BaseActivity{

	private ListView mVoucherListView;
	private ChooseVoucherAdapter mAdapter;
	private Button mConfirmBtn;
	private View mEmptyPage;

	private List<Voucher> mVoucherList;
	/**
	 * Current choice; null means no voucher. Confirm also returns null when nothing was picked and
	 * no voucher was flagged as default.
	 */
	private Voucher mSelectedVoucher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_voucher);

		Intent intent = getIntent();
		if (intent != null) {
			// Read before init so that initView, which fills the adapter, sees the list. The cast
			// from the serializable extra is unchecked.
			mVoucherList = (List<Voucher>) intent.getSerializableExtra("extra_serial");
		}

		init();
		setTitleContent(R.string.choose_voucher);
	}

	@Override
	public void initView() {
		// No request is made on this screen, so the loading indicator is dismissed at once.
		dismissLoading();

		mEmptyPage = findViewById(R.id.layout_empty_page);		
		mConfirmBtn = (Button) findViewById(R.id.btn_confirm);
		mVoucherListView = (ListView)findViewById(R.id.lv_choose_voucher);
		mAdapter = new ChooseVoucherAdapter(this);
		mVoucherListView.setAdapter(mAdapter);
		mAdapter.setItemClickListener(new OnItemClickListener() {


			@SensorsDataInstrumented
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The id comes from the adapter's own click callback. An id of 1 clears the
				// selection instead of reading a voucher at that position.
				if(id == 1){
					//不使用抵用券
					mSelectedVoucher = null;
				}else{
					mSelectedVoucher = (Voucher) mAdapter.getItem(position);
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});		

		if (!ListUtil.isEmpty(mVoucherList)) {
			// Clears any earlier rows before appending, so the list holds exactly the vouchers
			// that were passed in.
			mAdapter.setDataList(null);
			mAdapter.appendList(mVoucherList);
			// Only the first voucher flagged as default becomes the selection; with none flagged
			// it stays null.
			for(Voucher voucher : mVoucherList){
				if(voucher.getDefaultSelect()){
					mSelectedVoucher = voucher;
					break;
				}
			}
		}else{
			// A null or empty list shows the empty page instead of rows.
			mEmptyPage.setVisibility(View.VISIBLE);
		}

		//隐藏去领券中心
		View tvCouponTip = findViewById(R.id.tv_coupon_tip);	
		tvCouponTip.setVisibility(View.INVISIBLE);
		View tvToCouponCenter = findViewById(R.id.to_coupon_center);
		tvToCouponCenter.setVisibility(View.INVISIBLE);
	}

	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(new OnClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		mConfirmBtn.setOnClickListener(new OnClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The extra is put even when the selection is null, so the caller reads null as
				// "no voucher".
				intent.putExtra("extra_serial", mSelectedVoucher);
				setResult(Activity.RESULT_OK, intent);
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		mVoucherListView.setOnItemClickListener(new OnItemClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only opens the voucher's details; this listener leaves the selection unchanged.
				Voucher voucher = (Voucher)mAdapter.getItem(position);
				Intent intent = new Intent(ChooseVoucherActivity.this,CashDetailActivity.class);
				intent.putExtra("extra_serial_2", voucher);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}
}
