package com.torbeto.dianniu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import backend.Backend;
import com.google.gson.JsonObject;
import com.torbeto.dianniu.data.LoginResponse;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.logical.DnApplication;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.SharedPreferencesUtils;
import com.torbeto.dianniu.utils.JsonUtil;
import com.torbeto.dianniu.utils.Utils;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the jobs' tests: one backend replacement for the whole run, the app pointed at it, and
 * helpers that wait for the answers HttpUtil posts to the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected static Backend backend;
    private static final List<ActivityController<?>> started = new ArrayList<>();
    private static int mobiles = 0;

    /** one phone storage for the whole run: the support library's FileProvider keeps the first root it saw */
    private static java.nio.file.Path sdcard;

    @Before
    public void pointAppAtBackend() throws Exception {
        sdcard = sdcard == null ? java.nio.file.Files.createTempDirectory("sdcard") : sdcard;
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(sdcard);
        if (backend == null) {
            backend = new Backend();
            backend.start(0);
        }
        // the app's static preferences handle outlives Robolectric's per-test application
        SharedPreferencesUtils.relese();
        HttpUtil.serverUrl = backend.url();
        GlobalContext.cdndownUrl = backend.url() + "files/";
    }

    /** runs the main looper until the condition holds (answers arrive from HttpUtil's threads) */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    /** closes the screens a test opened, so the app's listener registries forget them as on a device */
    @After
    public void closeScreens() {
        for (int i = started.size() - 1; i >= 0; i--) {
            ActivityController<?> c = started.get(i);
            for (Runnable step : new Runnable[]{c::pause, c::stop, c::destroy}) {
                try {
                    step.run();
                } catch (RuntimeException e) {
                    // a step the screen already went through
                }
            }
        }
        started.clear();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        tick();
    }

    /** moves the clock past the listeners' double-click guard */
    protected static void tick() throws Exception {
        Thread.sleep(1100);
    }

    protected static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    protected static boolean opened(Activity a, Class<?> cls) {
        Intent i = shadowOf(a).peekNextStartedActivity();
        return i != null && cls.getName().equals(i.getComponent().getClassName());
    }

    /** the list's own adapter, under the header row that the pull-to-refresh lists add */
    protected static ListAdapter items(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** lets pending answers arrive for a while (for checks that something did not happen) */
    protected static void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** a mobile number no other test used */
    protected static synchronized String newMobile() {
        return String.format("139%08d", ++mobiles);
    }

    /** one action on the backend replacement, as the app would send it; returns the whole answer */
    protected static JsonObject call(String token, String action, JsonObject args) {
        JsonObject cmd = new JsonObject();
        cmd.addProperty("action", action);
        cmd.add("args", args == null ? new JsonObject() : args);
        JsonObject batch = new JsonObject();
        if (token != null) {
            batch.addProperty("token", token);
        }
        com.google.gson.JsonArray cmds = new com.google.gson.JsonArray();
        cmds.add(cmd);
        batch.add("commands", cmds);
        return backend.run(batch.toString());
    }

    protected static JsonObject args(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], new com.google.gson.Gson().toJsonTree(kv[i + 1]));
        }
        return o;
    }

    /** registers an account on the backend replacement with the SMS code it printed; returns the mobile */
    protected static String register(String pwd) {
        String mobile = newMobile();
        call(null, "register.code.get", args("mobile", mobile));
        String code = backend.store.smsCodes.get("register:" + mobile);
        JsonObject r = call(null, "account.register", args("mobile", mobile, "pwd", Utils.Md5(pwd), "code", code, "channel", "app"));
        if (r.get("code").getAsInt() != 0) {
            throw new AssertionError(r.toString());
        }
        return mobile;
    }

    /** logs the app in as the account (the session the login screens keep), without going through a screen */
    protected static LoginResponse signIn(String mobile, String pwd) {
        JsonObject r = call(null, "account.login", args("mobile", mobile, "pwd", Utils.Md5(pwd)));
        LoginResponse resp = JsonUtil.toObject(r.get("data"), LoginResponse.class);
        Utils.saveLoginData(DnApplication.getContext(), resp);
        return resp;
    }
}
