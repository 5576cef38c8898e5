/*
 * Feeds house suit cards to a list. Each HouseSuitResponse becomes one HomeProductCardView showing
 * its first original picture, its title and a tip taken from its summary. setHouseSuitList swaps
 * the list and refreshes. getView creates a card only when no view is recycled, and it rebinds the
 * card on every call.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melrador.model.product.HouseSuitResponse;
import com.melrador.ui.view.HomeProductCardView;

import java.util.List;

public class HomeProductAdapter extends BaseAdapter {
	private Context mContext;
    public List<HouseSuitResponse> mHouseSuitList;

	public void setHouseSuitList(List<HouseSuitResponse> houseSuitList) {
		this.mHouseSuitList = houseSuitList;
		notifyDataSetChanged();
	}
	
	public HomeProductAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mHouseSuitList == null ? 0 : mHouseSuitList.size();
	}

	@Override
	public HouseSuitResponse getItem(int position) {
		return mHouseSuitList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HouseSuitResponse item = getItem(position);
		if (item == null) {
			return convertView;
		}

		if (convertView == null) {
			convertView = new HomeProductCardView(mContext);
		}

        HomeProductCardView cardView = (HomeProductCardView) convertView;
        String tips = "";
        if (null != item.getSummary()) {
            String customDescStr = item.getSummary();
            // The summary is split on "|" and only the last segment is kept, with curly braces
            // removed. For "a|{b}" the tip is "b"; a summary without "|" is used whole, minus its
            // braces.
            String[] customDescArr = customDescStr.split("\\|");
            int lastIndex = customDescArr.length - 1;
            tips = customDescArr[lastIndex].replaceAll("[\\}\\{]", "");
        }

        List<String> urls = item.getPictureUrlOriginal();
        // With no pictures the card is bound with a null image URL.
        String imgUrl = null;
        if (urls != null && !urls.isEmpty()) {
            imgUrl = urls.get(0);
        }

        cardView.bindView(
                imgUrl,
                item.getTitle(),
                tips
        );
		
		return convertView;
	}
}
