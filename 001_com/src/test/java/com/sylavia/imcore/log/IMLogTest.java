/*
 * Starts the shared backend once, signs a test account in to IM over HTTP and then the socket, and
 * has the IM server push a send-log command to that user. IMLog's callback registered with
 * MsgServiceObserver must upload the log. The backend records the upload in its imLogUploads
 * collection with module "chat" and content containing "收到消息". await idles the main looper and
 * polls each condition along the way.
 */
package com.sylavia.imcore.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.melrador.AiHomeApplication;
import com.melrador.constant.Config;
import com.melrador.imcore.Fetch;
import com.melrador.imcore.IMCallBack;
import com.melrador.imcore.IMClient;
import com.melrador.imcore.IMConnect;
import com.melrador.imcore.IMSocketActionAdapter;
import com.melrador.imcore.MsgServiceObserver;
import com.melrador.imcore.api.SimbaApi;
import com.melrador.imcore.api.domain.UserResponse;
import com.melrador.imcore.api.domain.UserTokenRequest;
import com.melrador.imcore.client.im.common.Command;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.ImServer;
import backend.Store;

/** The IM log as the app starts it: the server's send-log command uploads the day's IM log to the file service. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = AiHomeApplication.class)
public class IMLogTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @Test
    public void theSendLogCommandUploadsTheDaysLog() throws Exception {
        Store store = backend.store();
        // The send-log frame is addressed to the IM user id this login returns.
        String user = imLogin(store, "13800000001");
        // one app starts IMLog once: the callbacks earlier applications of this JVM registered go
        List<IMCallBack> callbacks = IMClient.getService(MsgServiceObserver.class).callBackArrayList;
        // Matching on the class-name prefix covers IMLog's nested and anonymous callback classes,
        // and reduce((a, b) -> b) keeps the last one in the list, which is taken as this
        // application's.
        IMCallBack own = callbacks.stream().filter(c -> c.getClass().getName().startsWith(IMLog.class.getName())).reduce((a, b) -> b).get();
        // Removing every other IMLog callback leaves one upload per command, so get(0) below reads
        // this application's upload.
        callbacks.removeIf(c -> c != own && c.getClass().getName().startsWith(IMLog.class.getName()));
        // The send-log command goes out as one frame with an empty JSON object as its body.
        ImServer.running().sendFrame(user, Command.COMMAND_SEND_LOG.getNumber(), "{}".getBytes(StandardCharsets.UTF_8));
        await(() -> store.collection("imLogUploads").size() > 0);
        JsonElement upload = store.collection("imLogUploads").get(0);
        assertEquals("chat", upload.getAsJsonObject().get("module").getAsString());
        String content = upload.getAsJsonObject().get("content").getAsString();
        assertTrue(content, content.contains("收到消息"));
    }

    /** Signs the account in to the IM server as ImCoreModule.login does (HTTP, then the socket); the IM user id. */
    public static String imLogin(Store store, String mobile) throws Exception {
        // Waits for the socket connection that the application opens itself before any login is
        // sent.
        await(() -> IMConnect.getInstance().manager != null && IMConnect.getInstance().manager.isConnect());
        // The backend's login gives an access token, which SimbaApi.userLogin then exchanges for
        // the IM user id and token.
        String accessToken = store.login(store.account(mobile)).get("accessToken").getAsString();
        UserTokenRequest request = new UserTokenRequest();
        request.setToken(accessToken);
        UserResponse user = Fetch.instance().create(RuntimeEnvironment.getApplication(), Config.API_URL, accessToken)
                .create(SimbaApi.class).userLogin(request).execute().body().getData();
        // The socket login uses the id and token from the HTTP step, and the adapter's isLogin
        // turns true once it succeeds.
        IMClient.getService(MsgServiceObserver.class).login(user.getSimbaUserId(), user.getToken(), "100001", "ihome");
        await(() -> IMSocketActionAdapter.getInstance().isLogin);
        return user.getSimbaUserId();
    }

    /**
     * Checks the condition after each idle so that pending main-looper work runs first; 250 rounds
     * of 20 ms give about five seconds before it fails with "timed out".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
