package com.bridebex.readerapp.E_download_manga9.a;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridebex.readerapp.E_download_manga9.b.ChapterDownload;

import java.util.List;

/**
 * A row per downloaded chapter, showing its name.
 */
public class ChapterListAdapter extends BaseAdapter {
    private final List<ChapterDownload> items;
    private final Activity activity;

    public ChapterListAdapter(List<ChapterDownload> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) view).setText(items.get(position).name);
        return view;
    }
}
