/*
 * Shows the chapters of one downloaded manga, which arrives as a serialized MangaDownload intent
 * extra, in a list ordered by chapter number, highest first. loadData reads the manga and
 * registers a broadcast receiver for the "sendBroadcastComplete" action. The receiver's extras
 * choose between an indefinite all-done snackbar and a short per-chapter one, and onDestroy
 * unregisters the receiver. initView binds the views and setupViews fills them, so setupViews
 * needs both the bound views and the manga already loaded.
 */
package com.bridebex.readerapp.E_download_manga9.sub_fragment_c9;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridebex.readerapp.E_download_manga9.a.ChapterListAdapter;
import com.bridebex.readerapp.E_download_manga9.b.ChapterDownload;
import com.bridebex.readerapp.E_download_manga9.b.MangaDownload;
import com.bridebex.readerapp.R;
import com.bridebex.readerapp.common.AppConstants;
import com.bridebex.readerapp.common.BaseActivity;
import com.bridebex.readerapp.common_manga9.threadpool_manga9.ThreadPoolMangaReceiver;
import com.google.android.material.snackbar.Snackbar;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadChapManga9Activity extends BaseActivity {

    ListView chapterList;
    ChapterListAdapter adapter;
    TextView title;
    ImageView backButton;
    private MangaDownload manga;
    ThreadPoolMangaReceiver receiver;
    /**
     * Set to this in initView so the anonymous receiver can reach the resources.
     */
    Activity activity;

    /**
     * Matches an integer or a decimal such as "12" or "12.5"; a leading sign is not part of a
     * match.
     */
    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    /**
     * The last number in a chapter name, decimals kept: "Chapter 12.5" gives 12.5 and "Vol 2 Ch 3"
     * gives 3. A name without digits gives 0, so it sorts last.
     */
    private static double chapterNumber(String name) {
        Matcher number = NUMBER.matcher(name);
        double last = 0;
        while (number.find()) {
            last = Double.parseDouble(number.group());
        }
        return last;
    }

    /**
     * Returns the chapters highest number first, ordered by the number in each name.
     */
    private List<ChapterDownload> getSortedChapters() {
        // Copies the map values into an array because the HashMap gives no useful order; the sort
        // below sets the order.
        ChapterDownload chapters[] = new ChapterDownload[manga.chapters.size()];
        if (manga.chapters != null) {
            if (manga.chapters.size() > 0) {
                int count = 0;
                for (String key : manga.chapters.keySet()) {
                    chapters[count] = manga.chapters.get(key);
                    count++;
                }
            }
        }


        // Arrays.sort on objects is stable, so chapters with equal numbers, such as two names
        // without digits (both 0), keep the map's iteration order.
        Arrays.sort(chapters, new Comparator<ChapterDownload>() {
            @Override
            public int compare(ChapterDownload o1, ChapterDownload o2) {
                double i1 = chapterNumber(o1.name);
                double i2 = chapterNumber(o2.name);
                // Second against first sorts descending, so higher chapter numbers come first.
                return Double.compare(i2, i1);
            }
        });
        // The list is a fixed-size view over the array, so adding to or removing from it throws.
        return Arrays.asList(chapters);

    }

    @Override
    public void loadData() {
        super.loadData();
        // setupViews reads manga.title and manga.chapters, so this must be set first.
        manga = (MangaDownload) getIntent().getExtras().getSerializable(AppConstants.EXTRA_MANGA);
        IntentFilter filter = new IntentFilter("sendBroadcastComplete");

        receiver = new ThreadPoolMangaReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                // "isTotal" true means every chapter is done, shown until the user taps OK;
                // otherwise the finished chapter's name from "ChapName" is appended to a message
                // that disappears by itself.
                if (bundle.getBoolean("isTotal")) {
                    final Snackbar snackbar = Snackbar
                            .make(chapterList, activity.getResources().getString(R.string.finish_all_chapter),
                                    Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snackbar.dismiss();
                        }
                    });
                    View view = snackbar.getView();
                    // Recolors the library's own message view by its id, since make() takes no
                    // text color.
                    TextView snackbarText = view.findViewById(R.id.snackbar_text);
                    snackbarText.setTextColor(Color.GREEN);
                    snackbar.show();
                } else {

                    final Snackbar snackbar = Snackbar
                            .make(chapterList,
                                    activity.getResources().getString(R.string.download_finish_chapter) + bundle.getString("ChapName"),
                                    Snackbar.LENGTH_LONG);
                    View view = snackbar.getView();
                    TextView snackbarText = view.findViewById(R.id.snackbar_text);
                    snackbarText.setTextColor(Color.GREEN);
                    snackbar.show();
                }

            }
        };
        // Registered here and unregistered only in onDestroy, so the snackbars can appear while
        // the activity is stopped but not yet destroyed.
        registerReceiver(receiver, filter);
    }

    @Override
    public void setupViews() {
        // The adapter gets the sorted list once, so later changes to manga.chapters do not show up
        // here.
        adapter = new ChapterListAdapter(getSortedChapters(), this);
        chapterList.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText(manga.title);
    }

    @Override
    public void initView(View view) {
        // Binds the views that setupViews and the receiver's snackbars use.
        chapterList = view.findViewById(R.id.lvChaps);
        backButton = view.findViewById(R.id.btnBack);
        title = view.findViewById(R.id.tvTitleTypeComic);
        activity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public int getLayoutId() {
        return R.layout.download_chap_fragment;
    }
}
