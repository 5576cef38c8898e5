/*
 * Click handler for BankcardManageActivity that only closes the activity's messageDialog through
 * ResUtil and then reports the click to the analytics tracker. It leaves card data untouched.
 */
package com.garlevel.securepay.token.activity;

import android.view.View;

import com.garlevel.securepay.token.util.ResUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class BankcardManageClickListener implements View.OnClickListener {
    final BankcardManageActivity owner;

    BankcardManageClickListener(BankcardManageActivity bankcardmanageactivity)
    {
        owner = bankcardmanageactivity;
    } 
    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        ResUtil.dismissDialog(owner.messageDialog);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
