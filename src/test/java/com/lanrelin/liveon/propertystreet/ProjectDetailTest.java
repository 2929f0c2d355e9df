/*
 * Exercises the project detail screen: its text fields, bank list, social links, map and the
 * nearby-places screen, with location permission granted, refused, or granted without a fix.
 * Helpers grant location permissions and set a last known device position on every provider
 * through Robolectric shadows, open the screen for a project id put in the session, and read the
 * text that the map fragment's view shows. One test restarts the backend from an edited copy of
 * its seed file, so project 12 has empty, "null" and scheme-less values; another asks for a
 * project that does not exist.
 */
package com.lanrelin.liveon.propertystreet;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanrelin.liveon.propertystreet.Activity.NearByListActivity;
import com.lanrelin.liveon.propertystreet.Activity.ProjectDetailActivity;
import com.lanrelin.liveon.propertystreet.Server.Server;
import com.lanrelin.liveon.propertystreet.stub.BackendStub;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProjectDetailTest extends AppTestBase {

    /**
     * Both location permissions, granted together and passed back as the permission array in the
     * request-result callbacks.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private void grantLocation() {
        shadowOf((Application) context()).grantPermissions(LOCATION);
    }

    /** A device position away from the project: the map centres on the project all the same. */
    private void setLastKnownLocation() {
        // Every provider gets the same fix, latitude 10 and longitude 20, so whichever provider
        // the screen reads gives a position; the map must still centre on the project at 18.53,
        // 73.86.
        LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : lm.getAllProviders()) {
            Location device = new Location(provider);
            device.setLatitude(10);
            device.setLongitude(20);
            shadowOf(lm).setLastKnownLocation(provider, device);
        }
    }

    /**
     * The project id must be in the session before the screen starts; sign-in comes first.
     */
    private ProjectDetailActivity open(String projectId) {
        signInFullUser();
        session().setProjectId(projectId);
        return start(ProjectDetailActivity.class);
    }

    /** What the stand-in map shows: its camera target and zoom, then one line per marker. */
    private static String mapText(ProjectDetailActivity a) {
        // Takes the fragment in R.id.fragment and casts its root view to TextView; the cast fails
        // if that fragment's view is anything else.
        return ((TextView) a.getSupportFragmentManager().findFragmentById(R.id.fragment).getView()).getText().toString();
    }

    /**
     * Package-visible so ProjectScreensTest reuses it. The click must be handled, and the next
     * started intent must be a VIEW action whose data string equals url exactly; with no started
     * intent the check fails with a NullPointerException.
     */
    static void assertOpens(Activity a, View link, String url) {
        assertTrue(link.performClick());
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private void assertNoLink(ProjectDetailActivity a, int id) {
        // Toasts are reset first, so the latest toast can only come from this click; no activity
        // may be started.
        ShadowToast.reset();
        click(a, id);
        assertEquals("Link not available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void detailFillsTextsBanksLinksMapAndNearBy() {
        grantLocation();
        setLastKnownLocation();
        ProjectDetailActivity a = open("1");
        await(() -> text(a, R.id.proname_Txt).equals("Green Meadows"));
        assertEquals("Plot 11, Main Road, Pune", text(a, R.id.proaddress_Txt));
        assertEquals("950 sq.ft", text(a, R.id.builduparea_Txt));
        assertEquals("Maharashtra", text(a, R.id.prostate_Txt));
        RecyclerView banks = a.findViewById(R.id.recycler_list_1);
        await(() -> banks.getAdapter().getItemCount() == 2);
        // Rows are zero-based, so position 1 is the second of the two banks.
        assertEquals("City Bank", ProjectListTest.rowText(banks, 1, R.id.txt_bankname));

        assertOpens(a, a.findViewById(R.id.facebook_Iv), "https://facebook.example.com/green-meadows");
        assertOpens(a, a.findViewById(R.id.insta_Iv), "https://instagram.example.com/green-meadows");
        assertOpens(a, a.findViewById(R.id.twitter_Iv), "https://twitter.example.com/green-meadows");

        // Lets queued work finish so the map text has been set before it is read.
        idle();
        // Camera target and marker both use the project's coordinates, not the device position of
        // 10, 20 set above.
        assertEquals("Map (not drawn): 18.53, 73.86, zoom 15.0\nMarker: Green Meadows at 18.53, 73.86 (....)", mapText(a));

        click(a, R.id.lay_nardBy_card);
        // awaitStarted yields the intent the detail screen started; starting NearByListActivity
        // from it lets its text be read.
        NearByListActivity n = start(NearByListActivity.class, awaitStarted(a, NearByListActivity.class));
        assertEquals("School 2 km, Hospital 3 km, Railway Station 4 km", text(n, R.id.nearbyLoc_Txt));
    }

    @Test
    public void mapMarksTheProjectWithoutPermissionOrFixAndStopsUpdatesOnDestroy() {
        signInFullUser();
        session().setProjectId("1");
        // Built with a controller instead of start() so the test can destroy it at the end; no
        // permission has been granted, so the screen asks for one.
        ActivityController<ProjectDetailActivity> d = Robolectric.buildActivity(ProjectDetailActivity.class).setup();
        ProjectDetailActivity a = d.get();
        await(() -> text(a, R.id.proname_Txt).equals("Green Meadows"));
        idle();
        // Answers with the request code the screen asked with; -1 for both permissions is the
        // denied result.
        int request = shadowOf(a).getLastRequestedPermission().requestCode;
        a.onRequestPermissionsResult(request, LOCATION, new int[]{-1, -1});
        assertTrue(ShadowToast.showedToast("Permission denied!"));
        String marker = "\nMarker: Green Meadows at 18.53, 73.86 (....)";
        assertEquals("Map (not drawn): 18.53, 73.86, zoom 15.0" + marker, mapText(a));

        // A second instance where both permissions come back granted (0) but the device has no
        // last known position, so the screen toasts that no location was found and the map still
        // shows only the project.
        ActivityController<ProjectDetailActivity> c = Robolectric.buildActivity(ProjectDetailActivity.class).setup();
        await(() -> text(c.get(), R.id.proname_Txt).equals("Green Meadows"));
        idle();
        grantLocation();
        c.get().onRequestPermissionsResult(request, LOCATION, new int[]{0, 0});
        assertEquals("Location not found!", ShadowToast.getTextOfLatestToast());
        assertEquals("Map (not drawn): 18.53, 73.86, zoom 15.0" + marker, mapText(c.get()));

        LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        // While the screens live, at least one provider holds a location request; after both are
        // destroyed every provider's list must be empty, so each screen removes its updates on
        // destroy.
        assertFalse(lm.getAllProviders().stream().allMatch(p -> shadowOf(lm).getLocationRequests(p).isEmpty()));
        c.destroy();
        d.destroy();
        assertTrue(lm.getAllProviders().stream().allMatch(p -> shadowOf(lm).getLocationRequests(p).isEmpty()));
    }

    @Test
    public void emptyAndNullFieldsNoCoordinatesAndEmptyLinks() throws Exception {
        // Project 12 with no latitude, a "null" longitude and possession, empty or "null" links and
        // a link without a scheme.
        backend.stop();
        // A temporary copy of the seed file, deleted when the JVM exits; the system property is
        // set only across BackendStub.start and cleared after, so later starts do not see it.
        Path seed = Files.createTempFile("seed", ".txt");
        seed.toFile().deleteOnExit();
        // Each replace swaps one exact text of the seed: the coordinates, the possession date and
        // the three links. If a target text is not found, replace changes nothing and the
        // assertions below fail.
        Files.write(seed, new String(Files.readAllBytes(Paths.get("stubs/backend/seed.txt")), "UTF-8")
                .replace("21.2900 | 72.9500", " | null").replace("Surat | Dec 2025", "Surat | null")
                .replace("https://facebook.example.com/harmony-enclave", "")
                .replace("https://instagram.example.com/harmony-enclave", "null")
                .replace("https://twitter.example.com/harmony-enclave", "twitter.example.com/harmony-enclave").getBytes("UTF-8"));
        System.setProperty("backend.seed", seed.toString());
        backend = BackendStub.start(0);
        System.clearProperty("backend.seed");
        // The new backend listens on a freely chosen port (start(0)), so Server.URL must follow
        // it.
        Server.URL = backend.url();
        grantLocation();
        setLastKnownLocation();

        ProjectDetailActivity a = open("12");
        await(() -> text(a, R.id.proname_Txt).equals("Harmony Enclave"));
        idle();
        // A "null" possession shows as empty text.
        assertEquals("", text(a, R.id.possession_Txt));
        // With no usable coordinates the camera stays at 0.0, 0.0 with zoom 0.0 and no marker line
        // is added.
        assertEquals("Map (not drawn): 0.0, 0.0, zoom 0.0", mapText(a));
        assertNoLink(a, R.id.facebook_Iv);
        assertNoLink(a, R.id.insta_Iv);
        // A link without a scheme opens as http.
        assertOpens(a, a.findViewById(R.id.twitter_Iv), "http://twitter.example.com/harmony-enclave");
    }

    @Test
    public void unknownProjectToastsNotFound() {
        // Project 99 is not in the seed; both toasts must appear, and neither the name nor the
        // bank list is filled.
        ProjectDetailActivity a = open("99");
        await(() -> ShadowToast.showedToast("Project not found") && ShadowToast.showedToast("More Data not Found"));
        assertEquals("", text(a, R.id.proname_Txt));
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.recycler_list_1)).getAdapter().getItemCount());
    }
}
