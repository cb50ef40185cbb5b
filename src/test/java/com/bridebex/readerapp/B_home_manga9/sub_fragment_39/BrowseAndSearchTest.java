/*
 * Checks the comic listing screen and the main screen's search against the local site. openSource
 * clicks a source button on MainNavActivity, builds the HomeManga88Activity it started and waits
 * until its adapter is set. page clicks a page button and returns the first site request made
 * after that click, so each assertion pins the exact URL the button produced. Site requests are
 * read through siteRequests, which leaves out image fetches.
 */
package com.bridebex.readerapp.B_home_manga9.sub_fragment_39;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridebex.readerapp.A_detail_manga9.DetailOfManga9Activity;
import com.bridebex.readerapp.AppTestBase;
import com.bridebex.readerapp.MainNavActivity;
import com.bridebex.readerapp.R;
import com.bridebex.readerapp.common.AppConstants;
import com.bridebex.readerapp.model.ComicInfo;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import localsite.LocalSite;

public class BrowseAndSearchTest extends AppTestBase {

    private HomeManga88Activity openSource(int button) {
        MainNavActivity main = Robolectric.buildActivity(MainNavActivity.class).setup().get();
        click(main, button);
        HomeManga88Activity home = next(main, HomeManga88Activity.class);
        // adapter stays null until the first listing has loaded, so this wait marks the end of the
        // first fetch.
        waitFor(() -> home.adapter != null);
        return home;
    }

    /** Clicks a page button and waits for the page that it asked the site for. */
    private String page(HomeManga88Activity home, int id) {
        // Counting the requests before the click and returning the entry at that index gives the
        // first request this click caused, even if more follow it.
        int before = siteRequests().size();
        click(home, id);
        waitFor(() -> siteRequests().size() > before);
        return siteRequests().get(before);
    }

    @Test
    public void sourceA_showsFirstPageAndTapOpensComic() {
        HomeManga88Activity home = openSource(R.id.btnSourceA);
        // Page 1 is requested with no page number in its path.
        assertEquals("/manganelo.com/genre-all?type=topview", siteRequests().get(0));
        assertEquals(3, home.adapter.getCount());
        assertEquals("Source A", text(home.getWindow().getDecorView(), R.id.tvTitleTypeComic));
        ComicInfo first = (ComicInfo) home.adapter.getItem(0);
        // The listing reports 8 pages, which is the page count the button labels in the next test
        // run up to.
        assertEquals("8", first.totalPages);
        ListView list = home.findViewById(R.id.lvNomals);
        // Tapping a row starts the detail screen with that row's ComicInfo, matched here by id.
        list.performItemClick(null, 1, 1);
        Intent detail = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(DetailOfManga9Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((ComicInfo) home.adapter.getItem(1)).id,
                ((ComicInfo) detail.getSerializableExtra(AppConstants.EXTRA_COMIC_INFO)).id);
    }

    @Test
    public void pageButtons_followEndStartAndCentreRules() {
        HomeManga88Activity home = openSource(R.id.btnSourceA);
        // Worked example for 8 pages: page 1 shows End 4 3 2 1, and End (btn1) jumps to page 8 by
        // putting 8 into the path.
        assertEquals("End 4 3 2 1", labels(home.getWindow().getDecorView()));
        assertEquals("/manganelo.com/genre-all/8?type=topview", page(home, R.id.btn1));
        assertEquals("8 7 6 5 Start", labels(home.getWindow().getDecorView()));
        // From page 8, btn3 is page 6. That page lies within the last four, so the labels do not
        // move.
        assertEquals("/manganelo.com/genre-all/6?type=topview", page(home, R.id.btn3));
        assertEquals("8 7 6 5 Start", labels(home.getWindow().getDecorView()));
        // btn4 is page 5, which lies outside the last four, so the labels centre on it with End
        // and Start at the sides.
        assertEquals("/manganelo.com/genre-all/5?type=topview", page(home, R.id.btn4));
        assertEquals("End 6 5 4 Start", labels(home.getWindow().getDecorView()));
        // Start goes back to page 1, whose URL again has no page number.
        assertEquals("/manganelo.com/genre-all?type=topview", page(home, R.id.btn5));
        assertEquals("End 4 3 2 1", labels(home.getWindow().getDecorView()));
    }

    @Test
    public void sourceB_pagesAppendPageAndHideButtonsPastTheCount() {
        HomeManga88Activity home = openSource(R.id.btnSourceB);
        // Source B's listing has 3 pages, so the two buttons past that count are hidden. Its page
        // number is added as a /page/N path segment.
        assertEquals("- - 3 2 1", labels(home.getWindow().getDecorView()));
        assertEquals("/mangakatana.com/genre/all/page/2", page(home, R.id.btn4));
    }

    @Test
    public void emptyPage_hidesButtonsAndShowsErrorThenOtherUrlsTakePageParameter() {
        // A URL outside the known sources. The local site gives an empty listing for it, so no
        // page button shows and the error alert appears.
        Intent intent = new Intent().putExtra(AppConstants.KEY_URL, site.base() + "list?sort=new");
        HomeManga88Activity home = Robolectric.buildActivity(HomeManga88Activity.class, intent).setup().get();
        waitFor(() -> home.adapter != null);
        assertEquals("- - - - -", labels(home.getWindow().getDecorView()));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("No internet connection or a system error", message.getText().toString());
        // btn4 is hidden but performClick still fires it. This URL already has a query, so the
        // page number is appended as &page=2.
        assertEquals("/list?sort=new&page=2", page(home, R.id.btn4));
    }

    @Test
    public void onePageListing_showsPageOneAndKeepsItWhenAPageFails() throws Exception {
        // A second local site that is stopped after the first page loads, so the next page request
        // fails.
        LocalSite down = LocalSite.start();
        Intent intent = new Intent().putExtra(AppConstants.KEY_URL, down.base() + "mangakatana.com/search?q=moon");
        HomeManga88Activity home = Robolectric.buildActivity(HomeManga88Activity.class, intent).setup().get();
        waitFor(() -> home.adapter != null);
        // A single-page listing shows only btn5, labelled 1.
        assertEquals("- - - - 1", labels(home.getWindow().getDecorView()));
        down.stop();
        click(home, R.id.btn5);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The failed load leaves the labels as they were.
        assertEquals("- - - - 1", labels(home.getWindow().getDecorView()));
    }

    @Test
    public void reviewMode_showsOnlyTheSampleEntry() {
        // With KEY_CHECK_FIREBASE true, the listing holds only one sample entry and the llTemple
        // block is hidden.
        prefs.putBoolean(prefs.context, "KEY_CHECK_FIREBASE", true);
        HomeManga88Activity home = openSource(R.id.btnSourceA);
        assertEquals(1, home.adapter.getCount());
        assertEquals("Call Me By My Name", ((ComicInfo) home.adapter.getItem(0)).title);
        assertEquals(View.GONE, home.findViewById(R.id.llTemple).getVisibility());
    }

    @Test
    public void search_runsOnceASecondAfterTheLastChangeAndTapOpensComic() throws Exception {
        ActivityController<MainNavActivity> screen = Robolectric.buildActivity(MainNavActivity.class).setup();
        MainNavActivity main = screen.get();
        EditText box = (EditText) ((MaterialSearchView) main.findViewById(R.id.searchView)).getChildAt(0);
        // Two edits inside one second; only the last text should reach the site.
        box.setText("dra");
        box.setText("dragon");
        Thread.sleep(700);
        // After 700 ms, less than the one-second delay, nothing at all has been requested, images
        // included.
        assertTrue(site.requests.isEmpty());
        ListView results = main.findViewById(R.id.lvSearch);
        waitFor(() -> results.getAdapter() != null);
        // There is exactly one request, for the final text, and its page parameter is empty.
        assertEquals("[/manganelo.com/search?q=dragon&page=]", siteRequests().toString());
        assertEquals(3, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        Intent detail = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(((ComicInfo) results.getAdapter().getItem(0)).id,
                ((ComicInfo) detail.getSerializableExtra(AppConstants.EXTRA_COMIC_INFO)).id);
        // A new search is typed, and the activity is destroyed before its delay runs out. 1300 ms
        // later the count is still one, so the pending search went away with the screen.
        box.setText("moon");
        screen.pause().stop().destroy();
        Thread.sleep(1300);
        assertEquals(1, siteRequests().size());
    }
}
