/*
 * Holds a list of child views and shows each one as a page of a RecyclerView. onCreateViewHolder
 * inflates an empty container, and onBindViewHolder puts the view at that position into it.
 * onViewRecycled empties the container again so the same view can be attached to a later holder.
 * addView and removeViewAt edit the list and notify the RecyclerView of the changed position.
 */
package com.melrador.reactnative.library.view.recyclerviewpager.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrador.reactnative.R;

import java.util.ArrayList;
import java.util.List;

public class VerticalLayoutAdapter extends RecyclerView.Adapter<VerticalLayoutAdapter.ViewHolder> {

    private Context mContext;

    private List<View> mViews = new ArrayList<>();

    public VerticalLayoutAdapter(Context context, RecyclerView mRecyclerView) {
        this.mContext = context;
        mViews = new ArrayList<>();
    }

    public void addView(View view, int index) {
        // The index must be between 0 and the current size, inclusive, or List.add throws before
        // any notification is sent.
        mViews.add(index, view);
        notifyItemInserted(index);
    }

    public void removeViewAt(int index) {
        // Removal happens only when the index is below the size, but notifyItemRemoved runs for
        // the index either way.
        if (mViews != null && mViews.size() > index) {
            mViews.remove(index);
        }
        notifyItemRemoved(index);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.rvp_view_container, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A View can have only one parent, so this depends on onViewRecycled having detached the
        // view from its earlier container; adding a view that still has a parent throws
        // IllegalStateException.
        holder.viewContainer.addView(mViews.get(position));
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // Detaching the hosted view here lets onBindViewHolder add it to another holder later.
        holder.viewContainer.removeAllViews();
    }


    @Override
    public int getItemCount() {
        return mViews.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout viewContainer;

        ViewHolder(View itemView) {
            super(itemView);
            viewContainer = itemView.findViewById(R.id.view_container);
        }
    }
}
