/*
 * Non-cancelable notice that shows a text and one acknowledge button, then reports the
 * acknowledgement to a listener. The text is kept both in a field and in the arguments Bundle, so
 * onCreate can restore it after the system recreates the fragment. The listener lives only in a
 * field. When that field is empty, resolveListener falls back to a parent fragment or a host
 * activity that implements OnPrivacyConfirmListener.
 */
package com.melrador.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.melrador.R;

public class PrivacyTipDialog extends DialogFragment {
    private static final String TAG = "PrivacyTipDialog";
    private static final String KEY_CONTENT = "content";
    /**
     * Held in a field and mirrored in the arguments Bundle, so the text survives if the system
     * recreates the fragment.
     */
    private String content;
    OnPrivacyConfirmListener confirmListener;

    private static PrivacyTipDialog newInstance() {
        Bundle args = new Bundle();

        PrivacyTipDialog fragment = new PrivacyTipDialog();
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
        // The arguments are read only when the field is empty, as after recreation; a freshly
        // built dialog already got its text from setContent.
        if (content == null && getArguments() != null) {
            content = getArguments().getString(KEY_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_dialog_tip_privacy, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        TextView tip = view.findViewById(R.id.tv_privacy_tip_content);
        tip.setText(content);
        Button confirm = view.findViewById(R.id.bt_know);
        confirm.setOnClickListener(v -> {
            // The listener is looked up before dismiss(), while the fragment is still attached to
            // its parent and activity.
            OnPrivacyConfirmListener listener = resolveListener();
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }

    /**
     * Order of preference: the listener from Builder, then the parent fragment, then the activity.
     * When none applies it returns null, and the button then only closes the dialog.
     */
    private OnPrivacyConfirmListener resolveListener() {
        if (confirmListener != null) {
            return confirmListener;
        }
        if (getParentFragment() instanceof OnPrivacyConfirmListener) {
            return (OnPrivacyConfirmListener) getParentFragment();
        }
        if (getActivity() instanceof OnPrivacyConfirmListener) {
            return (OnPrivacyConfirmListener) getActivity();
        }
        return null;
    }

    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public static class Builder {
        OnPrivacyConfirmListener confirmListener;
        String content;

        public Builder setOnPrivacyConfirmListener(OnPrivacyConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public PrivacyTipDialog build() {
            PrivacyTipDialog dialog = PrivacyTipDialog.newInstance();
            dialog.setContent(content);
            dialog.setOnPrivacyConfirmListener(confirmListener);
            return dialog;
        }
    }

    public interface OnPrivacyConfirmListener {
        void onConfirm();
    }

    /**
     * args is non-null for any instance made by newInstance, which sets an empty Bundle first.
     * Calling this after the view exists does not change the TextView; it only updates the text a
     * recreated dialog will show.
     */
    public void setContent(String content) {
        this.content = content;
        Bundle args = getArguments();
        if (args != null) {
            args.putString(KEY_CONTENT, content);
        }
    }

    private void setOnPrivacyConfirmListener(OnPrivacyConfirmListener listener) {
        this.confirmListener = listener;
    }
}
