/*
 * Shows the rooms of one suit in a CustomerListView through SuitSpaceAdapter. setRoomList and
 * setSuitName only store their values, and initData passes them to the adapter, so they take
 * effect only when called before initData.
 */
package com.melrador.ui.fragment;

import android.view.View;

import com.melrador.R;
import com.melrador.model.product.Room;
import com.melrador.ui.BaseFragment;
import com.melrador.ui.adapter.SuitSpaceAdapter;
import com.melrador.ui.view.CustomerListView;

import java.util.List;

/**
 * ----------------------
 * 套装详情
 * ----------------------
 */
public class SuitDetailFragment extends BaseFragment {

    private CustomerListView mSpacelist;
    private SuitSpaceAdapter mSuitSpaceAdapter;
    /**
     * Held until initData; replacing it later does not reach the adapter unless initData runs
     * again.
     */
    private List<Room> roomList;
    private String suitName;
    @Override
    public void initView(View view) {
        mSpacelist = (CustomerListView) view.findViewById(R.id.lv_space);
        mSuitSpaceAdapter = new SuitSpaceAdapter(getActivity());
        mSpacelist.setAdapter(mSuitSpaceAdapter);
    }

    @Override
    public void setOnClickListener() {

    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_suit_detail;
    }

    @Override
    public void initData() {
        // Hands over whatever was set, or null if the setters were not called.
        mSuitSpaceAdapter.setRoomList(roomList);
        mSuitSpaceAdapter.setSuitName(suitName);
        dismissLoading();
    }

    public void setSuitName(String suitName) {
        this.suitName = suitName;
    }

    public void setRoomList(List<Room> roomList) {
        this.roomList = roomList;
    }
}
