package com.telrevo.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.telrevo.app.activity.LoginActivity;
import com.telrevo.app.activity.HomeActivity;
import com.telrevo.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void login() throws Exception {
        BackendStub stub = BackendStub.start();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_account)).setText("xunjian");
        ((EditText) a.findViewById(R.id.et_password)).setText("123456");
        a.findViewById(R.id.btn_login).performClick();
        for (int i = 0; i < 50 && shadowOf(a).getNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("REQ " + stub.requests());
        stub.stop();
    }
}
