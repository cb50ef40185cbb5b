/*
 * Serializable chapter: its display name and the url of its JSON.
 */
package com.bridebex.readerapp.model;

import java.io.Serializable;

public class ChapterContent implements Serializable {
    public String name;
    public String url;
}
