package com.bridebex.readerapp.A_detail_manga9.presenter;

import android.content.Context;

import com.bridebex.readerapp.A_detail_manga9.callbacks.DetailListener;
import com.bridebex.readerapp.common.AppConstants;
import com.bridebex.readerapp.common.SiteClient;
import com.bridebex.readerapp.model.ComicDetail;

public class BookmarkPresenterImpl implements BookmarkPresenter {
    private final DetailListener listener;

    public BookmarkPresenterImpl(Context context, DetailListener listener) {
        this.listener = listener;
    }

    /**
     * id is the comic's path on its site, e.g. "manganelo.com/manga/abc"; a failed load hands on
     * an empty detail.
     */
    @Override
    public void loadDetail(String id) {
        SiteClient.loadJson(AppConstants.siteBase + id, ComicDetail.class, new ComicDetail(), listener::onDetailLoaded);
    }
}
