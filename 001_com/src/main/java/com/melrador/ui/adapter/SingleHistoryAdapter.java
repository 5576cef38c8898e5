/*
 * Binds ProductSummary items into rows of list_item_single_history. Each row has an image, a name,
 * a current price, an optional struck-through market price, the layout_off_slave overlay and a
 * find-same link. getView creates or recycles the row and its ViewHolder, and setData sets the row
 * up in layered passes. First, the price block picks visibilities from the two prices. Next, a
 * second block formats the market price. Finally, the status check overrides price visibility for
 * items with status 0. The find-same link opens MoreSingleActivity for the product's typeKey.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.ProductSummary;
import com.melrador.ui.activity.MoreSingleActivity;
import com.melrador.util.AbsListAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.List;

/**
 *
 * 类说明：搜索历史fragment中的列表
 */
public class SingleHistoryAdapter extends AbsListAdapter<ProductSummary> {

    public SingleHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ProductSummary product = getItem(position);

        if (product == null) {
            return null;
        }

        View contentConvertView = null;
        ViewHolder viewHolder = null;

        if (convertView == null) {
            contentConvertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_single_history, null);

            viewHolder = new ViewHolder();

            viewHolder.mProductImage = (ImageView) contentConvertView.findViewById(R.id.iv_product_image);
            viewHolder.mProductNameView = (TextView) contentConvertView.findViewById(R.id.tv_product_name);
            viewHolder.mProductPriceView = (TextView) contentConvertView.findViewById(R.id.tv_price);
            viewHolder.mPriceMarketView = (TextView) contentConvertView.findViewById(R.id.tv_price_market);
            viewHolder.mOffSlaveLayout = (RelativeLayout) contentConvertView.findViewById(R.id.layout_off_slave);
            viewHolder.mFindSame = (TextView) contentConvertView.findViewById(R.id.tv_find_same);

            contentConvertView.setTag(viewHolder);

        } else {
            contentConvertView = convertView;
            viewHolder = (ViewHolder) contentConvertView.getTag();
        }

        setData(viewHolder, product);

        return contentConvertView;
    }

    private void setData(ViewHolder viewHolder, final ProductSummary product) {

        List<String> urlList = product.getPictureUrlOriginal();
        Double priceCurrent = product.getPriceCurrent();
        Double priceMarket = product.getPriceMarket();

        // Only the first original-picture URL is used. A null or empty list still calls loadImage
        // for this image view, passing null as the URL.
        if(urlList != null && !urlList.isEmpty()){

            PicassoUtilDelegate.loadImage(mContext, urlList.get(0), null, viewHolder.mProductImage, 160, 90);
        }else{

            PicassoUtilDelegate.loadImage(mContext, null, viewHolder.mProductImage);
        }

        viewHolder.mProductNameView.setText(product.getName());

        try {
            // Three cases, taking a market price of 200. A current price of 0 shows the
            // future_sale label in gray and hides the market price. A current price of 200 or 250
            // shows only the orange current price. A current price of 150 shows both, with the
            // market price struck through.
            if(priceCurrent <= 0){

                viewHolder.mPriceMarketView.setVisibility(View.INVISIBLE);
                viewHolder.mProductPriceView.setText(mContext.getResources().getText(R.string.future_sale));
                viewHolder.mProductPriceView.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            }else if(priceCurrent >= priceMarket){

                viewHolder.mProductPriceView.setVisibility(View.VISIBLE);
                viewHolder.mPriceMarketView.setVisibility(View.GONE);
                viewHolder.mProductPriceView.setTextColor(mContext.getResources().getColor(R.color.home_orange));

                // A whole-number price such as 150.0 equals its ceiling and prints as "150"; 149.9
                // does not, and keeps its decimals.
                if(priceCurrent.compareTo(Double.valueOf(Math.ceil(priceCurrent))) == 0){

                    viewHolder.mProductPriceView.setText(
                            mContext.getString(R.string.yuan, String.valueOf(priceCurrent.longValue()))
                    );
                } else {
                    viewHolder.mProductPriceView.setText(
                            mContext.getString(R.string.yuan, String.valueOf(priceCurrent))
                    );
                }
            } else {
                viewHolder.mProductPriceView.setVisibility(View.VISIBLE);
                viewHolder.mPriceMarketView.setVisibility(View.VISIBLE);
                viewHolder.mProductPriceView.setTextColor(mContext.getResources().getColor(R.color.home_orange));

                if(priceCurrent.compareTo(Double.valueOf(Math.ceil(priceCurrent))) == 0){

                    viewHolder.mProductPriceView.setText(
                            mContext.getString(R.string.yuan, String.valueOf(priceCurrent.longValue()))
                    );
                } else {
                    viewHolder.mProductPriceView.setText(
                            mContext.getString(R.string.yuan, String.valueOf(priceCurrent))
                    );
                }
            }
        } catch (NumberFormatException e) {
            // Only a NumberFormatException lands here; the current price then shows
            // product_offline inside the yuan format.
            viewHolder.mProductPriceView.setText(mContext.getString(R.string.yuan, mContext.getString(R.string.product_offline)));
        }

        try {
            // The market text is formatted whichever branch ran above, so visibility alone decides
            // whether it appears. The same whole-number rule applies, turning 200.0 into "200".
            if (priceMarket.compareTo(Double.valueOf(Math.ceil(priceMarket))) == 0) {

                long price = priceMarket.longValue();
                viewHolder.mPriceMarketView.setText(mContext.getString(R.string.yuan, String.valueOf(price)));
            } else {
                viewHolder.mPriceMarketView.setText(mContext.getString(R.string.yuan, String.valueOf(priceMarket)));
            }
        } catch (NumberFormatException e) {
            // On a NumberFormatException the market price is hidden and cleared, rather than shown
            // with an offline label.
            viewHolder.mPriceMarketView.setVisibility(View.INVISIBLE);
            viewHolder.mPriceMarketView.setText("");
        }

        // The strike-through flag is added to the paint's existing flags, and the flags are
        // reapplied on every bind.
        viewHolder.mPriceMarketView.getPaint().setFlags(
                viewHolder.mPriceMarketView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // A typeKey of 0 hides the find-same link; a visible link therefore always carries a
        // nonzero key into the click handler below.
        if(product.getTypeKey() == 0){
            viewHolder.mFindSame.setVisibility(View.GONE);
        } else {
            viewHolder.mFindSame.setVisibility(View.VISIBLE);
        }

        // Runs last, so status 0 overrides the price block: both prices are hidden and the overlay
        // is shown. For other statuses only the current price is forced visible, and the market
        // price keeps what the price block chose.
        if(product.getStatus() == 0){
            //商品下架
            viewHolder.mOffSlaveLayout.setVisibility(View.VISIBLE);
            viewHolder.mProductPriceView.setVisibility(View.GONE);
            viewHolder.mPriceMarketView.setVisibility(View.GONE);
        } else {
            viewHolder.mOffSlaveLayout.setVisibility(View.GONE);
            viewHolder.mProductPriceView.setVisibility(View.VISIBLE);
        }

        viewHolder.mFindSame.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MoreSingleActivity.class);
                intent.putExtra("extra_int", product.getTypeKey());
                // The title extra falls back to a fixed literal when the product has no second
                // contents name.
                if(product.getSecondContentsName() != null){
                    intent.putExtra("extra_string", product.getSecondContentsName());
                }else{
                    intent.putExtra("extra_string", "单品");
                }

                mContext.startActivity(intent);

                //神策埋点
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });

    }

    private static class ViewHolder {
        private ImageView mProductImage;
        private TextView mProductNameView;
        private TextView mProductPriceView;
        private TextView mPriceMarketView;
        private TextView mFindSame;
        private RelativeLayout mOffSlaveLayout;
    }
}
