/*
 * Lists products in a garbage list, each with a recover button. setProductList swaps the data and
 * redraws, and getView reuses rows through a ViewHolder. setData fills in the image, name, price
 * and, optionally, the count, then wires the button. A tap on the button passes that row's
 * ProductSummary to the registered ProductOperationListener2, if there is one.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.ProductSummary;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.List;

/**
 * 垃圾篓产品Adapter
 */
public class GarbageProductAdapter extends BaseAdapter {

    private List<ProductSummary> mProductSummary;

    private Context mContext;

    /**
     * Controls whether the count text is written; it starts as true.
     */
    private boolean flag = true;

    /**
     * The int argument is not stored; flag keeps its default until setFlag is called.
     */
    public GarbageProductAdapter(Context context,int flag) {
        mContext = context;
    }

    /**
     * Callback that receives the product whose recover button was tapped.
     */
    public interface ProductOperationListener2 {
        public void onProductOperation(ProductSummary summary);
    }

    private ProductOperationListener2 mProductOperationListener;
    
    public void setProductOperationListener(ProductOperationListener2 listener) {
        mProductOperationListener = listener;
    }


    public void setProductList(List<ProductSummary> data) {
        mProductSummary = data;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; the new value applies to rows bound afterwards.
     */
    public void setFlag(boolean isShow) {
        flag = isShow;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return (mProductSummary == null) ? 0 : mProductSummary.size();
    }

    @Override
    public ProductSummary getItem(int position) {

        // Reads the list directly, so the list must be set and the index in range.
        return mProductSummary.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ProductSummary info = getItem(position);
        if (info == null) {
            return null;
        }

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_garbage_product, null);
            viewHolder = new ViewHolder();
            viewHolder.mProductImage = (RatioImageView) convertView.findViewById(R.id.iv_product_image);
            viewHolder.mProductNameView = (TextView) convertView.findViewById(R.id.tv_product_name);
            viewHolder.mProductPriceView = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.mProductCount = (TextView) convertView.findViewById(R.id.tv_count);
            viewHolder.mRecoverBtn = (Button) convertView.findViewById(R.id.btn_recover);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        setData(viewHolder, info);

        return convertView;
    }

    private static class ViewHolder {
        private RatioImageView mProductImage;
        private TextView mProductNameView;
        private TextView mProductPriceView;
        private TextView mProductCount;
        private Button mRecoverBtn;
    }

    private void setData(final ViewHolder holder, ProductSummary info) {
        List<String> pictureUrl = info.getPictureUrlOriginal();
        Double priceCurrent = info.getPriceCurrent();
        // The 116 dp length is set only when there is at least one picture URL. Without one, the
        // null load cancels a pending load and shows the placeholder.
        if (pictureUrl != null && !pictureUrl.isEmpty()) {
            PicassoUtilDelegate.loadImage(mContext, pictureUrl.get(0), holder.mProductImage);
            holder.mProductImage.setLength(StringUtil.dip2px(mContext, 116));
        } else {
            PicassoUtilDelegate.loadImage(mContext, null, holder.mProductImage);
        }
        holder.mProductNameView.setText(info.getName());
        // A price of zero or below shows the future_sale text in gray instead of an amount.
        if (info.getPriceCurrent() <= 0) {
            holder.mProductPriceView.setText(R.string.future_sale);
            holder.mProductPriceView.setTextColor(mContext.getResources().getColor(R.color.text_gray));
        } else {

            // whole prices are shown without decimals
            if (priceCurrent.compareTo(Math.ceil(priceCurrent)) == 0) {
                holder.mProductPriceView.setText(
                        mContext.getString(R.string.yuan, (long) priceCurrent.doubleValue()));
            } else {
                holder.mProductPriceView.setText(mContext.getString(R.string.yuan, priceCurrent));
            }
            holder.mProductPriceView.setTextColor(mContext.getResources().getColor(R.color.home_orange));
        }

        // When flag is false the count text is not touched, so a recycled row keeps whatever count
        // it showed last.
        if (flag) {
            holder.mProductCount.setText(mContext.getString(R.string.cheng, info.getProductCount()));
        }
        // The item is stored in the button's tag so the click handler reads the row's current
        // product at click time.
        holder.mRecoverBtn.setTag(R.id.key, info);
        holder.mRecoverBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                ProductSummary summary = (ProductSummary) v.getTag(R.id.key);
                // The tap does nothing when no listener is registered or the tag holds no product.
                if (summary != null && mProductOperationListener != null) {
                    mProductOperationListener.onProductOperation(summary);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
