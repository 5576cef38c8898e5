/*
 * Binds MultiSuit search results into rows of item_search_suit, the same layout the space list
 * inflates, and here also reaches its designer-avatar container and the mSuitOffSlave view.
 * getView creates or recycles the row and its ViewHolder. setData then fills the cover image, suit
 * and house names, the designer avatar, the status indicator, the price caption and the price from
 * one suit.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.MultiSuit;
import com.melrador.ui.view.CircleImageView;
import com.melrador.util.AbsListAdapter;
import com.squareup.picasso.PicassoUtilDelegate;

/**
 *
 * 类说明：搜索结果的套装列表
 */
public class SearchSuitAdapter extends AbsListAdapter<MultiSuit> {

    public SearchSuitAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MultiSuit suit = getItem(position);

        if (suit == null) {
            return null;
        }

        View contentConvertView = null;
        ViewHolder viewHolder = null;

        // Only new row views pay for the findViewById lookups. For recycled views, the holder
        // attached with setTag is read back.
        if (convertView == null) {
            contentConvertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_suit, null);

            viewHolder = new ViewHolder();

            viewHolder.mProductImage = (ImageView) contentConvertView.findViewById(R.id.iv_product_image);
            viewHolder.mDesignerAvatar = (CircleImageView) contentConvertView.findViewById(R.id.iv_designer_avatar);
            viewHolder.mProductNameView = (TextView) contentConvertView.findViewById(R.id.tv_product_name);
            viewHolder.mProductStyleView = (TextView) contentConvertView.findViewById(R.id.tv_summary);
            viewHolder.mProductPriceView = (TextView) contentConvertView.findViewById(R.id.tv_price);
            viewHolder.mPriceTitle = (TextView) contentConvertView.findViewById(R.id.tv_price_title);
            viewHolder.mSuitOffSlave = (TextView) contentConvertView.findViewById(R.id.suit_offslave);
            viewHolder.mDesignerLayout = (RelativeLayout) contentConvertView.findViewById(R.id.layout_designer_avatar);
            contentConvertView.setTag(viewHolder);
        } else {
            contentConvertView = convertView;
            viewHolder = (ViewHolder) contentConvertView.getTag();
        }

        setData(viewHolder, suit);

        return contentConvertView;
    }

    private void setData(ViewHolder viewHolder, MultiSuit suit) {

        PicassoUtilDelegate.loadImage(mContext, suit.getSuitFImages(), viewHolder.mProductImage);

        viewHolder.mProductNameView.setText(suit.getSuitName());
        viewHolder.mProductStyleView.setText(suit.getHouseName());
        viewHolder.mProductStyleView.setVisibility(View.VISIBLE);

        // 设计师头像为空或为默认图时不显示
        if (suit.getAvatar() != null && !suit.getAvatar().endsWith("default.png")) {
            viewHolder.mDesignerLayout.setVisibility(View.VISIBLE);
            PicassoUtilDelegate.loadImageWithNoFade(mContext, suit.getAvatar(), null,
                    R.drawable.default_img, viewHolder.mDesignerAvatar);
        } else {
            viewHolder.mDesignerLayout.setVisibility(View.GONE);
        }

        // Status 0 shows the mSuitOffSlave view; any other status hides it.
        if(suit.getStatus() == 0){
            viewHolder.mSuitOffSlave.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mSuitOffSlave.setVisibility(View.GONE);
        }

        try {
            // The price is unboxed through doubleValue once and reused for both the caption choice
            // and the price text.
            Double price = suit.getPrice().doubleValue();

            // A zero or negative price hides the amount and replaces the caption with the
            // future_sale text. A positive price shows both views and uses multi_product_price as
            // the caption.
            if(price <= 0){
                viewHolder.mProductPriceView.setVisibility(View.GONE);
                viewHolder.mPriceTitle.setText(mContext.getResources().getText(R.string.future_sale));
            }else{
                viewHolder.mProductPriceView.setVisibility(View.VISIBLE);
                viewHolder.mPriceTitle.setVisibility(View.VISIBLE);
                viewHolder.mPriceTitle.setText(mContext.getResources().getText(R.string.multi_product_price));
            }

            // Uses the same whole-number rule as the space list: 99.0 prints as "99" through
            // longValue, while 99.9 keeps its decimals. The text is set even when the price view
            // was just hidden.
            if (price.compareTo(Double.valueOf(Math.ceil(price))) == 0) {
                viewHolder.mProductPriceView.setText(mContext.getString(R.string.yuan, String.valueOf(price.longValue())));
            } else {
                viewHolder.mProductPriceView.setText(mContext.getString(R.string.yuan, String.valueOf(price)));
            }
        } catch (NumberFormatException e) {
            // When a NumberFormatException is thrown, the price shows the product_offline text
            // wrapped in the yuan format.
            viewHolder.mProductPriceView.setText(mContext.getString(R.string.yuan, mContext.getString(R.string.product_offline)));
        }

    }

    /**
     * Static nested holder with no outer-adapter reference, created once per inflated row and read
     * back from the view tag.
     */
    private static class ViewHolder {
        private ImageView mProductImage;
        private TextView mProductNameView;
        private TextView mProductStyleView;
        private TextView mProductPriceView;
        private CircleImageView mDesignerAvatar;
        private TextView mSuitOffSlave;
        private RelativeLayout mDesignerLayout;
        TextView mPriceTitle;
    }
}
