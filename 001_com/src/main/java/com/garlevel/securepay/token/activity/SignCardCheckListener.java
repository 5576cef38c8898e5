/*
 * Copies the agreement check box state into SignCardActivity's protocolAgreed field. That box
 * starts checked and hidden, so the field begins true. The change is then reported to the
 * analytics tracker as a view click.
 */
package com.garlevel.securepay.token.activity;

import android.widget.CompoundButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SignCardCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final SignCardActivity owner;

    SignCardCheckListener(SignCardActivity signcardactivity)
    {
        owner = signcardactivity;
    } 
    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        owner.protocolAgreed = flag;
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundbutton);
    }
}
