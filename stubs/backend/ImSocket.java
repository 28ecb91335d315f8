// Stand-in for the IM WebSocket service (which can't be had): Java-WebSocket server on a free loopback port, started with
// LiveBackend. It takes a connection whose token query parameter is one the backend's getToken issued (store im.tokens),
// answers each heartbeat text, and closes connections on request. The token answer names this server's ws:// URL as host.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ImSocket extends WebSocketServer {

    /** Close code sent when the token is missing or was never issued. */
    public static final int CODE_BAD_TOKEN = 4001;

    private final JsonObject store;
    private final CountDownLatch started = new CountDownLatch(1);
    private final List<String> heartbeats = new ArrayList<String>();

    private ImSocket(JsonObject store) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.store = store;
        setReuseAddr(true);
    }

    /** Starts serving and writes this server's URL into the store's im.host (the host the token answer names). */
    static ImSocket start(JsonObject store) throws InterruptedException {
        ImSocket socket = new ImSocket(store);
        socket.start();
        if (!socket.started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("IM socket did not start");
        }
        synchronized (store) {
            JsonObject im = store.has("im") ? store.getAsJsonObject("im") : new JsonObject();
            im.addProperty("host", socket.getUrl());
            store.add("im", im);
        }
        return socket;
    }

    /** "ws://127.0.0.1:PORT/websocket". */
    public String getUrl() {
        return "ws://127.0.0.1:" + getPort() + "/websocket";
    }

    /** Remembers a token handed out by the getToken endpoint, so a connection with it is taken. */
    static void issue(JsonObject store, String token) {
        JsonObject im = store.getAsJsonObject("im");
        JsonArray tokens = im.has("tokens") ? im.getAsJsonArray("tokens") : new JsonArray();
        tokens.add(new JsonPrimitive(token));
        im.add("tokens", tokens);
    }

    /** The open connections (the clients connected now). */
    public int openConnections() {
        int n = 0;
        for (WebSocket conn : connectionList()) {
            if (conn.isOpen()) {
                n++;
            }
        }
        return n;
    }

    /** The heartbeat texts answered so far. */
    public synchronized List<String> heartbeats() {
        return new ArrayList<String>(heartbeats);
    }

    /** Closes every open connection from the server side. */
    public void closeAll(String reason) {
        for (WebSocket conn : connectionList()) {
            conn.close(1000, reason);
        }
    }

    private List<WebSocket> connectionList() {
        Collection<WebSocket> connections = connections();
        synchronized (connections) {
            return new ArrayList<WebSocket>(connections);
        }
    }

    void shutdown() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String token = param(handshake.getResourceDescriptor(), "token");
        if (!issued(token)) {
            conn.close(CODE_BAD_TOKEN, "token invalid");
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        if ("type=heartbeat".equals(message)) {
            synchronized (this) {
                heartbeats.add(message);
            }
            conn.send("type=heartbeat&result=ok");
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    private boolean issued(String token) {
        if (token == null || token.isEmpty()) {
            return false;
        }
        synchronized (store) {
            JsonObject im = store.getAsJsonObject("im");
            if (im == null || !im.has("tokens")) {
                return false;
            }
            for (JsonElement e : im.getAsJsonArray("tokens")) {
                if (token.equals(e.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String param(String resource, String name) {
        int q = resource == null ? -1 : resource.indexOf('?');
        if (q < 0) {
            return null;
        }
        for (String pair : resource.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                try {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }
        }
        return null;
    }
}
