/*
 * Keeps PaySignActivity's validityInput in step with a check box. Checking the box writes a fixed
 * marker text into the field. Unchecking it clears the field only while the field still holds that
 * marker, compared ignoring case, so a date the user typed survives.
 */
package com.garlevel.securepay.token.activity;

import android.widget.CompoundButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PaySignExpiryListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final PaySignActivity owner;

    PaySignExpiryListener(PaySignActivity paysignactivity)
    {
        owner = paysignactivity;
    } 
    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if (flag)
        {
            owner.validityInput.setText("\u957F\u671F");
        } else
        if (owner.validityInput.getText().toString().equalsIgnoreCase("\u957F\u671F"))
        {
            owner.validityInput.setText("");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundbutton);
    }
}
