/*
 * Click handler that only closes PaySignActivity's dialog through ResUtil and reports the click to
 * the analytics tracker. It starts no other screen and changes no activity state.
 */
package com.garlevel.securepay.token.activity;

import android.view.View;

import com.garlevel.securepay.token.util.ResUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PaySignClickListener implements android.view.View.OnClickListener {
    final PaySignActivity owner;

    PaySignClickListener(PaySignActivity paysignactivity)
    {
        owner = paysignactivity;
    } 
    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        ResUtil.dismissDialog(owner.dialog);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
