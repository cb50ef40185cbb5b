package com.bridebex.readerapp.E_download_manga9.b;

import java.io.Serializable;
import java.util.HashMap;
import java.util.UUID;

public class MangaDownload implements Serializable {

    public String id;
    public String title;
    public String url;
    public String imagePath;
    /**
     * Chapters keyed by string; the chapter screen copies these values out and sorts them by the
     * number in each name.
     */
    public HashMap<String, ChapterDownload> chapters = new HashMap<String, ChapterDownload>();

    public MangaDownload() {
        // the generated value is discarded; id is not set here
        UUID.randomUUID().toString();
    }

}
