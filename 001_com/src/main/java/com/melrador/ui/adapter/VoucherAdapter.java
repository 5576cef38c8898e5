/*
 * Renders the user's vouchers, one item_my_voucher row each, with the background and an accent
 * color picked from the voucher's display status. getView caches the row's views in a holder on
 * the view tag, and setData fills them. The accent color is applied to the name, usage and amount
 * texts and passed to the amount span.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.coupon.Voucher;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.StringUtil;

public class VoucherAdapter extends AbsListAdapter<Voucher> {

    public VoucherAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Voucher item = getItem(position);
        if(item == null){
            return null;
        }
        ViewHolder viewHolder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_voucher, null);
            viewHolder = new ViewHolder();
            
            viewHolder.mRoot = (RelativeLayout) convertView.findViewById(R.id.item_root);
            viewHolder.mNameAndType = (TextView) convertView.findViewById(R.id.tv_voucher_name_and_type);
            viewHolder.mMoney = (TextView) convertView.findViewById(R.id.tv_voucher_money);
            viewHolder.mLimit = (TextView) convertView.findViewById(R.id.tv_voucher_limit);
            viewHolder.mMoneyLimit = (TextView) convertView.findViewById(R.id.tv_voucher_limit_money);
            viewHolder.mValidDate = (TextView) convertView.findViewById(R.id.tv_valid_time);
            viewHolder.mUsage = (TextView) convertView.findViewById(R.id.tv_voucher_usage);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        setData(viewHolder,item);
        return convertView;
    }

    private void setData(ViewHolder viewHolder,Voucher item) {
        int color;
        // Status 1 and any unknown value use the orange accent with the normal background, 2 uses
        // blue with the near-deadline background, and 3 uses gray with the invalid background.
        int status = item.getStatusDisplay();
        
        // 1 正常 2 即将过期 3 失效
        switch (status) {
        case 1:
            color = mContext.getResources().getColor(R.color.home_orange);
            viewHolder.mRoot.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_voucher_normal));
            break;
        case 2:
            color = mContext.getResources().getColor(R.color.voucher_blue);
            viewHolder.mRoot.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_voucher_near_deadline));
            break;
        case 3:
            color = mContext.getResources().getColor(R.color.text_gray);
            viewHolder.mRoot.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_voucher_invalid));
            break;
        default:
            color = mContext.getResources().getColor(R.color.home_orange);
            viewHolder.mRoot.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_voucher_normal));
            break;
        }
        
        viewHolder.mNameAndType.setText(item.getVoucherName());
        viewHolder.mNameAndType.setTextColor(color);
        // The usage text only gets its color here; this adapter sets no text on it.
        viewHolder.mUsage.setTextColor(color);
        viewHolder.mMoney.setTextColor(color);
        viewHolder.mLimit.setText(item.getVoucherDesc());
        viewHolder.mMoneyLimit.setText(item.getMoneyLimitDesc());  //优惠券面额限制
        // Whole amounts are printed without a decimal part: 10.0 equals its ceiling and shows as
        // 10 via longValue, while 10.5 has ceiling 11 and is printed as 10.5.
        if (item.getParValue().compareTo(Math.ceil(item.getParValue())) == 0) {
            String text = mContext.getString(R.string.yuan, String.valueOf(item.getParValue().longValue()));
            // StringUtil.setSpan receives the formatted amount, the range 0 to 1, the status color
            // and 20, so the styling targets the first character of the string.
            SpannableStringBuilder span = StringUtil.setSpan(mContext, text, 0, 1, color, 20);
            viewHolder.mMoney.setText(span);
        } else {
            String text = mContext.getString(R.string.yuan, String.valueOf(item.getParValue()));
            SpannableStringBuilder span = StringUtil.setSpan(mContext, text, 0, 1, color, 20);
            viewHolder.mMoney.setText(span);
        }
        viewHolder.mValidDate.setText(item.getTimeDesc());  //优惠券时间限制
    }
    
    /**
     * Caches the row's views so findViewById runs once per inflated row; mRoot takes the status
     * background.
     */
    private class ViewHolder {
        RelativeLayout mRoot;
        TextView mNameAndType;
        TextView mMoney;
        TextView mLimit;
        TextView mMoneyLimit;  //优惠券面额限制
        TextView mValidDate;  //优惠券时间限制
        TextView mUsage;
    }
}
