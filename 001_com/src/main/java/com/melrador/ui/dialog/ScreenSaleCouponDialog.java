/*
 * Shows a dialog where the user enters an invite code to claim a voucher. A text watcher enables
 * the obtain button only while the field holds exactly five characters, and a click trims the code
 * and sends it through the order API. While the request runs, a lazily built loading dialog is
 * shown. A success response closes this dialog and passes the voucher info to the listener, while
 * any other code shows a toast and reports the code and message. The tips link toggles a help
 * text, the close icon dismisses, and onDismiss also closes the loading dialog.
 */
package com.melrador.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.melrador.R;
import com.melrador.app.ResourcesManager;
import com.melrador.http.HttpApiFactory;
import com.melrador.http.core.HttpReqeustCallback;
import com.melrador.http.request.boe.BoeVoucherRequest;
import com.melrador.http.response.boe.BoeVoucherInfo;
import com.melrador.http.response.boe.BoeVoucherResponse;
import com.melrador.http.response.boe.VoucherResultStatus;
import com.melrador.ui.helper.ToastHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ScreenSaleCouponDialog extends DialogFragment  implements View.OnClickListener {

    //关闭按钮
    private ImageView imgClose;

    //邀请码
    private EditText edtCode;

    //获取优惠券
    private Button btnObtain;

    //获取优惠券的方式Tip
    private TextView txtCodeTips;

    private TextView txtTips;

    //加载对话框
    private Dialog mLoadingDialog;


    //邀请码获取优惠券结果的回调
    private OnCouponObtainListner onCouponObtainListner;

    /**
     * Starts true, so the first tap on the tips link shows txtTips and switches the link to the
     * 8d8b8a color; the next tap reverses both.
     */
    private boolean isTipsHidden = true;

    /**
     * The context must be a FragmentActivity or the cast throws ClassCastException; the instance
     * is returned so the caller can attach a listener right after showing.
     */
    public static final ScreenSaleCouponDialog show(Context context) {
        ScreenSaleCouponDialog dialog = new ScreenSaleCouponDialog();
        FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(ft, "VersionUpdateDialog");
        return dialog;
    }
    /**
     * setCancelable(true) lets the back key or an outside tap close this dialog, and onDismiss
     * then also closes any loading dialog.
     */
    @Override
    /**
     * 创建DialogFragment，会被自动调用
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置无边框样式
        setStyle(STYLE_NO_FRAME, R.style.DialogStyleNoBackground);
        //默认下为true,会进行点击外部或者返回键取消对话框操作，传fasle到这个接口，则表示需要显式地调用DialogInterface接口的dismiss()方法才能取消对话框
        setCancelable(true);
        if (null != getDialog() && null != getDialog().getWindow()) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //获取到显示的视图
        View view = inflater.inflate(R.layout.dialog_screen_sale, null);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        imgClose = view.findViewById(R.id.img_close);
        imgClose.setOnClickListener(this);

        edtCode = view.findViewById(R.id.edt_code);
        edtCode.clearFocus();
        // watcher is a field initializer, so it already exists when the view is built here.
        edtCode.addTextChangedListener(watcher);

        btnObtain = view.findViewById(R.id.btn_obtain);
        btnObtain.setOnClickListener(this);

        txtCodeTips = view.findViewById(R.id.txt_code_tips);
        txtCodeTips.setOnClickListener(this);

        txtTips = view.findViewById(R.id.txt_tips);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Handlers are chosen by view id; close, obtain and the tips link are the only views
        // registered with this listener.
        if (v.getId() == R.id.img_close) {
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.btn_obtain) {

            onObtainCouponAction();
        } else if (v.getId() == R.id.txt_code_tips) {

            isTipsHidden = !isTipsHidden;
            txtTips.setVisibility(isTipsHidden ? View.GONE : View.VISIBLE);
            txtCodeTips.setTextColor(ResourcesManager.getColor(isTipsHidden ? R.color.color_ed7100 : R.color.color_8d8b8a));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onObtainCouponAction() {
        // The watcher counts characters before trimming, so five spaces enable the button but trim
        // to an empty code, which gets the input toast and no request.
        String invite = edtCode.getText().toString().trim();
        if (TextUtils.isEmpty(invite)) {
            ToastHelper.showToast("请输入邀请码");
            return;
        }

        BoeVoucherRequest request = new BoeVoucherRequest();
        request.setInviteCode(invite);
        // The callback is registered with the host activity rather than this fragment, so it is
        // tied to the activity's lifecycle.
        HttpApiFactory.getOrderApi().getBoeVoucher(request).observe(getActivity(), new HttpReqeustCallback<BoeVoucherResponse>() {
            @Override
            public void onStart() {
                showLoadingDialog("正在获取优惠券...");
            }

            @Override
            public void onRespose(BoeVoucherResponse response) {
                dismissLoadingDialog();

                // A null response only closes the loading dialog: no toast is shown and the
                // listener is not called.
                if (response != null) {
                    if (response.getCode() == VoucherResultStatus.SUCCESS.getCode()) {
                        //获取成功
                        dismissAllowingStateLoss();
                        if (onCouponObtainListner != null) {
                            onCouponObtainListner.onSuccess(response.getObj());
                        }
                    } else {
                        // Three known codes get fixed messages and any other code shows the
                        // server's message; every non-success code is also reported to the
                        // listener with its code and message.
                        if (response.getCode() == VoucherResultStatus.USE_FULL.getCode()) {
                            ToastHelper.showToast("您好友的邀请码绑定次数已超限！");
                        } else if (response.getCode() == VoucherResultStatus.CODE_UN_EXIST.getCode()) {
                            ToastHelper.showToast("邀请码不存在，请重新输入");
                        } else if (response.getCode() == VoucherResultStatus.GET_VOUCHER_ALREADY.getCode()) {
                            ToastHelper.showToast("您已绑定过邀请码，不能重复绑定哦");
                        } else {
                            ToastHelper.showToast(response.getMsg());
                        }

                        if (onCouponObtainListner != null) {
                            onCouponObtainListner.onFailure(response.getCode(), response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // On a request failure the loading dialog is closed and handling passes to the
                // base callback; the listener's onFailure is not called on this path.
                dismissLoadingDialog();
                super.onFailure(code, msg);
            }
        });
    }

    private void initData() {

    }


    public void showLoadingDialog(String msg) {
        // The dialog is built only once, so msg is applied on the first call alone and later calls
        // reuse the first text.
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(getActivity(), R.style.dialog);
            mLoadingDialog.setContentView(R.layout.layout_progress_window);
            if (!TextUtils.isEmpty(msg)) {
                TextView txtMsg = mLoadingDialog.findViewById(R.id.txt_msg);
                txtMsg.setText(msg);
            }
        }
        mLoadingDialog.show();
    }


    public void dismissLoadingDialog() {
        // Does nothing when the loading dialog was never created or is already hidden, so
        // onDismiss and the response callbacks can both call it.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {


            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Closes the loading dialog too, so dismissing by back key or outside tap mid-request does
        // not leave it on screen.
        dismissLoadingDialog();
    }


    //监听输入框
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // "12345" enables the button, while "1234" or "123456" disables it.
            btnObtain.setEnabled(!TextUtils.isEmpty(s) && s.length() == 5);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Optional; when no listener is set, success still closes the dialog and failures still show
     * toasts.
     */
    public void setOnCouponObtainListner(OnCouponObtainListner obtainListner) {
        this.onCouponObtainListner = obtainListner;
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
     * onSuccess receives the voucher info from a success response, and onFailure receives the
     * server's code and message for other response codes.
     */
    public interface OnCouponObtainListner {
        void onSuccess(BoeVoucherInfo response);
        void onFailure(int code, String msg);
    }
}
