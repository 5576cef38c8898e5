/*
 * Shows selectable payment amounts, one item_payment row per Double, with a single selection kept
 * in posList as position strings. A click replaces the selection with that row's position, reports
 * it to itemClickListener and redraws, so every row recolors from posList. clearSelected empties
 * the selection. A row whose amount equals isAllPay shows the all_pay label instead of a plain
 * yuan amount, so isAllPay must be set before rows are drawn.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.util.AbsListAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class PaymentAdapter extends AbsListAdapter<Double> {
    /**
     * After a click this holds exactly one entry: the decimal text of a position, such as "2".
     */
    private List<String> posList = new ArrayList<>();
    private Double isAllPay; //整包付金额

    public Double getIsAllPay() {
        return isAllPay;
    }

    public void setIsAllPay(Double isAllPay) {
        this.isAllPay = isAllPay;
    }

    private AdapterView.OnItemClickListener itemClickListener;

    public PaymentAdapter(Context context) {
        super(context);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void clearSelected() {
        posList.clear();
        notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Double mPay = getItem(position);
        if (mPay == null) {
            return null;
        }

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_payment, null);
            holder = new ViewHolder();

            holder.mPayment = (TextView) convertView.findViewById(R.id.tv_payment);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setData(holder, mPay);

        // Stored under R.id.position so the click handler reads the position from the tapped row
        // itself.
        convertView.setTag(R.id.position, position);

        // Position 2 becomes "2" and is matched against posList. The selected row gets the
        // selected background and orange text, and every other row gets the default look.
        if (posList.contains(String.valueOf(position + ""))) {
            holder.mPayment.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_payment_selected));
            holder.mPayment.setTextColor(mContext.getResources().getColor(R.color.home_orange));
        } else {
            holder.mPayment.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_payment_default));
            holder.mPayment.setTextColor(mContext.getResources().getColor(R.color.house_style_dark));
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                String pos = v.getTag(R.id.position).toString();
                posList.clear();
                posList.add(pos);
                // Only the position argument carries data; the parent, view and id are passed as
                // null, null and 0. itemClickListener must be set before any row is tapped.
                itemClickListener.onItemClick(null, null, (Integer) v.getTag(R.id.position), 0L);
                // Redraws so the previously selected row goes back to the default look.
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return convertView;
    }

    private void setData(ViewHolder holder, Double mPay) {
        // compareTo finds equal values equal, so an amount of 5000.0 with isAllPay 5000.0 gets the
        // all_pay text filled with "5000".
        if (isAllPay.compareTo(mPay) == 0) {
            if (mPay.compareTo(Math.ceil(mPay)) == 0) {  // 整数(无小数点)
                holder.mPayment.setText(mContext.getString(R.string.all_pay, String.valueOf(mPay.longValue())));
            } else {
                holder.mPayment.setText(mContext.getString(R.string.all_pay, String.valueOf(mPay)));
            }
        } else {
            // A value equal to its ceiling has no fraction, so 800.0 shows as 800元, while 800.5
            // keeps its decimals as 800.5元.
            if (mPay.compareTo(Math.ceil(mPay)) == 0) {  // 整数(无小数点)
                holder.mPayment.setText(mPay.longValue() + "元");
            } else {
                holder.mPayment.setText(mPay + "元");
            }
        }
    }

    private class ViewHolder {
        TextView mPayment;
    }
}
