/*
 * Displays CashCoupon entries as item_cash_coupon rows, reusing rows through the ViewHolder stored
 * in each view's tag. setData writes the coupon name and type separated by three spaces, the
 * creation time and the total money. setMoneyText formats the money into the yuan string, dropping
 * the decimal part when the amount is whole.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.coupon.CashCoupon;
import com.melrador.util.AbsListAdapter;

public class CashAdapter extends AbsListAdapter<CashCoupon> {

    public CashAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CashCoupon data = getItem(position);

        // A null item yields a null view.
        if (data == null) {
            return null;
        }

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cash_coupon, null);
            viewHolder = new ViewHolder();
            viewHolder.mCouponNameAndType = convertView.findViewById(R.id.tv_coupon_name_and_type);
            viewHolder.mCouponCreateTime = convertView.findViewById(R.id.tv_cash_create_time);
            viewHolder.mCouponMoney = convertView.findViewById(R.id.tv_cash_money);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        setData(viewHolder, data);
        return convertView;
    }

    private void setData(ViewHolder holder, CashCoupon data) {
        holder.mCouponNameAndType.setText(data.getCouponName()
                + "   " + data.getType());
        setMoneyText(holder, data.getTotalMoney());


        holder.mCouponCreateTime.setText(data.getCreateTime());
    }

    /**
     * Boxes the amount so it can be compared with its ceiling, and equal means whole. Through the
     * yuan string, 100.0 is shown as "100" and 99.5 as "99.5". Negative amounts follow the same
     * rule, so -3.0 shows as "-3".
     */
    private void setMoneyText(ViewHolder holder, double totalMoney) {
        Double money = Double.valueOf(totalMoney);
        if (Double.valueOf(money).compareTo(Math.ceil(money)) == 0) {
            String s = mContext.getString(R.string.yuan, String.valueOf(money.longValue()));
            holder.mCouponMoney.setText(s);
        } else {
            String s = mContext.getString(R.string.yuan, String.valueOf(money));
            holder.mCouponMoney.setText(s);
        }
    }

    /**
     * Caches the three text views so each row looks them up only once.
     */
    private class ViewHolder {
        private TextView mCouponNameAndType;
        private TextView mCouponCreateTime;
        private TextView mCouponMoney;
    }
}
