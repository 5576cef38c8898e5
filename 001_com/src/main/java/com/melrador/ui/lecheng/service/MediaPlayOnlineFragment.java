package com.melrador.ui.lecheng.service;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 乐橙在线直播: plays the channel named by the RESID argument. The LeChange player and its cloud
 * can't be had here, so the picture area only names the channel; no video is fetched or drawn.
 */
public class MediaPlayOnlineFragment extends MediaPlayFragment {

    private static final String RESID = "RESID";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(getArguments() == null ? null : getArguments().getString(RESID));
        return view;
    }
}
