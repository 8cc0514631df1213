/*
 * Host stand-in: opens the app as a user would, with Robolectric as the device and the backend
 * stand-in (BackendStub) as its server. Not a test of the app and not run by `mvn test`.
 *
 *   mvn -B test -Dtest=StartApp [-Daccount=xunjian -Dpassword=123456] [-Dopen=MasterActivity]
 *
 * It launches the manifest's launcher activity; with an account it types it into the login form and
 * presses the login button; with open=<activity> it then opens that activity by intent, as the
 * host would. Each screen it reaches is written to target/screens/NN-<Activity>.png and its
 * visible texts are printed.
 */
package com.telrevo.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Each screen is built with Robolectric's setup() and then given 40 rounds of main-looper idling
 * with a 50 ms sleep each, so replies from the stub's own threads can reach the UI before it is
 * drawn. After the login click it polls up to 100 such rounds for a started activity, and if none
 * starts it redraws the login screen. The stub is stopped in finally, so the proxy properties are
 * cleared even when a step throws.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    private int screens;

    @Test
    public void start() throws Exception {
        BackendStub stub = BackendStub.start();
        try {
            Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            String account = System.getProperty("account", "");
            if (!account.isEmpty()) {
                ((TextView) screen.findViewById(id("et_account"))).setText(account);
                ((TextView) screen.findViewById(id("et_password"))).setText(System.getProperty("password", ""));
                screen.findViewById(id("btn_login")).performClick();
                Intent next = null;
                for (int i = 0; i < 100 && next == null; i++) {
                    idle();
                    next = shadowOf(app).getNextStartedActivity();
                }
                if (next == null) {
                    show(screen);
                } else {
                    screen = open(next);
                }
            }
            String activity = System.getProperty("open", "");
            if (!activity.isEmpty()) {
                open(new Intent().setClassName(app, app.getPackageName() + ".activity." + activity));
            }
        } finally {
            stub.stop();
        }
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> clazz = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(clazz, intent).setup().get();
        for (int i = 0; i < 40; i++) {
            idle();
        }
        show(activity);
        return activity;
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("=== " + activity.getClass().getSimpleName() + " -> " + file.getPath());
        System.out.print(texts);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                texts.append("  ").append(text.toString().replace('\n', ' ')).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }
}
