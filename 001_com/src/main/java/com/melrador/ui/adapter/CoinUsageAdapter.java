/*
 * Binds CouponRemark question-and-answer pairs to rows, caching the two text views in a holder
 * stored in the view tag so recycled rows skip the lookups.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.coupon.CouponRemark;
import com.melrador.util.AbsListAdapter;

/**
 * description:返利金使用介绍适配器
 */
public class CoinUsageAdapter extends AbsListAdapter<CouponRemark> {

    public CoinUsageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponRemark item = getItem(position);
        if (item == null) {
            return null;
        }

        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_coin_usage, null);
            vh = new ViewHolder();
            vh.mQuestion = (TextView) convertView.findViewById(R.id.tv_coupon_question);
            vh.mAnswer = (TextView) convertView.findViewById(R.id.tv_coupon_answer);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        setData(vh, item, position);
        return convertView;
    }

    private void setData(ViewHolder vh, CouponRemark item, int position) {
        // Numbers the questions from one: position 0 shows as "1、" followed by the question text,
        // so the numbering follows list order rather than any field of the item.
        vh.mQuestion.setText(String.valueOf(position + 1) + "、" + item.getQuestion());
        vh.mAnswer.setText(item.getAnswer());
    }

    private class ViewHolder {
        TextView mQuestion;
        TextView mAnswer;
    }
}
