/*
 * Runs chapter downloads on one background thread, so chapters are saved one at a time in the
 * order they were requested. download checks a saved counter against a limit and raises it. It
 * then counts the job in pending and queues save. save writes each page image, plus the cover for
 * a comic's first saved chapter. It then adds the chapter to the MANGA_DOWNLOAD JSON map that
 * loadDownloads reads back. Broadcasts are addressed to this app's package only.
 */
package com.bridebex.readerapp.common_manga9.threadpool_manga9;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.bridebex.readerapp.E_download_manga9.b.ChapterDownload;
import com.bridebex.readerapp.E_download_manga9.b.MangaDownload;
import com.bridebex.readerapp.R;
import com.bridebex.readerapp.common.AppHelper;
import com.bridebex.readerapp.common.SiteClient;
import com.bridebex.readerapp.model.ChapterContent;
import com.bridebex.readerapp.model.ComicDetail;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads chapters one at a time into the app's files, records them as MangaDownload under
 * MANGA_DOWNLOAD, and sends "sendBroadcastComplete" for each saved chapter and once the queue
 * is empty.
 */
public class ThreadPoolManga {
    private static final Type DOWNLOADS = new TypeToken<HashMap<String, MangaDownload>>() {
    }.getType();
    /**
     * The single thread also keeps save's read-modify-write of MANGA_DOWNLOAD from overlapping
     * itself.
     */
    private static final ExecutorService queue = Executors.newSingleThreadExecutor();
    /**
     * Counts jobs that are queued but not finished. It is raised on the calling thread before
     * queueing and lowered at the end of each job, so it reaches 0 only when the last queued job
     * ends.
     */
    private static final AtomicInteger pending = new AtomicInteger();

    /**
     * Queues the chapter, unless today's count KEY_COUNT_DOWNLOAD has reached KEY_NO_DOWN_CHAP.
     */
    public static void download(Activity activity, ComicDetail comic, ChapterContent chapter) {
        AppHelper helper = AppHelper.getInstance();
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setDefaults(R.xml.config_default);
        // A value saved under KEY_NO_DOWN_CHAP wins. Otherwise the remote config value
        // so_lan_download_chap is used, and failing that, the defaults in config_default.
        int limit = Integer.parseInt(helper.getString(activity, "KEY_NO_DOWN_CHAP", config.getString("so_lan_download_chap")));
        int count = Integer.parseInt(helper.getString(activity, "KEY_COUNT_DOWNLOAD", "0"));
        // Example: with a limit of 5, a saved count of 5 refuses the chapter, while a count of 4
        // queues it and saves 5.
        if (count >= limit) {
            Toast.makeText(activity, R.string.download_limit, Toast.LENGTH_SHORT).show();
            return;
        }
        // The count is raised when the job is queued, so a download that later fails still uses up
        // one.
        helper.putString(activity, "KEY_COUNT_DOWNLOAD", (count + 1) + "");
        Context app = activity.getApplicationContext();
        pending.incrementAndGet();
        queue.execute(() -> {
            try {
                save(app, comic, chapter);
                app.sendBroadcast(new Intent("sendBroadcastComplete").setPackage(app.getPackageName())
                        .putExtra("ChapName", chapter.name));
            } catch (IOException | RuntimeException e) {
                Log.w("ThreadPoolManga", e);
            }
            if (pending.decrementAndGet() == 0) {
                app.sendBroadcast(new Intent("sendBroadcastComplete").setPackage(app.getPackageName())
                        .putExtra("isTotal", true));
            }
        });
    }

    public static HashMap<String, MangaDownload> loadDownloads(Context context) {
        HashMap<String, MangaDownload> downloads = new Gson().fromJson(
                AppHelper.getInstance().getString(context, "MANGA_DOWNLOAD", ""), DOWNLOADS);
        return downloads == null ? new HashMap<>() : downloads;
    }

    private static void save(Context app, ComicDetail comic, ChapterContent chapter) throws IOException {
        // Uri.encode keeps the id and the chapter name from adding path separators, so each
        // becomes a single folder under files/manga.
        File mangaDir = new File(app.getFilesDir(), "manga/" + Uri.encode(comic.id));
        File chapterDir = new File(mangaDir, Uri.encode(chapter.name));
        chapterDir.mkdirs();
        JsonObject page = new Gson().fromJson(SiteClient.read(chapter.url), JsonObject.class);
        int number = 0;
        for (JsonElement url : page.getAsJsonArray("pages")) {
            // Pages are saved as 1.png, 2.png and so on, in the order of the pages array, whatever
            // their actual format.
            copy(url.getAsString(), new File(chapterDir, (++number) + ".png"));
        }
        HashMap<String, MangaDownload> downloads = loadDownloads(app);
        MangaDownload manga = downloads.get(comic.id);
        if (manga == null) {
            manga = new MangaDownload();
            manga.id = comic.id;
            manga.title = comic.title;
            manga.url = comic.url;
            manga.imagePath = new File(mangaDir, "cover.png").getPath();
            copy(comic.thumbnail, new File(manga.imagePath));
            downloads.put(comic.id, manga);
        }
        ChapterDownload saved = new ChapterDownload();
        saved.name = chapter.name;
        // Entries are keyed by chapter url, so downloading the same chapter again replaces its
        // entry instead of adding a second one.
        manga.chapters.put(chapter.url, saved);
        AppHelper.getInstance().putString(app, "MANGA_DOWNLOAD", new Gson().toJson(downloads, DOWNLOADS));
    }

    private static void copy(String url, File file) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
