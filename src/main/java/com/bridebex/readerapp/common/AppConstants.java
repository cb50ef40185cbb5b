package com.bridebex.readerapp.common;

import com.bridebex.readerapp.c.InviteAppInfo;

public class AppConstants {
    public static final boolean TEST_MODE = false;
    public static final String EXTRA_COMIC_INFO = "EXTRA_COMIC_INFO";
    public static final String EXTRA_MANGA = "EXTRA_MANGA";
    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_SHOW_HEADER = "KEY_SHOW_HEADER";
    public static final String KEY_TITLE = "KEY_TITLE";
    /**
     * A source is named by its site's host.
     */
    public static final String SOURCE_A = "manganelo.com";
    public static final String SOURCE_B = "mangakatana.com";
    public static String currentSource = SOURCE_A;
    /**
     * Put before a source's host to make its address; runs on this machine point it at the
     * local site (see README).
     */
    public static String siteBase = "https://";
    public static String packageName;
    /**
     * The app promoted on the detail tab, from the remote config's invite_install_other_app.
     */
    public static InviteAppInfo adsApp;
}
