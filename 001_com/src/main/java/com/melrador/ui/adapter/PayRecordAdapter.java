/*
 * Shows OrderPayRecord entries as item_pay_record rows, each with a payment channel icon, a
 * formatted amount, the creation time and a colored status label. getView reuses rows through a
 * ViewHolder tag. setData maps the pay type to one of two icon and text resources, and maps the
 * sub-order status code to a status string and color.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.order.OrderPayRecord;
import com.melrador.util.AbsListAdapter;

import java.text.DecimalFormat;

public class PayRecordAdapter extends AbsListAdapter<OrderPayRecord> {

    public PayRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderPayRecord payRecord = getItem(position);
        if (payRecord == null) {
            return null;
        }

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_record, null);
            holder = new ViewHolder();

            holder.mPayIcon = (ImageView) convertView.findViewById(R.id.iv_pay_logo);
            holder.mPayMoney = (TextView) convertView.findViewById(R.id.pay_money);
            holder.mPayTime = (TextView) convertView.findViewById(R.id.tv_pay_time);
            holder.mPayStatus = (TextView) convertView.findViewById(R.id.pay_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setData(holder, payRecord);

        return convertView;
    }

    private void setData(ViewHolder holder, OrderPayRecord payRecord) {
        // Always two decimals, so an amount of 12.5 becomes 12.50 and 3 becomes 3.00. Grouping
        // separators follow the default locale's pattern.
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);

        // 0--支付宝 1--微信
        if (payRecord.getPayType().intValue() == 0) {
            holder.mPayIcon.setImageResource(R.drawable.icon_alipay_small);
            holder.mPayMoney.setText(mContext.getString(R.string.pay_ali_record, df.format(payRecord.getPayMoney())));
            holder.mPayTime.setText(payRecord.getCreateTime());
        } else {
            // Any pay type other than 0 lands here, not only 1.
            holder.mPayIcon.setImageResource(R.drawable.icon_wxpay_small);
            holder.mPayMoney.setText(mContext.getString(R.string.pay_wx_record, df.format(payRecord.getPayMoney())));
            holder.mPayTime.setText(payRecord.getCreateTime());
        }

        // 子单流程状态 0/关闭 1/支付成功 2/支付失败
        if (payRecord.getSubOrderStatus().equals("1")) {
            // Codes are compared as exact strings, so text such as "01" matches none of the
            // branches.
            holder.mPayStatus.setText(R.string.pay_success);
            holder.mPayStatus.setTextColor(mContext.getResources().getColor(R.color.house_style_dark));
        } else if (payRecord.getSubOrderStatus().equals("2")) {
            holder.mPayStatus.setText(R.string.pay_failed);
            holder.mPayStatus.setTextColor(mContext.getResources().getColor(R.color.failed_red));
        } else if (payRecord.getSubOrderStatus().equals("0")) {
            // A code outside "0", "1" and "2" sets nothing. The label then keeps the text and
            // color from whatever record this recycled row showed last.
            holder.mPayStatus.setText(R.string.pay_deny);
            holder.mPayStatus.setTextColor(mContext.getResources().getColor(R.color.text_gray));
        }
    }

    private class ViewHolder {
        ImageView mPayIcon;
        TextView mPayMoney;
        TextView mPayTime;
        TextView mPayStatus;
    }
}
