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

public class DownloadChapManga9Activity extends BaseActivity {

    ListView chapterList;
    ChapterListAdapter adapter;
    TextView title;
    ImageView backButton;
    private MangaDownload manga;
    ThreadPoolMangaReceiver receiver;
    Activity activity;

    /**
     * Returns the chapters highest number first, ordered by the digits found in each name.
     */
    private List<ChapterDownload> getSortedChapters() {
        ChapterDownload chapters[] = new ChapterDownload[manga.chapters.size()];
        if (manga.chapters != null) {
            if (manga.chapters.size() > 0) {
                int count = 0;
                // HashMap iteration order is unspecified, so only the sort below fixes the final
                // order.
                for (String key : manga.chapters.keySet()) {
                    chapters[count] = manga.chapters.get(key);
                    count++;
                }
            }
        }


        Arrays.sort(chapters, new Comparator<ChapterDownload>() {
            @Override
            public int compare(ChapterDownload o1, ChapterDownload o2) {
                // All non-digits are dropped and the remaining digits joined, so "Chapter 12.5"
                // gives 125 and "Vol 2 Ch 3" gives 23.
                int i1 = Integer.parseInt(o1.name.replaceAll("[^0-9]+", " ").replaceAll(" ", "").trim());
                int i2 = Integer.parseInt(o2.name.replaceAll("[^0-9]+", " ").replaceAll(" ", "").trim());
                // Second minus first sorts descending, so higher chapter numbers come first.
                int rs = i2 - i1;
                return rs;
            }
        });
        // The list is fixed-size and backed by the array; adding or removing through it throws.
        return Arrays.asList(chapters);

    }

    @Override
    public void loadData() {
        super.loadData();
        // Expects the manga as a Serializable extra under AppConstants.EXTRA_MANGA.
        manga = (MangaDownload) getIntent().getExtras().getSerializable(AppConstants.EXTRA_MANGA);
        IntentFilter filter = new IntentFilter("sendBroadcastComplete");

        // Each "sendBroadcastComplete" broadcast shows a snackbar: an indefinite one with an OK
        // button when isTotal is set, otherwise a long one naming the chapter from "ChapName".
        receiver = new ThreadPoolMangaReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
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
                    TextView SnackbarTv = (TextView) view.findViewById(R.id.snackbar_text);
                    SnackbarTv.setTextColor(Color.GREEN);
                    snackbar.show();
                } else {

                    final Snackbar snackbar = Snackbar
                            .make(chapterList,
                                    activity.getResources().getString(R.string.download_finish_chapter) + bundle.getString("ChapName"),
                                    Snackbar.LENGTH_LONG);
                    View view = snackbar.getView();
                    TextView SnackbarTv = (TextView) view.findViewById(R.id.snackbar_text);
                    SnackbarTv.setTextColor(Color.GREEN);
                    snackbar.show();
                }

            }
        };
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(receiver, filter);
    }

    @Override
    public void setupViews() {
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
        chapterList = (ListView) view.findViewById(R.id.lvChaps);
        backButton = (ImageView) view.findViewById(R.id.btnBack);
        title = (TextView) view.findViewById(R.id.tvTitleTypeComic);
        // The receiver reads string resources through this field.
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
