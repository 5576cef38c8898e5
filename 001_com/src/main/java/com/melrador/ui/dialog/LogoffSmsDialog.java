/*
 * Logoff verification dialog that requests an SMS code as soon as its view is built, lets the user
 * type the code and hands it to the confirm callback. sendSms asks UserRepository for the code. A
 * successful reply starts a one-second Timer countdown on the resend label; a failure re-enables
 * the label and shows a toast. The running Timer, the label's enabled state and verifyCodeDelay
 * are shared state. startTimer, cancelTimer and onDismiss keep them in step, so at most one Timer
 * runs and the counter restarts at 60.
 */
package com.melrador.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.melrador.R;
import com.melrador.http.core.HttpReqeustCallback;
import com.melrador.http.json.HttpBaseResponse;
import com.melrador.repository.UserRepository;
import com.melrador.repository.user.UserResource;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public class LogoffSmsDialog extends DialogFragment {
    private static final String TAG = "LogoffSmsDialog";
    /**
     * Timer interval in milliseconds: the first tick comes one second after start, then one each
     * second.
     */
    private static final long DELAY = 1000;
    OnLogoffSMSCancelListener cancelListener;
    OnLogoffSMSConfirmListener confirmListener;
    private TextView mTvtime;
    private EditText mEtSmsCode;
    /**
     * Seconds left before a resend is allowed. Each tick shows it and then decrements it, and it
     * is reset to 60 when the countdown ends or the dialog closes.
     */
    private int verifyCodeDelay = 60;
    private Timer timer;
    /**
     * Used only in the subtitle; the SMS request reads the number from UserResource.
     */
    private String phone;

    private static LogoffSmsDialog newInstance() {
        Bundle args = new Bundle();

        LogoffSmsDialog fragment = new LogoffSmsDialog();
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
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_dialog_logoff_sms, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        TextView subtitle = view.findViewById(R.id.tv_user_logoff_sms_subtitle);
        mEtSmsCode = view.findViewById(R.id.et_logoff_sms_code);
        mTvtime = view.findViewById(R.id.tv_user_logoff_sms);
        subtitle.setText(String.format(getResources().getString(R.string.user_logoff_sms_subtitle), phone));
        // Confirm does not dismiss the dialog itself. An empty field shows a toast instead of
        // calling the listener.
        view.findViewById(R.id.bt_logoff_sms_confirm).setOnClickListener(v -> {
            if (confirmListener != null) {
                if (!TextUtils.isEmpty(mEtSmsCode.getText())) {
                    confirmListener.onConfirm(mEtSmsCode.getText().toString());
                } else {
                    ToastHelper.showToast(StringUtil.getText("请输入验证码"));
                }
            }
        });
        view.findViewById(R.id.bt_logoff_sms_cancel).setOnClickListener(v -> {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });
        // The label is disabled before resending. A disabled view delivers no clicks, so it stays
        // inert until setTimeEnableStyle runs on failure or when the countdown ends.
        mTvtime.setOnClickListener(v -> {
            setTimeDisableStyle();
            sendSms();
        });
        // Sends the first code right away, so each creation of the view triggers one request.
        sendSms();
    }

    private void sendSms() {
        new UserRepository().sendLogSms(UserResource.getMobileNumber(), 4).observeForever(new HttpReqeustCallback<HttpBaseResponse>() {
            @Override
            public void onRespose(HttpBaseResponse result) {
                // The reply may arrive after the host is gone, and getResources() in the style
                // helpers needs an attached fragment, so the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                if ((result) == null) {
                    setTimeEnableStyle();
                    ToastHelper.showToast("服务器开小差了,请稍后再试");
                    return;
                }
                // Code 1 is treated as success and starts the countdown. Any other code shows the
                // server's message, or a fixed text when there is none.
                if (result.getCode() == 1) {
                    startTimer();
                } else {
                    setTimeEnableStyle();
                    ToastHelper.showToast(StringUtil.getText(result.getExt().getMsg(), "服务器开小差了,请稍后再试"));
                }

            }
        });
    }

    private void startTimer() {
        // The early return keeps a single Timer, so a resend during a countdown does not start a
        // second one.
        if (timer != null) {
            return;
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                // TimerTask.run executes on the Timer's background thread, so UI changes are
                // posted to the main thread. The attached check is repeated there because the
                // fragment can be removed between posting and running.
                if (LogoffSmsDialog.this.isAdded() && LogoffSmsDialog.this.getActivity() != null) {
                    LogoffSmsDialog.this.getActivity().runOnUiThread(() -> {
                                if (LogoffSmsDialog.this.isAdded() && LogoffSmsDialog.this.getActivity() != null) {
                                    setTimeDisableStyle();
                                    String timeInfo = getResources().getString(R.string.user_logoff_sms_time);
                                    // Trace from 60: tick 1 shows 60 and leaves 59, tick 60 shows
                                    // 1 and leaves 0, and tick 61 shows 0 and stops, about 61
                                    // seconds after start.
                                    mTvtime.setText(String.format(timeInfo, verifyCodeDelay));
                                    if (verifyCodeDelay <= 0) {
                                        // cancelTimer at once replaces the 0 just shown with the
                                        // resend tip and re-enables the label.
                                        cancelTimer();
                                        return;
                                    }
                                    verifyCodeDelay--;
                                }
                            }
                    );
                }
            }
        };
        timer.schedule(task, DELAY, DELAY);
    }

    /**
     * Clears the field so that startTimer can create a new Timer on the next successful send.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        setTimeEnableStyle();
        verifyCodeDelay = 60;
    }

    private void setTimeEnableStyle() {
        mTvtime.setEnabled(true);
        mTvtime.setTextColor(getResources().getColor(R.color.color_FFA940));
        mTvtime.setText(getResources().getString(R.string.user_logoff_sms_time_tip));
    }

    private void setTimeDisableStyle() {
        mTvtime.setEnabled(false);
        mTvtime.setTextColor(getResources().getColor(R.color.color_BFBFBF));
    }

    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops the Timer on close so that no tick runs against a dismissed dialog.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        verifyCodeDelay = 60;
        super.onDismiss(dialog);
    }

    public static class Builder {
        OnLogoffSMSCancelListener cancelListener;
        OnLogoffSMSConfirmListener confirmListener;
        String phone;

        public Builder setOnLogoffSMSCancelListener(OnLogoffSMSCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setOnLogoffSMSConfirmListener(OnLogoffSMSConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public LogoffSmsDialog build() {
            LogoffSmsDialog dialog = LogoffSmsDialog.newInstance();
            dialog.setPhone(phone);
            dialog.setOnLogoffCancelListener(cancelListener);
            dialog.setOnLogoffConfirmListener(confirmListener);
            return dialog;
        }
    }

    public interface OnLogoffSMSCancelListener {
        void onCancel();
    }

    private void setOnLogoffCancelListener(OnLogoffSMSCancelListener listener) {
        this.cancelListener = listener;
    }

    public interface OnLogoffSMSConfirmListener {
        void onConfirm(String code);
    }

    private void setPhone(String phone) {
        this.phone = phone;
    }

    private void setOnLogoffConfirmListener(OnLogoffSMSConfirmListener listener) {
        this.confirmListener = listener;
    }
}
