/*
 * Drives the notification screen against the backend and checks what its list shows. Each test
 * signs in, opens the screen (one test through the dashboard tile), waits for the first page of
 * ten rows, then checks titles, messages, dates and the page of two rows that follows. The
 * inherited helpers nextPage and failedPagesAskAgain carry the paging checks. Reseeding the
 * backend with chosen timestamps shows how a date is formatted, and that one unreadable timestamp
 * fails the whole load.
 */
package com.lanrelin.liveon.propertystreet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanrelin.liveon.propertystreet.Activity.DashboardActivity;
import com.lanrelin.liveon.propertystreet.Activity.NotificationActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Notifications. */
public class NotificationTest extends LeadListBase {

    /**
     * Reads the shown text of the TextView with the given id inside a row; the cast fails if the
     * id names another kind of view.
     */
    private static String field(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void notificationsFromDashboardTilePaged() {
        signInFullUser();
        DashboardActivity dash = start(DashboardActivity.class);
        click(dash, R.id.lay_noti);
        NotificationActivity a = start(NotificationActivity.class, awaitStarted(dash, NotificationActivity.class));
        RecyclerView rv = a.findViewById(R.id.recycler_noti);
        // Ten rows out of the twelve that the paging checks below expect is the first page, so
        // reaching ten means the first load has landed.
        await(() -> rv.getAdapter().getItemCount() == 10);
        View newest = row(rv, 0);
        assertEquals("Notice 12", field(newest, R.id.txt_title));
        assertEquals("Message 12 for you about your leads and rewards", field(newest, R.id.txt_message));
        assertEquals("10 Dec 2024, 09:12 AM", field(newest, R.id.txt_date));
        nextPage(rv, 10, 12);
        // Row 0 holds Notice 12 and the last row, index 11, holds Notice 1, so the list runs
        // newest first across both pages.
        assertEquals("Notice 1", field(row(rv, 11), R.id.txt_title));
        nextPage(rv, 12, 12);
    }

    @Test
    public void notificationDatesAfternoonAndUnparseable() throws Exception {
        signInFullUser();
        reseed("2024-12-10 09:12:00", "2024-12-10 21:12:00");
        RecyclerView rv = start(NotificationActivity.class).findViewById(R.id.recycler_noti);
        await(() -> rv.getAdapter().getItemCount() == 10);
        // The seeded 21:12 time shows as 09:12 PM at row 0, a 12-hour clock with an AM/PM marker.
        assertEquals("10 Dec 2024, 09:12 PM", field(row(rv, 0), R.id.txt_date));
        // Showing every row asked for the next page: let it land before the stand-in restarts.
        await(() -> rv.getAdapter().getItemCount() == 12);

        // A timestamp in the "T" form cannot be parsed, so the load fails: the error toast shows,
        // no row is added and the loading indicator is gone.
        reseed("2024-12-10 09:12:00", "2024-12-10T09:12");
        RecyclerView failed = start(NotificationActivity.class).findViewById(R.id.recycler_noti);
        awaitToast("Error occured");
        assertEquals(0, failed.getAdapter().getItemCount());
        assertFalse(loadingShown());
    }

    @Test
    public void notificationFailedPagesAskAgain() throws Exception {
        signInFullUser();
        RecyclerView rv = start(NotificationActivity.class).findViewById(R.id.recycler_noti);
        await(() -> rv.getAdapter().getItemCount() == 10);
        // The first page is ten rows and the total is twelve; afterwards the twelfth row, index
        // 11, must still hold the oldest notice.
        failedPagesAskAgain(rv, 10, 12);
        assertEquals("Notice 1", field(row(rv, 11), R.id.txt_title));
    }
}
