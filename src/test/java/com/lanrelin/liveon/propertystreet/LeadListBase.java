package com.lanrelin.liveon.propertystreet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanrelin.liveon.propertystreet.Server.Server;
import com.lanrelin.liveon.propertystreet.stub.BackendStub;

import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the paged lists of the lead, notification and reward screens. */
abstract class LeadListBase extends AppTestBase {

    /** Lays the list out tall enough for every row, as scrolling to its end does. */
    static View row(RecyclerView rv, int position) {
        rv.requestLayout();
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls to the end of a list of n rows: the loading row shows at once, then the answer replaces it. */
    void nextPage(RecyclerView rv, int n, int expected) {
        ShadowToast.reset();
        row(rv, n - 1);
        assertNotNull(row(rv, n).findViewById(R.id.progressBar1));
        if (expected == n) {
            awaitToast("More Data not Found");
        }
        await(() -> rv.getAdapter().getItemCount() == expected && rv.getAdapter().getItemViewType(expected - 1) == 0);
    }

    /**
     * Scrolls to the end of a list of n rows with no network, then with the backend down: each time
     * the loading row goes again with a message, and the next scroll asks for the same page.
     */
    void failedPagesAskAgain(RecyclerView rv, int n, int expected) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        ShadowConnectivityManager shadow = shadowOf(cm);
        shadow.setActiveNetworkInfo(null);
        ShadowToast.reset();
        row(rv, n - 1);
        awaitToast("Network is not available");
        assertEquals(n, rv.getAdapter().getItemCount());
        // Laid out again, the list asks for nothing until the user scrolls.
        ShadowToast.reset();
        rv.layout(0, 0, 1000, 300);
        row(rv, n - 1);
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        shadow.setActiveNetworkInfo(network);

        backend.stop();
        userScroll(rv);
        ShadowToast.reset();
        row(rv, n - 1);
        awaitToast("Error occured");
        assertFalse(loadingShown());
        assertEquals(n, rv.getAdapter().getItemCount());

        // A page that the server refuses: the same again.
        answerNext(() -> {
            userScroll(rv);
            row(rv, n - 1);
        }, "{\"status\":\"Failed\",\"msg\":\"No data\"}");
        awaitToast("No data");
        assertFalse(loadingShown());
        assertEquals(n, rv.getAdapter().getItemCount());
        backend = BackendStub.start(0);
        Server.URL = backend.url();
        userScroll(rv);
        nextPage(rv, n, expected);
    }

    /** The user's own scroll, by a few pixels in a small window. */
    static void userScroll(RecyclerView rv) {
        rv.layout(0, 0, 1000, 300);
        rv.scrollBy(0, 5);
    }

    /** Restarts the backend stand-in from its seed with one piece of text replaced. */
    void reseed(String from, String to) throws Exception {
        String seed = new String(Files.readAllBytes(Path.of("stubs/backend/seed.txt")));
        Path file = Files.createTempFile("seed", ".txt");
        Files.write(file, seed.replace(from, to).getBytes());
        backend.stop();
        System.setProperty("backend.seed", file.toString());
        try {
            backend = BackendStub.start(0);
        } finally {
            System.clearProperty("backend.seed");
        }
        Server.URL = backend.url();
    }
}
