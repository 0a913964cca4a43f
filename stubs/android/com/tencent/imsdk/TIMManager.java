/*
 * Stand-in for the Tencent IM client: talks JSON to the IM replacement's paths
 * (HttpUtil.serverUrl + "im/...", see the backend's ImRoutes) with HttpURLConnection on background
 * threads and answers on the main thread. While logged in it polls for new messages every two
 * seconds, keeps one TIMConversation per peer up to date (last message, unread count) and tells
 * the message listeners. When the same identifier logs in elsewhere the poll stops and the
 * user-status listener hears onForceOffline.
 * Message listeners are held weakly: one that is no longer referenced elsewhere stops hearing.
 */
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.torbeto.dianniu.http.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class TIMManager {
    private static final String TAG = "TIMManager";
    /** no answer from the IM server */
    private static final int ERR_NETWORK = 6200;
    /** the operation needs an IM session and there is none */
    private static final int ERR_NOT_LOGGED_IN = 6013;
    private static final long POLL_MS = 2000;
    private static final int TIMEOUT = 15000;

    private static TIMManager instance;

    private final ExecutorService executor = Executors.newCachedThreadPool(daemon("im-request"));
    private final ScheduledExecutorService poller = Executors.newSingleThreadScheduledExecutor(daemon("im-poll"));
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private final Set<TIMMessageListener> messageListeners = Collections.newSetFromMap(new WeakHashMap<TIMMessageListener, Boolean>());
    private TIMUserStatusListener userStatusListener;
    private ScheduledFuture<?> polling;
    private String loginUser;
    private volatile String session;
    /** the seq of the last message the poll has seen */
    private volatile long after;

    public static synchronized TIMManager getInstance() {
        if (instance == null) {
            instance = new TIMManager();
        }
        return instance;
    }

    private static ThreadFactory daemon(final String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void login(final String identifier, String userSig, final TIMCallBack callBack) {
        request("login", json("identifier", identifier, "userSig", userSig), data -> {
            JSONObject d = (JSONObject) data;
            stopPolling();
            if (!identifier.equals(loginUser)) {
                conversations.clear();
            }
            loginUser = identifier;
            after = d.getLong("seq");
            final String s = d.getString("session");
            session = s;
            polling = poller.scheduleWithFixedDelay(() -> poll(s), POLL_MS, POLL_MS, TimeUnit.MILLISECONDS);
            callBack.onSuccess();
        }, callBack::onError);
    }

    public void logout(final TIMCallBack callBack) {
        if (session == null) {
            onMain(() -> callBack.onError(ERR_NOT_LOGGED_IN, "未登录"));
            return;
        }
        request("logout", withSession(), data -> {
            ended();
            callBack.onSuccess();
        }, (code, desc) -> {
            if (code == ERR_NOT_LOGGED_IN) {
                ended();
            }
            callBack.onError(code, desc);
        });
    }

    private void ended() {
        stopPolling();
        session = null;
        loginUser = null;
        conversations.clear();
    }

    private void stopPolling() {
        if (polling != null) {
            polling.cancel(false);
            polling = null;
        }
    }

    /** the one conversation with the peer */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        TIMConversation c = conversations.get(peer);
        if (c == null) {
            c = new TIMConversation(type, peer);
            conversations.put(peer, c);
        }
        return c;
    }

    /** the conversations on the server, newest first, with their last message and unread count */
    public void getConversationList(final TIMValueCallBack<List<TIMConversation>> callBack) {
        request("conversations", withSession(), data -> {
            JSONArray array = (JSONArray) data;
            List<TIMConversation> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                TIMConversation c = getConversation(typeOf(item.getString("peer")), item.getString("peer"));
                TIMMessage last = message(item.getJSONObject("lastMessage"));
                if (c.lastMessage == null || last.seq >= c.lastMessage.seq) {
                    c.lastMessage = last;
                }
                if (last.seq >= c.countedSeq) {
                    c.unread = item.getLong("unread");
                    c.countedSeq = last.seq;
                }
                list.add(c);
            }
            callBack.onSuccess(list);
        }, callBack::onError);
    }

    /** takes the conversation off the list here and on the server; its messages stay. Returns whether it was known */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        TIMConversation c = conversations.get(peer);
        if (c == null || c.getType() != type) {
            return false;
        }
        conversations.remove(peer);
        request("remove", withSession("peer", peer), null, this::logFailure);
        return true;
    }

    public void getUsersProfile(List<String> identifiers, final TIMValueCallBack<List<TIMUserProfile>> callBack) {
        request("profiles", withSession("identifiers", new JSONArray(identifiers)), data -> {
            JSONArray array = (JSONArray) data;
            List<TIMUserProfile> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject p = array.getJSONObject(i);
                list.add(new TIMUserProfile(p.getString("identifier"), p.getString("nickName"), p.getString("faceUrl")));
            }
            callBack.onSuccess(list);
        }, callBack::onError);
    }

    /** on the poll thread: asks for what came since the last poll of session s */
    private void poll(final String s) {
        try {
            if (!s.equals(session)) {
                return;
            }
            JSONObject answer = call("poll", json("session", s, "after", after));
            int code = answer.getInt("code");
            if (code == ERR_NOT_LOGGED_IN) {
                Log.w(TAG, "IM session over on the server");
                onMain(() -> {
                    if (s.equals(session)) {
                        ended();
                    }
                });
                return;
            }
            if (code != 0) {
                Log.w(TAG, "poll: " + answer.optString("msg"));
                return;
            }
            JSONObject data = answer.getJSONObject("data");
            if (data.getBoolean("offline")) {
                onMain(() -> forcedOffline(s));
                return;
            }
            final JSONArray array = data.getJSONArray("messages");
            if (array.length() == 0) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                after = Math.max(after, array.getJSONObject(i).getLong("seq"));
            }
            onMain(() -> {
                if (!s.equals(session)) {
                    return;
                }
                try {
                    List<TIMMessage> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        list.add(message(array.getJSONObject(i)));
                    }
                    tell(list.toArray(new TIMMessage[0]));
                } catch (JSONException e) {
                    Log.w(TAG, "poll: " + e);
                }
            });
        } catch (Exception e) {
            // no answer this time; the next poll tries again
            Log.w(TAG, "poll: " + e);
        }
    }

    private void forcedOffline(String s) {
        if (!s.equals(session)) {
            return;
        }
        stopPolling();
        session = null;
        Log.w(TAG, loginUser + " logged in elsewhere");
        if (userStatusListener != null) {
            userStatusListener.onForceOffline();
        }
    }

    /** on the main thread: files messages in their conversations and tells the listeners */
    void tell(TIMMessage... messages) {
        List<TIMMessage> list = new ArrayList<>();
        for (TIMMessage m : messages) {
            TIMConversation c = m.getConversation();
            if (c.lastMessage == null || m.seq >= c.lastMessage.seq) {
                c.lastMessage = m;
            }
            // the conversation list or a read mark may already have counted it
            if (m.seq > c.countedSeq) {
                c.countedSeq = m.seq;
                if (!m.isSelf()) {
                    c.unread++;
                }
            }
            list.add(m);
        }
        for (TIMMessageListener l : new ArrayList<>(messageListeners)) {
            l.onNewMessages(list);
        }
    }

    /** a message as the server gives it: {seq, from, to, text, time} */
    TIMMessage message(JSONObject m) throws JSONException {
        String from = m.getString("from");
        boolean self = from.equals(loginUser);
        String peer = self ? m.getString("to") : from;
        String text = m.isNull("text") ? null : m.getString("text");
        return new TIMMessage(m.getLong("seq"), text, m.getLong("time"), self, getConversation(typeOf(peer), peer));
    }

    /** the server's own sender ("admin") talks in a System conversation, everyone else in C2C */
    private static TIMConversationType typeOf(String peer) {
        return "admin".equals(peer) ? TIMConversationType.System : TIMConversationType.C2C;
    }

    void logFailure(int code, String desc) {
        Log.w(TAG, "IM request failed: " + code + " " + desc);
    }

    interface Answer {
        void ok(Object data) throws JSONException;
    }

    interface Failure {
        void fail(int code, String desc);
    }

    static JSONObject json(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                o.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    /** the arguments with this device's session added */
    JSONObject withSession(Object... keysAndValues) {
        JSONObject o = json(keysAndValues);
        try {
            o.put("session", session);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** posts on a background thread; answer (may be null) or failure runs on the main thread */
    void request(final String path, final JSONObject args, final Answer answer, final Failure failure) {
        executor.execute(() -> {
            final JSONObject reply;
            try {
                reply = call(path, args);
            } catch (Exception e) {
                Log.w(TAG, path + ": " + e);
                onMain(() -> failure.fail(ERR_NETWORK, "网络错误"));
                return;
            }
            onMain(() -> {
                int code = reply.optInt("code", ERR_NETWORK);
                if (code != 0) {
                    failure.fail(code, reply.optString("msg"));
                    return;
                }
                if (answer == null) {
                    return;
                }
                try {
                    answer.ok(reply.opt("data"));
                } catch (JSONException e) {
                    Log.w(TAG, path + ": " + e);
                    failure.fail(ERR_NETWORK, "数据错误");
                }
            });
        });
    }

    /** one POST to HttpUtil.serverUrl + "im/" + path; the server's {"code","msg","data"} */
    private static JSONObject call(String path, JSONObject args) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(HttpUtil.serverUrl + "im/" + path).openConnection();
        try {
            c.setConnectTimeout(TIMEOUT);
            c.setReadTimeout(TIMEOUT);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = c.getOutputStream();
            out.write(args.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = c.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            in.close();
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            c.disconnect();
        }
    }
}
