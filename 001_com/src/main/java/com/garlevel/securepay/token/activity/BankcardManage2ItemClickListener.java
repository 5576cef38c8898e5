/*
 * Handles a click on one bank card entry shown by BankcardManageActivity2. It hands the card
 * captured at construction to the activity's selectCard, closes that activity's cardOptionDialog
 * through ResUtil, and finally reports the click to the analytics tracker.
 */
package com.garlevel.securepay.token.activity;

import android.view.View;

import com.garlevel.securepay.token.model.BankCard;
import com.garlevel.securepay.token.util.ResUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

 class BankcardManage2ItemClickListener implements android.view.View.OnClickListener {
    final BankcardManageActivity2 activity;
    final BankCard card;

    BankcardManage2ItemClickListener(BankcardManageActivity2 bankcardmanageactivity2, BankCard bankcard)
    {
        activity = bankcardmanageactivity2;
        card = bankcard;
    } 
    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        activity.selectCard(card);
        ResUtil.dismissDialog(activity.cardOptionDialog);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
