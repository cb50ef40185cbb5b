/*
 * Loads one comic's detail, given its id.
 */
package com.bridebex.readerapp.A_detail_manga9.presenter;

public interface BookmarkPresenter {
    void loadDetail(String id);
}
