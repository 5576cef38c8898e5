/*
 * Check-change handler that copies the check box state into PaySignActivity's protocolAgreed
 * field, so the activity sees the latest agreement choice. It then reports the change to the
 * analytics tracker as a view click.
 */
package com.garlevel.securepay.token.activity;

import android.widget.CompoundButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PaySignCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final PaySignActivity owner;

    PaySignCheckListener(PaySignActivity paysignactivity)
    {
        owner = paysignactivity;
    } 
    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        owner.protocolAgreed = flag;
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundbutton);
    }
}
