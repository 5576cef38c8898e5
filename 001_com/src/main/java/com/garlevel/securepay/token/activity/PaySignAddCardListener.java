/*
 * Click handler for PaySignActivity's dialog that closes owner.dialog and opens
 * ChangeMobBindActivity for a result. It puts the BankCard built by the activity's buildBankCard
 * under the "bankcard" extra, and then it reports the click to the analytics tracker.
 */
package com.garlevel.securepay.token.activity;

import android.content.Intent;
import android.view.View;

import com.garlevel.securepay.token.util.ResUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PaySignAddCardListener implements android.view.View.OnClickListener {
    final PaySignActivity owner;

    PaySignAddCardListener(PaySignActivity paysignactivity)
    {
        owner = paysignactivity;
    } 
    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        ResUtil.dismissDialog(owner.dialog);
        Intent intent = new Intent(owner, com.garlevel.securepay.token.activity.ChangeMobBindActivity.class);
        intent.putExtra("bankcard", owner.buildBankCard());
        // Request code 2 is how PaySignActivity's onActivityResult will recognise the reply from
        // ChangeMobBindActivity.
        owner.startActivityForResult(intent, 2);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
