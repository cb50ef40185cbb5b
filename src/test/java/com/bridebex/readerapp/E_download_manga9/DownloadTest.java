/*
 * Exercises chapter downloads from the detail screen's chapter tab, and the list of saved
 * downloads on the main screen. download builds a row view directly from the chapter adapter and
 * clicks its download button, so the row never has to be on screen. Results are read back three
 * ways: through ThreadPoolManga.loadDownloads keyed by comic id, through the files written under
 * the app's files directory, and through the MANGA_DOWNLOAD saved string that the main screen
 * lists.
 */
package com.bridebex.readerapp.E_download_manga9;

import static com.bridebex.readerapp.A_detail_manga9.DetailOfManga9ActivityTest.LANTERN;
import static com.bridebex.readerapp.A_detail_manga9.DetailOfManga9ActivityTest.LANTERN_TITLE;
import static com.bridebex.readerapp.A_detail_manga9.DetailOfManga9ActivityTest.open;
import static com.bridebex.readerapp.A_detail_manga9.DetailOfManga9ActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bridebex.readerapp.A_detail_manga9.DetailOfManga9Activity;
import com.bridebex.readerapp.A_detail_manga9.fragment.DetailChapFragment;
import com.bridebex.readerapp.AppTestBase;
import com.bridebex.readerapp.E_download_manga9.b.MangaDownload;
import com.bridebex.readerapp.E_download_manga9.sub_fragment_c9.DownloadChapManga9Activity;
import com.bridebex.readerapp.MainNavActivity;
import com.bridebex.readerapp.R;
import com.bridebex.readerapp.common_manga9.threadpool_manga9.ThreadPoolManga;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class DownloadTest extends AppTestBase {

    /**
     * Set by each test that opens the comic, and read by download.
     */
    private DetailOfManga9Activity detail;

    private void download(int row) {
        ListView list = tab(detail, DetailChapFragment.class).findViewById(R.id.lvChaps);
        // Passing null as convertView asks the adapter for a new row view. The click then reaches
        // that row's button for this position.
        list.getAdapter().getView(row, null, list).findViewById(R.id.btnDownload).performClick();
    }

    @Test
    public void chapterRowsSaveChaptersAndAnnounceThem() {
        prefs.putBoolean(prefs.context, "KEY_CHECK_FIREBASE", true);
        detail = open(LANTERN, LANTERN_TITLE);
        download(0);
        download(1);
        Set<String> shown = new HashSet<>();
        // A snackbar can be replaced by the next one before the loop looks again, so every text
        // seen is kept, and the loop ends on the final message.
        waitFor(() -> {
            TextView snackbar = detail.getWindow().getDecorView().findViewById(R.id.snackbar_text);
            if (snackbar != null) {
                shown.add(snackbar.getText().toString());
            }
            return shown.contains("All chapters downloaded");
        });
        assertTrue(shown.toString(), shown.contains("Download finished: Chapter 1"));
        MangaDownload manga = ThreadPoolManga.loadDownloads(detail).get(LANTERN);
        assertEquals(LANTERN_TITLE, manga.title);
        assertEquals(2, manga.chapters.size());
        // Chapter files are stored under files/manga/<encoded comic id>/<encoded chapter name>;
        // Chapter 2 holds its three page images.
        File chapter2 = new File(detail.getFilesDir(), "manga/" + Uri.encode(LANTERN) + "/" + Uri.encode("Chapter 2"));
        assertEquals(3, chapter2.list().length);
        assertTrue(new File(manga.imagePath).isFile());
    }

    @Test
    public void downloadsAreRefusedAtTheDailyLimit() {
        prefs.putBoolean(prefs.context, "KEY_CHECK_FIREBASE", true);
        // The limit is 2 with 1 already used. The first download takes the count to 2; the second
        // is refused with a toast and the count stays at 2.
        prefs.putString(prefs.context, "KEY_NO_DOWN_CHAP", "2");
        prefs.putString(prefs.context, "KEY_COUNT_DOWNLOAD", "1");
        detail = open(LANTERN, LANTERN_TITLE);
        download(0);
        assertEquals("2", prefs.getString("KEY_COUNT_DOWNLOAD", ""));
        download(1);
        assertEquals("Daily download limit reached", ShadowToast.getTextOfLatestToast());
        assertEquals("2", prefs.getString("KEY_COUNT_DOWNLOAD", ""));
        // Waits until the accepted download is saved, then checks that only one chapter went in.
        waitFor(() -> ThreadPoolManga.loadDownloads(detail).size() == 1);
        assertEquals(1, ThreadPoolManga.loadDownloads(detail).get(LANTERN).chapters.size());
    }

    @Test
    public void mainScreenListsDownloadedChaptersHighestFirst() {
        // Chapter names are given out of order: "Chapter 2", "Chapter 10", "Chapter 1", and one
        // name with no number.
        prefs.putSavedString("MANGA_DOWNLOAD", "{\"m\":{\"id\":\"m\",\"title\":\"Saved comic\",\"chapters\":{"
                + "\"a\":{\"name\":\"Chapter 2\"},\"b\":{\"name\":\"Chapter 10\"},\"c\":{\"name\":\"Chapter 1\"},"
                + "\"d\":{\"name\":\"Special\"}}}}");
        MainNavActivity main = Robolectric.buildActivity(MainNavActivity.class).setup().get();
        click(main, R.id.btnDownloads);
        ListView mangas = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Saved comic", mangas.getAdapter().getItem(0));
        mangas.performItemClick(null, 0, 0);
        DownloadChapManga9Activity chapters = next(main, DownloadChapManga9Activity.class);
        assertEquals("Saved comic", text(chapters.getWindow().getDecorView(), R.id.tvTitleTypeComic));
        ListView list = chapters.findViewById(R.id.lvChaps);
        // Chapters are sorted by number from high to low, 10, 2, 1, and not by text, which would
        // place "Chapter 2" before "Chapter 10". "Special", which has no number, comes last.
        assertEquals("Chapter 10", text(list.getAdapter().getView(0, null, list), android.R.id.text1));
        assertEquals("Chapter 1", text(list.getAdapter().getView(2, null, list), android.R.id.text1));
        assertEquals("Special", text(list.getAdapter().getView(3, null, list), android.R.id.text1));
        click(chapters, R.id.btnBack);
        assertTrue(chapters.isFinishing());
    }
}
