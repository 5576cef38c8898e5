package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrador.imcore.client.im.common.Command;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's IM server, which can't be had. Two parts:
 * - HTTP api/simba-user/login/ihomeLogin (SimbaApi): takes the app's access token, checks it in the
 *   {@link Store} and answers {code, msg, data:{simbaUserId, token}} with a new IM token.
 * - A TCP server on the loopback address at the port of the app's environment file
 *   (001_com/src/main/assets/config/release.json, simbaPort), speaking the app's frame: 7 bytes
 *   (version, reserved, command, body length as a big-endian int), then a UTF-8 JSON body. It
 *   answers login (10007 for a token it issued, else 10008), chat (CHAT_RESP 10000 with the server
 *   id, then a push to the recipient's connections or a place in the offline box), QoS (passed back
 *   to the sender as QOS_RES), offline pull (GET_MESSAGE_RESP 10016), read receipts (SEND_STATUS_QOS
 *   to the reader, SEND_STATUS_RECEIVE to the sender), heartbeat (echoed) and close; it pushes live notices ({@link #pushLiveNotice})
 *   and other frames ({@link #sendFrame}), also to each user whose login is in ({@link #onLogin}).
 * Every frame is logged as [im] ... on stdout.
 */
public class ImServer implements Module {
    private static volatile ImServer running;

    private final Map<String, String> tokens = new HashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final Map<String, List<JsonObject>> offline = new HashMap<>();
    /** server message id → sender, for the QoS and read receipts that go back to the sender */
    private final Map<String, String> senders = new HashMap<>();
    private ServerSocket serverSocket;
    /** What the server sends a user whose login is in (the start's -Dstart.im: a class starting, support asking for the log). */
    private final List<java.util.function.Consumer<String>> onLogin = new CopyOnWriteArrayList<>();

    /** The IM server started with the backend in this class loader, or null. */
    public static ImServer running() {
        return running;
    }

    @Override
    public void register(BackendServer server) {
        server.api("simba-user/login/ihomeLogin", req -> {
            JsonObject body = JsonParser.parseString(req.body).getAsJsonObject();
            JsonObject reply = new JsonObject();
            try {
                JsonObject account = req.store.checkToken(body.has("token") ? body.get("token").getAsString() : null);
                String userId = "simba" + account.get("mobile").getAsString();
                String token = UUID.randomUUID().toString().replace("-", "");
                synchronized (tokens) {
                    tokens.put(userId, token);
                }
                JsonObject data = new JsonObject();
                data.addProperty("simbaUserId", userId);
                data.addProperty("token", token);
                reply.addProperty("code", 0);
                reply.addProperty("msg", "成功");
                reply.add("data", data);
            } catch (Envelope.Failure f) {
                reply.addProperty("code", f.code);
                reply.addProperty("msg", f.getMessage());
            }
            return reply;
        });
        try {
            String env = new String(Files.readAllBytes(Paths.get("001_com/src/main/assets/config/release.json")), StandardCharsets.UTF_8);
            int port = JsonParser.parseString(env).getAsJsonObject().get("simbaPort").getAsInt();
            serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            Thread accept = new Thread(this::accept, "im-accept");
            accept.setDaemon(true);
            accept.start();
            running = this;
            System.out.println("[im] stand-in listening on 127.0.0.1:" + port);
        } catch (IOException e) {
            System.out.println("[im] not started: " + e);
        }
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Session session = new Session(serverSocket.accept());
                sessions.add(session);
                Thread t = new Thread(session::run, "im-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Has the server send the given user what the action sends, each time a login is in. */
    public void onLogin(java.util.function.Consumer<String> action) {
        onLogin.add(action);
    }

    /** Closes every client connection, as a server restart does; the server goes on listening. */
    public void dropAll() {
        for (Session s : sessions) {
            s.close();
        }
    }

    /** Sends one frame to every connection of a signed-in user; false when none is online. */
    public boolean sendFrame(String user, int cmd, byte[] body) {
        boolean sent = false;
        for (Session s : sessions) {
            if (user.equals(s.user)) {
                sent |= s.write(cmd, body);
            }
        }
        return sent;
    }

    /**
     * Pushes a live notice (msgType -10009) to a signed-in user as a system message, as the server does
     * when a live room the user is invited to starts: its extras carry the alert the app shows.
     */
    public boolean pushLiveNotice(String user, JsonObject alert) {
        JsonObject body = new JsonObject();
        body.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        body.addProperty("clientMsgId", UUID.randomUUID().toString().replace("-", ""));
        body.addProperty("createTime", System.currentTimeMillis());
        body.addProperty("from", "system");
        body.addProperty("to", user);
        body.addProperty("msgType", -10009);
        body.addProperty("cmd", Command.COMMAND_SYSTEM_MESSAGE.getNumber());
        JsonObject extras = new JsonObject();
        extras.add("alert", alert);
        body.add("extras", extras);
        return push(user, Command.COMMAND_SYSTEM_MESSAGE, resp(10000, "ok", body));
    }

    private boolean push(String user, Command cmd, JsonObject body) {
        return sendFrame(user, cmd.getNumber(), body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject resp(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private class Session {
        final Socket socket;
        volatile String user;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] head = new byte[7];
                    in.readFully(head);
                    int length = ByteBuffer.wrap(head).getInt(3);
                    byte[] body = new byte[length];
                    in.readFully(body);
                    String json = new String(body, StandardCharsets.UTF_8);
                    Command cmd = Command.forNumber(head[2]);
                    System.out.println("[im] <- " + (user == null ? "?" : user) + " " + (cmd == null ? head[2] : cmd) + " " + json);
                    handle(cmd, json);
                }
            } catch (Exception e) {
                close();
            }
        }

        void handle(Command cmd, String json) {
            JsonObject body = json.isEmpty() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
            if (cmd == null) {
                write(Command.COMMAND_CHAT_RESP, resp(10002, "未知命令", null));
                return;
            }
            switch (cmd) {
                case COMMAND_LOGIN_REQ: {
                    String name = str(body, "loginname");
                    String token = str(body, "token");
                    boolean ok;
                    synchronized (tokens) {
                        ok = name != null && token != null && token.equals(tokens.get(name));
                    }
                    if (ok) {
                        user = name;
                    }
                    write(Command.COMMAND_LOGIN_RESP, ok ? resp(10007, "登录成功", null) : resp(10008, "登录失败：token 无效", null));
                    if (ok) {
                        onLogin.forEach(action -> action.accept(name));
                    }
                    return;
                }
                case COMMAND_HEARTBEAT_REQ:
                    write(Command.COMMAND_HEARTBEAT_REQ, new JsonObject());
                    return;
                case COMMAND_CLOSE_REQ:
                    close();
                    return;
                default:
                    break;
            }
            if (user == null) {
                write(Command.COMMAND_CHAT_RESP, resp(10001, "未登录", null));
                return;
            }
            switch (cmd) {
                case COMMAND_CHAT_REQ: {
                    String id = UUID.randomUUID().toString().replace("-", "");
                    body.addProperty("id", id);
                    body.addProperty("from", user);
                    if (!body.has("createTime")) {
                        body.addProperty("createTime", System.currentTimeMillis());
                    }
                    String to = str(body, "to");
                    synchronized (senders) {
                        senders.put(id, user);
                    }
                    JsonObject reply = resp(10000, "ok", body);
                    reply.addProperty("clientMsgId", str(body, "clientMsgId"));
                    write(Command.COMMAND_CHAT_RESP, reply);
                    if (to != null && !push(to, Command.COMMAND_CHAT_REQ, resp(10000, "ok", body))) {
                        synchronized (offline) {
                            offline.computeIfAbsent(to, k -> new ArrayList<>()).add(body);
                        }
                    }
                    return;
                }
                case COMMAND_QOS_REQ: {
                    Map<String, JsonArray> bySender = new HashMap<>();
                    for (JsonElement e : array(body, "qosDataIos")) {
                        String sender;
                        synchronized (senders) {
                            sender = senders.get(str(e.getAsJsonObject(), "id"));
                        }
                        if (sender != null) {
                            bySender.computeIfAbsent(sender, k -> new JsonArray()).add(e);
                        }
                    }
                    for (Map.Entry<String, JsonArray> e : bySender.entrySet()) {
                        JsonObject data = new JsonObject();
                        data.add("qosDataIos", e.getValue());
                        push(e.getKey(), Command.COMMAND_QOS_RES, resp(10000, "ok", data));
                    }
                    return;
                }
                case COMMAND_GET_MESSAGE_REQ: {
                    List<JsonObject> box;
                    synchronized (offline) {
                        box = offline.remove(user);
                    }
                    JsonObject friends = new JsonObject();
                    if (box != null) {
                        for (JsonObject m : box) {
                            String peer = str(m, "from");
                            if (!friends.has(peer)) {
                                friends.add(peer, new JsonArray());
                            }
                            friends.getAsJsonArray(peer).add(m);
                        }
                    }
                    JsonObject data = new JsonObject();
                    data.add("friends", friends);
                    write(Command.COMMAND_GET_MESSAGE_RESP, resp(10016, "ok", data));
                    return;
                }
                case COMMAND_SEND_STATUS_REQ: {
                    JsonArray list = array(body, "msgIdList");
                    JsonObject data = new JsonObject();
                    data.add("msgIdList", list);
                    JsonObject reply = resp(10000, "ok", data);
                    reply.addProperty("clientMsgId", str(body, "clientMsgId"));
                    write(Command.COMMAND_SEND_STATUS_QOS, reply);
                    Map<String, JsonArray> byFrom = new HashMap<>();
                    for (JsonElement e : list) {
                        byFrom.computeIfAbsent(str(e.getAsJsonObject(), "from"), k -> new JsonArray()).add(e);
                    }
                    for (Map.Entry<String, JsonArray> e : byFrom.entrySet()) {
                        if (e.getKey() != null) {
                            JsonObject read = new JsonObject();
                            read.add("msgIdList", e.getValue());
                            push(e.getKey(), Command.COMMAND_SEND_STATUS_RECEIVE, resp(10000, "ok", read));
                        }
                    }
                    return;
                }
                default:
                    // ERROR_SEND and the QoS of the server's own pushes: taken, nothing to answer
            }
        }

        synchronized boolean write(int cmd, byte[] body) {
            try {
                OutputStream out = socket.getOutputStream();
                ByteBuffer frame = ByteBuffer.allocate(7 + body.length);
                frame.put((byte) 1).put((byte) 0).put((byte) cmd).putInt(body.length).put(body);
                out.write(frame.array());
                out.flush();
                Command c = Command.forNumber(cmd);
                System.out.println("[im] -> " + (user == null ? "?" : user) + " " + (c == null ? cmd : c) + " " + new String(body, StandardCharsets.UTF_8));
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        boolean write(Command cmd, JsonObject body) {
            return write(cmd.getNumber(), body.toString().getBytes(StandardCharsets.UTF_8));
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }
}
