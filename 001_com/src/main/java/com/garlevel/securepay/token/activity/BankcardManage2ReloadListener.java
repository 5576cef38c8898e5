/*
 * Closes BankcardManageActivity2's messageDialog, then calls the activity's loadCardList, and
 * reports the click to the analytics tracker. These are the same steps, in the same order, as
 * BankcardManage2RefreshListener.
 */
package com.garlevel.securepay.token.activity;

import android.view.View;

import com.garlevel.securepay.token.util.ResUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class BankcardManage2ReloadListener implements android.view.View.OnClickListener {
    final BankcardManageActivity2 owner;

    BankcardManage2ReloadListener(BankcardManageActivity2 bankcardmanageactivity2)
    {
        owner = bankcardmanageactivity2;
    } 
    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        ResUtil.dismissDialog(owner.messageDialog);
        owner.loadCardList();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
