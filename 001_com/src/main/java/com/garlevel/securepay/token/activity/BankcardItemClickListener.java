/*
 * Handles a click on one bank card entry shown by BankcardManageActivity. It passes the card
 * captured at construction to the activity's selectCard, closes the activity's cardOptionDialog
 * through ResUtil, and then reports the click to the analytics tracker.
 */
package com.garlevel.securepay.token.activity;

import android.view.View;

import com.garlevel.securepay.token.model.BankCard;
import com.garlevel.securepay.token.util.ResUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

 class BankcardItemClickListener implements android.view.View.OnClickListener {
    final BankcardManageActivity activity;
    final BankCard card;

    BankcardItemClickListener(BankcardManageActivity bankcardmanageactivity, BankCard bankcard)
    {
        activity = bankcardmanageactivity;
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
