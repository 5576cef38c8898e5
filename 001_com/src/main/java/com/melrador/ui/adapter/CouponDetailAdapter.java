/*
 * Lists a coupon's questions and answers as numbered entries. getView inflates item_coupon_detail
 * for new rows and caches the three text views in a ViewHolder tag. setData writes the number,
 * question and answer on each bind.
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
 * 优惠券详情Adapter
 */
public class CouponDetailAdapter extends AbsListAdapter<CouponRemark> {

    public CouponDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        CouponRemark remark = getItem(position);

        if (null == remark) {
            return null;
        }

        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_detail, null);
            ViewHolder holder = new ViewHolder();
            holder.mPosition = (TextView) convertView.findViewById(R.id.tv_coupon_position);
            holder.mQuestion = (TextView)convertView.findViewById(R.id.tv_coupon_question);
            holder.mAnswer = (TextView)convertView.findViewById(R.id.tv_coupon_answer);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        // The position is passed through because the entry number is derived from it, not stored
        // in the remark.
        setData(holder, remark, position);

        return convertView;
    }

    private void setData(ViewHolder holder, CouponRemark remark, int position) {
        // Numbers start at 1 from the zero-based position, so position 0 shows "1、" and position 4
        // shows "5、". The number follows list order, not any field of the remark.
        int number = position + 1;
        holder.mPosition.setText(String.valueOf(number) + "、");
        holder.mQuestion.setText(remark.getQuestion());
        holder.mAnswer.setText(remark.getAnswer());
    }

    private class ViewHolder {
        private TextView mPosition;
        private TextView mQuestion;
        private TextView mAnswer;
    }
}
