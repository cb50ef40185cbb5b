/*
 * Shows each ChapterDownload's name in a platform simple_list_item_1 row.
 */
package com.bridebex.readerapp.E_download_manga9.a;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bridebex.readerapp.E_download_manga9.b.ChapterDownload;

import java.util.List;

/**
 * A row per downloaded chapter, showing its name.
 */
public class ChapterListAdapter extends ArrayAdapter<ChapterDownload> {

    public ChapterListAdapter(List<ChapterDownload> items, Activity activity) {
        super(activity, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The base adapter inflates or recycles the single-TextView row and fills it from
        // toString. The next line overwrites that text with the chapter name.
        TextView row = (TextView) super.getView(position, view, parent);
        row.setText(getItem(position).name);
        return row;
    }
}
