/*
 * Exercises the IM socket client end to end under Robolectric. AiHomeApplication connects
 * IMConnect to the IM server at startup, and each test waits for that connection, logs in through
 * the app's MsgServiceObserver, then watches observer callbacks. Login has two steps: simbaLogin
 * gets an IM user id and token over HTTP, and login sends them on the socket and catches the
 * result in a callback. Peer plays a second user on a raw socket, writing the app's own packet
 * classes and reading frames by command. ImServer.running() lets tests inject frames or drop every
 * connection, and await pumps the main looper while polling.
 */
package com.melrador.imcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrador.AiHomeApplication;
import com.melrador.constant.Config;
import com.melrador.imcore.api.SimbaApi;
import com.melrador.imcore.api.domain.UserResponse;
import com.melrador.imcore.api.domain.UserTokenRequest;
import com.melrador.imcore.client.im.common.Command;
import com.melrador.imcore.client.im.common.ImStatus;
import com.melrador.imcore.db.DBHelper;
import com.melrador.imcore.db.IMDataBase;
import com.melrador.imcore.db.QueryEnum;
import com.melrador.imcore.impacket.LoginPacket;
import com.melrador.imcore.impacket.NormalPacket;
import com.melrador.imcore.impacket.packets.ChatBody;
import com.melrador.imcore.impacket.packets.MsgType;
import com.melrador.imcore.msg.TextMsgType;
import com.xuhao.didi.core.iocore.interfaces.ISendable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.ImServer;
import backend.Store;

/**
 * The IM core against the IM server stand-in, connected by AiHomeApplication.onCreate at the address
 * of the app's environment file: login, a sent message and its ack, a message pushed by another user,
 * and the error paths (login refused, a bad frame, the server dropping the connection).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = AiHomeApplication.class)
public class IMCoreTest {
    /**
     * Messages are addressed to "simba" plus the mobile, so the tests rely on the IM user id
     * having that form.
     */
    private static final String ME = "13800000001";
    private static final String PEER = "13800000003";
    /**
     * Kept so simbaLogin can read accounts and tokens straight from the backend's store.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startServers() throws Exception {
        backend = BackendServer.start();
    }

    @Test
    public void loginWithATokenTheServerDidNotIssueIsRefused() throws Exception {
        // A token the server never issued brings the C10008 code back through onFailed, and the
        // adapter stays logged out.
        assertEquals(ImStatus.C10008.getCode(), login(ME, "not-a-token"));
        assertFalse(IMSocketActionAdapter.getInstance().isLogin);
    }

    @Test
    public void sentMessageGetsItsAck() throws Exception {
        assertEquals("ok", login(ME, null));
        // A copy-on-write list lets callbacks add entries while await's predicate iterates it.
        List<MessageStatus> statuses = new CopyOnWriteArrayList<>();
        IMClient.getService(MsgServiceObserver.class).onMessageStatus(new IMCallBack<MessageStatus>() {
            @Override
            public void onEvent(MessageStatus status) {
                statuses.add(status);
            }
        }, true);
        // Sends to the peer's IM address. The returned body carries the clientMsgId that picks
        // this message's ack out of the other status events.
        ChatBody sent = IMClient.sendTextMessage(0, "simba" + PEER, "在吗", 2, null);
        await("the ack", () -> statuses.stream().anyMatch(s -> sent.getClientMsgId().equals(s.getChatBody().getClientMsgId())));
        MessageStatus ack = statuses.stream().filter(s -> sent.getClientMsgId().equals(s.getChatBody().getClientMsgId())).findFirst().get();
        // On the ack, the exception field holds SEND_SUCCESS, the status is C10000, and the body
        // has the id the server assigned.
        assertEquals(QueryEnum.SEND_SUCCESS, ack.getException());
        assertEquals(ImStatus.C10000, ack.getStatus());
        assertNotNull(ack.getChatBody().getId());
    }

    @Test
    public void messagePushedByAnotherUserReachesTheObserverAndIsAcked() throws Exception {
        login(ME, null);
        // The receiver is registered before the peer sends, so the push cannot arrive unobserved.
        List<ChatBody> received = receiver();
        // try-with-resources closes the peer's socket even when an assertion fails.
        try (Peer peer = new Peer(PEER)) {
            peer.sendText("simba" + ME, "新消息");
            await("the pushed message", () -> received.stream().anyMatch(m -> "新消息".equals(m.getContent())));
            ChatBody message = received.stream().filter(m -> "新消息".equals(m.getContent())).findFirst().get();
            // The text push is decoded into a TextMsgType whose from is the peer's IM id.
            assertTrue(message instanceof TextMsgType);
            assertEquals(peer.name, message.getFrom());
            // the client's QoS comes back to the sender through the server
            JsonObject qos = peer.expect(Command.COMMAND_QOS_RES);
            // The QoS response's data.qosDataIos array holds the acknowledged id in its first
            // element, and it must be the id of the message just received.
            assertEquals(message.getId(), qos.getAsJsonObject("data").getAsJsonArray("qosDataIos").get(0).getAsJsonObject().get("id").getAsString());
        }
    }

    @Test
    public void badFramesAreDroppedAndTheConnectionGoesOn() throws Exception {
        login(ME, null);
        List<ChatBody> received = receiver();
        // Two frames the client cannot use: one with command number 99, and one chat frame whose
        // body is not JSON. Both go to the app's IM address before a real message.
        ImServer.running().sendFrame("simba" + ME, 99, "{}".getBytes(StandardCharsets.UTF_8));
        ImServer.running().sendFrame("simba" + ME, Command.COMMAND_CHAT_REQ.getNumber(), "not json".getBytes(StandardCharsets.UTF_8));
        try (Peer peer = new Peer(PEER)) {
            // A real message sent after them must still be delivered, and the connection manager
            // must still report connected.
            peer.sendText("simba" + ME, "之后的消息");
            await("the next message", () -> received.stream().anyMatch(m -> "之后的消息".equals(m.getContent())));
        }
        assertTrue(IMConnect.getInstance().manager.isConnect());
    }

    @Test
    public void reconnectsAndLogsInAgainAfterTheServerDrops() throws Exception {
        login(ME, null);
        List<IMConnectStatus> statuses = new CopyOnWriteArrayList<>();
        // Collects connection status events; DISCONNECT and then SUCCESS mark the drop and the
        // reconnection.
        IMClient.getService(MsgServiceObserver.class).onServiceStatusChange(new IMCallBack<IMConnectStatus>() {
            @Override
            public void onEvent(IMConnectStatus status) {
                statuses.add(status);
            }
        }, true);
        // Closes every server-side connection, which the client sees as a disconnect that clears
        // isLogin.
        ImServer.running().dropAll();
        await("the disconnection", () -> statuses.contains(IMConnectStatus.DISCONNECT));
        assertFalse(IMSocketActionAdapter.getInstance().isLogin);
        // the adapter reconnects one second later and sends the cached login packet again (the clock moves on
        // until then: the reconnection is posted from the socket's thread)
        await("the new login", () -> {
            // Each poll moves the main looper clock 100 ms, so the one-second reconnect delay is
            // passed after about ten of await's 250 polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return statuses.contains(IMConnectStatus.SUCCESS) && IMSocketActionAdapter.getInstance().isLogin;
        });
    }

    @Test
    public void aBatchWithABodyWithoutATimeIsRefusedAndLeavesNoTransactionOpen() {
        // One body has a create time and the other has none. The batch insert must fail as a
        // whole, and the shared helper's writable database must not be left inside a transaction.
        TextMsgType timed = new TextMsgType();
        timed.setClientMsgId(UUID.randomUUID().toString());
        timed.setCreateTime(System.currentTimeMillis());
        TextMsgType untimed = new TextMsgType();
        untimed.setClientMsgId(UUID.randomUUID().toString());
        assertFalse(IMDataBase.insertMessage(new ArrayList<>(List.of(timed, untimed))));
        assertFalse(DBHelper.getInstance().getWritableDatabase().inTransaction());
    }

    private static List<ChatBody> receiver() {
        // Each call registers a new observer and returns its own list; earlier registrations are
        // not removed in this class.
        List<ChatBody> received = new CopyOnWriteArrayList<>();
        IMCoreManager.onMessageReceive(new IMCallBack<ChatBody>() {
            @Override
            public void onEvent(ChatBody body) {
                received.add(body);
            }
        }, true);
        return received;
    }

    /** The HTTP half of the login, as ImCoreModule.login does it: the app's access token for an IM name and token. */
    private static UserResponse simbaLogin(String mobile) throws Exception {
        Store store = backend.store();
        // The access token comes straight from the store's login of the account, not from an HTTP
        // sign-in. It then authorizes the SimbaApi call through Fetch.
        String accessToken = store.login(store.account(mobile)).get("accessToken").getAsString();
        UserTokenRequest request = new UserTokenRequest();
        request.setToken(accessToken);
        // The response's data holds the IM user id and the socket token that login sends.
        request.setOrigin(0);
        return Fetch.instance().create(RuntimeEnvironment.getApplication(), Config.API_URL, accessToken)
                .create(SimbaApi.class).userLogin(request).execute().body().getData();
    }

    /** The socket half: "ok", the refusal code, or the exception. A null token takes the one the server issued. */
    private static Object login(String mobile, String token) throws Exception {
        // The connection is opened by the application, not here, so login first waits until the
        // manager exists and reports connected.
        await("the connection", () -> IMConnect.getInstance().manager != null && IMConnect.getInstance().manager.isConnect());
        UserResponse user = simbaLogin(mobile);
        // A one-element array lets the anonymous callback publish its result. The value's kind
        // tells the caller which path ran: the String "ok", an Integer code, or a Throwable.
        Object[] result = new Object[1];
        IMClient.getService(MsgServiceObserver.class)
                .login(user.getSimbaUserId(), token == null ? user.getToken() : token, "100001", "ihome")
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        result[0] = "ok";
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        result[0] = code;
                    }

                    @Override
                    public void onException(Throwable exception) {
                        result[0] = exception;
                    }
                });
        await("the login answer", () -> result[0] != null);
        return result[0];
    }

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        // Up to 250 polls 20 ms apart, about five seconds plus idling time. The main looper is
        // idled before each check so that posted callbacks run first.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // Reached only when no poll succeeded; the message names what was awaited.
        fail("timed out waiting for " + what);
    }

    /** Another user on a plain socket, writing the app's own packets. */
    private static class Peer implements AutoCloseable {
        final Socket socket;
        final String name;

        /**
         * The peer gets its IM id and token over HTTP exactly like the app user. It then logs in
         * on a raw socket to the same host and port the client uses.
         */
        Peer(String mobile) throws Exception {
            UserResponse user = simbaLogin(mobile);
            name = user.getSimbaUserId();
            socket = new Socket(IMClient.imOption.getIP(), IMClient.imOption.getPort());
            // The five-second read timeout makes expect throw instead of blocking forever when the
            // awaited frame never comes.
            socket.setSoTimeout(5000);
            send(new LoginPacket(name, user.getToken(), "100001", "ihome"));
            // The constructor fails unless the login response's code is C10007.
            assertEquals(ImStatus.C10007.getCode(), expect(Command.COMMAND_LOGIN_RESP).get("code").getAsInt());
        }

        void sendText(String to, String text) throws Exception {
            TextMsgType message = new TextMsgType();
            message.setFrom(name);
            message.setTo(to);
            message.setMsgType(MsgType.Content.getTypeId());
            message.setChatType(2);
            message.setMsgOrigin(0);
            message.setContent(text);
            message.setCmd(Command.COMMAND_CHAT_REQ.getNumber());
            // The client message id is a UUID with its dashes removed, 32 hex characters.
            message.setClientMsgId(UUID.randomUUID().toString().replace("-", ""));
            message.setCreateTime(System.currentTimeMillis());
            send(new NormalPacket(message, Command.COMMAND_CHAT_REQ));
        }

        void send(ISendable packet) throws Exception {
            // parse() yields the packet's complete framed bytes, which are written straight to the
            // socket.
            socket.getOutputStream().write(packet.parse());
        }

        JsonObject expect(Command command) throws Exception {
            // DataInputStream adds no buffering, so wrapping the stream anew on each call loses no
            // bytes between calls.
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                // Each frame is a 7-byte head then a body: byte 2 holds the command number, and
                // the big-endian int at offset 3 holds the body length. Frames of other commands
                // are read and discarded until one matches, so a skipped frame is gone for later
                // calls.
                byte[] head = new byte[7];
                in.readFully(head);
                byte[] body = new byte[ByteBuffer.wrap(head).getInt(3)];
                in.readFully(body);
                if (head[2] == command.getNumber()) {
                    return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                }
            }
        }

        @Override
        public void close() throws Exception {
            socket.close();
        }
    }
}
