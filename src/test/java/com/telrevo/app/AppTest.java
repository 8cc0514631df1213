package com.telrevo.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elterix.libcore.utils.PreferenceUtils;
import com.squareup.okhttp.ConnectionPool;
import com.sun.net.httpserver.HttpServer;
import com.telrevo.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** Shared setup: the backend stand-in reached through the proxy settings, and small UI helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendStub stub;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        stub = BackendStub.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        stub.stop();
    }

    /** Saves the user as LoginActivity does after a login (ids as in stubs/backend-data.json). */
    protected void saveUser(String id, String name, String type) {
        PreferenceUtils.saveStringValue(app, "user",
                "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"type\":\"" + type + "\"}");
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Waits for the requests to the stand-in to settle, then runs what they posted. */
    protected void settle() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long lastClick;

    /** Clicks once the app's double-click guard (500 ms of real time) has passed. */
    protected void click(View view) {
        try {
            Thread.sleep(Math.max(0, lastClick + 510 - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.performClick());
        lastClick = System.currentTimeMillis();
    }

    protected void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of a view in a list row, as the list's adapter draws it. */
    protected static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    protected static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits for the next started activity and checks its class. */
    protected Intent expectStarted(Class<? extends Activity> clazz) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null);
        org.junit.Assert.assertEquals(clazz.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Creates the activity as the system would for this intent. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T launch(Intent intent) throws Exception {
        Class<T> clazz = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }

    protected <T extends Activity> T launch(Class<T> clazz) {
        return Robolectric.buildActivity(clazz).setup().get();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Runs the action with every request answered by this body instead of the stand-in (a server
     * whose data changed), and waits until that many replies were handled.
     */
    protected void withReply(String body, int replies, ThrowingRunnable action) throws Throwable {
        AtomicInteger answered = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
            answered.incrementAndGet();
        });
        server.start();
        ConnectionPool.getDefault().evictAll();
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            action.run();
            waitUntil(() -> answered.get() >= replies);
            settle();
        } finally {
            ConnectionPool.getDefault().evictAll();
            System.setProperty("http.proxyPort", String.valueOf(stub.port()));
            server.stop(0);
        }
    }

    /** The requests the stand-in received for one act, in order. */
    protected List<Map<String, String>> requests(String act) {
        return stub.requests().stream().filter(r -> act.equals(r.get("act"))).collect(Collectors.toList());
    }
}
