package com.lanrelin.liveon.propertystreet;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanrelin.liveon.propertystreet.Server.Server;
import com.lanrelin.liveon.propertystreet.Session.SessionManager;
import com.lanrelin.liveon.propertystreet.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in, started afresh from its seed for
 * each test on a free loopback port, with Server pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** Seed users of the backend stand-in (stubs/backend/seed.txt). */
    protected static final String REF_MOBILE = "9876500001";
    protected static final String FULL_MOBILE = "9876500002";
    protected static final String FULL_STAFFID = "102";
    protected static final String FULL_SYSLOGINID = "502";

    protected BackendStub backend;

    @Before
    public void startBackend() {
        backend = BackendStub.start(0);
        Server.URL = backend.url();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected SessionManager session() {
        return new SessionManager(context());
    }

    /** Signs the seed user with full profile in, as OtpActivity and MainActivity leave the session. */
    protected void signInFullUser() {
        SessionManager s = session();
        s.setDeviceid_Token("test-device");
        s.setStaffid(FULL_STAFFID);
        s.createLoginSession(FULL_SYSLOGINID, FULL_MOBILE, "Anita Sharma", "1", FULL_MOBILE, "test-device");
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context(), type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the backend answer: runs the main looper until the condition holds, 10 s at most. */
    protected void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in time");
    }

    /** Waits until the activity starts the given screen (other intents, such as a permission request, are passed over), and returns that intent. */
    protected Intent awaitStarted(Activity activity, Class<? extends Activity> screen) {
        final Intent[] next = new Intent[1];
        await(() -> {
            Intent intent;
            while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    protected void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    /** Whether a loading dialog is still showing. */
    protected static boolean loadingShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Sends the request that ask makes to a held socket, and answers it with a JSON body. */
    protected void answerNext(Runnable ask, String body) throws IOException {
        try (ServerSocket held = new ServerSocket(0)) {
            Server.URL = "http://127.0.0.1:" + held.getLocalPort() + "/api";
            ShadowToast.reset();
            ask.run();
            idle();
            answer(held, body);
        }
    }

    /** Answers the one request that waits on a held socket with a JSON body. */
    protected static void answer(ServerSocket held, String body) throws IOException {
        try (Socket request = held.accept()) {
            request.getInputStream().read(new byte[8192]);
            request.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: "
                    + body.length() + "\r\nConnection: close\r\n\r\n" + body).getBytes());
        }
    }
}
