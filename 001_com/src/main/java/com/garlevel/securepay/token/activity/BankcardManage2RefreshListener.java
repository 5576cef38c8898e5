/*
 * Click handler for BankcardManageActivity2 that closes messageDialog, asks the activity to load
 * its card list again through loadCardList, and reports the click to the analytics tracker.
 */
package com.garlevel.securepay.token.activity;

import android.view.View;

import com.garlevel.securepay.token.util.ResUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class BankcardManage2RefreshListener implements android.view.View.OnClickListener {
    final BankcardManageActivity2 owner;

    BankcardManage2RefreshListener(BankcardManageActivity2 bankcardmanageactivity2)
    {
        owner = bankcardmanageactivity2;
    } 
    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        // Dismissal comes first, so the dialog is gone before loadCardList runs.
        ResUtil.dismissDialog(owner.messageDialog);
        owner.loadCardList();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
