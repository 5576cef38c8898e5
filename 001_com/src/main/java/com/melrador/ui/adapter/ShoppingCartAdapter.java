/*
 * Renders shopping-cart lines and turns taps on them into callbacks for the owner. getView creates
 * or recycles a row, attaches three click listeners bound to the current item on every call, then
 * calls setData. setData switches the row between an active look and an unavailable look and sets
 * the limits of the quantity stepper. An item counts as active only when its status is 1 and its
 * stock is not 0. On inactive items, taps change neither selection nor quantity, though the select
 * callback and the analytics helper still run. Quantity changes are only forwarded: the item goes
 * to the OnClickAdd or OnClickSubtract listener.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.art.ShoppingCartUnitItem;
import com.melrador.util.AbsListAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.PicassoUtilDelegate;

/**
 *
 * 类说明：购物车单品列表
 */
public class ShoppingCartAdapter extends AbsListAdapter<ShoppingCartUnitItem> {

    /**
     * All three listeners are optional, and each is checked for null right before it is called.
     */
    private OnClickAdd mOnClickAdd;
    private OnClickSubtract mOnClickSubtract;
    private OnClickSelect mOnClickSelect;


    public interface OnClickAdd {
        void onClickAdd(ShoppingCartUnitItem item);
    }

    public void setOnClickAdd(OnClickAdd onClickAdd) {
        this.mOnClickAdd = onClickAdd;
    }

    public interface OnClickSubtract {
        void onClickSubtract(ShoppingCartUnitItem item);
    }

    public void setOnClickSubtract(OnClickSubtract onClickSubtract) {
        this.mOnClickSubtract = onClickSubtract;
    }

    public interface OnClickSelect {
        /**
         * Carries no item: the owner learns only that a select tap happened, so any selection
         * state it needs comes from the items' isSelect.
         */
        void onClickSelect();
    }

    public void setOnClickSelect(OnClickSelect onClickSelect) {
        this.mOnClickSelect = onClickSelect;
    }

    public ShoppingCartAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mViewHolder;
        View view = null;
        // Declared final so the anonymous listeners below capture the item for this position.
        final ShoppingCartUnitItem item = getItem(position);

        if (convertView == null) {
            mViewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_shopping_cart, null);
            mViewHolder.mSelectButton = (ImageButton) view.findViewById(R.id.iv_select);
            mViewHolder.mEfficacy = (TextView) view.findViewById(R.id.tv_efficacy);
            mViewHolder.mImageView = (ImageView) view.findViewById(R.id.iv_head_img);
            mViewHolder.mName = (TextView) view.findViewById(R.id.tv_name);
            mViewHolder.mDesc = (TextView) view.findViewById(R.id.tv_dec);
            mViewHolder.mPrice = (TextView) view.findViewById(R.id.tv_price);
            mViewHolder.mRepertoryCount = (TextView) view.findViewById(R.id.tv_count);
            mViewHolder.mNull = (TextView) view.findViewById(R.id.tv_null);
            mViewHolder.mSubtractCart = (ImageView) view.findViewById(R.id.iv_subtract_count);
            mViewHolder.mCount = (TextView) view.findViewById(R.id.tv_change_count);
            mViewHolder.mAddCart = (ImageView) view.findViewById(R.id.iv_add_count);
            mViewHolder.mChangCount = (RelativeLayout) view.findViewById(R.id.ll_change_count);
            view.setTag(mViewHolder);
        } else {
            view = convertView;
            mViewHolder = (ViewHolder) view.getTag();
        }

        mViewHolder.mSelectButton.setSelected(item.isSelect());
        // Listeners are replaced on every bind, not only when the row is inflated, because a
        // recycled row would otherwise act on the item it showed before.
        mViewHolder.mSelectButton.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Selection flips in the model first, and the button mirrors it at once without a
                // full rebind. The select callback fires even when the item is inactive and
                // nothing flipped.
                if (item.getStatus() == 1 && item.getGoodsStock() != 0) {
                    item.setSelect(!item.isSelect());
                    mViewHolder.mSelectButton.setSelected(item.isSelect());
                }
                if (mOnClickSelect != null) {
                    mOnClickSelect.onClickSelect();
                }
                //神策埋点
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });

        mViewHolder.mSubtractCart.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The adapter leaves the quantity untouched here. The displayed count changes only
                // when something updates the item and the row is bound again.
                if (item.getStatus() == 1 && item.getGoodsStock() != 0
                        && mOnClickSubtract != null) {
                    mOnClickSubtract.onClickSubtract(item);
                }
                //神策埋点
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mViewHolder.mAddCart.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (item.getStatus() == 1 && item.getGoodsStock() != 0
                        && mOnClickAdd != null) {
                    mOnClickAdd.onClickAdd(item);
                }
                //神策埋点
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        setData(item, mViewHolder, view);

        return view;
    }

    private void setData(ShoppingCartUnitItem item, ViewHolder mViewHolder, View view) {
        // Inactive rows get the surplus background and hide the selector, the stepper, the price
        // and the stock label, showing the efficacy and null labels instead.
        if (item.getStatus() == 1 && item.getGoodsStock() != 0) {
            view.setBackground(mContext.getResources().getDrawable(R.drawable.bg_white_gray_selector));
            mViewHolder.mSelectButton.setVisibility(View.VISIBLE);
            mViewHolder.mEfficacy.setVisibility(View.INVISIBLE);
            mViewHolder.mChangCount.setVisibility(View.VISIBLE);
            mViewHolder.mPrice.setVisibility(View.VISIBLE);
            mViewHolder.mNull.setVisibility(View.INVISIBLE);
            // Stepper limits compare amount against stock. Amount 5 with stock 5 shows the
            // remaining-stock label and disables add. Amount 3 with stock 5 enables both buttons.
            // Amount 1 with stock 5 disables subtract.
            if (item.getGoodsAmount() >= item.getGoodsStock()) {
                mViewHolder.mRepertoryCount.setVisibility(View.VISIBLE);
                mViewHolder.mAddCart.setEnabled(false);
                mViewHolder.mSubtractCart.setEnabled(true);
            } else if (item.getGoodsAmount() > 1
                    && item.getGoodsAmount() < item.getGoodsStock()) {
                mViewHolder.mRepertoryCount.setVisibility(View.INVISIBLE);
                mViewHolder.mAddCart.setEnabled(true);
                mViewHolder.mSubtractCart.setEnabled(true);
            } else if (item.getGoodsAmount() == 1) {
                mViewHolder.mRepertoryCount.setVisibility(View.INVISIBLE);
                mViewHolder.mAddCart.setEnabled(true);
                mViewHolder.mSubtractCart.setEnabled(false);
            }

            // Runs after the chain above. Amount 1 with stock 1 first matches the amount-at-stock
            // branch, which enables subtract; this check then disables both buttons.
            if (item.getGoodsAmount() == 1 && item.getGoodsStock() == 1) {
                mViewHolder.mAddCart.setEnabled(false);
                mViewHolder.mSubtractCart.setEnabled(false);
            }
        } else {
            view.setBackground(mContext.getResources().getDrawable(R.drawable.surplus_bg_selector));
            mViewHolder.mSelectButton.setVisibility(View.INVISIBLE);
            mViewHolder.mEfficacy.setVisibility(View.VISIBLE);
            mViewHolder.mChangCount.setVisibility(View.INVISIBLE);
            mViewHolder.mPrice.setVisibility(View.INVISIBLE);
            mViewHolder.mNull.setVisibility(View.VISIBLE);
            mViewHolder.mRepertoryCount.setVisibility(View.INVISIBLE);
        }

        PicassoUtilDelegate.loadImage(mContext, item.getGoodsImage(), mViewHolder.mImageView);

        mViewHolder.mName.setText(item.getGoodsName());
        mViewHolder.mDesc.setText(item.getGoodsDescription());
        // The price text is the raw String.valueOf of the price followed by the yuan_2 suffix,
        // with no whole-number trimming.
        mViewHolder.mPrice.setText(
                String.valueOf(item.getGoodsPrice())
                        .concat(mContext.getResources().getString(R.string.yuan_2)));
        // Text is filled even on rows where this label is hidden, so visibility alone decides
        // whether it shows.
        mViewHolder.mRepertoryCount.setText(mContext.getString(R.string.surplus_count, String.valueOf(item.getGoodsStock())));
        mViewHolder.mCount.setText(String.valueOf(item.getGoodsAmount()));
    }

    private static class ViewHolder {
        ImageButton mSelectButton;
        TextView mEfficacy;
        ImageView mImageView;
        TextView mName;
        TextView mDesc;
        TextView mPrice;
        TextView mRepertoryCount;
        TextView mNull;
        ImageView mSubtractCart;
        TextView mCount;
        ImageView mAddCart;
        RelativeLayout mChangCount;
    }


}
