/*
 * The same rows as MangaListAdapter, built from an Activity for search results.
 */
package com.bridebex.readerapp.B_home_manga9.adapter;

import android.app.Activity;

import com.bridebex.readerapp.model.ComicInfo;

import java.util.List;

public class SearchMangaAdapter extends MangaListAdapter {

    public SearchMangaAdapter(List<ComicInfo> items, Activity activity) {
        super(items, activity);
    }
}
