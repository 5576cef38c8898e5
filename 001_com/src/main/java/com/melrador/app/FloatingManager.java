/*
 * Owns at most one FloatingView for a Context and handles its clicks. showFloatView creates the
 * view once and sets its visibility from the application's floating type. removeFloating dismisses
 * the view and drops it, so the next show builds a new one. A click reads the application's
 * current parameter bean. If the solution page is current it sends the ids to the script side, and
 * otherwise it pushes the solution detail route. Clicks are held back for 2 s after a route push.
 */
package com.melrador.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.ui.view.floatingview.FloatingView;
import com.melrador.util.EventUpdateFloatingMessage;
import com.melrador.util.GATracker;
import com.melrador.util.RouteUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

public class FloatingManager implements View.OnClickListener{

    /**
     * Null until showFloatView runs and again after removeFloating. The other methods do nothing
     * while it is null.
     */
    private FloatingView floatingView;
    private Context context;

    /**
     * Milliseconds that must pass after a route push before another click is handled.
     */
    public static final long TIME_INTERVAL = 2000L;
    /**
     * Starts at 0, so the first click always passes the interval check.
     */
    private long mLastClickTime = 0;

    public FloatingManager(Context context) {
        this.context = context;
    }

    public void showFloatView() {
        // Repeated calls do nothing while a view exists, so later content changes must go through
        // setFloatingViewContent.
        if(floatingView == null){
            floatingView = new FloatingView(context,R.layout.floating_view);
            int type = AiHomeApplication.getInstance().getFloatingType();
            // Type 4 shows the view and type 2 hides it. Any other type leaves the view's initial
            // visibility.
            if (type == 4) {
                floatingView.setVisibility(View.VISIBLE);
            }
            if (type == 2) {
                floatingView.setVisibility(View.GONE);
            }
            floatingView.setOnClickListener(this);
            floatingView.showFloat();
        }
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setFloatViewVisible(int visible) {
        if(floatingView != null){
            floatingView.setVisibility(visible);

        }
    }

    public boolean isShow() {
        return floatingView != null && floatingView.isShow() ;

    }

    public void removeFloating(){
        if(floatingView != null){
            floatingView.dismissFloatView();
            // Clearing the reference lets showFloatView build a new view.
            floatingView = null;
        }
    }

    public void setFloatingViewContent(EventUpdateFloatingMessage.ParamBean.MsgBean content) {
        if(floatingView != null){
            // The floating type is read again on every update, so a type change takes effect on
            // the next content update. content must not be null while a view exists.
            int type = AiHomeApplication.getInstance().getFloatingType();
            if (type == 4) {
                floatingView.setVisibility(View.VISIBLE);
            }
            if (type == 2) {
                floatingView.setVisibility(View.GONE);
            }
            floatingView.setFloatingContent(content.getStatus(), content.getText());
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        long nowTime = System.currentTimeMillis();
        // Example: after a route push at t=10000, a click at 11500 gives 1500, which is not above
        // 2000, so it is ignored, while a click at 12001 is handled.
        if (nowTime - mLastClickTime > TIME_INTERVAL) {
            EventUpdateFloatingMessage.ParamBean paramBean = AiHomeApplication.getInstance().getParamBean();
            if (null != paramBean) {
                // Tracking runs before either branch, so it is recorded even when no route is
                // pushed because an id is empty.
                setTrackerClick();
                // On the solution page the ids go to the script side instead of opening a route,
                // and mLastClickTime is not updated, so such clicks are never held back.
                if (AiHomeApplication.getInstance().isCurrentSolutionPage()) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("orderId", paramBean.getOrderId());
                    jsonObject.addProperty("solutionId", paramBean.getSolutionId());
                    jsonObject.addProperty("solutionVersionId", paramBean.getSolutionVersionId());
                    EventCenterManager.sendMessageIsCurrentPage(jsonObject);
                } else {
                    // All three ids must be non-empty. Otherwise nothing happens and the timer
                    // stays unchanged.
                    if (!TextUtils.isEmpty(paramBean.getOrderId()) && !TextUtils.isEmpty(paramBean.getSolutionId())
                            && !TextUtils.isEmpty(paramBean.getSolutionVersionId())) {
                        String nativePath = String.format("rn://decoration/SolutionDetailPage?dataType=solution&orderId=%s&programId=%s&solutionVersionId=%s",
                                paramBean.getOrderId(),
                                paramBean.getSolutionId(), paramBean.getSolutionVersionId());
                        RouteUtils.push(nativePath);
                        // The timer starts only after a successful route push.
                        mLastClickTime = nowTime;
                    }
                }


            }
        }
        // The view-click tracking call runs for every click, including ignored ones.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }



    private  void setTrackerClick() {
        EventUpdateFloatingMessage eventUpdateFloatingMessage = AiHomeApplication.getInstance().
                getEventUpdateFloatingMessage();

        // Every level of the message may be null, and any null skips the event without tracking.
        if (eventUpdateFloatingMessage == null) {
            return;
        }

        EventUpdateFloatingMessage.ParamBean paramBean = eventUpdateFloatingMessage.getParam();

        if (paramBean == null){
            return;
        }

        EventUpdateFloatingMessage.ParamBean.MsgBean msgBean = paramBean.getMsg();

        if (msgBean == null){
            return;
        }

        int status = msgBean.getStatus();
        // The default "渲染中" (rendering) also covers unknown status values. Status 3 maps to
        // queued, 1 to rendering and 2 to complete.
        String status_decription = "渲染中";
        if (status == 3) {//排队
            status_decription = "排队中";
        } else if (status == 1) {
            status_decription = "渲染中";
        } else if (status == 2) {
            status_decription = "渲染完成";
        }

        Map<String, Object> prop = new HashMap<>();
        // The page name is always this fixed value, whatever page is shown.
        prop.put("page_name", "方案外");
        prop.put("render_status",
                status_decription);

        GATracker.trackEvent("action_decoration_click_progress",
                "点击渲染进度浮窗",
                prop);
    }
}
