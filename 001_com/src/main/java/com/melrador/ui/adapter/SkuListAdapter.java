/*
 * Shows shopping-cart unit items in a RecyclerView. Each row has an image, the name, a
 * description, the price times the amount, an optional custom toggle and a text box. Text typed in
 * each row is kept in the contents map keyed by adapter position and exposed through getContents;
 * rebinding reloads the box from that map, so typed text survives view recycling. Tapping the
 * toggle flips the item's custom flag and redraws the list, which shows or hides the text box.
 */
package com.melrador.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrador.R;
import com.melrador.model.art.ShoppingCartUnitItem;
import com.melrador.util.RecycleAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.HashMap;
import java.util.Map;

public class SkuListAdapter extends RecycleAdapter<ShoppingCartUnitItem> {
    /**
     * Typed text per row, keyed by adapter position rather than by item, so an entry stays with
     * its position if the items change order.
     */
    private Map<Integer, String> contents = new HashMap<>();

    public SkuListAdapter(Context context) {
        super(context);
    }

    public Map<Integer, String> getContents() {
        return contents;
    }

    @SuppressLint("InflateParams")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sku, null);
        return new SkuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ShoppingCartUnitItem item = getItem(position);
        SkuViewHolder holder = (SkuViewHolder) viewHolder;

        //加载图片
        PicassoUtilDelegate.loadImage(mContext, item.getGoodsImage(), holder.mHeadImage);

        //加载名字
        holder.mName.setText(item.getGoodsName());

        //加载描述
        holder.mDesc.setText(item.getGoodsDescription());

        //加载价格
        String price = mContext.getString(R.string.yuan, item.getGoodsPrice())
                .concat(" x").concat(String.valueOf(item.getGoodsAmount()));
        // The text is the formatted unit price followed by " x" and the amount, so an amount of 2
        // ends with " x2".
        holder.mPrice.setText(price);

        //加载content输入框监听
        if (holder.mContentWatcher != null) {
            // The previous bind's watcher must be removed before setText; otherwise loading this
            // row's text would fire it and write into the old position's entry.
            holder.mEtContent.removeTextChangedListener(holder.mContentWatcher);
        }
        // A position with no stored text passes null, which empties the box.
        holder.mEtContent.setText(contents.get(position));
        // The new watcher is added after setText, so loading the saved text does not write back
        // into the map.
        holder.mContentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the whole current text under the position captured when this row was
                // bound.
                contents.put(position, s.toString());
            }
        };
        holder.mEtContent.addTextChangedListener(holder.mContentWatcher);

        //加载可自定义选择框
        if (item.getSpecialFlag().equals(1)){
            holder.mLlCustom.setVisibility(View.VISIBLE);
            if (item.isCustom()){
                holder.mLlContent.setVisibility(View.VISIBLE);
            }else {
                holder.mLlContent.setVisibility(View.GONE);
            }
        }else {
            holder.mLlCustom.setVisibility(View.GONE);
            holder.mLlContent.setVisibility(View.GONE);
        }

        // The toggle icon follows the custom flag for every item, even when its area is hidden.
        holder.mCustom.setImageResource(item.isCustom() ? R.drawable.icon_select : R.drawable.icon_unselect);

        // Flips the flag on the item object itself and redraws all rows so that the visibility
        // rules above are applied again.
        holder.mCustom.setOnClickListener(view -> {
            item.setCustom(!item.isCustom());
            SkuListAdapter.this.notifyDataSetChanged();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });


        //加载描述信息
        if (!TextUtils.isEmpty(item.getGoodsDescription())){
            holder.mDesc.setVisibility(View.VISIBLE);
            holder.mDesc.setText(item.getGoodsDescription());
        }else {
            // An empty or null description shows the empty-string resource; the view stays visible
            // in both cases.
            holder.mDesc.setText(R.string.empty);
            holder.mDesc.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Holds the row's views plus the text watcher that onBindViewHolder replaces on each bind.
     */
    public static class SkuViewHolder extends RecyclerView.ViewHolder{
        public ImageView mHeadImage;
        public TextView mName;
        public TextView mDesc;
        public ImageView mCustom;
        public TextView mPrice;
        public LinearLayout mLlContent;
        public EditText mEtContent;
        public LinearLayout mLlCustom;
        /**
         * The watcher attached to mEtContent by the last bind, or null before the first bind.
         */
        TextWatcher mContentWatcher;

        public SkuViewHolder(@NonNull View itemView) {
            super(itemView);
            mHeadImage = itemView.findViewById(R.id.head_image);
            mName = itemView.findViewById(R.id.tv_name);
            mDesc = itemView.findViewById(R.id.tv_desc);
            mCustom = itemView.findViewById(R.id.iv_select);
            mPrice = itemView.findViewById(R.id.tv_price);
            mLlContent = itemView.findViewById(R.id.ll_content);
            mEtContent = itemView.findViewById(R.id.et_content);
            mLlCustom = itemView.findViewById(R.id.ll_custom);
        }
    }
}
