/*
 * Tests the screens reached from project 1's detail: photo categories, photos and the photo pager,
 * videos, amenities, updates, and paged legal documents that open in a web viewer. Most tests go
 * through fromDetail, which signs in, sets the project, taps a card and then starts the screen
 * from the intent the detail started. Other tests cut the network or stop the backend and check
 * that each screen drops its loader and shows a toast. The last test binds adapters directly,
 * outside any screen, to check that a reused row whose item has no picture clears the previous
 * picture.
 */
package com.lanrelin.liveon.propertystreet;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelin.liveon.propertystreet.Activity.*;
import com.lanrelin.liveon.propertystreet.Adapter.PhotoGalleryCatAdapter;
import com.lanrelin.liveon.propertystreet.Adapter.ProjectListAdapter;
import com.lanrelin.liveon.propertystreet.Adapter.ProjectUpdateAdapter;
import com.lanrelin.liveon.propertystreet.Dao.PhotoGalleryDAO;
import com.lanrelin.liveon.propertystreet.Dao.ProjectListDAO;
import com.lanrelin.liveon.propertystreet.Dao.ProjectUpdateDAO;
import com.lanrelin.liveon.propertystreet.Server.Server;
import com.lanrelin.liveon.propertystreet.stub.BackendStub;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static com.lanrelin.liveon.propertystreet.ProjectListTest.row;
import static com.lanrelin.liveon.propertystreet.ProjectListTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The screens reached from a project's detail: galleries, amenities, updates, documents. */
public class ProjectScreensTest extends AppTestBase {

    /** Opens project 1's detail and taps the card that starts the given screen. */
    private <T extends Activity> T fromDetail(int card, Class<T> screen) {
        signInFullUser();
        session().setProjectId("1");
        ProjectDetailActivity detail = start(ProjectDetailActivity.class);
        click(detail, card);
        // Starting the screen from the intent the detail started gives it whatever the detail put
        // in that intent.
        return start(screen, awaitStarted(detail, screen));
    }

    @Test
    public void photoGalleryCategoryThenPhotoOpensDetailAtThatPhoto() {
        PhotoGalleryCatActivity cats = fromDetail(R.id.lay_photoGallery, PhotoGalleryCatActivity.class);
        GridView grid = cats.findViewById(R.id.gridview);
        await(() -> grid.getAdapter().getCount() == 2);
        // getView with no old row builds a fresh one outside the grid; index 1 of the two
        // categories is Interior, and its click handler still runs.
        View interior = grid.getAdapter().getView(1, null, grid);
        assertEquals("Interior", ((TextView) interior.findViewById(R.id.itemNameTv)).getText().toString());
        interior.findViewById(R.id.categoryCv).performClick();

        PhotoGalleryActivity photos = start(PhotoGalleryActivity.class, awaitStarted(cats, PhotoGalleryActivity.class));
        // The toolbar title comes from the category chosen.
        assertEquals("Interior", photos.getSupportActionBar().getTitle());
        RecyclerView rv = photos.findViewById(R.id.list);
        await(() -> rv.getAdapter().getItemCount() == 3);
        // Tapping the second of the three photos opens the pager at that photo, index 1.
        row(rv, 1).itemView.performClick();

        PhotoGalleryDetailActivity detail = start(PhotoGalleryDetailActivity.class, awaitStarted(photos, PhotoGalleryDetailActivity.class));
        ViewPager pager = detail.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void videoGalleryListsVideosAndOpensTheLink() {
        VideoGalleryActivity a = fromDetail(R.id.lay_videoGallery, VideoGalleryActivity.class);
        LinearLayout videos = a.findViewById(R.id.lay_videos);
        // Each video is one child TextView of the layout; that child also serves as the link.
        await(() -> videos.getChildCount() == 1);
        assertEquals("Green Meadows walkthrough", ((TextView) videos.getChildAt(0)).getText().toString());
        ProjectDetailTest.assertOpens(a, videos.getChildAt(0), "https://video.example.com/1.mp4");
    }

    @Test
    public void amenitiesListed() {
        AminitiesListActivity a = fromDetail(R.id.lay_aminity_card, AminitiesListActivity.class);
        RecyclerView rv = a.findViewById(R.id.recycler_noti);
        await(() -> rv.getAdapter().getItemCount() == 3);
        // Position 1 is the second of the three amenities.
        assertEquals("Gym", rowText(rv, 1, R.id.txt_name));
        assertEquals("Fully equipped gym", rowText(rv, 1, R.id.txt_desc));
    }

    @Test
    public void projectUpdatesNewestFirstWithDates() {
        ProjectUpdateActivity a = fromDetail(R.id.lay_proupdate_card, ProjectUpdateActivity.class);
        RecyclerView rv = a.findViewById(R.id.recycler_noti);
        await(() -> rv.getAdapter().getItemCount() == 3);
        // Update 3 at position 0 means the newest update comes first; its date shows as day, short
        // month and year.
        assertEquals("Update 3", rowText(rv, 0, R.id.txt_name));
        assertEquals("06-May-2024", rowText(rv, 0, R.id.txt_date));
    }

    @Test
    public void legalDocumentsPageAndOpenInTheViewer() {
        LegalDocActivity a = fromDetail(R.id.lay_buildingPlan_card, LegalDocActivity.class);
        RecyclerView rv = a.findViewById(R.id.recycler_list);
        // The short rows show the first page's end, so the screen itself asks for the next page.
        await(() -> rv.getAdapter().getItemCount() == 12);
        row(rv, 0);
        // After all twelve rows, a scroll to the end finds no further data and the row count stays
        // the same.
        rv.scrollBy(0, 10000);
        awaitToast("More Data not Found");
        assertEquals("Allotment Letter", rowText(rv, 11, R.id.txt_docname));
        row(rv, 11).itemView.performClick();

        PdfWebviewActivity pdf = start(PdfWebviewActivity.class, awaitStarted(a, PdfWebviewActivity.class));
        // The document's address is percent-encoded into the url parameter of the viewer address.
        assertEquals("https://docs.google.com/gview?embedded=true&url=http%3A%2F%2Fdocs.example%2Fdocs%2F1-12.pdf",
                shadowOf((WebView) pdf.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void legalDocumentsPageOfflineOrFailedDropsTheLoadingRowAndPagingGoesOn() throws Exception {
        signInFullUser();
        session().setProjectId("1");
        // The first page is asked for online; the network is gone by the time the next one is.
        ActivityController<LegalDocActivity> c = Robolectric.buildActivity(LegalDocActivity.class).create();
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Going through start and resume with no network, the request for the next page fails with
        // a toast and the list keeps the first ten rows.
        LegalDocActivity a = c.start().resume().visible().get();
        RecyclerView rv = a.findViewById(R.id.recycler_list);
        await(() -> "Network is not available".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, rv.getAdapter().getItemCount());

        shadowOf(cm).setActiveNetworkInfo(network);
        backend.stop();
        ShadowToast.reset();
        // A layout only 300 high is set before each scroll so the list has an end to scroll past.
        rv.layout(0, 0, 1000, 300);
        rv.scrollBy(0, -10000);
        rv.scrollBy(0, 10000);
        await(() -> !loadingShown() && "Error occured".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, rv.getAdapter().getItemCount());

        // A page that the server refuses: the same again.
        answerNext(() -> {
            rv.layout(0, 0, 1000, 300);
            rv.scrollBy(0, -10000);
            rv.scrollBy(0, 10000);
        }, "{\"status\":\"Failed\",\"msg\":\"No data\"}");
        awaitToast("No data");
        assertFalse(loadingShown());
        assertEquals(10, rv.getAdapter().getItemCount());

        backend = BackendStub.start(0);
        Server.URL = backend.url();
        rv.layout(0, 0, 1000, 300);
        rv.scrollBy(0, -10000);
        rv.scrollBy(0, 10000);
        await(() -> rv.getAdapter().getItemCount() == 12);
        assertEquals("Allotment Letter", rowText(rv, 11, R.id.txt_docname));
    }

    @Test
    public void projectScreensCloseTheLoaderAndSaySoWhenNoServerAnswers() {
        signInFullUser();
        session().setProjectId("1");
        // The session holds project 1 and gallery 2 for whichever of the screens below reads them.
        session().setGalleryId("2");
        backend.stop();
        // Each screen loads on start; with the backend stopped each one must drop its loader and
        // show the error toast.
        for (Class<? extends Activity> screen : Arrays.asList(PhotoGalleryCatActivity.class, PhotoGalleryActivity.class,
                ProjectUpdateActivity.class, AminitiesListActivity.class, VideoGalleryActivity.class, ProjectDetailActivity.class)) {
            // Reset for each screen so the toast checked comes from that screen and not from the
            // one before.
            ShadowToast.reset();
            start(screen);
            await(() -> !loadingShown() && "Error occured".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void buildingPlanAndDemoOpenWithTheirLayouts() {
        // Both screens only need to inflate a layout that has a toolbar.
        assertNotNull(start(BuildingPlanActivity.class).findViewById(R.id.toolbar));
        assertNotNull(start(DemoActivity.class).findViewById(R.id.toolbar));
    }

    /** Binds position 0 (with a picture, shown as loaded) and then position 1 into the same row. */
    private static void assertRecycledRowDropsThePicture(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, RecyclerView parent, int image) {
        // View type 0; the same holder is bound twice, as a RecyclerView reuses rows.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        ImageView iv = holder.itemView.findViewById(image);
        // A drawable set by hand takes the place of a loaded picture; binding position 1, which
        // has an empty picture, must clear it.
        iv.setImageDrawable(new ColorDrawable());
        adapter.onBindViewHolder(holder, 1);
        assertNull(iv.getDrawable());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void recycledRowsWithoutAPictureDropThePreviousOne() {
        BuildingPlanActivity a = start(BuildingPlanActivity.class);
        // Serves only as a parent for inflating rows; it has a layout manager but no adapter.
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));

        ProjectListDAO p0 = new ProjectListDAO(), p1 = new ProjectListDAO();
        p0.setProjectImage("http://media-host.example/projects/1.jpg");
        p1.setProjectImage("");
        assertRecycledRowDropsThePicture(new ProjectListAdapter(rv, Arrays.asList(p0, p1), a), rv, R.id.iv_proimage);

        ProjectUpdateDAO u0 = new ProjectUpdateDAO(), u1 = new ProjectUpdateDAO();
        u0.setProImage("http://media-host.example/updates/1-1.jpg");
        u1.setProImage("");
        // The raw cast is needed because this adapter's holder type is not the generic ViewHolder
        // the helper takes, hence the suppressed unchecked warning.
        assertRecycledRowDropsThePicture((RecyclerView.Adapter) new ProjectUpdateAdapter(a, Arrays.asList(u0, u1)), rv, R.id.iv_image);

        // A category without a picture value gets its own name and category, and no picture, in the row.
        PhotoGalleryDAO c0 = new PhotoGalleryDAO(), c1 = new PhotoGalleryDAO();
        c0.setImage("http://media-host.example/gallery/1.jpg");
        c0.setItemName("Exterior");
        c1.setItemId("7");
        c1.setItemName("Amenities");
        PhotoGalleryCatAdapter cats = new PhotoGalleryCatAdapter(a, new ArrayList<>(Arrays.asList(c0, c1)));
        View row = cats.getView(0, null, null);
        ImageView iv = row.findViewById(R.id.itemIv);
        iv.setImageDrawable(new ColorDrawable());
        // Passing the row back as the old view makes the adapter reuse it, as a GridView would.
        cats.getView(1, row, null);
        assertNull(iv.getDrawable());
        assertEquals("Amenities", ((TextView) row.findViewById(R.id.itemNameTv)).getText().toString());
        row.findViewById(R.id.categoryCv).performClick();
        // The click stores the row's item id, 7, in the session as the gallery id.
        assertEquals("7", session().getGalleryId());
    }
}
