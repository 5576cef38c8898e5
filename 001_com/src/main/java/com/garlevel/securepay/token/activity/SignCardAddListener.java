/*
 * Second button of SignCardActivity.showDialog. It closes that dialog and opens
 * ChangeMobBindActivity for a result with request code 2, passing the BankCard from buildBankCard
 * under the "bankcard" extra, and then it reports the click to the analytics tracker.
 */
package com.garlevel.securepay.token.activity;

import android.content.Intent;
import android.view.View;

import com.garlevel.securepay.token.util.ResUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SignCardAddListener implements android.view.View.OnClickListener {
    final SignCardActivity owner;

    SignCardAddListener(SignCardActivity signcardactivity)
    {
        owner = signcardactivity;
    } 
    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        ResUtil.dismissDialog(owner.dialog);
        Intent intent = new Intent(owner, com.garlevel.securepay.token.activity.ChangeMobBindActivity.class);
        intent.putExtra("bankcard", owner.buildBankCard());
        owner.startActivityForResult(intent, 2);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
