/*
 * Supplies the pages of a ViewPager from a list of ready-made views. Views are added one at a time
 * or swapped in as a whole list. Shared-screen views are found or removed by the userId of their
 * TXCloudVideoView. Each change calls notifyDataSetChanged, and getItemPosition then tells the
 * pager which pages moved or disappeared.
 */
package com.melrador.livecore.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播画面: the pages of the screen pager, the board first, then the shared screens.
 */
public class UserLiveScreenAdapter extends PagerAdapter {
    private List<View> data = new ArrayList<>();

    public void append(View view) {
        // A null view is ignored, so the page count stays the same.
        if (view != null) {
            data.add(view);
            notifyDataSetChanged();
        }
    }

    /**
     * The page at the position, or null when there is none.
     */
    public View get(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public List<View> getData() {
        return data;
    }

    public void setData(List<View> data) {
        // The list is stored by reference. If the caller changes it later, it must call
        // notifyDataSetChanged itself.
        this.data = data;
        notifyDataSetChanged();
    }

    public TXCloudVideoView findCloudVideoView(String userId) {
        for (View view : data) {
            // A null userId never matches, and only the first matching view is returned.
            if (view instanceof TXCloudVideoView && userId != null && userId.equals(((TXCloudVideoView) view).getUserId())) {
                return (TXCloudVideoView) view;
            }
        }
        return null;
    }

    public void removeCloudVideoView(String userId) {
        TXCloudVideoView view = findCloudVideoView(userId);
        if (view != null) {
            data.remove(view);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = data.get(position);
        // A view can have only one parent. Detaching it first stops addView from throwing when the
        // pager creates the page again.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = data.indexOf(object);
        // Views no longer in the list report POSITION_NONE, so the pager destroys them. The others
        // report their current index, so notifyDataSetChanged reorders them.
        return index < 0 ? POSITION_NONE : index;
    }
}
