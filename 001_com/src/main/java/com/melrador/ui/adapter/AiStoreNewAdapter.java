/*
 * Binds category entries to cells showing an image, an optional title and an optional subtitle.
 * The image's aspect ratio is chosen by the type given to the constructor. Tapping the image opens
 * the category screen with the category type and title. Cells reuse a view holder stored in the
 * view's tag.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.art.CategoryArtResponse;
import com.melrador.ui.activity.art.ArtCategoryActivity;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DeviceUtils;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.picasso.PicassoUtilDelegate;

/**
 * 新版艾微店adapter
 */
public class AiStoreNewAdapter extends AbsListAdapter<CategoryArtResponse.CategoryArtListBean.CategoryListBean> {
    //用于区分图片的宽高比例

    private int type;

    /**
     * type is fixed for the adapter's lifetime and only read in setData, so all cells from one
     * adapter share the same ratio.
     */
    public AiStoreNewAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final CategoryArtResponse.CategoryArtListBean.CategoryListBean item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ai_store_item_more_item, null);
            holder.mRatioImageViewOne = convertView.findViewById(R.id.ai_store_ima_one);
            holder.mTextViewTitleOne = convertView.findViewById(R.id.tv_title_one);
            holder.mTextViewDescOne = convertView.findViewById(R.id.tv_desc_one);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setData(item, holder);

        // Only the image is clickable, not the whole cell; the listener is replaced on every bind
        // so it carries the current item.
        holder.mRatioImageViewOne.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ArtCategoryActivity.class);
            intent.putExtra("extra_int", item.getCategoryType());
            intent.putExtra("extra_string", item.getCategoryTitle());
            mContext.startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        return convertView;
    }

    private void setData(CategoryArtResponse.CategoryArtListBean.CategoryListBean item, ViewHolder holder) {
        // Type 3 gives an 88:49 ratio and type 1 a 7:8 ratio. Any other type leaves whatever ratio
        // the view already has.
        if (type == 3) {
            holder.mRatioImageViewOne.setRatioWidth(88);
            holder.mRatioImageViewOne.setRatioHeight(49);
        } else if (type == 1) {
            holder.mRatioImageViewOne.setRatioWidth(7);
            holder.mRatioImageViewOne.setRatioHeight(8);
        }
        // Each image gets half of the display width less dip2px(25), using integer division. For
        // example, if the display is 1080 wide and the conversion gives 75, the length is (1080 -
        // 75) / 2 = 502.
        holder.mRatioImageViewOne.setLength((DeviceUtils.getDisplayWidth(mContext) - StringUtil.dip2px(mContext, 25)) / 2);
        PicassoUtilDelegate.loadImage(mContext, item.getCategoryImgUrl(), holder.mRatioImageViewOne);
        // Empty texts hide their views and non-empty ones make them visible again, because a
        // recycled cell may still be GONE from an earlier item.
        if (TextUtils.isEmpty(item.getCategoryTitle())) {
            holder.mTextViewTitleOne.setVisibility(View.GONE);
        } else {
            holder.mTextViewTitleOne.setVisibility(View.VISIBLE);
            holder.mTextViewTitleOne.setText(item.getCategoryTitle());
        }
        if (TextUtils.isEmpty(item.getCategorySubTitle())) {
            holder.mTextViewDescOne.setVisibility(View.GONE);
        } else {
            holder.mTextViewDescOne.setVisibility(View.VISIBLE);
            holder.mTextViewDescOne.setText(item.getCategorySubTitle());
        }

    }

    static class ViewHolder {
        RatioImageView mRatioImageViewOne; //图片
        TextView mTextViewTitleOne; //小标题
        TextView mTextViewDescOne; //概述
    }
}
