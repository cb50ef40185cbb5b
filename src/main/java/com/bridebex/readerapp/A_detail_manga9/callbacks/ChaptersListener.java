/*
 * Callback that receives a comic's loaded chapter list.
 */
package com.bridebex.readerapp.A_detail_manga9.callbacks;

import com.bridebex.readerapp.model.ChapterContent;

import java.util.List;

public interface ChaptersListener {
    void onChaptersLoaded(List<ChapterContent> chapters);
}
