/*
 * Lists an artist's experience lines as text rows that can be collapsed to the first three.
 * getCount caps the row count while closed. setOpen switches the state and calls
 * notifyDataSetChanged, so the list reads the count again and shows or hides the remaining rows.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.util.AbsListAdapter;

public class ArtistExpAdapter extends AbsListAdapter<String> {

    /**
     * Starts false, so a new adapter shows at most three rows until setOpen(true) is called.
     */
    private boolean open = false;

    public ArtistExpAdapter(Context context) {
        super(context);
    }


    public void setOpen(boolean isOpen) {
        this.open = isOpen;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String experience = getItem(position);

        if (experience == null) {
            return null;
        }

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_artist_experience, null);
            holder = new ViewHolder();
            holder.mExperience = (TextView) convertView.findViewById(R.id.tv_experience);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mExperience.setText(experience);

        return convertView;
    }

    @Override
    public int getCount() {

        // The cap applies only while closed and above three lines. Closed with five lines gives 3
        // and open gives 5, while two lines give 2 either way.
        if (!open && getDataList().size() > 3) {
            return 3;
        }

        return super.getCount();
    }

    private class ViewHolder {
        TextView mExperience;
    }
}
