package com.icbc.nucc.paysdk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.icbc.nucc.paysdk.model.PayError;
import com.icbc.nucc.paysdk.model.PayResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ICBC/NUCC pay result intent reaches the listener as an error or a response by its "type".
 */
@RunWith(RobolectricTestRunner.class)
public class PayResultDispatcherTest {

    @Test
    public void resultTypeChoosesErrorOrResponse() {
        StringBuilder heard = new StringBuilder();
        PayResultListener listener = new PayResultListener() {
            @Override
            public void onResponse(PayResponse r) {
                heard.append("resp ").append(r.getTranCode()).append(' ').append(r.getOrderNo()).append(';');
            }

            @Override
            public void onError(PayError e) {
                heard.append("err ").append(e.getErrorType()).append(';');
            }
        };
        PayResultDispatcher dispatcher = new PayResultDispatcher();
        dispatcher.handleIntent(new Intent().putExtra("type", "onErr").putExtra("errorType", "2"), listener);
        dispatcher.handleIntent(new Intent().putExtra("type", "onResp").putExtra("tranCode", "1").putExtra("orderNo", "O1"), listener);
        dispatcher.handleIntent(new Intent().putExtra("type", "other"), listener);

        assertEquals("err 2;resp 1 O1;", heard.toString());
    }
}
