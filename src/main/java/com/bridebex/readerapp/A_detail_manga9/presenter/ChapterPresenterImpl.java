/*
 * Reads the JSON list at siteBase, then the id, then "/chapters", through SiteClient. It passes
 * the list to the ChaptersListener on the main thread, or an empty list if the read fails.
 */
package com.bridebex.readerapp.A_detail_manga9.presenter;

import android.content.Context;

import com.bridebex.readerapp.A_detail_manga9.callbacks.ChaptersListener;
import com.bridebex.readerapp.common.AppConstants;
import com.bridebex.readerapp.common.SiteClient;
import com.bridebex.readerapp.model.ChapterContent;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ChapterPresenterImpl implements ChapterPresenter {
    private final ChaptersListener listener;

    public ChapterPresenterImpl(Context context, ChaptersListener listener) {
        this.listener = listener;
    }

    /**
     * The comic's chapters, oldest first; a failed load hands on an empty list.
     */
    @Override
    public void loadChapters(String id) {
        // The anonymous TypeToken subclass keeps the ArrayList<ChapterContent> element type, which
        // Gson needs in order to build ChapterContent items.
        SiteClient.loadJson(AppConstants.siteBase + id + "/chapters", new TypeToken<ArrayList<ChapterContent>>() {
        }.getType(), new ArrayList<ChapterContent>(), listener::onChaptersLoaded);
    }
}
