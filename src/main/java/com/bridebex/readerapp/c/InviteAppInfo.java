/*
 * Serializable description of a promoted app: thumbnail, title, description and package name.
 */
package com.bridebex.readerapp.c;

import java.io.Serializable;

public class InviteAppInfo implements Serializable {
    public String thumbnail;
    public String title;
    public String description;
    public String packageName;
}
