/*
 * Loads one comic's chapter list, given its id.
 */
package com.bridebex.readerapp.A_detail_manga9.presenter;

public interface ChapterPresenter {
    void loadChapters(String id);
}
