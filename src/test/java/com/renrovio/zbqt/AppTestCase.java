package com.renrovio.zbqt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renrovio.zbqt.stub.ShopServer;
import com.renrovio.zbqt.stub.State;
import com.renrovio.zbqt.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the shop server stand-in runs, and each test starts from its seed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    public static final String MOBILE = "13800000001";
    public static final String PASSWORD = "123456";

    @BeforeClass
    public static void startServer() {
        // Runs once per test class; resetServer below puts the seed back before each test.
        ShopServer.start();
    }

    @Before
    public void resetServer() {
        ShopServer.reset();
    }

    /** No test leaves an answer behind to land in the next test's setup. */
    @After
    public void awaitRequests() {
        settle();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, where the server's answers arrive, until the condition holds. */
    protected static void await(Callable<Boolean> condition) {
        // Ten-second deadline. The 10 ms sleep lets OkHttp's own threads finish calls between
        // idles; a failing or throwing condition ends as an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out waiting", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // One more pass runs whatever the answer that met the condition posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no request is on its way and the main looper has nothing left to run (an answer may send another request). */
    protected static void settle() {
        Dispatcher dispatcher = OkHttpUtils.getOkHttpClient().dispatcher();
        // Both parts are checked in one condition, because an answer run on the looper may start
        // another request.
        await(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Waits until a toast with this text is shown. */
    protected static void awaitToast(String text) {
        await(() -> ShadowToast.showedToast(text));
    }

    /** Extras from key, value pairs; a value is a String or an Integer. */
    protected static Bundle extras(Object... keysAndValues) {
        Bundle extras = new Bundle();
        // Keys and values alternate, so an odd count throws on the missing value; keys must be
        // Strings, and any value that is not an Integer is cast to String.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] instanceof Integer) {
                extras.putInt((String) keysAndValues[i], (Integer) keysAndValues[i + 1]);
            } else {
                extras.putString((String) keysAndValues[i], (String) keysAndValues[i + 1]);
            }
        }
        return extras;
    }

    protected static <T extends Activity> T launch(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(context(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return launch(intent);
    }

    /** Starts the screen an intent names; the server answers once the screen has laid out, as over a real network. */
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            // The intent must name a component, or getComponent() is null and this throws.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // Answers are held while setup runs; finally releases them even if setup throws, so
            // later requests are not left waiting.
            ShopServer.hold();
            try {
                return Robolectric.buildActivity(cls, intent).setup().get();
            } finally {
                ShopServer.release();
            }
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        // Fails when the view has no click listener, since performClick then returns false.
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * No looper pass here; text watchers run inside setText.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view under root that shows this text (or hint), or null. */
    protected static View find(View root, String text) {
        if (root instanceof TextView) {
            TextView tv = (TextView) root;
            // contentEquals compares content, so styled text matches too; the first match in
            // depth-first order wins.
            if (text.contentEquals(tv.getText()) || (tv.getHint() != null && text.contentEquals(tv.getHint()))) {
                return root;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The number of a list's own rows, headers and footers left out. */
    protected static int rows(ListView list) {
        // A list with headers or footers reports them in its adapter's count, so they are taken
        // off.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    protected static View row(ListView list, int position) {
        // The adapter builds a fresh view with no convertView, so this is not the row on screen.
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    protected static <T extends Fragment> T fragment(Activity activity, Class<T> cls) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        // Fails the test when no fragment of the class is attached.
        throw new AssertionError("no " + cls.getSimpleName());
    }

    protected static State state() {
        return ShopServer.get().state();
    }

    /** The app's requests fail as without a network. */
    protected static void offline(Runnable run) {
        intercept(chain -> {
            throw new IOException("网络连接失败");
        }, run);
    }

    /** Every request of the app gets this body in place of the shop server's answer. */
    protected static void answered(String body, Runnable run) {
        // Every request gets status 200 with this body, whatever it asked for.
        intercept(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("text/html; charset=utf-8"), body)).build(), run);
    }

    private static void intercept(Interceptor interceptor, Runnable run) {
        OkHttpClient client = OkHttpUtils.getOkHttpClient();
        // Swaps the shared client for a copy with the interceptor. Settling before the swap back
        // lets calls started inside run finish through it; finally restores the client even when
        // run fails.
        OkHttpUtils.initClient(client.newBuilder().addInterceptor(interceptor).build());
        try {
            run.run();
            settle();
        } finally {
            OkHttpUtils.initClient(client);
        }
    }

    /** Logs the seeded user in as the app does, straight into the session the app reads. */
    protected static void login() {
        try {
            // A new client with its own dispatcher, run synchronously on the test thread, so
            // settle never waits on it.
            OkHttpClient client = new OkHttpClient();
            String body = client.newCall(new Request.Builder().url("https://api.shop.example/index.php/user/login")
                    .post(new FormBody.Builder().add("user_name", MOBILE).add("password", PASSWORD).build()).build()).execute().body().string();
            JSONObject data = new JSONObject(body).getJSONObject("data");
            SPUtils sp = new SPUtils(context(), "USER");
            for (String key : new String[]{"token_outtime", "token_user", "user_name", "user_id", "user_type", "user_img", "is_zfpwd"}) {
                // optString writes "" for a key the answer lacks.
                sp.putParam(key, data.optString(key));
            }
        } catch (IOException | org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }
}
