/*
 * Serializable record of a bookmarked comic's name, title, id and url.
 */
package com.bridebex.readerapp.D_bookmark_manga9.model;

import java.io.Serializable;

public class BookmarkData implements Serializable {
    public String name;
    public String title;
    public String id;
    public String url;
}
