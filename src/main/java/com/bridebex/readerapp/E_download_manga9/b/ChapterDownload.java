/*
 * Serializable record of one downloaded chapter: its name and a random UUID string as id.
 */
package com.bridebex.readerapp.E_download_manga9.b;

import java.io.Serializable;
import java.util.UUID;

public class ChapterDownload implements Serializable {

    public String name;
    public String id = UUID.randomUUID().toString();

}
