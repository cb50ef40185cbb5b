/*
 * Fills an item_manga row for each ComicInfo in items. The title goes on one line, and an info
 * line joins author, views and update date with " | ". The thumbnail is fetched by ImageLoader.
 */
package com.bridebex.readerapp.B_home_manga9.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bridebex.readerapp.R;
import com.bridebex.readerapp.common.ImageLoader;
import com.bridebex.readerapp.model.ComicInfo;

import java.util.List;

/**
 * A row per comic: its image, title, author, views and update date.
 */
public class MangaListAdapter extends ArrayAdapter<ComicInfo> {
    public List<ComicInfo> items;

    public MangaListAdapter(List<ComicInfo> items, Context context) {
        super(context, R.layout.item_manga, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_manga, parent, false);
        }
        ComicInfo comic = items.get(position);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(comic.title);
        ((TextView) view.findViewById(R.id.tvInfo)).setText(comic.author + " | " + comic.views + " | " + comic.updatedDate);
        // ImageLoader tags the view with this url, so a recycled row rebound before an older fetch
        // finishes shows only the image for its latest url.
        ImageLoader.getInstance(getContext()).loadImage(comic.imageUrl, view.findViewById(R.id.imgThumb));
        return view;
    }
}
