/*
 * Click handler for BankcardManageActivity2 that closes messageDialog. When the card adapter holds
 * a selected card, it passes that card to the activity's access$12700 helper, and then it reports
 * the click to the analytics tracker.
 */
package com.garlevel.securepay.token.activity;

import android.view.View;

import com.garlevel.securepay.token.util.ResUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class BankcardManage2DeleteListener implements android.view.View.OnClickListener {
    final BankcardManageActivity2 owner;

    BankcardManage2DeleteListener(BankcardManageActivity2 bankcardmanageactivity2)
    {
        owner = bankcardmanageactivity2;
    } 
    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        ResUtil.dismissDialog(owner.messageDialog);
        // With no selection, the click only dismisses the dialog.
        if (owner.cardAdapter.selectedCard != null)
        {
            BankcardManageActivity2.access$12700(owner, owner.cardAdapter.selectedCard);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
