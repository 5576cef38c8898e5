/*
 * Binds search-result products into list rows. getView inflates search_result_item once for each
 * new row view, keeps the image, name and price views in a ViewHolder stored as the view's tag,
 * and reads that holder back when the list hands in a recycled view. setData then fills the row
 * from one SearchResult, choosing between a placeholder label and a formatted price. setPriceHide
 * lets the owner hide the price for rows bound afterwards.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.search.SearchResult;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.StringUtil;
import com.squareup.picasso.PicassoUtilDelegate;

/**
 *
 * 类说明：搜索结果的单品列表
 */
public class SearchResultAdapter extends AbsListAdapter<SearchResult> {

    /**
     * Read at the end of setData, after the price text and color are chosen, so the text is still
     * written even when the view ends up hidden.
     */
    private boolean priceHide = false;

    public SearchResultAdapter(Context context) {
        super(context);
    }

    public void setPriceHide(boolean priceHide) {
        this.priceHide = priceHide;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        SearchResult searchResult = getItem(position);

        if (searchResult == null) {
            return null;
        }

        View contentConvertView = null;
        ViewHolder viewHolder = null;

        // A null view means there is no row to recycle, so the layout is inflated and its children
        // looked up here. Otherwise the holder saved in the tag supplies the same child views
        // without searching the hierarchy again.
        if (view == null) {

            contentConvertView = LayoutInflater.from(mContext).inflate(R.layout.search_result_item, null);

            viewHolder = new ViewHolder();

            viewHolder.mImage = (RatioImageView) contentConvertView.findViewById(R.id.iv_product_img);
            viewHolder.mName = (TextView) contentConvertView.findViewById(R.id.tv_product_name);
            viewHolder.mPrice = (TextView) contentConvertView.findViewById(R.id.tv_product_price);

            contentConvertView.setTag(viewHolder);

        } else {
            contentConvertView = view;
            viewHolder = (ViewHolder) contentConvertView.getTag();
        }

        setData(viewHolder, searchResult);

        return contentConvertView;
    }

    private void setData(ViewHolder viewHolder, SearchResult searchResult) {

        PicassoUtilDelegate.loadImage(mContext, searchResult.getImage(), viewHolder.mImage);

        int len = StringUtil.dip2px(mContext, 116);
        viewHolder.mImage.setLength(len);

        viewHolder.mName.setText(searchResult.getName());

        // Any exception here, including a null price, skips the whole price update, and the text
        // view is cleared.
        try {
            // A price of zero or below shows the future_sale label in gray, so 0 gives the label
            // while 12.5 goes to StringUtil.formatPrice in orange. Text and color are both set in
            // each branch, so a recycled row does not keep the other branch's color.
            if (Double.valueOf(searchResult.getPrice().doubleValue()) <= 0) {
                viewHolder.mPrice.setText(mContext.getResources().getText(R.string.future_sale));
                viewHolder.mPrice.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            } else {
                StringUtil.formatPrice(searchResult.getPrice(), viewHolder.mPrice, mContext);
                viewHolder.mPrice.setTextColor(mContext.getResources().getColor(R.color.home_orange));
            }

        } catch (Exception e) {
            viewHolder.mPrice.setText("");
        }

        // Only hides the price; a false flag leaves the price view's visibility as it already is.
        if (priceHide) {
            viewHolder.mPrice.setVisibility(View.GONE);
        }
    }

    private class ViewHolder {
        private RatioImageView mImage;
        private TextView mName;
        private TextView mPrice;
    }

}
