/*
 * Shows an alert from an IM message: the Serializable ChatBody in the "value" extra carries an
 * "alert" map with title, content, button labels and a mainAction route. The confirm button pushes
 * that route and closes the screen 2000 ms later, while the cancel buttons close it at once. The
 * back key is swallowed, so only the buttons can dismiss it. Any failure reading the extras, such
 * as a missing map or a wrong type, is caught and printed, and the screen stays up with default
 * texts and no button handlers.
 */
package com.melrador.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.imcore.impacket.packets.ChatBody;
import com.melrador.reactnative.library.utils.IHomeRouteUtil;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Map;

@Page(name = " 设计直播主页")
public class LiveRoomTipsActivity extends  BaseActivity{
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_live_room_tips);
    }

    @Override
    protected void initView() {
        ChatBody chatBody = (ChatBody) getIntent().getSerializableExtra("value");
        try {
            Map alert = (Map)chatBody.getExtras().get("alert");
            String title = (String) alert.get("title");
            String content = (String) alert.get("content");
            String rightText = (String) alert.get("rightText");
            String leftText = (String) alert.get("leftText");
            String mainAction = (String) alert.get("mainAction");
            findViewById(R.id.btn_cancel).setOnClickListener(this);
            // Pushes mainAction first, then delays finish by 2000 ms on the UI thread's handler.
            findViewById(R.id.btn_submit).setOnClickListener((v)->{
                IHomeRouteUtil.push(mainAction);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            ((TextView) findViewById(R.id.cancel)).setText(leftText);
            ((TextView) findViewById(com.melrador.ui.R.id.title)).setText(title);
            ((TextView) findViewById(R.id.submit)).setText(rightText);

            ((TextView) findViewById(com.melrador.ui.R.id.content)).setText(content);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_cancel:
            // Both cancel views end the screen, although initView sets this listener only on
            // btn_cancel.
            case R.id.cancel:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Left empty so the back key does nothing and the alert must be answered with a button.
     */
    @Override
    public void onBackPressed() {
    }
}
