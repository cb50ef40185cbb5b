/*
 * One shared loader fetches and decodes images on SiteClient's worker threads, then sets each on
 * its view on the main thread.
 */
package com.bridebex.readerapp.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance(Context context) {
        return instance;
    }

    /**
     * Shows the image at url once fetched, unless the view has been given another url since.
     */
    public void loadImage(String url, ImageView view) {
        // The tag is set even for an empty url. A pending older fetch for this recycled view then
        // no longer matches the tag, and its bitmap is dropped.
        view.setTag(url);
        if (url == null || url.length() == 0) {
            return;
        }
        SiteClient.<Bitmap>load(() -> {
            try (InputStream in = new URL(url).openStream()) {
                return BitmapFactory.decodeStream(in);
            }
        }, null, bitmap -> {
            if (bitmap != null && url.equals(view.getTag())) {
                view.setImageBitmap(bitmap);
            }
        });
    }
}
