package com.bridebex.readerapp.common_manga9.threadpool_manga9;

import android.content.BroadcastReceiver;

/**
 * Hears "sendBroadcastComplete" from ThreadPoolManga: extras ChapName for a saved chapter, or
 * isTotal true once nothing is left queued.
 */
public abstract class ThreadPoolMangaReceiver extends BroadcastReceiver {
}
