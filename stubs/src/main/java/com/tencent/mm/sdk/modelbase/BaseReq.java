/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk): a request sent to the WeChat app, written
 * into the extras of the intent that carries it.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    public void toBundle(Bundle bundle) {
        bundle.putString("_wxapi_basereq_transaction", transaction);
    }
}
