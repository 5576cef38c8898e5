/*
 * Cancel button of SignCardActivity.showDialog. It only closes the activity's dialog through
 * ResUtil and reports the click to the analytics tracker, leaving signing state as it was.
 */
package com.garlevel.securepay.token.activity;

import android.view.View;

import com.garlevel.securepay.token.util.ResUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SignCardClickListener implements android.view.View.OnClickListener {
    final SignCardActivity owner;

    SignCardClickListener(SignCardActivity signcardactivity)
    {
        owner = signcardactivity;
    } 
    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        ResUtil.dismissDialog(owner.dialog);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
