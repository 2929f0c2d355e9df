/*
 * Drives DashboardActivity under Robolectric against the AppTestBase backend. The tests check the
 * user summary, the screen each tile and drawer item starts, the back-press confirmation, the
 * lead-limit gate on Add Lead, the one-time guide, the banner slider's timer and the store-version
 * update prompt. Every dashboard a test starts is recorded so the @After hook can cancel its swipe
 * timer, whose thread would otherwise outlive the test. Helpers post form fields straight to the
 * backend to make users and leads, and dashboard() waits for the screen's three answers before a
 * test reads anything.
 */
package com.lanrelin.liveon.propertystreet.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;

import com.lanrelin.liveon.propertystreet.AppTestBase;
import com.lanrelin.liveon.propertystreet.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Dashboard: the summary, the tiles and drawer, the Add Lead gate, the guide, the slider and the update prompt. */
public class DashboardTest extends AppTestBase {

    /**
     * Every dashboard started in the current test; one left out of this list keeps its swipe timer
     * thread running after the test ends.
     */
    private final List<DashboardActivity> dashboards = new ArrayList<>();

    @After
    public void stopTimers() {
        // Timer.cancel may be called more than once, so cancelling a timer the test or activity
        // already cancelled does nothing.
        for (DashboardActivity a : dashboards) a.swipeTimer.cancel();
    }

    @Test
    public void dashboardShowsTheUserAndOpensEachScreen() {
        signInFullUser();
        DashboardActivity a = dashboard();
        assertEquals("Anita Sharma", text(a, R.id.txt_user));
        assertEquals("Qualify", text(a, R.id.txt_userstage));
        assertEquals("anita.sharma@example.com", text(a, R.id.txt_email));
        // Reads as used over limit: this user has 12 leads of a 1000-lead tier.
        assertEquals("12/1000", text(a, R.id.txt_leadremain));
        // Checked right after the counter is shown, so a counter thread that keeps running fails
        // the test.
        assertCounterEnds();
        // Argument order is mobile, picture, mail, bank, so all four verification ticks show for
        // this user.
        assertTicks(a, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
        assertEquals(3, ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());

        // Paired by index with tileScreens, so both arrays must keep the same length and order.
        int[] tiles = {R.id.btn_setup, R.id.lay_addlead, R.id.lay_alllead, R.id.lay_finance, R.id.lay_noti};
        Class<?>[] tileScreens = {ProfileActivity.class, AddLeadActivity.class, AllLeadActivity.class,
                FinancialActivity.class, NotificationActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // screen the tile just started.
            click(a, tiles[i]);
            assertStarted(a, tileScreens[i]);
        }
        Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        int[] items = {R.id.projectlist, R.id.home, R.id.alllead, R.id.addlead, R.id.finance, R.id.noti};
        Class<?>[] itemScreens = {ProjectListActivity.class, DashboardActivity.class, AllLeadActivity.class,
                AddLeadActivity.class, FinancialActivity.class, NotificationActivity.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction returns true only if the item was handled; the home item
            // starts the dashboard again.
            assertTrue(menu.performIdentifierAction(items[i], 0));
            assertStarted(a, itemScreens[i]);
        }

        a.onBackPressed();
        // shown() picks the newest confirmation that is still open, so after Not now closes one
        // dialog the second back press finds its own.
        shown(AlertDialog.class).findViewById(R.id.notButton).performClick();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        shown(AlertDialog.class).findViewById(R.id.yesButton).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void addLeadGateFollowsTheProfileAndTheLeadTier() throws Exception {
        // Logs in a fresh mobile with REF_MOBILE as referrer and reads the staffid from the JSON
        // answer; the new user has only a mobile, so only that tick shows.
        String newUser = new JSONObject(post("action=login_1&mobile=9000000001&refmobile=" + REF_MOBILE)).getString("staffid");
        signIn(newUser, "9000000001");
        DashboardActivity a = dashboard();
        assertEquals("User Name", text(a, R.id.txt_user));
        assertEquals("0/4", text(a, R.id.txt_leadremain));
        assertTicks(a, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        click(a, R.id.lay_addlead);
        assertEquals("Please Update Your Profile", ShadowToast.getTextOfLatestToast());
        // The gate toasts and also starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());

        // i from 0 to 2 gives mobiles 9000000100, 9000000101 and 9000000102; all three count
        // against staff 101, whose tier allows 4.
        for (int i = 0; i < 3; i++) addLead("101", "900000010" + i);
        signIn("101", REF_MOBILE);
        a = dashboard();
        assertEquals("3/4", text(a, R.id.txt_leadremain));
        click(a, R.id.lay_addlead);
        assertStarted(a, AddLeadActivity.class);

        // The fourth lead makes 4/4, so the same tile now toasts the limit in place of opening the
        // screen.
        addLead("101", "9000000103");
        a = dashboard();
        assertEquals("4/4", text(a, R.id.txt_leadremain));
        click(a, R.id.lay_addlead);
        assertEquals("Max Limit Reached", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void guideRunsOncePerInstallWhetherFinishedOrCancelled() {
        signInFullUser();
        dashboard();
        // The six guide steps in order; each message names the view it points at.
        String[] steps = {
                "Open the menu for your profile, leads and rewards\n\n(Points at: navigation button)",
                "Complete your profile to start adding leads\n\n(Points at: btn_setup)",
                "Refer a person for a project\n\n(Points at: lay_addlead)",
                "Follow every lead you have added\n\n(Points at: lay_alllead)",
                "Track the rewards your leads earn\n\n(Points at: lay_finance)",
                "See the news sent to you\n\n(Points at: lay_noti)"};
        for (String step : steps) {
            // Before each step the finished flag must still be false, so only the last step sets
            // it.
            assertFalse(guideDone());
            android.app.AlertDialog dialog = shown(android.app.AlertDialog.class);
            assertEquals(step, shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The next step's dialog appears only after the main looper runs.
            idle();
        }
        assertTrue(guideDone());
        dashboard();
        assertNull(shown(android.app.AlertDialog.class));

        // Clearing the preference file resets the flag, so the guide runs again and cancelling its
        // first step must also mark it finished.
        context().getSharedPreferences("SEQUENCE_TAP_TARGET", 0).edit().clear().commit();
        dashboard();
        shown(android.app.AlertDialog.class).cancel();
        idle();
        assertTrue(guideDone());
    }

    @Test
    public void bannerSliderMovesOnEveryTickAndWraps() {
        signInFullUser();
        // Built through a controller so the real timer, made in create, can be cancelled and
        // swapped before the banner answer schedules the slide task.
        ActivityController<DashboardActivity> c = Robolectric.buildActivity(DashboardActivity.class).create();
        DashboardActivity a = c.get();
        dashboards.add(a);
        a.swipeTimer.cancel();
        ManualTimer timer = new ManualTimer();
        a.swipeTimer = timer;
        c.start().postCreate(null).resume().visible();
        // The task is stored only once the banners arrive, so the test waits for it instead of
        // running it at once.
        await(() -> timer.task != null);
        ViewPager pager = a.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // From page 1 the three ticks give 2, then 0 because 3 pages wrap, then 1.
        pager.setCurrentItem(1);
        for (int page : new int[]{2, 0, 1}) {
            timer.task.run();
            idle();
            assertEquals(page, pager.getCurrentItem());
        }
        // Tearing the activity down must cancel the timer it holds.
        c.pause().stop().destroy();
        assertTrue(timer.cancelled);

        // A tile tapped before the banners arrive cancels the timer; the answer leaves the slider still.
        ActivityController<DashboardActivity> d = Robolectric.buildActivity(DashboardActivity.class).create();
        // Recorded so stopTimers also cancels this dashboard's timer.
        dashboards.add(d.get());
        click(d.get(), R.id.lay_alllead);
        d.start().postCreate(null).resume().visible();
        ViewPager still = d.get().findViewById(R.id.pager);
        // The banner answer must still fill the pager after the tile tap has already cancelled the
        // timer.
        await(() -> still.getAdapter() != null);
    }

    @Test
    public void updatePromptShowsForAHigherStoreVersionAndCountsNotNow() {
        signInFullUser();
        DashboardActivity a = dashboard();
        // Calls onPostExecute directly with a store version, skipping the network fetch; 1.0 is
        // not above the installed version, so no prompt.
        a.new GetVersionCode().onPostExecute("1.0");
        assertNull(shown(AlertDialog.class));

        a.new GetVersionCode().onPostExecute("1.1");
        AlertDialog d = shown(AlertDialog.class);
        // The first Not now keeps the dialog open and raises the stored count to 1; the second
        // closes it at 2.
        d.findViewById(R.id.notButton).performClick();
        assertTrue(d.isShowing());
        assertEquals("1", session().getMobVersion());
        d.findViewById(R.id.notButton).performClick();
        assertFalse(d.isShowing());
        assertEquals("2", session().getMobVersion());

        // At a stored count of 5, Not now neither closes the dialog nor raises the count.
        session().setMobVersion("5");
        a.new GetVersionCode().onPostExecute("1.1");
        d = shown(AlertDialog.class);
        d.findViewById(R.id.notButton).performClick();
        assertTrue(d.isShowing());
        assertEquals("5", session().getMobVersion());
        d.dismiss();

        // With no installed version known, no prompt shows.
        a.currentVersion = null;
        a.new GetVersionCode().onPostExecute("1.1");
        assertNull(shown(AlertDialog.class));
        // Installed 1.1.2 against store 1.1 gives no prompt, while store 1.1.3 prompts.
        a.currentVersion = "1.1.2";
        a.new GetVersionCode().onPostExecute("1.1");
        assertNull(shown(AlertDialog.class));
        a.new GetVersionCode().onPostExecute("1.1.3");
        shown(AlertDialog.class).dismiss();
        // 1.10 must count as newer than 1.9, so versions compare part by part as numbers (10 > 9),
        // not as text, where "1.10" sorts first.
        a.currentVersion = "1.9";
        a.new GetVersionCode().onPostExecute("1.10");
        assertNotNull(shown(AlertDialog.class));
    }

    @Test
    public void failedRequestsCloseTheLoaderAndToast() {
        signInFullUser();
        // Stopping the backend first makes every request of this start fail; the toast count is
        // taken before the start so only this screen's toasts count.
        backend.stop();
        int shown = ShadowToast.shownToastCount();
        dashboards.add(start(DashboardActivity.class));
        // The guide, the banners and the profile.
        await(() -> !loadingShown() && ShadowToast.shownToastCount() == shown + 3);
        // Each failed request shows this same text.
        assertEquals("Error occured", ShadowToast.getTextOfLatestToast());
    }

    /** Starts the dashboard and waits for its three answers. */
    private DashboardActivity dashboard() {
        DashboardActivity a = start(DashboardActivity.class);
        dashboards.add(a);
        ViewPager pager = a.findViewById(R.id.pager);
        // sequence is set by the guide, the pager adapter by the banners, and the counter text by
        // the profile answer.
        await(() -> a.sequence != null && pager.getAdapter() != null && text(a, R.id.txt_leadremain).length() > 0);
        return a;
    }

    /**
     * Puts this staffid and device token in the session and opens a login session for the mobile,
     * so the next dashboard loads that user.
     */
    private void signIn(String staffid, String mobile) {
        session().setDeviceid_Token("test-device");
        session().setStaffid(staffid);
        session().createLoginSession("", mobile, "", "1", mobile, "test-device");
    }

    private void addLead(String staffid, String mobno) throws IOException {
        // The backend's answer must contain Success, or the lead counts later in the test would be
        // off.
        assertTrue(post("action=addlead&staffid=" + staffid + "&personname=P&projectid=1&mobno=" + mobno).contains("Success"));
    }

    /**
     * setDoOutput makes HttpURLConnection send a POST with the form as its body; the whole answer
     * is read back as UTF-8.
     */
    private String post(String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url()).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(UTF_8));
        return new String(c.getInputStream().readAllBytes(), UTF_8);
    }

    private static void assertTicks(DashboardActivity a, int mobile, int pic, int mail, int bank) {
        assertEquals(mobile, a.img_mob_very.getVisibility());
        assertEquals(pic, a.img_user_very.getVisibility());
        assertEquals(mail, a.img_mail_very.getVisibility());
        assertEquals(bank, a.img_bank_very.getVisibility());
    }

    /** The lead counter's thread ends after its one update. */
    private void assertCounterEnds() {
        // Scans every live thread's stack for a run frame in a nested class of DashboardActivity
        // and waits until none is left.
        await(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream).noneMatch(f ->
                f.getClassName().startsWith(DashboardActivity.class.getName() + "$") && f.getMethodName().equals("run")));
    }

    private static void assertStarted(DashboardActivity a, Class<?> screen) {
        // Fails if nothing was started, because getNextStartedActivity then returns null.
        assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** The last dialog of that type still showing (loading dialogs left out), or null. */
    private static <D extends Dialog> D shown(Class<D> type) {
        D found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ProgressDialog is a subclass of android.app.AlertDialog, so without this check the
            // loading dialog could be returned as the guide; the loop keeps the last match, which
            // is the newest.
            if (d.isShowing() && type.isInstance(d) && !(d instanceof ProgressDialog)) found = type.cast(d);
        }
        return found;
    }

    private boolean guideDone() {
        // Missing flag reads as false, as after clearing the file.
        return context().getSharedPreferences("SEQUENCE_TAP_TARGET", 0).getBoolean("finished", false);
    }

    /** Holds the slider's task to run it by hand instead of every 5 s. */
    private static class ManualTimer extends Timer {
        /**
         * The stored slide task, which the test runs itself in place of the timer.
         */
        TimerTask task;
        boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
            super.cancel();
        }

        @Override
        public void schedule(TimerTask task, long delay, long period) {
            // The slider must ask for a 5000 ms first delay and period; the task is only stored,
            // never run by the timer.
            assertEquals(5000, delay);
            assertEquals(5000, period);
            this.task = task;
        }
    }
}
