/*
 * Binds account book records to rows that show the remark, the creation time and a signed amount.
 * The row's three text views are found once per inflated view and reused through a holder kept in
 * the view tag.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.coupon.AccountBookRecordVo;
import com.melrador.util.AbsListAdapter;

public class CoinRecordAdapter extends AbsListAdapter<AccountBookRecordVo> {
    public CoinRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountBookRecordVo item = getItem(position);
        if (item == null) {
            return null;
        }

        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_coin_record, null);
            vh = new ViewHolder();
            vh.mContent = (TextView) convertView.findViewById(R.id.tv_content);
            vh.mUpdateTime = (TextView) convertView.findViewById(R.id.tv_update_time);
            vh.mMoney = (TextView) convertView.findViewById(R.id.tv_money);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        setData(vh, item);
        return convertView;
    }

    private void setData(ViewHolder vh, AccountBookRecordVo item) {
        // Direction 1 shows a plus sign and direction 0 a minus sign, each with its own fixed
        // colour. longValue drops any fraction, so an amount of 12.9 shows as +12 or -12. Any
        // other direction value leaves the amount view as it was last bound.
        if (item.getDirection() == 1) {
            vh.mMoney.setText("+" + item.getAmount().longValue());
            vh.mMoney.setTextColor(Color.parseColor("#3196ff"));
        } else if (item.getDirection() == 0) {
            vh.mMoney.setText("-" + item.getAmount().longValue());
            vh.mMoney.setTextColor(Color.parseColor("#fb4938"));
        }
        vh.mContent.setText(item.getRemark());
        vh.mUpdateTime.setText(item.getCreateTimeStr());
    }

    private class ViewHolder {
        TextView mContent;
        TextView mUpdateTime;
        TextView mMoney;
    }
}
