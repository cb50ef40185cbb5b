/*
 * Callbacks through which list results reach a screen; each method takes a list of ComicInfo, and
 * implementers may leave unused ones empty.
 */
package com.bridebex.readerapp.B_home_manga9.view;

import com.bridebex.readerapp.model.ComicInfo;

import java.util.List;

public interface MangaListView {

    void showList(List<ComicInfo> items);

    void appendList(List<ComicInfo> items);

    void showTopList(List<ComicInfo> items);

    void showSearchList(List<ComicInfo> items);
    void showEmptyList(List<ComicInfo> items);
}
