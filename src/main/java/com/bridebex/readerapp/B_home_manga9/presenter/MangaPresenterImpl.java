package com.bridebex.readerapp.B_home_manga9.presenter;

import android.content.Context;
import android.net.Uri;

import com.bridebex.readerapp.B_home_manga9.view.MangaListView;
import com.bridebex.readerapp.common.AppConstants;
import com.bridebex.readerapp.common.SiteClient;
import com.bridebex.readerapp.model.ComicInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Loads comic lists from the sites; a failed load hands on an empty list.
 */
public class MangaPresenterImpl implements MangaPresenter {
    private static final Type LIST = new TypeToken<ArrayList<ComicInfo>>() {
    }.getType();
    private final MangaListView view;

    public MangaPresenterImpl(Context context, MangaListView view) {
        this.view = view;
    }

    /**
     * The url already holds its page number (HomeManga88Activity.goToPage builds it).
     */
    @Override
    public void loadPage(String url, String page) {
        SiteClient.loadJson(url, LIST, new ArrayList<ComicInfo>(), view::showList);
    }

    /**
     * Searches the current source; an empty page is the first.
     */
    @Override
    public void search(String key, String page) {
        String url = AppConstants.siteBase + AppConstants.currentSource + "/search?q=" + Uri.encode(key) + "&page=" + page;
        SiteClient.loadJson(url, LIST, new ArrayList<ComicInfo>(), view::showSearchList);
    }
}
