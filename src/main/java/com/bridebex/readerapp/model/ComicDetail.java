/*
 * Serializable comic detail parsed from the site's JSON. It is passed between screens and used
 * when recording downloads.
 */
package com.bridebex.readerapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ComicDetail implements Serializable {
    public String id;
    public String url;
    public String title;
    public String cover;
    public String thumbnail;
    public String genres;
    public String status;
    public String views;
    public String author;
    public String updateDate;
    public String description;
    /**
     * Number of 50-chapter pages, "0" for 50 chapters or fewer.
     */
    public String pageCount;
    public String firstChapterName;
    public String firstChapterUrl;
    public String newestChapterName;
    public String newestChapterUrl;
    /**
     * Starts as an empty list rather than null, so code can iterate it when the JSON has no
     * chapters key.
     */
    public List<ChapterContent> chapters = new ArrayList<>();
}
