/*
 * Stand-in for the QQ open SDK (com.tencent.tauth): the listener a share hands its result to.
 */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {

    void onComplete(JSONObject response);

    void onError(UiError e);

    void onCancel();
}
