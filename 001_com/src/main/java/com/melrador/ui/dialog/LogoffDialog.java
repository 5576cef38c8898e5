/*
 * Confirmation dialog for account logoff that shows a user id in its subtitle and reports the
 * user's choice through separate confirm and cancel callbacks. Callers configure it through
 * Builder. build() creates the fragment with an empty arguments Bundle and copies the user id and
 * both listeners into private fields. The dialog cannot be closed by back press or outside touch,
 * so one of its two buttons has to end it.
 */
package com.melrador.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.melrador.R;

public class LogoffDialog extends DialogFragment {
    private static final String TAG = "LogoffDialog";
    OnLogoffCancelListener cancelListener;
    OnLogoffConfirmListener confirmListener;
    /**
     * userId and both listeners live only in fields, not in the arguments Bundle, so a fragment
     * recreated by the system comes back without them and closes itself.
     */
    private String userId;

    private static LogoffDialog newInstance() {
        Bundle args = new Bundle();

        LogoffDialog fragment = new LogoffDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the dialog under the fixed TAG, so the instance can be found by that tag in the
     * FragmentManager.
     */
    public void show(FragmentManager fragmentManager) {
        super.show(fragmentManager, TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogStyleNoBackground);
        setCancelable(false);
        // A non-null savedInstanceState means the system recreated this fragment. The listener set
        // by Builder was not restored, so the dialog closes instead of showing a confirm button
        // with no effect.
        if (savedInstanceState != null && confirmListener == null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_dialog_logoff, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        TextView subtitle = view.findViewById(R.id.tv_user_logoff_subtitle);
        subtitle.setText(String.format(getResources().getString(R.string.user_logoff_subtitle), userId));
        // Confirm dismisses first, then notifies. With no confirm listener the button does
        // nothing, and since the dialog is not cancelable it stays open.
        view.findViewById(R.id.bt_logoff_confirm).setOnClickListener(v -> {
            if (confirmListener != null) {
                dismiss();
                confirmListener.onConfirm();
            }
        });
        // Cancel always dismisses, whether or not a cancel listener was set.
        view.findViewById(R.id.bt_logoff_cancel).setOnClickListener(v -> {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });

    }

    /**
     * Uses the state-loss variant, so dismissing after the host has saved its state does not throw
     * IllegalStateException.
     */
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public static class Builder {
        OnLogoffCancelListener cancelListener;
        OnLogoffConfirmListener confirmListener;
        String userId;

        public Builder setOnLogoffCancelListener(OnLogoffCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setOnLogoffConfirmListener(OnLogoffConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Builder is nested, so it can call the dialog's private setters. The dialog has no public
         * setters, so every value must go through Builder before build().
         */
        public LogoffDialog build() {
            LogoffDialog dialog = LogoffDialog.newInstance();
            dialog.setUserId(userId);
            dialog.setOnLogoffCancelListener(cancelListener);
            dialog.setOnLogoffConfirmListener(confirmListener);
            return dialog;
        }
    }

    public interface OnLogoffCancelListener {
        void onCancel();
    }

    private void setOnLogoffCancelListener(OnLogoffCancelListener listener) {
        this.cancelListener = listener;
    }

    public interface OnLogoffConfirmListener {
        void onConfirm();
    }

    private void setUserId(String userId) {
        this.userId = userId;
    }

    private void setOnLogoffConfirmListener(OnLogoffConfirmListener listener) {
        this.confirmListener = listener;
    }
}
