/*
 * Drives the launch and sign-in screens under Robolectric, checking both what each screen does and
 * what the backend recorded. Each test first sets permissions, network state or the session, then
 * starts SplashActivity, MainActivity or OtpActivity and taps views. It then runs the main looper
 * until an intent, a toast or a backend change appears. The helpers chain together: fill stores a
 * device token, starts MainActivity and taps sign-in, and signIn waits for the OtpActivity intent
 * that follows. Tests pass that intent to start, so the OTP screen gets the extras the sign-in
 * screen put in it. Backend queries such as hasDevice, user and lastOtp read the server state that
 * this test's requests left behind.
 */
package com.lanrelin.liveon.propertystreet;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lanrelin.liveon.propertystreet.Activity.DashboardActivity;
import com.lanrelin.liveon.propertystreet.Activity.MainActivity;
import com.lanrelin.liveon.propertystreet.Activity.OtpActivity;
import com.lanrelin.liveon.propertystreet.Activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, device registration, sign-in, OTP check and resend. */
public class LaunchAndSignInTest extends AppTestBase {

    /**
     * These eight permissions are granted to the application as a block in grant, and each is
     * marked as needing a rationale before the second denial.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * The sign-in OTP is looked up by mobile and by this token, so fill must store the same value
     * that lastOtp is later asked for.
     */
    private static final String DEVICE = "test-device";
    private static final String NEW_MOBILE = "9000000001";

    /**
     * The token is read once for each test instance; tests compare it with what the splash
     * registered with the backend and stored in the session.
     */
    private final String token = FirebaseInstanceId.getInstance().getToken();

    private SplashActivity launch() {
        SplashActivity splash = start(SplashActivity.class);
        // Advancing the looper clock by 11 seconds runs every delayed post the splash made within
        // that span, so the caller can look for the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS);
        return splash;
    }

    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    private void deny(SplashActivity splash) {
        // The splash must already have requested permissions, since request is null otherwise;
        // each permission it asked for is answered as denied, through its own callback.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private MainActivity fill(String mobile, String reference) {
        // The token is stored before MainActivity starts. The click is not awaited, so callers
        // wait for a toast or the next screen themselves.
        session().setDeviceid_Token(DEVICE);
        MainActivity main = start(MainActivity.class);
        ((EditText) main.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) main.findViewById(R.id.et_reference)).setText(reference);
        click(main, R.id.btn_signin);
        return main;
    }

    private Intent signIn(String mobile, String reference) {
        return awaitStarted(fill(mobile, reference), OtpActivity.class);
    }

    private void verify(OtpActivity otp, String code) {
        ((EditText) otp.findViewById(R.id.et_otp)).setText(code);
        // The tap is not awaited; callers check the field error, await a toast or await the next
        // screen.
        click(otp, R.id.btn_verify);
    }

    private static String customToast() {
        // The error checks use a custom toast view, so their text is read from its toast_error
        // view rather than from the plain toast text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_error)).getText().toString();
    }

    /**
     * With permissions granted and no stored token, the splash registers the token and stores it.
     * MainActivity, started with the splash's own intent, shows the Build fields.
     */
    @Test
    public void firstLaunchRegistersDeviceAndShowsItOnSignIn() {
        grant();
        Intent intent = awaitStarted(launch(), MainActivity.class);
        assertTrue(backend.hasDevice(token));
        assertEquals(token, session().getDeviceidToken());
        MainActivity main = start(MainActivity.class, intent);
        assertEquals(Build.BRAND, text(main, R.id.txt_brand));
        assertEquals(Build.MODEL, text(main, R.id.txt_model));
        assertEquals(Build.VERSION.RELEASE, text(main, R.id.txt_version));
    }

    @Test
    public void deniedPermissionsAndAlreadyRegisteredDeviceStillGoOn() {
        SplashActivity first = launch();
        deny(first); // denied for good
        awaitStarted(first, MainActivity.class);
        // App data cleared: the backend answers "Error", "Device already registered"; plain denial.
        context().getSharedPreferences("liveon", 0).edit().clear().commit();
        for (String permission : PERMISSIONS) {
            // Marking every permission as needing a rationale makes this second refusal differ
            // from the first.
            shadowOf(context().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        SplashActivity again = launch();
        deny(again);
        awaitStarted(again, MainActivity.class);
        // The session holds the token again, even though the backend refused the second
        // registration.
        assertEquals(token, session().getDeviceidToken());
    }

    /**
     * When a token is already stored, no registration is sent under either token. The splash picks
     * its next screen by login state: MainActivity without a session, DashboardActivity after
     * signInFullUser.
     */
    @Test
    public void laterLaunchRoutesBySessionState() {
        grant();
        session().setDeviceid_Token(DEVICE);
        awaitStarted(launch(), MainActivity.class);
        signInFullUser();
        awaitStarted(launch(), DashboardActivity.class);
        assertFalse(backend.hasDevice(token));
        assertFalse(backend.hasDevice(DEVICE));
    }

    @Test
    public void noNetworkSendsNothing() throws InterruptedException {
        grant();
        // With no active network, the splash's registration and the sign-in request both stop at
        // the network check.
        shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SplashActivity splash = launch();
        fill(NEW_MOBILE, REF_MOBILE);
        assertEquals("Network is not available", ShadowToast.getTextOfLatestToast());
        // The real sleep gives any background request time to finish before the looper is drained
        // and the backend is checked.
        Thread.sleep(300);
        idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(backend.hasDevice(token));
        assertNull(backend.user(NEW_MOBILE));
    }

    /**
     * A new mobile with a known reference number creates a backend user, whose staffid the app
     * stores in the session, and an OTP is issued for the mobile and DEVICE.
     */
    @Test
    public void signInStoresStaffIdAndOpensOtp() {
        Intent otp = signIn(NEW_MOBILE, REF_MOBILE);
        assertEquals(NEW_MOBILE, otp.getStringExtra("mobile"));
        assertEquals(backend.user(NEW_MOBILE).get("staffid"), session().getStaffid());
        assertNotNull(backend.lastOtp(NEW_MOBILE, DEVICE));
    }

    @Test
    public void signInChecksBothFieldsAndToastsRefusal() {
        // Both fields fail in each row: empty in the first, 5 and 11 digits in the second. The
        // mobile error is checked among the custom toasts, and the reference error is the latest
        // toast.
        String[][] cases = {{"", "", "Enter Mobile Number!", "Enter Reference Mobile Number!"},
                {"98765", "98765000011", "Enter 10 Digit Number!", "Enter 10 Digit Reference Number!"}};
        for (String[] c : cases) {
            int shown = ShadowToast.shownToastCount();
            fill(c[0], c[1]);
            // That makes two toasts per row, one for each field, and no request is sent.
            assertEquals(shown + 2, ShadowToast.shownToastCount());
            assertTrue(ShadowToast.showedCustomToast(c[2], R.id.toast_error));
            assertEquals(c[3], customToast());
        }
        int shown = ShadowToast.shownToastCount();
        // The reference number has ten digits but matches no user, so the backend refuses it; no
        // user is created and no staff id is stored.
        fill(NEW_MOBILE, "9000000009");
        awaitToast("Invalid Reference Number");
        // Only the refused request reached the backend.
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertNull(backend.user(NEW_MOBILE));
        assertNull(session().getStaffid());
    }

    @Test
    public void rightOtpCreatesSessionAndOpensDashboard() {
        // The full seed user signs in with the reference user. The screen shows the number with a
        // +91- prefix, and the OTP read back from the backend opens the dashboard.
        OtpActivity otp = start(OtpActivity.class, signIn(FULL_MOBILE, REF_MOBILE));
        assertEquals("+91-" + FULL_MOBILE, text(otp, R.id.mobileno));
        verify(otp, backend.lastOtp(FULL_MOBILE, DEVICE));
        Intent dashboard = awaitStarted(otp, DashboardActivity.class);
        assertEquals("SetMpin", dashboard.getStringExtra("page"));
        assertTrue(session().isLoggedIn());
        assertEquals(FULL_SYSLOGINID, session().getEmpid());
    }

    @Test
    public void emptyOrWrongOtpRefusedAndPendingDeviceGetsNoSession() {
        // The reference user's seed device is active, so this one is "Pending".
        OtpActivity otp = start(OtpActivity.class, signIn(REF_MOBILE, FULL_MOBILE));
        // A lone space counts as empty: the field shows an error and nothing is sent.
        verify(otp, " ");
        assertEquals("field is required", String.valueOf(((EditText) otp.findViewById(R.id.et_otp)).getError()));
        verify(otp, "0000");
        awaitToast("Invalid OTP");
        // The right OTP for a Pending device still opens the dashboard, but with the message extra
        // and no login session.
        verify(otp, backend.lastOtp(REF_MOBILE, DEVICE));
        Intent dashboard = awaitStarted(otp, DashboardActivity.class);
        assertEquals("Your Device Registration Process successfully Done. For Device activation contact your administrator",
                dashboard.getStringExtra("Cmsg"));
        assertFalse(session().isLoggedIn());
    }

    @Test
    public void resendOtpToastsStatusOrMsg() {
        OtpActivity otp = start(OtpActivity.class, signIn(NEW_MOBILE, REF_MOBILE));
        // A successful resend toasts the status.
        click(otp, R.id.tv_resend);
        awaitToast("Success");
        // Built by hand with only the mobile and page extras, for a mobile that never signed in
        // during this test; the refused resend toasts the backend's msg instead.
        OtpActivity none = start(OtpActivity.class, new Intent(context(), OtpActivity.class)
                .putExtra("mobile", FULL_MOBILE).putExtra("page", "login"));
        click(none, R.id.tv_resend);
        awaitToast("Mobile number not registered");
    }

    @Test
    public void splashClosedDuringTheWaitGoesNowhere() {
        grant();
        session().setDeviceid_Token(DEVICE);
        // The splash is destroyed before its delay ends, so even 11 seconds of looper time must
        // start nothing from it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy().get();
        shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void signInAndOtpWithoutServerCloseTheLoaderAndToast() {
        // Sign-in, verify and resend each fail to connect. Each one closes its loader and adds a
        // toast, three in all, and the last of them is checked.
        backend.stop();
        int shown = ShadowToast.shownToastCount();
        fill(NEW_MOBILE, REF_MOBILE);
        OtpActivity otp = start(OtpActivity.class, new Intent(context(), OtpActivity.class)
                .putExtra("mobile", FULL_MOBILE).putExtra("page", "login"));
        verify(otp, "1234");
        click(otp, R.id.tv_resend);
        await(() -> !loadingShown() && ShadowToast.shownToastCount() == shown + 3);
        assertEquals("Error occured", ShadowToast.getTextOfLatestToast());
    }
}
