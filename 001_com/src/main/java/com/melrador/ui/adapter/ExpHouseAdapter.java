/*
 * List adapter that binds each House item to an item_exp_house row, reusing recycled rows through
 * a ViewHolder kept in the view's tag. Binding sets the name, suit count and size text, loads the
 * image with a tap that opens ImageZoomActivity, and fills a nested list with a fresh
 * ExpSuitAdapter holding the house's suits. Each optional field is reset when its value is
 * missing, so a recycled row does not keep another house's data.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.expshop.House;
import com.melrador.ui.activity.image.ImageZoomActivity;
import com.melrador.ui.view.CustomerListView;
import com.melrador.ui.view.RatioImageView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.StringUtil;
import com.squareup.picasso.PicassoUtilDelegate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取体验样板间-房型 数据得adapter
 *
 */
public class ExpHouseAdapter extends AbsListAdapter<House> {

    public ExpHouseAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        // A null item yields a null view and no row is built.
        final House house = getItem(pos);
        if (house != null) {
            ViewHolder vh = null;
            // Child views are looked up only when a row is first inflated; recycled rows get their
            // holder back from the tag.
            if (convertView == null) {
                // Inflated with a null parent, so layout_ attributes on the item's root are not
                // applied.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_exp_house, null);
                vh = new ViewHolder();
                vh.mHouseName = (TextView)convertView.findViewById(R.id.tv_house_name);
                vh.mHouseStr = (TextView)convertView.findViewById(R.id.tv_house_str);
                vh.mHouseSize = (TextView)convertView.findViewById(R.id.tv_house_size);
                vh.mHouseImg = (RatioImageView)convertView.findViewById(R.id.house_img);
                vh.mSuitListView = (CustomerListView)convertView.findViewById(R.id.lv_house_suit);
                vh.mHouseSuitCount = (TextView)convertView.findViewById(R.id.tv_suit_count);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder)convertView.getTag();
            }

            setData(vh, house);

            return convertView;
        }
        return null;
    }

    /**
     * 初始化每一项的数据
     *
     * @param vh
     * @param house
     */
    private void setData(ViewHolder vh, final House house) {
        vh.mHouseName.setText(house.getName());
        // A count of zero or less clears the view's text.
        if (house.getSuitCount() > 0) {
            vh.mHouseSuitCount.setText(mContext.getString(R.string.suit_count,
                String.valueOf(house.getSuitCount())));
        } else {
            vh.mHouseSuitCount.setText("");
        }

        vh.mHouseStr.setText(house.getHouseStr());
        try {
            SpannableStringBuilder spanString;
            Double size = house.getSize();
            // Whole sizes print without decimals: 89.0 equals ceil(89.0) and shows as "89", while
            // 89.5 differs from ceil 90.0 and shows as "89.5".
            if (size.compareTo(Double.valueOf(Math.ceil(size))) == 0) {
                String value = mContext.getString(R.string.mianji_add,
                    String.valueOf(size.longValue()));
                // The first three characters of the formatted text get the text_gray color and the
                // size value 14 through StringUtil.setSpan.
                spanString = StringUtil.setSpan(mContext, value, 0, 3,
                    mContext.getResources().getColor(R.color.text_gray), 14);
                vh.mHouseSize.setText(spanString);
            } else {
                String value = mContext.getString(R.string.mianji_add,
                    String.valueOf(size));
                spanString = StringUtil.setSpan(mContext, value, 0, 3,
                    mContext.getResources().getColor(R.color.text_gray), 14);
                vh.mHouseSize.setText(spanString);
            }
        } catch (NumberFormatException e) {
            // The size text is cleared if formatting throws NumberFormatException.
            vh.mHouseSize.setText("");
        }

        // The image is hidden when there is no URL, so a recycled row does not show the previous
        // house's picture.
        if (house.getHouseImg() != null) {
            vh.mHouseImg.setVisibility(View.VISIBLE);
            PicassoUtilDelegate.loadImage(mContext, house.getHouseImg(),
                vh.mHouseImg);
            vh.mHouseImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the zoom screen with a one-element list holding just this image URL,
                    // cast to Serializable to fit putExtra.
                    List<String> urls = new ArrayList<String>();
                    urls.add(house.getHouseImg());

                    Intent guideIntent = new Intent(mContext,
                        ImageZoomActivity.class);
                    guideIntent.putExtra("extra_string_list",
                        (Serializable)urls);
                    mContext.startActivity(guideIntent);
                }
            });
        } else {
            vh.mHouseImg.setVisibility(View.GONE);
        }
        // The image length is set on every bind to 76 dp converted to pixels.
        vh.mHouseImg.setLength(StringUtil.dip2px(mContext, 76));
        if (house.getSuitList() != null && !house.getSuitList().isEmpty()) {
            // A new ExpSuitAdapter is made on each bind and attached before appendList fills it;
            // clearing the adapter when there are no suits keeps an old house's suits off recycled
            // rows.
            ExpSuitAdapter suitAdapter = new ExpSuitAdapter(mContext);
            vh.mSuitListView.setAdapter(suitAdapter);
            suitAdapter.appendList(house.getSuitList());
        } else {
            vh.mSuitListView.setAdapter(null);
        }
    }

    private class ViewHolder {
        TextView mHouseName;// 房型名称, 有可能为空
        TextView mHouseStr;// 房型信息
        TextView mHouseSize;// 房型大小, 有可能为空
        RatioImageView mHouseImg;// 房型图标, 有可能为空
        CustomerListView mSuitListView;// suitList信息
        TextView mHouseSuitCount; // 房型搭配个数
    }
}
