/*
 * Reads the chapter and comic from the intent extras and records the chapter as the comic's place
 * to continue reading. It then fetches the chapter's JSON and appends one full-width image for
 * each page url. BaseActivity runs loadData before initView and initView before setupViews, so
 * both fields are set before the title is shown and before the fetch starts. A failed fetch yields
 * an empty JsonObject, which shows the error dialog instead of pages.
 */
package com.bridebex.readerapp.C_read_comic_manga9;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridebex.readerapp.R;
import com.bridebex.readerapp.common.AppHelper;
import com.bridebex.readerapp.common.BaseActivity;
import com.bridebex.readerapp.common.ImageLoader;
import com.bridebex.readerapp.common.SiteClient;
import com.bridebex.readerapp.model.ChapterContent;
import com.bridebex.readerapp.model.ComicDetail;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Shows one chapter's pages. Extras: "ChapContent" (only its url is needed) and
 * "comicNomalDetail".
 */
public class ReadManga9OnlineActivity extends BaseActivity {
    private ChapterContent chapter;
    private ComicDetail comic;
    private TextView title;
    private LinearLayout pages;

    @Override
    public int getLayoutId() {
        return R.layout.read_online_activity;
    }

    @Override
    public void loadData() {
        chapter = (ChapterContent) getIntent().getSerializableExtra("ChapContent");
        comic = (ComicDetail) getIntent().getSerializableExtra("comicNomalDetail");
        saveReadContinue();
    }

    @Override
    public void initView(View view) {
        title = view.findViewById(R.id.tvTitleTypeComic);
        pages = view.findViewById(R.id.llPages);
        title.setText(chapter.name);
        view.findViewById(R.id.btnBack).setOnClickListener(v -> finish());
    }

    @Override
    public void setupViews() {
        // SiteClient calls showChapter on the main thread, so it can add views directly.
        SiteClient.loadJson(chapter.url, JsonObject.class, new JsonObject(), this::showChapter);
    }

    /**
     * The site's chapter gives its name and the urls of its page images.
     */
    private void showChapter(JsonObject page) {
        // An empty JsonObject, the fallback for a failed read or parse, has no pages key, so this
        // check also catches network errors.
        if (!page.has("pages")) {
            AppHelper.getInstance().showMessageDialog(this, getString(R.string.error), getString(R.string.no_internet_or_error_system));
            return;
        }
        title.setText(page.get("name").getAsString());
        for (JsonElement url : page.getAsJsonArray("pages")) {
            ImageView image = new ImageView(this);
            image.setAdjustViewBounds(true);
            // adjustViewBounds with a wrap_content height lets each page keep its aspect ratio at
            // full width.
            pages.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageLoader.getInstance(this).loadImage(url.getAsString(), image);
        }
    }

    /**
     * Keeps this chapter's url under READ_CONTINUE, a JSON map keyed by the comic's url.
     */
    private void saveReadContinue() {
        Type type = new TypeToken<LinkedHashTreeMap<String, String>>() {
        }.getType();
        // With nothing saved, the empty-string default parses to null under Gson, so a fresh map
        // is made below.
        LinkedHashTreeMap<String, String> continues = new Gson().fromJson(AppHelper.getInstance().getString("READ_CONTINUE", ""), type);
        if (continues == null) {
            continues = new LinkedHashTreeMap<>();
        }
        // There is one entry per comic url, so reading another chapter of the same comic replaces
        // the earlier chapter url.
        continues.put(comic.url, chapter.url);
        AppHelper.getInstance().putSavedString("READ_CONTINUE", new Gson().toJson(continues, type));
    }
}
