package com.lanrelin.liveon.propertystreet;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelin.liveon.propertystreet.Activity.*;

import org.junit.Test;

import static com.lanrelin.liveon.propertystreet.ProjectListTest.row;
import static com.lanrelin.liveon.propertystreet.ProjectListTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The screens reached from a project's detail: galleries, amenities, updates, documents. */
public class ProjectScreensTest extends AppTestBase {

    /** Opens project 1's detail and taps the card that starts the given screen. */
    private <T extends Activity> T fromDetail(int card, Class<T> screen) {
        signInFullUser();
        session().setProjectId("1");
        ProjectDetailActivity detail = start(ProjectDetailActivity.class);
        click(detail, card);
        return start(screen, awaitStarted(detail, screen));
    }

    @Test
    public void photoGalleryCategoryThenPhotoOpensDetailAtThatPhoto() {
        PhotoGalleryCatActivity cats = fromDetail(R.id.lay_photoGallery, PhotoGalleryCatActivity.class);
        GridView grid = cats.findViewById(R.id.gridview);
        await(() -> grid.getAdapter().getCount() == 2);
        View interior = grid.getAdapter().getView(1, null, grid);
        assertEquals("Interior", ((TextView) interior.findViewById(R.id.itemNameTv)).getText().toString());
        interior.findViewById(R.id.categoryCv).performClick();

        PhotoGalleryActivity photos = start(PhotoGalleryActivity.class, awaitStarted(cats, PhotoGalleryActivity.class));
        assertEquals("Interior", photos.getSupportActionBar().getTitle());
        RecyclerView rv = photos.findViewById(R.id.list);
        await(() -> rv.getAdapter().getItemCount() == 3);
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
        await(() -> videos.getChildCount() == 1);
        assertEquals("Green Meadows walkthrough", ((TextView) videos.getChildAt(0)).getText().toString());
        ProjectDetailTest.assertOpens(a, videos.getChildAt(0), "https://video.example.com/1.mp4");
    }

    @Test
    public void amenitiesListed() {
        AminitiesListActivity a = fromDetail(R.id.lay_aminity_card, AminitiesListActivity.class);
        RecyclerView rv = a.findViewById(R.id.recycler_noti);
        await(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("Gym", rowText(rv, 1, R.id.txt_name));
        assertEquals("Fully equipped gym", rowText(rv, 1, R.id.txt_desc));
    }

    @Test
    public void projectUpdatesNewestFirstWithDates() {
        ProjectUpdateActivity a = fromDetail(R.id.lay_proupdate_card, ProjectUpdateActivity.class);
        RecyclerView rv = a.findViewById(R.id.recycler_noti);
        await(() -> rv.getAdapter().getItemCount() == 3);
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
        rv.scrollBy(0, 10000);
        awaitToast("More Data not Found");
        assertEquals("Allotment Letter", rowText(rv, 11, R.id.txt_docname));
        row(rv, 11).itemView.performClick();

        PdfWebviewActivity pdf = start(PdfWebviewActivity.class, awaitStarted(a, PdfWebviewActivity.class));
        assertEquals("https://docs.google.com/gview?embedded=true&url=http://docs.example/docs/1-12.pdf",
                shadowOf((WebView) pdf.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void buildingPlanAndDemoOpenWithTheirLayouts() {
        assertNotNull(start(BuildingPlanActivity.class).findViewById(R.id.toolbar));
        assertNotNull(start(DemoActivity.class).findViewById(R.id.toolbar));
    }
}
