/*
 * Click handler for BankcardManageActivity2 that closes the activity's messageDialog through
 * ResUtil and then reports the click to the analytics tracker. It leaves the selected card and the
 * card list untouched.
 */
package com.garlevel.securepay.token.activity;

import android.view.View;

import com.garlevel.securepay.token.util.ResUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class BankcardManage2ClickListener implements android.view.View.OnClickListener {
    final BankcardManageActivity2 owner;

    BankcardManage2ClickListener(BankcardManageActivity2 bankcardmanageactivity2)
    {
        owner = bankcardmanageactivity2;
    } 
    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        ResUtil.dismissDialog(owner.messageDialog);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
