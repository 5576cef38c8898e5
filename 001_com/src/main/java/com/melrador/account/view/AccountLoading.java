package com.melrador.account.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Loading dialog of the account screens, shown while a request runs.
 */
public class AccountLoading extends DialogFragment {
    private static final String TAG = "AccountLoading";

    public static AccountLoading newInstance() {
        return new AccountLoading();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new ProgressBar(getContext());
    }

    /**
     * Shows the dialog over the activity, once: a second call while it shows does nothing.
     */
    public void showLoading(Activity activity) {
        if (!isAdded()) {
            showNow(((FragmentActivity) activity).getSupportFragmentManager(), TAG);
        }
    }

    @Override
    public void dismiss() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
