/*
 * Binds Voucher items to selectable rows that show name, amount, limits and usage, with a select
 * button whose icon shows whether the row's position is in posList. isFirstIn starts true and
 * stays true until the first button click. While it is true, items flagged by getDefaultSelect are
 * added to posList as they are bound, and setData picks each row's colour from its position. A
 * click selects a single voucher or deselects it, reports the position to the listener with id 0
 * for select and 1 for deselect, and redraws. Colours are stored on each Voucher with setColor, so
 * later bindings reuse them.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.coupon.Voucher;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择优惠券适配器
 */
public class ChooseVoucherAdapter extends AbsListAdapter<Voucher> {
	/**
	 * Must be set before any select button is clicked, because both click paths call it without a
	 * null check.
	 */
	private AdapterView.OnItemClickListener itemClickListener;
	// 是否首次进入 只用于判断是否点击事件
	private boolean isFirstIn = false;
	// 选中标志的flag
	private List<String> posList = new ArrayList<String>();

	public ChooseVoucherAdapter(Context context) {
		super(context);
		isFirstIn = true;
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Voucher item = getItem(position);
		if (item == null) {
			return null;
		}

		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_voucher_select, null);
			vh = new ViewHolder();
			vh.mRoot = (RelativeLayout) convertView.findViewById(R.id.item_root);
			vh.mNameAndType = (TextView) convertView.findViewById(R.id.tv_voucher_name_and_type);
			vh.mMoney = (TextView) convertView.findViewById(R.id.tv_voucher_money);
			vh.mLimit = (TextView) convertView.findViewById(R.id.tv_voucher_limit);
			vh.mMoneyLimit = (TextView) convertView.findViewById(R.id.tv_voucher_limit_money);
			vh.mValidDate = (TextView) convertView.findViewById(R.id.tv_valid_time);
			vh.mSelectedBtn = (ImageView) convertView.findViewById(R.id.iv_voucher_select);
			vh.mUsage = (TextView) convertView.findViewById(R.id.tv_voucher_usage);
			convertView.setTag(vh);
		}
		else {
			vh = (ViewHolder) convertView.getTag();
		}

		// A default-selected row bound again during the first phase may add its position a second
		// time; duplicates do not change the contains check below.
		if (isFirstIn && item.getDefaultSelect()) {
			posList.add(String.valueOf(position));
		}
		if (posList.contains(String.valueOf(position))) {
			vh.mSelectedBtn.setImageResource(R.drawable.icon_pay_selected);
		}
		else {
			vh.mSelectedBtn.setImageResource(R.drawable.icon_pay_default);
		}
		// The keyed tag lets the click handler get back the bound position from a recycled button.
		vh.mSelectedBtn.setTag(R.id.position, position);
		vh.mSelectedBtn.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				String pos = String.valueOf(v.getTag(R.id.position));

				// Clicking the selected voucher clears the selection entirely, so at most one
				// voucher is selected after any click.
				if (posList.contains(pos)) {
					posList.clear();
					itemClickListener.onItemClick(null, null, (Integer) v.getTag(R.id.position), 1);
					// Ending the first phase here stops defaults from entering posList again on
					// the redraw that follows.
					isFirstIn = false;
					notifyDataSetChanged();
				}
				else {
					posList.clear();
					posList.add(pos);
					itemClickListener.onItemClick(null, null, (Integer) v.getTag(R.id.position), 0);
					isFirstIn = false;
					notifyDataSetChanged();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		setData(vh, item, position);
		return convertView;
	}

	private void setData(ViewHolder vh, Voucher item, int position) {
		// Colours are picked in the first phase, or when a voucher is first bound, and stored on
		// the item with setColor. Later redraws reuse the stored colour, and its background, even
		// if positions shift. Example: position 4 gives 4 % 3 = 1, so green.
		if (isFirstIn || item.getColor() == 0) {
			int backgroundColor = 0;
			// 抵用券背景按位置轮换显示
			switch (position % 3) {
				case 0:
					backgroundColor = mContext.getResources().getColor(R.color.voucher_blue);
					vh.mRoot.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.random_voucher_blue));
					break;
				case 1:
					backgroundColor = mContext.getResources().getColor(R.color.voucher_green);
					vh.mRoot.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.random_voucher_green));
					break;
				case 2:
					backgroundColor = mContext.getResources().getColor(R.color.voucher_pink);
					vh.mRoot.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.random_voucher_pink));
					break;
				default:
					backgroundColor = mContext.getResources().getColor(R.color.voucher_blue);
					vh.mRoot.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.random_voucher_blue));
					break;
			}
			item.setColor(backgroundColor);
		} else if (item.getColor() == mContext.getResources().getColor(R.color.voucher_green)) {
			vh.mRoot.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.random_voucher_green));
		} else if (item.getColor() == mContext.getResources().getColor(R.color.voucher_pink)) {
			vh.mRoot.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.random_voucher_pink));
		} else {
			vh.mRoot.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.random_voucher_blue));
		}
		vh.mNameAndType.setText(item.getVoucherName());
		// Name, usage and amount text all take the stored voucher colour, so they match the
		// background chosen above.
		vh.mNameAndType.setTextColor(item.getColor());
		vh.mUsage.setTextColor(item.getColor());
		vh.mMoney.setTextColor(item.getColor());

		vh.mLimit.setText(item.getVoucherDesc());
		vh.mMoneyLimit.setText(item.getMoneyLimitDesc());
		
		// Whole-number values are shown without a decimal part. For 20.0, the ceiling is 20.0, so
		// longValue gives 20. For 20.5, the ceiling is 21.0, so it is shown as 20.5.
		Double ceil = Math.ceil(item.getParValue());
		if (item.getParValue().compareTo(ceil) == 0) {
			String value = mContext.getString(R.string.yuan, String.valueOf(item.getParValue().longValue()));
			// Styles the range 0 to 1 of the formatted string, which is its first character, with
			// the voucher colour; 20 is handed to StringUtil.setSpan as given.
			SpannableStringBuilder builder = StringUtil.setSpan(mContext, value, 0, 1, item.getColor(), 20);
			vh.mMoney.setText(builder);
		} else {
			String value = mContext.getString(R.string.yuan, String.valueOf(item.getParValue()));
			SpannableStringBuilder builder = StringUtil.setSpan(mContext, value, 0, 1, item.getColor(), 20);
			vh.mMoney.setText(builder);
		}
	}

	/**
	 * Caches a row's child views, found once per inflated row and kept in that row's unkeyed tag.
	 */
	private class ViewHolder {
		RelativeLayout mRoot;
		TextView mNameAndType;
		TextView mMoney;
		TextView mLimit;
		TextView mMoneyLimit;
		TextView mValidDate;
		ImageView mSelectedBtn;
		TextView mUsage;
	}
}
