/*
 * Shows a confirmation popup built from server popup data on a DNA detail page, and routes the
 * user by the button they tap. signFinishDialog stores the popup object, and dialog picks button
 * texts from one or two buttons and keeps the URL for the positive action. Each of the three
 * handlers records the same tracking event before routing. skipDnaSubmitDesignDemandPage builds a
 * direct route from the constructor's response and identifiers.
 */
package com.melrador.ui.activity.dna;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melrador.model.home.HttpHomeDnaDetailResponse;
import com.melrador.model.home.HttpPopUpDataResponse;
import com.melrador.util.GATracker;
import com.melrador.util.PopupDialog;
import com.melrador.util.RouteUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryOrderSubmitStatePresenter {
    private Context context;
    private HttpHomeDnaDetailResponse response;
    private String dnaIndex;
    private String openFrom;
    private String storeId;
    private String tenantId;

    /**
     * Set by dialog only for one or two buttons, and otherwise keeps an earlier value, which
     * positiveClickListener then uses.
     */
    private String openUrl;//弹窗数据中的openUrl
    /**
     * Replaced on every signFinishDialog call, even with null, and dereferenced by skip and
     * setTrackerDialogClick.
     */
    private HttpPopUpDataResponse.ObjBean mObjBean;


    public QueryOrderSubmitStatePresenter(Context context, HttpHomeDnaDetailResponse response, String dnaIndex, String openFrom, String storeId, String tenantId) {
        this.context = context;
        this.response = response;
        this.dnaIndex = dnaIndex;
        this.openFrom = openFrom;
        this.storeId = storeId;
        this.tenantId = tenantId;
    }


    public void signFinishDialog(HttpPopUpDataResponse.ObjBean mObjBean) {
        this.mObjBean = mObjBean;
        // Each lambda runs its handler first and records the click afterwards.
        if (mObjBean != null && mObjBean.getPopUpData() != null) {
            dialog(view -> {
                positiveClickListener();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }, view -> {
                negativeClickListener();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }, view -> {
                skip();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
    }



    private void dialog(
        View.OnClickListener positiveClickListener,
        View.OnClickListener negativeClickListener,
        View.OnClickListener skipClickListener
    ) {

        List<HttpPopUpDataResponse.ObjBean.PopUpDataBean.ButtonListBean> buttonList = mObjBean.getPopUpData().getButtonList();
        // With no buttons, no dialog is shown.
        if (buttonList == null || buttonList.size() <= 0) {
            return;
        }
        String positiveTxt = null;
        String negativeTxt = null;
        // With one button, it becomes the positive button with its URL. With two, the first is the
        // negative button and only its text is used, while the second is positive and supplies the
        // URL. With three or more, the dialog shows with both texts null.
        if (buttonList.size() == 1) {
            positiveTxt = buttonList.get(0).getCopyWriter();
            openUrl = buttonList.get(0).getOpenUrl();
        } else if (buttonList.size() == 2) {
            negativeTxt = buttonList.get(0).getCopyWriter();
            positiveTxt = buttonList.get(1).getCopyWriter();
            openUrl = buttonList.get(1).getOpenUrl();
        }
        // The popup body text is shown, and the hyperlink text is wired to the skip listener.
        PopupDialog dialog = PopupDialog.create(
            this.context,
            null,
            mObjBean.getPopUpData().getCopyWriter(),
            mObjBean.getPopUpData().getHyperlinkText(),
            positiveTxt, negativeTxt, positiveClickListener, negativeClickListener, skipClickListener);
        dialog.show();
    }


    private void positiveClickListener() {
        setTrackerDialogClick();

        // With no URL, the tap is only tracked.
        if (TextUtils.isEmpty(openUrl)) {
            return;
        }
        if (openUrl.startsWith("rn://decoration/DnaSubmitDesignDemandPage")) {
            // openUrl is appended as is, and it should already carry a query since the added
            // parameters start with '&'.
            openUrl = openUrl + String.format("&dnaId=%s&dnaStyleName=%s&styleId=%d&index=%s&openFrom=%s" +
                    "&storeId=%s&tenantId=%s", response.getDnaId(), response.getStyle(), response.getStyleId(), dnaIndex, openFrom, storeId, tenantId);
        }

        RouteUtils.push(openUrl);
    }

    /**
     * The negative button only records the click, and dismissing the dialog is left to
     * PopupDialog.
     */
    private void negativeClickListener() {
        setTrackerDialogClick();
    }

    private void skip() {
        setTrackerDialogClick();
        //跳转超链接
        String url = mObjBean.getPopUpData().getHyperlinkOpenUrl();
        // With no hyperlink URL, the tap is only tracked.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RouteUtils.push(url);
    }

    public void skipDnaSubmitDesignDemandPage(String orderId) {
        // Without a response, nothing happens, not even tracking.
        if (response == null) {
            return;
        }
        Map<String, Object> ga = new HashMap<>();
        ga.put("page_title", "DNA详情页");
        GATracker.trackEvent("action_submit_design_entrance",
                "提交需求入口", ga);
        RouteUtils.push(String.format("rn://decoration/DnaSubmitDesignDemandPage?orderId=%s&dnaId=%s&dnaStyleName=%s&styleId=%d&index=%s&openFrom=%s" +
                "&storeId=%s&tenantId=%s", orderId,response.getDnaId(), response.getStyle(), response.getStyleId(), dnaIndex, openFrom, storeId, tenantId));

    }


    private void setTrackerDialogClick() {
        Map<String, Object> ga = new HashMap<>();
        ga.put("page_title", "DNA详情页");
        // sel_value holds the popup body text, not the button text, so all three buttons produce
        // identical events.
        ga.put("sel_value", mObjBean.getPopUpData().getCopyWriter());
        GATracker.trackEvent("action_second_confirm_popup_window",
                "二次确认弹窗", ga);
    }

}
