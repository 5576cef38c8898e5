/*
 * Binds recommended suits from search results to list rows, each showing an image, a name and a
 * yuan price. Tapping a row opens the suit detail screen with the suit's sid. Rows are recycled
 * through a ViewHolder kept as the view tag, so setData rewrites every field and the click
 * listener on each bind.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.search.SearchResult;
import com.melrador.ui.activity.SuitDetailActivity;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.StringUtil;
import com.squareup.picasso.PicassoUtilDelegate;

public class SuitRecAdapter extends AbsListAdapter<SearchResult> {

    public SuitRecAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        // A null item yields a null row view instead of an inflated one.
        SearchResult suit = getItem(pos);
        if (suit == null) {
            return null;
        }
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_suit_recommend, null);
            holder = new ViewHolder();
            holder.mSuitImg = (ImageView) convertView.findViewById(R.id.iv_suit);
            holder.mSuitName = (TextView) convertView.findViewById(R.id.tv_suit_name);
            holder.mSuitPrice = (TextView) convertView.findViewById(R.id.tv_suit_price);
            holder.mRoot = (RelativeLayout) convertView.findViewById(R.id.suit_recommend_root);
            // The holder stored as the tag lets a recycled view skip the findViewById lookups. The
            // else branch relies on every view from this adapter carrying it.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setData(suit, holder);
        return convertView;
    }

    private class ViewHolder {
        ImageView mSuitImg;
        TextView mSuitName;
        TextView mSuitPrice;
        RelativeLayout mRoot;
    }

    private void setData(final SearchResult suit, ViewHolder holder) {
        // The listener is replaced on every bind, so a recycled row opens the suit it now shows,
        // not the one it was first built for.
        holder.mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SuitDetailActivity.class);
                intent.putExtra("compositeProductId", suit.getSid());
                mContext.startActivity(intent);
            }
        });
        PicassoUtilDelegate.loadImage(mContext, suit.getImage(), holder.mSuitImg);
        if (suit.getName() != null) {
            holder.mSuitName.setText(suit.getName());
        } else {
            // Cleared explicitly because a recycled row would otherwise keep the previous suit's
            // name.
            holder.mSuitName.setText("");
        }
        try {
            Double price = suit.getPrice().doubleValue();
            // A zero or negative price hides the view, though its text is still set below.
            if (price <= 0) {
                holder.mSuitPrice.setVisibility(View.GONE);
            } else {
                holder.mSuitPrice.setVisibility(View.VISIBLE);
            }
            // Whole prices are shown without a fractional part
            if (price.compareTo(Math.ceil(price)) == 0) {
                // For example, 199.0 equals its ceiling and shows as 199 through longValue. 199.5
                // has a ceiling of 200, so it takes the else branch and shows as 199.5.
                String priceString = mContext.getString(R.string.yuan, String.valueOf(price.longValue()));
                SpannableStringBuilder priceS = StringUtil.setSpan(mContext, priceString,
                        0, 1, mContext.getResources().getColor(R.color.home_orange), 15);
                holder.mSuitPrice.setText(priceS);
            } else {
                String priceString = mContext.getString(R.string.yuan, String.valueOf(price));
                SpannableStringBuilder priceS = StringUtil.setSpan(mContext, priceString,
                        0, 1, mContext.getResources().getColor(R.color.home_orange), 15);
                holder.mSuitPrice.setText(priceS);
            }
        } catch (NumberFormatException ex) {
            // Only NumberFormatException is caught. If it is thrown while reading the price, the
            // view shows the offline text inside the yuan string, and its visibility stays as the
            // recycled row had it.
            holder.mSuitPrice.setText(mContext.getString(R.string.yuan, mContext.getString(R.string.product_offline)));
        }
    }

}
