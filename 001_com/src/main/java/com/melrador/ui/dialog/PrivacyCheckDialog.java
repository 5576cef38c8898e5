/*
 * Shows a frameless privacy consent dialog that cannot be closed by the back key or an outside
 * tap, so the two buttons are the only ways out. Its body text gets clickable, tinted spans over
 * the user agreement and privacy policy titles, and each span opens WebActivity with its page
 * address in the "url" extra. Callers set the cancel and confirm listeners on Builder, whose
 * build() creates an instance and hands them over through the private setters, then call
 * show(FragmentManager). Both buttons dismiss first and then call their listener when one was set.
 * The lifecycle overrides call super and then the matching Sensors Data tracking helper.
 */
package com.melrador.ui.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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
import com.melrador.ui.activity.common.WebActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * description: 弹出框
 */
public class PrivacyCheckDialog extends DialogFragment {

    /**
     * Fixed fragment tag passed by show(FragmentManager), the same for every instance.
     */
    private static final String TAG = "PrivacyCheckDialog";

    private Button btnSure;
    private Button btnCancel;

    private TextView txtBody;

    OnPrivacyCancelListener cancelListener;

    OnPrivacyConfirmListener confirmListener;

    /**
     * Both titles must appear exactly as written in the user_privacy_content string, because
     * initView finds them with indexOf; only the first occurrence of each gets a span, and a
     * missing title gives a start of -1, which setSpan rejects.
     */
    String tag1 = "《用户协议》";

    String tag2 = "《隐私政策》";

    public void show(FragmentManager fragmentManager) {
        super.show(fragmentManager, TAG);
    }

    /**
     * The arguments bundle is empty and the listeners live only in fields, so an instance the
     * framework recreates on its own comes back without them.
     */
    private static PrivacyCheckDialog newInstance() {
        Bundle args = new Bundle();
        PrivacyCheckDialog dialog = new PrivacyCheckDialog();
        dialog.setArguments(args);
        return dialog;
    }

    private String privacyUrl = "https://events.example/#/WebPrivatePolicyPage";
    private String protocolUrl ="https://events.example/#/WebUserAgreementPage";

    /**
     * setStyle takes effect only when called before the dialog is created, which is why it sits in
     * onCreate.
     */
    @Override
    /**
     * description 创建DialogFragment，会被自动调用
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置无边框样式
        setStyle(STYLE_NO_FRAME, R.style.DialogStyleNoBackground);
        //默认下为true,会进行点击外部或者返回键取消对话框操作，传fasle到这个接口，则表示需要显式地调用DialogInterface接口的dismiss()方法才能取消对话框
        setCancelable(false);
    }
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //获取到显示的视图
        View view = inflater.inflate(R.layout.view_dialog_privacy, null);
        // The spans and button handlers are wired before the view is returned, so the dialog is
        // complete when it first appears.
        initView(view);
        return view;
    }

    private void initView(View view) {
        txtBody = view.findViewById(R.id.txt_body);
        // For a string such as "请阅读《用户协议》和《隐私政策》", indexOf(tag1) is 3 and the span ends at 3 + 6 =
        // 9, which covers the six title characters at indices 3 to 8.
        final String str = getString(R.string.user_privacy_content);
        SpannableString spannableString = new SpannableString(str);
        //    《用户协议》
        spannableString.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url", protocolUrl);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            // An empty override stops ClickableSpan from drawing its default underline and link
            // color, so the ForegroundColorSpan below sets the look alone.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
            }
        }, str.indexOf(tag1), str.indexOf(tag1) + tag1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // Uses the same range as the clickable span, so exactly the clickable title is tinted.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.interview)), str.indexOf(tag1), str.indexOf(tag1) + tag1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //    《隐私政策》
        spannableString.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url", privacyUrl);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
            }
        }, str.indexOf(tag2), str.indexOf(tag2) + tag2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.interview)), str.indexOf(tag2), str.indexOf(tag2) + tag2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        txtBody.setText(spannableString);
        // A transparent highlight hides the background that LinkMovementMethod paints while a link
        // is pressed.
        txtBody.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // Without this movement method, taps on the TextView never reach the ClickableSpan onClick
        // handlers.
        txtBody.setMovementMethod(LinkMovementMethod.getInstance());

        btnSure = view.findViewById(R.id.bt_confirm);
        // The dialog is dismissed before the listener runs, so a listener that opens another
        // screen or dialog does so with this one already gone.
        btnSure.setOnClickListener(v -> {
            //关闭弹框
            dismiss();

            //同意隐私协议
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        btnCancel = view.findViewById(R.id.bt_cancel);
        btnCancel.setOnClickListener(v -> {
            //关闭弹框
            dismiss();

            //拒绝隐私协议
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    //在这个里面手动取消Fragment
    @Override
    public void dismiss() {
        // Routing dismiss through dismissAllowingStateLoss lets the buttons close the dialog even
        // after the host's state is saved, where a plain dismiss would throw
        // IllegalStateException.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }


    //设置拒绝按钮的回调
    private void setOnPrivacyClickListener(OnPrivacyCancelListener cancelListener) {
        // Stores the listener for the cancel button; only Builder.build calls it.
        this.cancelListener = cancelListener;
    }

    //设置同意按钮的回调
    private void setOnPrivacyConfirmListener(OnPrivacyConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Either listener may be left unset; build() passes null through, and that button then only
     * dismisses.
     */
    public static class Builder {
        OnPrivacyCancelListener cancelListener;
        OnPrivacyConfirmListener confirmListener;

        public Builder setOnPrivacyCancelListener(OnPrivacyCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setOnPrivacyConfirmListener(OnPrivacyConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public PrivacyCheckDialog build() {
            PrivacyCheckDialog dialog = PrivacyCheckDialog.newInstance();
            dialog.setOnPrivacyClickListener(cancelListener);
            dialog.setOnPrivacyConfirmListener(confirmListener);
            return dialog;
        }
    }

    /**
     * 点击事件回调
     */
    public interface OnPrivacyCancelListener {
        void onCancel();
    }

    public interface OnPrivacyConfirmListener {
        void onConfirm();
    }

}
