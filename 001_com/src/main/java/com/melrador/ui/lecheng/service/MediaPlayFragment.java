package com.melrador.ui.lecheng.service;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 乐橙播放碎片的基类: registers itself with its activity so that back reaches it first.
 */
public class MediaPlayFragment extends Fragment {

    public interface BackHandlerInterface {
        void setSelectedFragment(MediaPlayFragment selectedFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity instanceof BackHandlerInterface) {
            ((BackHandlerInterface) activity).setSelectedFragment(this);
        }
    }

    /**
     * @return whether the fragment consumed back
     */
    public boolean onBackPressed() {
        return false;
    }
}
