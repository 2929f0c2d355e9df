/*
 * Drives the project list screen: the first page and the next one through scrolling, search text
 * applied after a delay, the city filter popup, opening a project, and what paging does when the
 * network is off, the server is down or refuses, or a page for an earlier search answers late.
 * Static helpers lay out a RecyclerView so a row's holder exists and read a row's text;
 * ProjectDetailTest and ProjectScreensTest reuse them. Searching sleeps real time and then
 * advances the main looper's clock, because the delayed reload is checked against both. Some tests
 * point Server.URL at a stopped backend or a held socket and then point it back.
 */
package com.lanrelin.liveon.propertystreet;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrelin.liveon.propertystreet.Activity.DashboardActivity;
import com.lanrelin.liveon.propertystreet.Activity.ProjectDetailActivity;
import com.lanrelin.liveon.propertystreet.Activity.ProjectListActivity;
import com.lanrelin.liveon.propertystreet.Server.Server;
import com.lanrelin.liveon.propertystreet.stub.BackendStub;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class ProjectListTest extends AppTestBase {

    /**
     * Measures with a zero spec and lays out into a 1000 by 1000 box so that visible rows are
     * bound; without a layout findViewHolderForAdapterPosition finds no holder, and it still
     * returns null for a position outside the laid-out rows.
     */
    static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        return rv.findViewHolderForAdapterPosition(position);
    }

    /**
     * Fails with a NullPointerException when the row at that position is not bound after layout.
     */
    static String rowText(RecyclerView rv, int position, int id) {
        return ((TextView) row(rv, position).itemView.findViewById(id)).getText().toString();
    }

    private static void type(ProjectListActivity a, String text) throws InterruptedException {
        ((EditText) a.findViewById(R.id.searchEt)).setText(text);
        // The reload also checks the wall clock, which Robolectric does not advance for app classes.
        Thread.sleep(600);
    }

    /**
     * Advances Robolectric's main looper clock by ms and runs the delayed posts that come due,
     * without waiting in real time.
     */
    private static void pause(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void drawerItemListsPagesSearchesFiltersByCityAndOpensDetail() throws Exception {
        signInFullUser();
        DashboardActivity d = start(DashboardActivity.class);
        ((NavigationView) d.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.projectlist, 0);
        ProjectListActivity a = start(ProjectListActivity.class, awaitStarted(d, ProjectListActivity.class));
        RecyclerView rv = a.findViewById(R.id.recycler_list);
        await(() -> rv.getAdapter().getItemCount() == 10);
        assertEquals("Green Meadows", rowText(rv, 0, R.id.txt_projectname));
        // Scrolling far past the end reaches the last row, which asks for the next page; twelve
        // rows in all.
        rv.scrollBy(0, 10000);
        await(() -> rv.getAdapter().getItemCount() == 12);

        type(a, "palm");
        // The 600 ms real sleep inside type plus 1000 ms of looper time lets the delayed reload
        // run.
        pause(1000);
        await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Palm Grove", rowText(rv, 0, R.id.txt_projectname));

        ((EditText) a.findViewById(R.id.searchEt)).setText("");
        click(a, R.id.city_spinner);
        Dialog popup = ShadowDialog.getLatestDialog();
        RecyclerView cities = popup.findViewById(R.id.recycler_spinner);
        await(() -> cities.getAdapter().getItemCount() == 4);
        ((EditText) popup.findViewById(R.id.searchStateEt)).setText("MUM");
        await(() -> cities.getAdapter().getItemCount() == 1);
        // Picking the city closes the popup, shows it on the spinner and reloads the list with
        // Mumbai's two projects.
        row(cities, 0).itemView.findViewById(R.id.terryName).performClick();
        assertFalse(popup.isShowing());
        assertEquals("Mumbai", text(a, R.id.city_spinner));
        await(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("Silver Oak Heights", rowText(rv, 1, R.id.txt_projectname));

        row(rv, 1).itemView.findViewById(R.id.iv_proimage).performClick();
        awaitStarted(a, ProjectDetailActivity.class);
        // Tapping the second Mumbai row's image stores its project id, 5, in the session before
        // the detail starts.
        assertEquals("5", session().getProjectId());
    }

    @Test
    public void loadingRowWhilePagingEndStopsPagingAndANewSearchRestartsIt() throws Exception {
        signInFullUser();
        ProjectListActivity a = start(ProjectListActivity.class);
        RecyclerView rv = a.findViewById(R.id.recycler_list);
        await(() -> rv.getAdapter().getItemCount() == 10);
        // The first call lays the list out; the two scrolls then reach the end, and row 10 is the
        // loading row with a progress bar while the next page is out.
        row(rv, 0);
        rv.scrollBy(0, 10000);
        rv.scrollBy(0, 10000);
        assertNotNull(row(rv, 10).itemView.findViewById(R.id.progressBar1));
        await(() -> rv.getAdapter().getItemCount() == 12);

        // With all twelve rows loaded, one more scroll to the end finds no further data: a toast
        // and no new row, and a further scroll still leaves twelve.
        rv.scrollBy(0, 10000);
        awaitToast("More Data not Found");
        assertEquals(12, rv.getAdapter().getItemCount());
        assertEquals("Harmony Enclave", rowText(rv, 11, R.id.txt_projectname));
        rv.scrollBy(0, 10000);
        assertEquals(12, rv.getAdapter().getItemCount());

        // Text changed within the pause replaces the pending reload.
        type(a, "palm");
        // 500 ms is short of the delay, so typing "road" replaces the reload for "palm"; 600 ms
        // after "road" its reload is still not due, but by 1000 ms it is and brings a fresh first
        // page of ten, and paging works again after the earlier end.
        pause(500);
        type(a, "road");
        pause(600);
        assertEquals(12, rv.getAdapter().getItemCount());
        pause(400);
        await(() -> rv.getAdapter().getItemCount() == 10);
        row(rv, 0);
        rv.scrollBy(0, 10000);
        await(() -> rv.getAdapter().getItemCount() == 12);
    }

    @Test
    public void offlineOrFailedPageDropsTheLoadingRowAndPagingGoesOn() throws Exception {
        signInFullUser();
        ProjectListActivity a = start(ProjectListActivity.class);
        RecyclerView rv = a.findViewById(R.id.recycler_list);
        await(() -> rv.getAdapter().getItemCount() == 10);
        row(rv, 0);
        // The active network is kept so it can be restored after being set to none.
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network no request is sent: the toast shows and the count stays ten, so
        // the loading row has been removed.
        rv.scrollBy(0, 10000);
        awaitToast("Network is not available");
        assertEquals(10, rv.getAdapter().getItemCount());
        // Laid out again, the list asks for nothing until the user scrolls.
        ShadowToast.reset();
        // A new layout, 300 high, must not ask for a page by itself; no toast may appear.
        rv.layout(0, 0, 1000, 300);
        row(rv, 0);
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(network);
        // With the backend stopped, the request cannot connect; the loading row goes and the error
        // toast shows. Scrolling up and then down crosses the end again, which asks for the page
        // anew.
        backend.stop();
        ShadowToast.reset();
        rv.scrollBy(0, -10000);
        rv.scrollBy(0, 10000);
        await(() -> !loadingShown() && "Error occured".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, rv.getAdapter().getItemCount());
        ShadowToast.reset();
        // The city popup's own load fails the same way.
        click(a, R.id.city_spinner);
        await(() -> !loadingShown() && "Error occured".equals(ShadowToast.getTextOfLatestToast()));

        // A page that the server refuses: the same again.
        answerNext(() -> {
            rv.scrollBy(0, -10000);
            rv.scrollBy(0, 10000);
        }, "{\"status\":\"Failed\",\"msg\":\"No data\"}");
        awaitToast("No data");
        assertFalse(loadingShown());
        assertEquals(10, rv.getAdapter().getItemCount());
        // And one that has no rows to read.
        answerNext(() -> {
            rv.scrollBy(0, -10000);
            rv.scrollBy(0, 10000);
        }, "{\"status\":\"Success\"}");
        awaitToast("Error occured");
        assertFalse(loadingShown());
        assertEquals(10, rv.getAdapter().getItemCount());

        // A new backend on a freely chosen port; Server.URL must follow it before paging resumes.
        backend = BackendStub.start(0);
        Server.URL = backend.url();
        rv.scrollBy(0, -10000);
        rv.scrollBy(0, 10000);
        await(() -> rv.getAdapter().getItemCount() == 12);
        // Scrolls row 11 into view so it is laid out before its text is read.
        rv.scrollToPosition(11);
        assertEquals("Harmony Enclave", rowText(rv, 11, R.id.txt_projectname));
    }

    @Test
    public void aPageForAnEarlierSearchIsDroppedAndClearingTheSearchReloads() throws Exception {
        signInFullUser();
        ProjectListActivity a = start(ProjectListActivity.class);
        RecyclerView rv = a.findViewById(R.id.recycler_list);
        await(() -> rv.getAdapter().getItemCount() == 10);

        // A search is made while the next page of all projects is held back; that page comes after.
        try (ServerSocket held = new ServerSocket(0)) {
            Server.URL = "http://127.0.0.1:" + held.getLocalPort() + "/api";
            row(rv, 0);
            rv.scrollBy(0, 10000);
            idle();
            // Pointed back before typing so the search itself reaches the backend.
            Server.URL = backend.url();
            type(a, "palm");
            pause(1000);
            await(() -> rv.getAdapter().getItemCount() == 1);
            // The late page holds Maple Court, which belongs to the earlier, unfiltered list; it
            // is dropped, and once loading ends only Palm Grove remains.
            answer(held, "{\"status\":\"Success\",\"data\":[{\"projectid\":\"11\",\"projectname\":\"Maple Court\","
                        + "\"address\":\"\",\"statename\":\"\",\"cityname\":\"\",\"mediapath\":\"\"}]}");
            await(() -> !loadingShown());
        }
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Palm Grove", rowText(rv, 0, R.id.txt_projectname));

        // Clearing the search reloads the full first page of ten.
        type(a, "");
        pause(1000);
        await(() -> rv.getAdapter().getItemCount() == 10);
    }
}
