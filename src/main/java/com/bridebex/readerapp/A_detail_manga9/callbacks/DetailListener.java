/*
 * Callback that receives a comic's loaded detail.
 */
package com.bridebex.readerapp.A_detail_manga9.callbacks;

import com.bridebex.readerapp.model.ComicDetail;

public interface DetailListener {
    void onDetailLoaded(ComicDetail detail);
}
