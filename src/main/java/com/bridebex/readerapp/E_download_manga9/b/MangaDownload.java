/*
 * Serializable record of one downloaded manga, with its chapters held in a map.
 */
package com.bridebex.readerapp.E_download_manga9.b;

import java.io.Serializable;
import java.util.HashMap;

public class MangaDownload implements Serializable {

    public String id;
    public String title;
    public String url;
    public String imagePath;
    /**
     * Key meaning is set by whoever fills the map; DownloadChapManga9Activity reads only the
     * values, and the HashMap's order is not kept.
     */
    public HashMap<String, ChapterDownload> chapters = new HashMap<String, ChapterDownload>();

}
