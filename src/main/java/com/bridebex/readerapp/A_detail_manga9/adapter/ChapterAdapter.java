/*
 * Binds each ChapterContent in the shared items list to an item_chapter row. At most the row at
 * selectedPosition is shaded. Each row's download button queues its chapter with ThreadPoolManga
 * for the comic held in the public comic field. setSelectedPosition redraws the visible rows
 * through notifyDataSetChanged.
 */
package com.bridebex.readerapp.A_detail_manga9.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bridebex.readerapp.R;
import com.bridebex.readerapp.common_manga9.threadpool_manga9.ThreadPoolManga;
import com.bridebex.readerapp.model.ChapterContent;
import com.bridebex.readerapp.model.ComicDetail;

import java.util.List;

/**
 * A row per chapter: its name, marked when tapped, and a button that downloads it.
 */
public class ChapterAdapter extends ArrayAdapter<ChapterContent> {
    public List<ChapterContent> items;
    public ComicDetail comic;
    private final Activity activity;
    /**
     * -1 matches no position, so no row is shaded until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public ChapterAdapter(List<ChapterContent> items, Activity activity) {
        super(activity, R.layout.item_chapter, items);
        this.items = items;
        this.activity = activity;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row still carries the previous chapter's background and click listener, which
        // is why both are set again below on every call.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item_chapter, parent, false);
        }
        ChapterContent chapter = items.get(position);
        ((TextView) view.findViewById(R.id.tvChapName)).setText(chapter.name);
        view.setBackgroundColor(position == selectedPosition
                ? activity.getResources().getColor(R.color.selectedRow) : Color.TRANSPARENT);
        view.findViewById(R.id.btnDownload).setOnClickListener(v -> ThreadPoolManga.download(activity, comic, chapter));
        return view;
    }
}
