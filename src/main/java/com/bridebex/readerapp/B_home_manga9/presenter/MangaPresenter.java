/*
 * Loads a page of a comic list, or a page of search results.
 */
package com.bridebex.readerapp.B_home_manga9.presenter;

public interface MangaPresenter {
    void loadPage(String url, String page);

    void search(String key, String page);
}
