package com.rx.hanvon.wordcardproject;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.rx.hanvon.wordcardproject.activity.LoginActivity;
import com.rx.hanvon.wordcardproject.activity.MainActivity;
import com.rx.hanvon.wordcardproject.utils.LoadingDialog;
import com.rx.hanvon.wordcardproject.utils.MUtils;
import com.rx.hanvon.wordcardproject.utils.MyByteUtils;
import com.rx.hanvon.wordcardproject.utils.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import stubs.server.WordCardServer;

/** What the tests and the start share: signing in, taps, waiting for the app, calls to the server, pictures. */
public final class AppTestSupport {

    /**
     * Only static helpers; the class is never instantiated.
     */
    private AppTestSupport() {
    }

    /** Runs the main looper until the condition holds (the server answers on OkHttp's threads). */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline is on the wall clock, not the looper's, because the answers come from real
        // OkHttp threads.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // The looper runs before each check, so work the server's answers posted to it is done
            // before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                // A short sleep gives the OkHttp threads time to answer without a busy spin.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** A tap, then the main looper runs (ButterKnife takes the next click only after that). */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the screen's loading dialog has closed (toast null) or this toast shows, the dialog closed by then;
     * then forgets the toast, so the next wait sees only a new one.
     */
    public static void loadingClosed(Activity activity, String toast) {
        if (toast == null) {
            idleUntil(() -> !LoadingDialog.getInstance(activity).isShowing());
        } else {
            idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(LoadingDialog.getInstance(activity).isShowing());
        }
        ShadowToast.reset();
    }

    /** The next screen the app started, or null. */
    public static Intent nextStarted() {
        // This takes the intent off Robolectric's queue of started activities, so each call
        // returns the next one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Starts the app signed out and signs in through the LoginActivity stand-in; returns MainActivity. First clears
     * what libraries keep in static fields across tests: ButterKnife ignores clicks after a click until the main
     * looper runs (a test that ended before that left them off), and FileProvider caches the roots of the earlier
     * test's files directory.
     */
    public static MainActivity startSignedIn(String phone) {
        try {
            // These are private library fields read by name; if a library upgrade renames them,
            // the test fails with an AssertionError below.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Signed out, MainActivity starts LoginActivity; that intent is taken and the login screen
        // is built with it.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent login = nextStarted();
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginActivity.findViewById(R.id.et_phone)).setText(phone);
        // The sign-in leaves MainActivity's intent as the next started one, and the signed-in
        // MainActivity is built from it.
        loginActivity.findViewById(R.id.tv_login).performClick();
        return Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
    }

    /**
     * Signs in, binds the card at this address to the user on the server (as ScanActivity does after reading the
     * card's code) and starts MainActivity with it as the bound card: the app scans, connects to the card stand-in
     * and syncs. Returns when the sync has ended.
     */
    public static MainActivity startWithCard(String phone, String address) throws Exception {
        // This MainActivity is only needed to sign in; it is finished so only the card-bound one
        // below runs.
        startSignedIn(phone).finish();
        // The card id comes from the server's bind, so later plan and study calls name this card.
        PrefsHelper.setCardId(bind(address, "wordcardw"));
        PrefsHelper.setBleAddress(address);
        // Granted before MainActivity is built, since it scans for the card as it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the toast the app shows when the sync ends; idleUntil fails after 20 seconds.
        idleUntil(() -> "数据同步完成".equals(ShadowToast.getTextOfLatestToast()));
        return main;
    }

    /** The server's answer to a POST of this JSON to its API, made as the signed-in user (as the app's calls are). */
    public static String post(String path, String json) throws IOException {
        // OkHttp 3's create takes the media type first, then the content.
        return post(path, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
    }

    public static String post(String path, RequestBody body) throws IOException {
        // A new client per call picks up the JVM's current proxy selector, so offline() affects
        // these calls too; execute blocks on the test thread.
        return new OkHttpClient().newCall(new Request.Builder()
                .url("http://api.wordcard.example/wordcard/api/" + path)
                .addHeader("token", MUtils.getToken())
                .post(body)
                .build()).execute().body().string();
    }

    /** The server's answer (code 200) to a POST of this JSON, made as the signed-in user. */
    public static JSONObject call(String path, String json) throws IOException, JSONException {
        String body = post(path, json);
        JSONObject answer = new JSONObject(body);
        // The server sends its code as a string, so "200" is compared as text.
        if (!"200".equals(answer.getString("code"))) {
            throw new AssertionError(body);
        }
        return answer;
    }

    /** Binds a card to the signed-in user on the server, as ScanActivity does; returns its cardId. */
    public static String bind(String address, String name) throws IOException, JSONException {
        return call("user/bindwordcard", new JSONObject().put("wordCardDevId", address).put("bluetoothNo", name)
                .toString()).getJSONObject("data").getString("cardId");
    }

    /** One of my books with these words; returns its id. */
    public static int myBook(String name, String... words) throws IOException, JSONException {
        // The book is created first because adding words needs its id.
        int id = call("book/createmybook", new JSONObject().put("name", name).put("introduction", "").toString())
                .getJSONObject("data").getInt("id");
        JSONArray list = new JSONArray();
        for (String word : words) {
            list.put(new JSONObject().put("word", word));
        }
        call("book/addwords", new JSONObject().put("myBookId", String.valueOf(id)).put("wordList", list).toString());
        return id;
    }

    /** A plan on the bound card, kept by the server: type "1" official / "2" my, slot planNo. */
    public static void plan(String type, String planNo, int bookId) throws IOException, JSONException {
        // Mode "1" and 5 words a day are fixed for every plan made here.
        call("book/changestudyplan", new JSONObject().put("cardId", PrefsHelper.getCardId())
                .put("bookId", String.valueOf(bookId)).put("type", type).put("planNo", planNo)
                .put("mode", "1").put("wordNum", "5").toString());
    }

    /** Words studied on the bound card ("word\tstate" lines), as the app hands the card's study record on. */
    public static void studied(int bookId, String lines) throws IOException, JSONException {
        // The lines are sent as UTF-8, so words keep their bytes whatever the platform charset.
        String hex = MyByteUtils.byteArrayToHexString(lines.getBytes(StandardCharsets.UTF_8));
        call("book/updatewordstate", new JSONObject().put("cardId", PrefsHelper.getCardId())
                .put("bookId", String.valueOf(bookId)).put("hexStringList", new JSONArray().put(hex))
                .put("hexStringListCopy", new JSONArray()).toString());
    }

    /**
     * Runs the action with the network down: the requests it makes (OkHttp takes the JVM's proxy selector when a
     * client is made) go through a proxy on a closed port, so they fail to connect.
     */
    public static void offline(Runnable action) throws IOException {
        int closed;
        // Port 0 lets the system pick a free port. Closing the socket at once leaves a loopback
        // port with nothing listening, so connections are refused instead of hanging.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        Proxy nowhere = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), closed));
        // The previous selector is kept so it can be restored after the action.
        ProxySelector before = ProxySelector.getDefault();
        // Only clients made inside the action see this selector; clients made earlier keep the one
        // they took.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(nowhere);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            action.run();
        } finally {
            // This is restored in finally, so a failing action does not leave later tests offline.
            ProxySelector.setDefault(before);
        }
    }

    /**
     * Runs the action while the server holds back its answers (it answers under its class lock), so they arrive
     * after the action, e.g. after the screen that asked was closed; then waits up to two seconds for them to be
     * handled and returns what the app's threads threw meanwhile from this class's code (empty when nothing crashed).
     */
    public static List<Throwable> crashesOf(Class<?> owner, Runnable action) {
        // Synchronized, because the handler runs on the app's threads while this thread reads the
        // list.
        List<Throwable> thrown = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler sees only exceptions from threads without their own handler. A
        // prefix match on the class name also catches nested classes, e.g. Owner$1.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            for (StackTraceElement frame : e.getStackTrace()) {
                if (frame.getClassName().startsWith(owner.getName())) {
                    thrown.add(e);
                    return;
                }
            }
        });
        try {
            // While this thread holds the server's class lock, its answers wait until the action
            // has ended.
            synchronized (WordCardServer.class) {
                action.run();
            }
            // Stops at the first crash, or after 2 seconds of wall clock.
            long end = System.currentTimeMillis() + 2000;
            while (thrown.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // One last pass handles answers that arrived during the final sleep.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            // The previous handler comes back even when the wait was interrupted.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return thrown;
    }

    /** Draws the activity's window into a PNG file. */
    public static void picture(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The window must have been laid out first: a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path needs a parent directory; it is created if it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
