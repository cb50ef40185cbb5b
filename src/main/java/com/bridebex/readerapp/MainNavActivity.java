/*
 * Builds the home screen from three parts: a SearchMangaFragment in the search container, one
 * button per comic source and a downloads button. A source button makes that source current in
 * AppConstants, which MangaPresenterImpl.search also reads. It then opens HomeManga88Activity on
 * that source's list url, with the header shown and the source's title. The downloads button lists
 * saved comics by title from ThreadPoolManga and opens DownloadChapManga9Activity for the one
 * picked.
 */
package com.bridebex.readerapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bridebex.readerapp.B_home_manga9.sub_fragment_39.HomeManga88Activity;
import com.bridebex.readerapp.B_home_manga9.sub_fragment_39.SearchMangaFragment;
import com.bridebex.readerapp.E_download_manga9.b.MangaDownload;
import com.bridebex.readerapp.E_download_manga9.sub_fragment_c9.DownloadChapManga9Activity;
import com.bridebex.readerapp.common.AppConstants;
import com.bridebex.readerapp.common_manga9.threadpool_manga9.ThreadPoolManga;

import java.util.ArrayList;
import java.util.List;

/**
 * The search box with its results, a button per source and the downloads.
 */
public class MainNavActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_nav);
        SearchMangaFragment search = new SearchMangaFragment();
        // The search view is given to the fragment before the transaction is committed, so the
        // fragment has it by the time its view is built.
        search.searchView = findViewById(R.id.searchView);
        getSupportFragmentManager().beginTransaction().replace(R.id.searchContainer, search).commit();
        findViewById(R.id.btnSourceA).setOnClickListener(v -> openSource(AppConstants.SOURCE_A, "/genre-all?type=topview", R.string.source_a));
        findViewById(R.id.btnSourceB).setOnClickListener(v -> openSource(AppConstants.SOURCE_B, "/genre/all", R.string.source_b));
        findViewById(R.id.btnDownloads).setOnClickListener(v -> showDownloads());
    }

    private void openSource(String source, String list, int title) {
        AppConstants.currentSource = source;
        Intent intent = new Intent(this, HomeManga88Activity.class);
        intent.putExtra(AppConstants.KEY_URL, AppConstants.siteBase + source + list);
        intent.putExtra(AppConstants.KEY_SHOW_HEADER, true);
        intent.putExtra(AppConstants.KEY_TITLE, getString(title));
        startActivity(intent);
    }

    private void showDownloads() {
        // HashMap values come in no set order, so the dialog follows that order. The index which
        // is valid for both mangas and titles, which keeps each choice matched to its title.
        List<MangaDownload> mangas = new ArrayList<>(ThreadPoolManga.loadDownloads(this).values());
        String[] titles = new String[mangas.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = mangas.get(i).title;
        }
        new AlertDialog.Builder(this).setTitle(R.string.downloads).setItems(titles, (dialog, which) ->
                startActivity(new Intent(this, DownloadChapManga9Activity.class)
                        .putExtra(AppConstants.EXTRA_MANGA, mangas.get(which)))).show();
    }
}
