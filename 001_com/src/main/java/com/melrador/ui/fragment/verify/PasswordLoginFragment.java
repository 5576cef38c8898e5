/*
 * Lets a user sign in with a phone number and password and shows the result on screen. initView
 * finds the widgets and prefills a stored number grouped as 3-4-4 digits. It also attaches one
 * TextWatcher to both fields, which groups the phone digits with spaces, toggles the clear icons
 * and enables the login button only when both fields hold text. A login click checks the password,
 * strips the spaces from the number into the phoneNum field, and sends the request on an IO
 * thread; the subscriber runs on the main thread, saves the returned user, broadcasts the login
 * and notifies other components. The focus flags set by the focus listeners and the length fields
 * set by the watcher are state shared across callbacks, and the request subscription is disposed
 * in onDestroy.
 */
package com.melrador.ui.fragment.verify;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.app.AnalyticsManager;
import com.melrador.app.EventCenterManager;
import com.melrador.http.core.HttpResponse;
import com.melrador.logic.http.HttpConfig;
import com.melrador.logic.http.ResponseCode;
import com.melrador.logic.http.ResponseData;
import com.melrador.model.UserInfoModel;
import com.melrador.model.user.UserLoginRequest;
import com.melrador.repository.user.UserResource;
import com.melrador.retrofit.RetrofitManager;
import com.melrador.retrofit.apis.UserInfoAPI;
import com.melrador.ui.BaseFragment;
import com.melrador.ui.activity.verify.LoginActivity;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.ui.view.LoadingView;
import com.melrador.ui.widget.textSpan.AiHomePrivacySpan;
import com.melrador.util.AppUtils;
import com.melrador.util.GATracker;
import com.melrador.util.StringUtil;
import com.melrador.util.helper.CustomerServiceHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.HttpException;

/**
 * 手机密码登录
 */
public class PasswordLoginFragment extends BaseFragment implements View.OnClickListener {

    private EditText mPhoneEdit;

    private EditText mPwdEdit;

    private ImageView mShowHidePsw;

    private ImageView mDeletePassword;

    private Button mLoginBtn;

    private LoadingView mLoadingView;

    /**
     * Phone digits with the grouping spaces removed, set on each login click and read later by the
     * response callbacks; unlike getPhone, it holds no spaces.
     */
    private String phoneNum;

    private GATracker mGATracker;

    private ImageView mClearPhoneImg;

    /**
     * True while the password is masked, so the next eye click reveals it; flipped after each
     * toggle.
     */
    private boolean pswShow = true;

    /**
     * Focus flags kept by the focus listeners; the watcher shows a clear icon only for the field
     * that currently has focus.
     */
    private boolean mPhoneFocus;

    private boolean mPwdFocus;

    protected TextView textViewPrivacy;

    /**
     * Subscription of the latest login request, disposed in onDestroy; each login click overwrites
     * it with the newest request.
     */
    private Disposable mLoginDisposable;

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_password_login;
    }

    @Override
    public void initView(View view) {
        dismissLoading();

        mClearPhoneImg = view.findViewById(R.id.clear_phone);
        mDeletePassword = view.findViewById(R.id.delete_password);

        mLoadingView = new LoadingView(getActivity());
        mPhoneEdit = view.findViewById(R.id.phone_number);
        // On gaining focus, the phone clear icon shows only if the trimmed number is non-empty,
        // and the password clear icon is hidden, so at most one clear icon is visible; losing
        // focus only updates the flag.
        mPhoneEdit.setOnFocusChangeListener((View phoneView, boolean hasFocus) -> {
            mPhoneFocus = hasFocus;
            if (hasFocus) {
                if (!TextUtils.isEmpty(mPhoneEdit.getText().toString().trim())) {
                    mClearPhoneImg.setVisibility(View.VISIBLE);
                } else {
                    mClearPhoneImg.setVisibility(View.GONE);
                }
                mDeletePassword.setVisibility(View.GONE);
            }
        });
        mPwdEdit = view.findViewById(R.id.password);
        // Mirror of the phone listener with the roles swapped.
        mPwdEdit.setOnFocusChangeListener((View pwdView, boolean hasFocus) -> {
            mPwdFocus = hasFocus;
            if (hasFocus) {
                if (!TextUtils.isEmpty(mPwdEdit.getText().toString().trim())) {
                    mDeletePassword.setVisibility(View.VISIBLE);
                } else {
                    mDeletePassword.setVisibility(View.GONE);
                }
                mClearPhoneImg.setVisibility(View.GONE);
            }
        });

        mLoginBtn = view.findViewById(R.id.login);

        AppUtils.showInputManager(getActivity(), mPhoneEdit);

        mShowHidePsw = view.findViewById(R.id.show_hide_psw);

        // Because both fields share mWatcher, an edit in either field re-checks both icons and the
        // login button.
        mPhoneEdit.addTextChangedListener(mWatcher);
        mPwdEdit.addTextChangedListener(mWatcher);
        // A stored 11-digit number is shown grouped, e.g. 13812345678 becomes 138 1234 5678; other
        // lengths are shown as stored. This setText runs the watcher, but the 13-character result
        // matches neither the 4 or 9 spacing rule nor the 11-character regrouping, so it is left
        // as is. With a number present, focus goes to the password field.
        if (!TextUtils.isEmpty(UserResource.getMobileNumber())) {
            if (UserResource.getMobileNumber().length() == 11) {
                mPhoneEdit.setText(
                        UserResource.getMobileNumber().substring(0, 3) + " " + UserResource.getMobileNumber().substring(3, 7) + " " + UserResource.getMobileNumber().substring(7, 11));
            } else {
                mPhoneEdit.setText(UserResource.getMobileNumber());
            }
            mPwdEdit.requestFocus();
        } else {
            mPhoneEdit.requestFocus();
        }
        mPhoneEdit.setSelection(mPhoneEdit.getText().toString().trim().length());

        textViewPrivacy = view.findViewById(R.id.text_privacy);
        // The span covers characters 8 through 17 of the formatted privacy string;
        // LinkMovementMethod makes the span clickable and the transparent highlight hides the
        // press color.
        SpannableString span = new SpannableString(getActivity().getString(R.string.user_privacy, getActivity().getString(R.string.login)));
        span.setSpan(new AiHomePrivacySpan(getActivity()), 8, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        textViewPrivacy.setHighlightColor(Color.TRANSPARENT);
        textViewPrivacy.setText(span);
    }

    @Override
    public void setOnClickListener() {
        mLoginBtn.setOnClickListener(this);
        mClearPhoneImg.setOnClickListener(this);
        mShowHidePsw.setOnClickListener(this);
        mDeletePassword.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.show_hide_psw:
            // pswShow true means the text is masked, so this switches to visible-password input
            // with the open-eye icon; otherwise it goes back to masked input.
            if (pswShow) {
                mPwdEdit.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | android.text.InputType.TYPE_CLASS_TEXT);
                // 设置光标位置
                mPwdEdit.setSelection(mPwdEdit.getText().length());
                mShowHidePsw.setImageResource(R.drawable.icon_eye_enable);
            } else {
                mPwdEdit.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD | android.text.InputType.TYPE_CLASS_TEXT);
                // 设置光标位置
                mPwdEdit.setSelection(mPwdEdit.getText().length());
                mShowHidePsw.setImageResource(R.drawable.icon_eye_disable);
            }
            pswShow = !pswShow;
            break;
        case R.id.login:
            // Removes the grouping spaces, e.g. 138 1234 5678 gives 13812345678, and keeps the
            // result in the field for the callbacks below.
            phoneNum = mPhoneEdit.getText().toString().trim().replace(" ", "");
            String password = mPwdEdit.getText().toString().trim();
            // 验证密码
            if (password.length() < 6) {
                showToast(R.string.tips_password_length_not_enough);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (!verifyPassword(password)) {
                showToast(R.string.tips_password_error);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            UserLoginRequest userLoginRequest = new UserLoginRequest(phoneNum, password);
            // doOnSubscribe and doOnTerminate sit after observeOn, so pauseInteraction and
            // resumeInteraction touch the views on the main thread; the button stays disabled with
            // the loading view shown from subscription until success or error.
            mLoginDisposable = RetrofitManager.create(UserInfoAPI.class, HttpConfig.API_URL).userLogin(userLoginRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe((Disposable disposable) -> pauseInteraction())
                    .doOnTerminate(() -> resumeInteraction())
                    .subscribe((HttpResponse<UserInfoModel> response) -> {
                        // A null response, a null payload on success and a missing ext on failure
                        // each stop here with their own toast.
                        if (response == null) {
                            ToastHelper.showToast("请求登陆失败，服务器返回数据为空！");
                            return;
                        }
                        if (response.code == ResponseCode.HTTP_SUCCESS.longValue()) {
                            UserInfoModel userInfo = (UserInfoModel) response.obj;
                            if (userInfo == null) {
                                ToastHelper.showToast("请求登陆失败，服务器返回数据缺失！");
                                return;
                            }
                            // The number the user typed is attached to the model before it is
                            // saved.
                            userInfo.setMoblieNumber(phoneNum);
                            UserResource.saveUserInfo(userInfo);
                            ToastHelper.showToast(getResources().getString(R.string.tips_login_success));
                            mGATracker.sendEventTracker("用户登录", "密码登陆", phoneNum);
                            setLoginHintInfo();
                            Intent intent = new Intent();
                            // Announces the login to receivers registered for this action string.
                            intent.setAction("action.user.login");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().sendBroadcast(intent);
                            // 聊天初始化
                            CustomerServiceHelper.userLogin(UserResource.getUserInfo());
                            EventCenterManager.sendLoginEvent();
                        } else {
                            if (response.getExt() == null) {
                                ToastHelper.showToast("请求登陆失败，服务器未给出原因！");
                                return;
                            }
                            // For any non-success code, the server's message from ext is shown as
                            // is.
                            ToastHelper.showToast(response.getExt().getMsg());
                        }
                    }, e -> {
                        // Known network errors get a specific toast first; every error then also
                        // shows the general toast and is logged.
                        if (e instanceof UnknownHostException) {
                            ToastHelper.showToast("请求接口异常:连接不到服务器！\n" + e.getMessage());
                        } else if (e instanceof SocketTimeoutException) {
                            ToastHelper.showToast("请求接口异常:连接服务器响应超时，请尝试重试！");
                        } else if (e instanceof ConnectException) {
                            ToastHelper.showToast("请求接口异常:连接服务器失败！\n" + e.getMessage());
                        } else if (e instanceof HttpException) {

                        } else if (e instanceof IOException) {

                        }
                        ToastHelper.showToast("请求接口异常");
                        Log.d("login", "请求接口异常" + e);
                        e.printStackTrace();
                    });
            // The tracker is created on the first click, after the request starts. The result
            // reaches the subscriber only through the main-thread scheduler, after this handler
            // has returned, so the success path finds it set.
            if (mGATracker == null) {
                mGATracker = new GATracker(getActivity());
            }
            // 神策打点
            Map<String, String> properties = new HashMap<>();
            // Each login attempt that passes validation is reported here, whatever its outcome.
            properties.put("type", "0");//登录方式
            AnalyticsManager.onClickEvent("event_user_login", "用户登陆", properties);
            break;
        case R.id.clear_phone:
            // Clearing the phone refocuses it; the watcher then hides the clear icon and disables
            // login because the field is empty.
            mPhoneEdit.setText("");
            mPhoneEdit.requestFocus();
            break;
        case R.id.delete_password:
            mPwdEdit.setText("");
            break;
        default:
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Disables the login button and shows the loading view over the activity's content view;
     * resumeInteraction undoes both.
     */
    private void pauseInteraction() {
        mLoginBtn.setEnabled(false);
        if (mLoadingView != null) {
            mLoadingView.show(getActivity().findViewById(android.R.id.content));
        }
    }

    private void resumeInteraction() {
        mLoginBtn.setEnabled(true);
        if (mLoadingView != null) {
            mLoadingView.dismiss();
        }

    }

    /**
     * Both lengths count the phone field, spaces included, even when it is the password that is
     * being edited.
     */
    int beforeLen = 0;
    int afterLen = 0;
    private TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // These locals shadow the phoneNum field and keep the grouping spaces.
            String phoneNum, pwd;
            phoneNum = mPhoneEdit.getText().toString().trim();
            pwd = mPwdEdit.getText().toString().trim();
            if (!StringUtil.isNullOrEmpty(phoneNum) && mPhoneFocus) {
                mClearPhoneImg.setVisibility(View.VISIBLE);
            } else {
                mClearPhoneImg.setVisibility(View.GONE);
            }

            if (!StringUtil.isNullOrEmpty(pwd) && mPwdFocus) {
                mDeletePassword.setVisibility(View.VISIBLE);
            } else {
                mDeletePassword.setVisibility(View.GONE);
            }

            // Login is enabled only when both trimmed fields are non-empty; pauseInteraction and
            // resumeInteraction also change this state.
            if (phoneNum.length() == 0 || pwd.length() == 0) {
                mLoginBtn.setEnabled(false);
            } else {
                mLoginBtn.setEnabled(true);
            }

            // Both fields share this watcher. beforeLen is the phone length just before this edit,
            // while afterLen still holds the phone length from the previous afterTextChanged call.
            // So a whole number is reformatted only when it lands in an empty field, e.g. pasting
            // "13812345678" gives "138 1234 5678" (13 chars).
            if ((phoneNum.length() == 13 || phoneNum.replace(" ", "").length() == 11) && beforeLen
                    == 0 && afterLen == 0) {
                // Only an 11-character number without spaces is regrouped; a 13-character number
                // that is already spaced passes the outer test but is left alone.
                if (phoneNum.length() == 11) {
                    mPhoneEdit.setText(
                            new StringBuffer(phoneNum)
                                    .insert(3, " ")
                                    .insert(8, " ")
                                    .toString());
                    mPhoneEdit.setSelection(mPhoneEdit.getText().length());
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Records the phone length before every edit of either field, so afterTextChanged can
            // tell growth from shrinkage.
            beforeLen = mPhoneEdit.getText().length();
        }

        @Override
        public void afterTextChanged(Editable s) {
            String stringBuffer = mPhoneEdit.getText().toString();
            afterLen = stringBuffer.length();
            // Growth to 4 or 9 characters inserts a space before the last character, e.g. 1381
            // becomes 138 1 and 138 12341 becomes 138 1234 1. The resulting lengths 5 and 10 match
            // neither rule, so the watcher call that setText triggers makes no further change.
            if (afterLen > beforeLen) {
                if (stringBuffer.length() == 4 || stringBuffer.length() == 9) {
                    mPhoneEdit.setText(new StringBuffer(stringBuffer)
                            .insert(stringBuffer.length() - 1, " ")
                            .toString());
                    mPhoneEdit.setSelection(mPhoneEdit.getText().length());
                }
            } else {
                // Equal lengths also take this branch, as when only the password changes. Deleting
                // the 1 from 138 1 leaves 138 followed by a space, and that trailing space is
                // removed to give 138.
                String editable = mPhoneEdit.getText().toString();
                if (editable.endsWith(" ")) {

                    // When text ends with a space after a shrink, that space is dropped. The
                    // text is non-empty here, so afterLen - 1 is at least 0.
                    String str = new StringBuffer(editable).delete(afterLen - 1, afterLen).toString();
                    mPhoneEdit.setText(str);
                    mPhoneEdit.setSelection(mPhoneEdit.getText().length());
                }
            }
        }
    };

    @Override
    public void onResult(int requestId, ResponseData data) {
        // Handles results delivered through the base class callback. The button is re-enabled for
        // any request id, but the login outcome is handled only when requestId is 4.
        mLoginBtn.setEnabled(true);
        if (requestId == 4) {
            if (data.code == ResponseCode.HTTP_SUCCESS.longValue()) {
                ToastHelper.showToast(getResources().getString(R.string.tips_login_success));
                // Same success steps as the Retrofit path, without the broadcast or the
                // customer-service and event notifications.
                UserInfoModel userInfo = (UserInfoModel) data.data;
                userInfo.setMoblieNumber(phoneNum);
                UserResource.saveUserInfo(userInfo);
                mGATracker.sendEventTracker("用户登录", "密码登陆", phoneNum);
                setLoginHintInfo();
            } else {
                StringUtil.showToast(getActivity(), data.message);
            }
        }
        // The loading view is dismissed whatever the request id.
        if (mLoadingView != null) {
            mLoadingView.dismiss();
        }
    }

    @Override
    public void onError() {
        super.onError();

        // Re-enables login after the base class has handled the error.
        mLoginBtn.setEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the loading view when the fragment pauses, even if a request is still running.
        if (mLoadingView != null) {
            mLoadingView.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Disposing before super stops a pending login from delivering its result to the
        // subscriber once the fragment is destroyed.
        if (mLoginDisposable != null) {
            mLoginDisposable.dispose();
        }
        super.onDestroy();
    }

    private void setLoginHintInfo() {
        if (getActivity() != null) {
            if (getActivity() instanceof LoginActivity) {
            }
        }
    }

    /**
     * Empty input returns true, but onClick has already rejected anything shorter than 6.
     * Otherwise the trimmed password must be 6 to 16 non-whitespace characters: abcdef passes, abc
     * def fails on the space, and a 17-character password fails on length.
     */
    private boolean verifyPassword(String password) {
        if (StringUtil.isNullOrEmpty(password)) {
            return true;
        }
        if (password.matches("[\\S]{6,16}")) {
            return true;
        }
        return false;
    }

    @Override
    public void initData() {
        if (getActivity() != null) {
            if (getActivity() instanceof LoginActivity) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the fragment is visible, replays onHiddenChanged(false), which here only forwards
        // to the base class.
        if (!isHidden()) {
            onHiddenChanged(isHidden());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Returns the trimmed phone text with its grouping spaces kept, e.g. 138 1234 5678.
     */
    public String getPhone() {
        return mPhoneEdit.getText().toString().trim();
    }

}
