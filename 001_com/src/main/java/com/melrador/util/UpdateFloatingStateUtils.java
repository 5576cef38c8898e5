/*
 * Shows, refreshes or dismisses a floating view from the type of an EventUpdateFloatingMessage.
 * Type 0 shows the view, one second later in landscape. Type 1 refreshes its content, and type 5
 * cancels pending shows and dismisses it. Content always comes from the message stored in
 * AiHomeApplication, not from the message passed in. The caller supplies the FloatingManager
 * through FloatingCallBack, and one shared static Handler holds the delayed shows so that type 5
 * can cancel them.
 */
package com.melrador.util;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.melrador.AiHomeApplication;
import com.melrador.app.FloatingManager;
import com.melrador.sdk.android.core.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

public class UpdateFloatingStateUtils {
    /**
     * Created on the first landscape show with the no-argument Handler constructor, so it binds to
     * the looper of that calling thread.
     */
    private static Handler sShowHandler;

    public static void updateFloatingState(EventUpdateFloatingMessage message, FloatingCallBack floatingCallBack) {
        if (null == message) {
            return;
        }
        int type = message.getType();
        switch (type) {
            case 0:
                // 横屏时延迟显示
                if (ScreenUtils.getScreenWidth() > ScreenUtils.getScreenHeight()){
                    if (null == sShowHandler) {
                        sShowHandler = new Handler();
                    }
                    // The callback is checked when the runnable runs, one second after it is
                    // posted.
                    sShowHandler.postDelayed(() -> {
                        if (null == floatingCallBack) {
                            return;
                        }
                        floatingCallBack.floatingShow();
                        updateFloating(floatingCallBack);
                    },1000);
                }else {
                    if (null == floatingCallBack) {
                        return;
                    }
                    floatingCallBack.floatingShow();
                    updateFloating(floatingCallBack);
                }
                break;
            case 1:
                updateFloating(floatingCallBack);
                break;
            case 5:
                //销毁
                if (null != sShowHandler) {
                    // Clears every pending runnable, so a show queued within the last second never
                    // happens.
                    sShowHandler.removeCallbacksAndMessages(null);
                }
                if (null == floatingCallBack) {
                    return;
                }
                floatingCallBack.disMissFloating();
                break;
        }
    }

    /**
     * A VISIBLE request becomes GONE while the floating type is 2; other values are passed
     * through unchanged.
     */
    public static void setFloatViewVisible(int visiable, FloatingCallBack floatingCallBack) {
        if (null == floatingCallBack) {
            return;
        }
        FloatingManager floatingManager = floatingCallBack.getFloatingManager();
        if (null == floatingManager) {
            return;
        }
        // While the floating type is 2, a VISIBLE request becomes GONE.
        if (visiable == View.VISIBLE && AiHomeApplication.getInstance().getFloatingType() == 2) {
            floatingManager.setFloatViewVisible(View.GONE);
            return;
        }
        floatingManager.setFloatViewVisible(visiable);
    }

    public static void updateFloating(FloatingCallBack floatingCallBack) {
        if (null == floatingCallBack) {
            return;
        }
        // Reads the message stored in the application, not the one passed to updateFloatingState.
        EventUpdateFloatingMessage eventUpdateFloatingMessage = AiHomeApplication.getInstance().getEventUpdateFloatingMessage();
        if (null == eventUpdateFloatingMessage) {
            return;
        }
        EventUpdateFloatingMessage.ParamBean paramBean = eventUpdateFloatingMessage.getParam();
        if (null == paramBean) {
            return;
        }
        EventUpdateFloatingMessage.ParamBean.MsgBean msgBean = paramBean.getMsg();
        if (msgBean == null) {
            return;
        }
        FloatingManager floatingManager = floatingCallBack.getFloatingManager();
        if (null != floatingManager) {
            floatingManager.setFloatingViewContent(msgBean);
        } else {
            if (msgBean != null) {
                floatingCallBack.floatingShow();
                floatingManager = floatingCallBack.getFloatingManager();
                if (null != floatingManager) {
                    floatingManager.setFloatingViewContent(msgBean);
                }
            }
        }
    }

    /**
     *设置H5页面的状态
     */
    public static void setCurrentSolutionDetailPage(String type,String fassetInfoId, boolean isH5Page) {
        // Acts only for type "decoration" with a non-empty id. It sets floating type 4 and posts a
        // type-4 event, which the switch in updateFloatingState has no case for.
        if (!TextUtils.isEmpty(type)
                && !TextUtils.isEmpty(fassetInfoId)
                && null != AiHomeApplication.getInstance()
                && TextUtils.equals(type,"decoration")) {
            AiHomeApplication.getInstance().setCurrentSolutionPage(false);
            AiHomeApplication.getInstance().setFloatingType(4);
            EventUpdateFloatingMessage eventUpdateFloatingMessage = new EventUpdateFloatingMessage();
            eventUpdateFloatingMessage.setType(4);
            EventBus.getDefault().post(eventUpdateFloatingMessage);
        }
    }

    /**
     * Supplied by the host screen, which owns the FloatingManager and the actual show and dismiss
     * logic.
     */
    public interface FloatingCallBack {

        void disMissFloating();

        void floatingShow();

        FloatingManager getFloatingManager();

    }
}
