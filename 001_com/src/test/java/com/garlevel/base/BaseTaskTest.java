package com.garlevel.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The LLPay task routes the gateway's reply by ret_code: success, SMS needed, or a failure that is
 * shown, handed back to the merchant, or (1144) kept quiet.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseTaskTest {

    static class Task extends BaseTask {
        String heard = "";

        Task(Activity activity) {
            super(activity);
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            return null;
        }

        @Override
        public void onSuccess(JSONObject result) {
            heard += "success;";
        }

        @Override
        public void onSendSms(JSONObject result) {
            heard += "sms;";
        }
    }

    @Test
    public void replyIsRoutedByItsRetCode() throws Exception {
        Task task = new Task(Robolectric.buildActivity(Activity.class).setup().get());
        task.onPostExecute(new JSONObject().put("ret_code", "0000"));
        task.onPostExecute(new JSONObject().put("ret_code", "8888"));
        assertEquals("success;sms;", task.heard);

        task.onPostExecute(new JSONObject().put("ret_code", "1144").put("ret_msg", "请修改手机号"));
        assertNull(ShadowToast.getTextOfLatestToast());

        task.onPostExecute(new JSONObject().put("ret_code", "1007").put("ret_msg", "网络链接异常"));
        assertEquals("网络链接异常", ShadowToast.getTextOfLatestToast());
        assertFalse(task.mReturnMerchant);

        task.onPostExecute(new JSONObject().put("ret_code", "1006").put("error_show_mode", "1"));
        assertTrue(task.mReturnMerchant);
        assertEquals("success;sms;", task.heard);
    }
}
