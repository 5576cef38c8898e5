/*
 * Logoff prompt with two buttons. The cancel button only closes it; the second button closes it
 * and then runs the single confirm callback set through Builder. The dialog is not cancelable and
 * is built with an empty arguments Bundle, so the listener lives only in a field. A restored
 * instance that has lost the listener dismisses itself in onCreate.
 */
package com.melrador.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.melrador.R;

public class LogoffNewDialog extends DialogFragment {
    private static final String TAG = "LogoffNewDialog";
    /**
     * Kept only in a field, not in the arguments Bundle, so it is null after the system recreates
     * the fragment, which then closes itself.
     */
    OnLogoffNewConfirmListener confirmListener;

    private static LogoffNewDialog newInstance() {
        Bundle args = new Bundle();

        LogoffNewDialog fragment = new LogoffNewDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void show(FragmentManager fragmentManager) {
        super.show(fragmentManager, TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogStyleNoBackground);
        setCancelable(false);
        // After recreation without a listener the dialog closes rather than show a confirm button
        // that would do nothing.
        if (savedInstanceState != null && confirmListener == null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_new_dialog_logoff, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Cancel has no callback; it only closes the dialog.
        view.findViewById(R.id.bt_logoffnew_cancel).setOnClickListener(v -> {
            dismiss();
        });
        // When confirmListener is null this button neither dismisses nor calls anything. Otherwise
        // the dialog is dismissed before the callback runs.
        view.findViewById(R.id.bt_connect_xiao_ai).setOnClickListener(v -> {
            if (confirmListener != null) {
                dismiss();
                confirmListener.onConfirm();
            }
        });
    }

    /**
     * Routes every dismiss through dismissAllowingStateLoss, so closing after the host has saved
     * its state does not throw.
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
        OnLogoffNewConfirmListener confirmListener;

        public Builder setOnLogoffNewConfirmListener(OnLogoffNewConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public LogoffNewDialog build() {
            LogoffNewDialog dialog = LogoffNewDialog.newInstance();
            dialog.setOnLogoffNewConfirmListener(confirmListener);
            return dialog;
        }
    }

    public interface OnLogoffNewConfirmListener {
        void onConfirm();
    }

    private void setOnLogoffNewConfirmListener(OnLogoffNewConfirmListener listener) {
        this.confirmListener = listener;
    }
}
