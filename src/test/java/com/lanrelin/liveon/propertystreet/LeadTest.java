/*
 * Covers adding a lead, listing all leads and showing one lead's timeline, running from the
 * dashboard tiles against this test's backend. pickProject and submit drive the add-lead form and
 * its project popup, and dialogWith finds the shown dialog that holds a given view. The list tests
 * rely on the paging helpers of LeadListBase. Several tests point Server.URL at a held
 * ServerSocket, so that one request waits unanswered while later ones go to the backend. Answering
 * it late then shows whether the stale reply lands only where it belongs. Counts follow the seed:
 * 12 leads for the full user, none for staff id 101, and 12 projects.
 */
package com.lanrelin.liveon.propertystreet;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelin.liveon.propertystreet.Activity.AddLeadActivity;
import com.lanrelin.liveon.propertystreet.Activity.AllLeadActivity;
import com.lanrelin.liveon.propertystreet.Activity.DashboardActivity;
import com.lanrelin.liveon.propertystreet.Activity.LeadTimelineActivity;
import com.lanrelin.liveon.propertystreet.Server.Server;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add lead, all leads and the lead timeline. */
public class LeadTest extends LeadListBase {

    private static Dialog dialogWith(int id) {
        // Dismissed dialogs stay in the shadow's list, so only one that is still showing and holds
        // the view is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        // Failing here as an assertion makes a missing popup fail the test at this point.
        throw new AssertionError("no dialog shown with that view");
    }

    /** Opens the project popup, searches it and taps the one project left. */
    private void pickProject(AddLeadActivity a, String search, String name) {
        click(a, R.id.project_spinner);
        Dialog popup = dialogWith(R.id.recycler_spinner);
        RecyclerView rv = popup.findViewById(R.id.recycler_spinner);
        // The popup fills from the backend, so this waits for all 12 seed projects before
        // filtering.
        await(() -> rv.getAdapter().getItemCount() == 12);
        ((EditText) popup.findViewById(R.id.searchStateEt)).setText(search);
        // Typing filters the rows; for example "lake" leaves exactly one. Tapping its name must
        // set the spinner text and close the popup.
        await(() -> rv.getAdapter().getItemCount() == 1);
        assertTrue(row(rv, 0).findViewById(R.id.terryName).performClick());
        assertEquals(name, text(a, R.id.project_spinner));
        assertFalse(popup.isShowing());
    }

    private void submit(AddLeadActivity a, String name, String mobile) {
        ((EditText) a.findViewById(R.id.et_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_mobile)).setText(mobile);
        // Toasts are reset so the latest toast can only come from this submission. Form checks
        // toast at once, while backend answers need awaitToast.
        ShadowToast.reset();
        click(a, R.id.btn_sub);
    }

    /**
     * From the dashboard tile to the form and back to the dashboard, the added lead raises the
     * full user's count from 12 to 13.
     */
    @Test
    public void addLeadFromDashboardTile() {
        signInFullUser();
        DashboardActivity dash = start(DashboardActivity.class);
        click(dash, R.id.lay_addlead);
        AddLeadActivity a = start(AddLeadActivity.class, awaitStarted(dash, AddLeadActivity.class));
        pickProject(a, "lake", "Lake View Residency");
        submit(a, "Test Person", "9000000001");
        awaitToast("Lead Added Successfully");
        awaitStarted(a, DashboardActivity.class);
        assertEquals(13, backend.leadCount(FULL_STAFFID));
    }

    @Test
    public void addLeadChecksRefusalsAndBack() {
        signInFullUser();
        AddLeadActivity a = start(AddLeadActivity.class);
        submit(a, "Test Person", "9000000001");
        // With no project chosen, the form refuses before it checks the name or the mobile.
        assertEquals("Select Project Name", ShadowToast.getTextOfLatestToast());
        pickProject(a, "green", "Green Meadows");
        // A name of spaces only is refused like an empty one.
        submit(a, "  ", "9000000001");
        assertEquals("Enter Name", ShadowToast.getTextOfLatestToast());
        // Nine digits is refused without a request.
        submit(a, "Test Person", "900000001");
        assertEquals("Enter 10 digit Mobile No.", ShadowToast.getTextOfLatestToast());
        // The seed user's lead 1 is Amit Patil, 9820000001, for Green Meadows.
        submit(a, "Test Person", "9820000001");
        awaitToast("Lead already added");
        // The backend refuses the duplicate, so the count stays at 12 and no screen is started.
        assertEquals(12, backend.leadCount(FULL_STAFFID));
        assertNull(shadowOf(a).getNextStartedActivity());

        // Back asks first in a dialog: notButton keeps the screen open, and yesButton starts
        // DashboardActivity and finishes.
        a.onBackPressed();
        assertTrue(dialogWith(R.id.yesButton).findViewById(R.id.notButton).performClick());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(dialogWith(R.id.yesButton).findViewById(R.id.yesButton).performClick());
        assertEquals(DashboardActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void addLeadRefusedAtLimitOfPreQualifyStage() {
        // The reference seed user (staffid 101) is at the stage "Pre Qualify" with no leads.
        session().setDeviceid_Token("test-device");
        // The session is built as signInFullUser builds it, but with staff id 101 and sysloginid
        // 501.
        session().setStaffid("101");
        session().createLoginSession("501", REF_MOBILE, "Ravi Kumar", "1", REF_MOBILE, "test-device");
        AddLeadActivity a = start(AddLeadActivity.class);
        pickProject(a, "palm", "Palm Grove");
        for (int i = 1; i <= 4; i++) {
            // The mobiles run from 9111111111 to 9111111114, so no entry is refused as a
            // duplicate; the fifth lead hits the stage limit.
            submit(a, "Person " + i, "911111111" + i);
            awaitToast("Lead Added Successfully");
        }
        submit(a, "Person 5", "9111111115");
        awaitToast("Max Limit Reached");
        assertEquals(4, backend.leadCount("101"));
    }

    @Test
    public void allLeadsSearchOpensTimeline() throws Exception {
        signInFullUser();
        DashboardActivity dash = start(DashboardActivity.class);
        click(dash, R.id.lay_alllead);
        AllLeadActivity a = start(AllLeadActivity.class, awaitStarted(dash, AllLeadActivity.class));
        RecyclerView rv = a.findViewById(R.id.recycler_list);
        // The first page holds 10 rows.
        await(() -> rv.getAdapter().getItemCount() == 10);
        ((EditText) a.findViewById(R.id.searchEt)).setText("kulkarni");
        // The reload waits a second of the looper and half a second of the wall clock since the last key.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        await(() -> rv.getAdapter().getItemCount() == 1);
        View lead = row(rv, 0);
        assertEquals("Priya Kulkarni", ((TextView) lead.findViewById(R.id.txt_person)).getText().toString());
        assertEquals("Maple Court", ((TextView) lead.findViewById(R.id.txt_project)).getText().toString());
        // The row shows its date as day, short month and year.
        assertEquals("25 Apr 2024", ((TextView) lead.findViewById(R.id.txt_date)).getText().toString());
        assertEquals("Booked", ((TextView) lead.findViewById(R.id.txt_stage)).getText().toString());
        // Tapping the card starts the timeline with the lead's id as the t_Reqid extra.
        assertTrue(lead.findViewById(R.id.lay_card).performClick());

        Intent open = awaitStarted(a, LeadTimelineActivity.class);
        assertEquals("11", open.getStringExtra("t_Reqid"));
        LeadTimelineActivity t = start(LeadTimelineActivity.class, open);
        LinearLayout steps = t.findViewById(R.id.lay_nextplaces);
        // The timeline adds one child view per step: four for lead 11, with the last one showing
        // its raw timestamp.
        await(() -> steps.getChildCount() == 4);
        assertEquals("Lead Added", ((TextView) steps.getChildAt(0).findViewById(R.id.txt_stage)).getText().toString());
        assertEquals("2024-07-02 13:00:00", ((TextView) steps.getChildAt(3).findViewById(R.id.txt_date)).getText().toString());
        assertFalse(loadingShown());
    }

    @Test
    public void timelineOfUnknownLeadToastsAndDropsTheLoader() {
        signInFullUser();
        // For the unknown id 999, the backend's message is toasted and the loader is dismissed.
        start(LeadTimelineActivity.class, new Intent(context(), LeadTimelineActivity.class).putExtra("t_Reqid", "999"));
        awaitToast("Lead not found");
        assertFalse(loadingShown());
    }

    @Test
    public void leadListPagesWithLoadingRow() {
        signInFullUser();
        AllLeadActivity a = start(AllLeadActivity.class);
        RecyclerView rv = a.findViewById(R.id.recycler_list);
        await(() -> rv.getAdapter().getItemCount() == 10);
        // The second page brings the list to 12, and the next scroll finds nothing more, so
        // nextPage awaits "More Data not Found" and the count stays at 12.
        nextPage(rv, 10, 12);
        assertEquals("Amit Patil", ((TextView) row(rv, 11).findViewById(R.id.txt_person)).getText().toString());
        nextPage(rv, 12, 12);
    }

    @Test
    public void addLeadRequestsWithoutAnswer() {
        signInFullUser();
        AddLeadActivity a = start(AddLeadActivity.class);
        pickProject(a, "lake", "Lake View Residency");
        // With the backend stopped, both the submission and reopening the project popup fail; each
        // toasts and drops its loader.
        backend.stop();
        submit(a, "Test Person", "9000000001");
        awaitToast("Error occured");
        assertFalse(loadingShown());
        ShadowToast.reset();
        click(a, R.id.project_spinner);
        awaitToast("Error occured");
        assertFalse(loadingShown());
    }

    @Test
    public void projectPopupReopenedBeforeAnswer() throws Exception {
        signInFullUser();
        AddLeadActivity a = start(AddLeadActivity.class);
        try (ServerSocket held = new ServerSocket(0)) {
            // The first opening's answer is held back until the second opening has its own.
            Server.URL = "http://127.0.0.1:" + held.getLocalPort() + "/api";
            // The first popup's project request goes to the held socket and waits there.
            click(a, R.id.project_spinner);
            Dialog first = dialogWith(R.id.recycler_spinner);
            assertTrue(first.findViewById(R.id.cancelTx).performClick());
            Server.URL = backend.url();
            click(a, R.id.project_spinner);
            Dialog popup = dialogWith(R.id.recycler_spinner);
            RecyclerView rv = popup.findViewById(R.id.recycler_spinner);
            await(() -> rv.getAdapter().getItemCount() == 12);
            // The late reply carries a single project.
            answer(held, "{\"status\":\"Success\",\"data\":[{\"projectid\":\"11\",\"projectname\":\"Maple Court\"}]}");
            RecyclerView stale = first.findViewById(R.id.recycler_spinner);
            // The late reply fills only the first, dismissed popup. The open popup keeps its 12
            // rows and still filters on its own list.
            await(() -> stale.getAdapter().getItemCount() == 1);
            assertEquals(12, rv.getAdapter().getItemCount());
            ((EditText) popup.findViewById(R.id.searchStateEt)).setText("lake");
            await(() -> rv.getAdapter().getItemCount() == 1);
        }
    }

    @Test
    public void leadPageForAnEarlierSearchIsDropped() throws Exception {
        signInFullUser();
        AllLeadActivity a = start(AllLeadActivity.class);
        RecyclerView rv = a.findViewById(R.id.recycler_list);
        await(() -> rv.getAdapter().getItemCount() == 10);
        try (ServerSocket held = new ServerSocket(0)) {
            // The next page of all leads is held back while a search is made; it comes after.
            Server.URL = "http://127.0.0.1:" + held.getLocalPort() + "/api";
            // Laying out row 9 asks for the next page, and that request goes to the held socket.
            row(rv, 9);
            idle();
            Server.URL = backend.url();
            ((EditText) a.findViewById(R.id.searchEt)).setText("kulkarni");
            Thread.sleep(600);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            await(() -> rv.getAdapter().getItemCount() == 1);
            answer(held, "{\"status\":\"Success\",\"data\":[{\"addenquiryid\":\"99\",\"add_date\":\"2024-01-01\","
                    + "\"sysloginid\":\"502\",\"personname\":\"Old Page\",\"projectname\":\"Maple Court\",\"projectid\":\"11\","
                    + "\"mobno\":\"9000000099\",\"emailid\":\"\",\"stage\":\"Lead Added\"}]}");
            // The loader going away shows that the late page has been handled.
            await(() -> !loadingShown());
        }
        // The stale page is dropped, so only the search result remains.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Priya Kulkarni", ((TextView) row(rv, 0).findViewById(R.id.txt_person)).getText().toString());
    }

    @Test
    public void leadListFailedPagesAskAgain() throws Exception {
        signInFullUser();
        AllLeadActivity a = start(AllLeadActivity.class);
        RecyclerView rv = a.findViewById(R.id.recycler_list);
        await(() -> rv.getAdapter().getItemCount() == 10);
        // The shared helper checks that with no network, with the backend down and after a refused
        // page, the same page is asked for again, until it arrives with 12 rows.
        failedPagesAskAgain(rv, 10, 12);
        assertEquals("Amit Patil", ((TextView) row(rv, 11).findViewById(R.id.txt_person)).getText().toString());

        // Page two's last row has a date that can't be read: the row before it stays, and paging goes on.
        reseed("| 1 | 2024-01-05", "| 1 | 2 024-01-05");
        // A fresh screen reads from the reseeded backend.
        AllLeadActivity b = start(AllLeadActivity.class);
        RecyclerView bad = b.findViewById(R.id.recycler_list);
        await(() -> bad.getAdapter().getItemCount() == 10);
        ShadowToast.reset();
        // Laying out row 9 asks for page two, whose unreadable date fails the answer with a toast.
        row(bad, 9);
        awaitToast("Error occured");
        assertFalse(loadingShown());
        userScroll(bad);
        // The 11 rows are the 10 of page one plus the readable row of page two; scrolling on finds
        // nothing more, so the count stays at 11.
        nextPage(bad, 11, 11);
    }
}
