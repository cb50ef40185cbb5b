package com.bridebex.readerapp.model;

import java.io.Serializable;

public class ComicInfo implements Serializable {
    public String id;
    public String title;
    public String cover;
    public String description;
    public String url;
    public String imageUrl;
    public String views;
    public String updatedDate;
    public String author;
    /**
     * The listing's page count; an entry that sets none reads as no pages.
     */
    public String totalPages = "0";
}
