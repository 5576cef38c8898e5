/*
 * List adapter that binds each Suit to an item_exp_suit row, reusing rows through a ViewHolder
 * held in the view tag. A tap on a row opens SuitDetailActivity with the suit id, read back from a
 * second keyed tag that is set on each bind. Binding loads the image, shows the name, and shows
 * the piece count and price only when they are positive. It also fills a horizontal label list
 * with a new LabelAdapter, or hides the list when the suit has no labels.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.expshop.Suit;
import com.melrador.ui.activity.SuitDetailActivity;
import com.melrador.ui.view.RatioImageView;
import com.melrador.ui.view.hlistview.HorizontalListView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.StringUtil;
import com.squareup.picasso.PicassoUtilDelegate;

/**
 * 体验家套餐得adapter
 *
 */
public class ExpSuitAdapter extends AbsListAdapter<Suit> {

    public ExpSuitAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        // A null item yields a null view and no row is built.
        final Suit suit = getItem(pos);
        if (suit != null) {
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_exp_suit, null);
                vh = new ViewHolder();
                vh.mProductImg = (RatioImageView)convertView.findViewById(R.id.iv_product_img);
                vh.mProductName = (TextView)convertView.findViewById(R.id.tv_product_name);
                vh.mProductCount = (TextView)convertView.findViewById(R.id.tv_product_count);
                vh.mProductPrice = (TextView)convertView.findViewById(R.id.tv_product_price);
                vh.mLabelList = (HorizontalListView)convertView.findViewById(R.id.hlv_label);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder)convertView.getTag();
            }

            setData(vh, suit);

            // 打开详情tag中设置好id
            convertView.setTag(R.id.key, suit.getSuitId());
            // The listener reads the id from the R.id.key tag at click time, so it follows
            // whichever suit was bound last; the keyed tag does not disturb the holder stored with
            // setTag(vh), and the value is cast to Long for "compositeProductId".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, SuitDetailActivity.class);
                    intent.putExtra("compositeProductId", (Long)view.getTag(R.id.key));
                    mContext.startActivity(intent);
                }
            });

            return convertView;
        }
        return null;
    }

    /**
     * 初始化UI, 加载数据
     *
     * @param vh
     * @param suit
     */
    private void setData(ViewHolder vh, final Suit suit) {
        PicassoUtilDelegate.loadImage(mContext, suit.getSuitImg(),
            vh.mProductImg);
        // The image length is set to 116 dp converted to pixels.
        vh.mProductImg.setLength(StringUtil.dip2px(mContext, 116));
        vh.mProductName.setText(suit.getSuitName());
        // A count or price of zero or less clears the text.
        if (suit.getProductCount() > 0) {
            vh.mProductCount.setText(mContext.getString(R.string.jiantao,
                String.valueOf(suit.getProductCount())));
        } else {
            vh.mProductCount.setText("");
        }
        if (suit.getSuitPrice() > 0) {
            // StringUtil.formatPrice formats the price and writes it into the view.
            StringUtil.formatPrice(suit.getSuitPrice(), vh.mProductPrice, mContext);
        } else {
            vh.mProductPrice.setText("");
        }
        if (suit.getSuitLabel() != null && !suit.getSuitLabel().isEmpty()) {
            vh.mLabelList.setVisibility(View.VISIBLE);
            // A new LabelAdapter is made on each bind, emptied with setDataList(null), then filled
            // with this suit's labels.
            LabelAdapter adapter = new LabelAdapter(mContext);
            vh.mLabelList.setAdapter(adapter);
            adapter.setDataList(null);
            adapter.appendList(suit.getSuitLabel());
        } else {
            // The list is hidden when there are no labels, so a recycled row drops the previous
            // suit's tags.
            vh.mLabelList.setVisibility(View.GONE);
        }
    }

    private class ViewHolder {
        RatioImageView mProductImg;// 图片
        TextView mProductName;// 套餐名称
        TextView mProductCount; // 件套
        TextView mProductPrice; // 套餐价格
        HorizontalListView mLabelList;// 套餐标签
    }

}
