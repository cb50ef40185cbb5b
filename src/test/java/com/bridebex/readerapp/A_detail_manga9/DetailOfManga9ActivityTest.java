/*
 * Drives the comic detail screen end to end against the local site. Each test builds
 * DetailOfManga9Activity from an intent holding a ComicInfo and runs the main looper until both
 * tab fragments have views. It then reads or clicks their widgets and checks what was saved in
 * preferences. start, open and tab are public and static so DownloadTest can reuse them to reach
 * the chapter list, and read follows a started reader activity until its pages are laid out. Most
 * tests first store KEY_CHECK_FIREBASE as true, and with it set no dialog is shown on opening;
 * verifyDialog_showsUntilConfirmed leaves it unset so the verify dialog appears.
 */
package com.bridebex.readerapp.A_detail_manga9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bridebex.readerapp.A_detail_manga9.fragment.DetailChapFragment;
import com.bridebex.readerapp.A_detail_manga9.fragment.DetailContentFragment;
import com.bridebex.readerapp.AppTestBase;
import com.bridebex.readerapp.C_read_comic_manga9.ReadManga9OnlineActivity;
import com.bridebex.readerapp.R;
import com.bridebex.readerapp.base.VerifyDialog;
import com.bridebex.readerapp.c.InviteAppInfo;
import com.bridebex.readerapp.common.AppConstants;
import com.bridebex.readerapp.model.ChapterContent;
import com.bridebex.readerapp.model.ComicInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class DetailOfManga9ActivityTest extends AppTestBase {
    /**
     * The comic id that the local site serves with a full chapter list whose newest entry is
     * Chapter 400; DownloadTest opens the same comic through these constants.
     */
    public static final String LANTERN = "manganelo.com/manga/lantern-keeper";
    public static final String LANTERN_TITLE = "The Lantern Keeper's Daughter";

    /**
     * Only id and title are filled in, so every other ComicInfo field keeps its default. setup()
     * takes the activity through create, start and resume but does not wait for anything the site
     * returns.
     */
    static ActivityController<DetailOfManga9Activity> start(String id, String title) {
        ComicInfo info = new ComicInfo();
        info.id = id;
        info.title = title;
        Intent intent = new Intent().putExtra(AppConstants.EXTRA_COMIC_INFO, info);
        return Robolectric.buildActivity(DetailOfManga9Activity.class, intent).setup();
    }

    /**
     * Returns only once both fragments have views; waitFor gives up after ten seconds and fails
     * the test.
     */
    public static DetailOfManga9Activity open(String id, String title) {
        DetailOfManga9Activity detail = start(id, title).get();
        waitFor(() -> tab(detail, DetailChapFragment.class) != null && tab(detail, DetailContentFragment.class) != null);
        return detail;
    }

    /**
     * Scans the activity's fragments by class and returns the view of the first one that has been
     * laid out. A null result means no such view exists yet, which is the condition open polls on.
     */
    public static View tab(DetailOfManga9Activity detail, Class<? extends Fragment> type) {
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /**
     * Joins the first row's chapter name with the adapter's row count. For example, "Chapter 351
     * of 50" says the shown page starts at chapter 351 and holds 50 rows.
     */
    private static String firstRow(View chapters) {
        ListView list = chapters.findViewById(R.id.lvChaps);
        return ((ChapterContent) list.getAdapter().getItem(0)).name + " of " + list.getAdapter().getCount();
    }

    /**
     * Builds the reader activity that the detail screen asked to start. The wait ends when llPages
     * holds three children, the page count each chapter has on the local site.
     */
    private ReadManga9OnlineActivity read(Activity from) {
        ReadManga9OnlineActivity reader = next(from, ReadManga9OnlineActivity.class);
        waitFor(() -> ((LinearLayout) reader.findViewById(R.id.llPages)).getChildCount() == 3);
        return reader;
    }

    @Test
    public void comicOpensWithHeaderAndTwoTabs() {
        prefs.putBoolean(prefs.context, "KEY_CHECK_FIREBASE", true);
        DetailOfManga9Activity detail = open(LANTERN, LANTERN_TITLE);
        assertEquals(LANTERN_TITLE, text(detail.getWindow().getDecorView(), R.id.tvTitleComic));
        assertEquals("Follow", text(detail.getWindow().getDecorView(), R.id.btnBookMark));
        assertEquals("Detail", detail.tabLayout.getTabAt(0).getText());
        assertEquals("Chapters", detail.tabLayout.getTabAt(1).getText());
        View content = tab(detail, DetailContentFragment.class);
        assertEquals(LANTERN_TITLE, text(content, R.id.tvTitle));
        assertTrue(text(content, R.id.tvView).startsWith("Views: "));
        // No chapter has been read yet, so the continue button stays hidden. ads_app stays hidden
        // because resetApp set AppConstants.adsApp to null.
        assertEquals(View.GONE, content.findViewById(R.id.btnReadContinue).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.ads_app).getVisibility());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        click(detail, R.id.btnBack);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void unknownComic_showsTheErrorAlert() {
        prefs.putBoolean(prefs.context, "KEY_CHECK_FIREBASE", true);
        // Uses start instead of open, because on this path the tabs may never be laid out; the
        // test waits for the alert instead.
        start("manganelo.com/manga/missing", "Missing");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("This comic error", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void followIsKeptWhenTheComicOpensAgain() {
        prefs.putBoolean(prefs.context, "KEY_CHECK_FIREBASE", true);
        DetailOfManga9Activity detail = open(LANTERN, LANTERN_TITLE);
        // Following writes the comic id into the COMIC_MARK saved string. A newly built activity
        // for the same id reads it back and shows Unfollow.
        click(detail, R.id.btnBookMark);
        assertEquals("Unfollow", text(detail.getWindow().getDecorView(), R.id.btnBookMark));
        assertTrue(prefs.getSavedString("COMIC_MARK", "").contains(LANTERN));
        detail = open(LANTERN, LANTERN_TITLE);
        assertEquals("Unfollow", text(detail.getWindow().getDecorView(), R.id.btnBookMark));
        click(detail, R.id.btnBookMark);
        assertEquals("Follow", text(detail.getWindow().getDecorView(), R.id.btnBookMark));
        assertFalse(prefs.getSavedString("COMIC_MARK", "").contains(LANTERN));
    }

    @Test
    public void chapterTab_showsFiftyAPageWithThePageButtons() {
        prefs.putBoolean(prefs.context, "KEY_CHECK_FIREBASE", true);
        View chapters = tab(open(LANTERN, LANTERN_TITLE), DetailChapFragment.class);
        // Worked example with 400 chapters at 50 per page, which makes 8 pages. On page 1, btn1 to
        // btn5 read End 4 3 2 1, and End jumps to page 8.
        assertEquals("End 4 3 2 1", labels(chapters));
        assertEquals("Chapter 1 of 50", firstRow(chapters));
        chapters.findViewById(R.id.btn1).performClick();
        // On page 8 the labels flip to 8 7 6 5 Start, and the first row is chapter 7 × 50 + 1 =
        // 351.
        assertEquals("8 7 6 5 Start", labels(chapters));
        assertEquals("Chapter 351 of 50", firstRow(chapters));
        // btn4 is now page 5, which lies outside the last four pages. The labels centre on it as
        // End 6 5 4 Start, and the list starts at 4 × 50 + 1 = 201.
        chapters.findViewById(R.id.btn4).performClick();
        assertEquals("End 6 5 4 Start", labels(chapters));
        assertEquals("Chapter 201 of 50", firstRow(chapters));
        // btn5 reads Start, which goes back to page 1 and its first labels.
        chapters.findViewById(R.id.btn5).performClick();
        assertEquals("End 4 3 2 1", labels(chapters));
        assertEquals("Chapter 1 of 50", firstRow(chapters));

        // This second comic's chapter list shows none of the five page buttons.
        View few = tab(open("mangakatana.com/manga/moonlit-forge", "Few"), DetailChapFragment.class);
        assertEquals("- - - - -", labels(few));
    }

    @Test
    public void readingAChapter_isContinuedFromTheDetailTab() {
        prefs.putBoolean(prefs.context, "KEY_CHECK_FIREBASE", true);
        // Keeps the controller rather than calling open, so the same activity can be paused and
        // resumed later in the test.
        ActivityController<DetailOfManga9Activity> controller = start(LANTERN, LANTERN_TITLE);
        DetailOfManga9Activity detail = controller.get();
        waitFor(() -> tab(detail, DetailChapFragment.class) != null && tab(detail, DetailContentFragment.class) != null);
        ListView list = tab(detail, DetailChapFragment.class).findViewById(R.id.lvChaps);
        // Position 2 is the third row on page 1, which is Chapter 3.
        list.performItemClick(null, 2, 2);
        ReadManga9OnlineActivity reader = read(detail);
        assertEquals("Chapter 3", text(reader.getWindow().getDecorView(), R.id.tvTitleTypeComic));
        // Reading a chapter records it in READ_CONTINUE; the check looks for the end of the comic
        // id followed by the chapter number.
        assertTrue(prefs.getString("READ_CONTINUE", "").contains("lantern-keeper/3"));

        // The content tab is checked after a pause and resume cycle, once READ_CONTINUE already
        // holds chapter 3.
        controller.pause().resume();
        View content = tab(detail, DetailContentFragment.class);
        assertEquals(View.VISIBLE, content.findViewById(R.id.btnReadContinue).getVisibility());
        // Each button starts a new reader, which read builds and waits on: continue returns to
        // Chapter 3, first opens Chapter 1, and newest opens Chapter 400.
        content.findViewById(R.id.btnReadContinue).performClick();
        assertEquals("Chapter 3", text(read(detail).getWindow().getDecorView(), R.id.tvTitleTypeComic));
        content.findViewById(R.id.btnReadFirst).performClick();
        assertEquals("Chapter 1", text(read(detail).getWindow().getDecorView(), R.id.tvTitleTypeComic));
        content.findViewById(R.id.btnReadNewest).performClick();
        assertEquals("Chapter 400", text(read(detail).getWindow().getDecorView(), R.id.tvTitleTypeComic));
    }

    @Test
    public void verifyDialog_showsUntilConfirmed() {
        // KEY_CHECK_FIREBASE is left unset here, and in that case opening the comic shows a
        // VerifyDialog.
        open(LANTERN, LANTERN_TITLE);
        VerifyDialog dialog = (VerifyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming closes the dialog and stores KEY_FIRST_LOGIN as false. The second open adds
        // no dialog, so the count of shown dialogs stays at 1.
        dialog.findViewById(R.id.btnVerify).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(prefs.getPrefBoolean(prefs.context, "KEY_FIRST_LOGIN", true));
        open(LANTERN, LANTERN_TITLE);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void interstitialComesOnTheFifteenthReadAndNoFillClosesIt() {
        prefs.putBoolean(prefs.context, "KEY_CHECK_FIREBASE", true);
        // The read counter starts at 13 and each opening adds one. The first start makes 14 and
        // has no loadingDialog; the second makes 15, and the loading dialog is created there.
        prefs.putPrefString(prefs.context, "KEY_READ_COMIC", "13");
        assertNull(start(LANTERN, LANTERN_TITLE).get().loadingDialog);
        DetailOfManga9Activity detail = start(LANTERN, LANTERN_TITLE).get();
        assertEquals("15", prefs.getPrefString(detail, "KEY_READ_COMIC", ""));
        // The local site gives no ad fill, so the loading dialog has already closed, and it is the
        // only dialog shown in this test.
        assertFalse(detail.loadingDialog.isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void contentTab_promotesTheInviteAppAndOpensItsStorePage() {
        prefs.putBoolean(prefs.context, "KEY_CHECK_FIREBASE", true);
        InviteAppInfo app = new InviteAppInfo();
        app.title = "Other reader";
        app.packageName = "com.other";
        // Setting AppConstants.adsApp before opening makes the content tab show the invite block;
        // resetApp sets it back to null for every other test.
        AppConstants.adsApp = app;
        DetailOfManga9Activity detail = open(LANTERN, LANTERN_TITLE);
        View content = tab(detail, DetailContentFragment.class);
        assertEquals(View.VISIBLE, content.findViewById(R.id.ads_app).getVisibility());
        assertEquals("Other reader", text(content, R.id.tvAdsTitle));
        content.findViewById(R.id.btnDownloadNow).performClick();
        assertEquals("market://details?id=com.other", shadowOf(detail).getNextStartedActivity().getDataString());
    }
}
