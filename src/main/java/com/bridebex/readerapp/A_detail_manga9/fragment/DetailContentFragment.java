/*
 * Fills the comic detail view: cover, title, genres, status, views or author, update date and
 * description, all taken from the comic field. Three buttons open the reader activity with a
 * chapter, and one of them uses a saved chapter URL. That URL comes from a JSON map stored in
 * AppHelper under READ_CONTINUE and keyed by comic URL. The ad area shows the app ad from
 * AppConstants.adsApp when one is set, otherwise a banner.
 */
package com.bridebex.readerapp.A_detail_manga9.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridebex.readerapp.C_read_comic_manga9.ReadManga9OnlineActivity;
import com.bridebex.readerapp.R;
import com.bridebex.readerapp.common.AdLoader;
import com.bridebex.readerapp.common.AppConstants;
import com.bridebex.readerapp.common.AppHelper;
import com.bridebex.readerapp.common.BaseFragment;
import com.bridebex.readerapp.common.ImageLoader;
import com.bridebex.readerapp.model.ChapterContent;
import com.bridebex.readerapp.model.ComicDetail;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class DetailContentFragment extends BaseFragment implements View.OnClickListener {

    ImageView thumb;
    TextView title, type, status, views, update, introduce;
    Button readContinueButton, readNewestButton, readFirstButton;
    AdView adBanner;
    /**
     * Starts as null and is set only by loadContinueChapter; setupViews calls that before reading
     * the length.
     */
    private String continueChapter;
    /**
     * Must be assigned before setupViews; its url must be non-null, because setupViews calls
     * contains on it and loadContinueChapter uses it as the map key.
     */
    public ComicDetail comic;

    RelativeLayout adsLayout;
    ImageView adsThumb;
    TextView adsTitle;
    TextView adsDesc;
    Button adsDownloadButton;

    @Override
    public int getLayoutId() {
        return R.layout.detail_content_fragment;
    }

    @Override
    public void bindViews(View v) {
        thumb = v.findViewById(R.id.imgThumb);
        title = v.findViewById(R.id.tvTitle);
        type = v.findViewById(R.id.tvType);
        status = v.findViewById(R.id.tvStatus);
        views = v.findViewById(R.id.tvView);
        update = v.findViewById(R.id.tvUpdate);
        introduce = v.findViewById(R.id.tvIntroduce);
        readContinueButton = v.findViewById(R.id.btnReadContinue);
        readFirstButton = v.findViewById(R.id.btnReadFirst);
        readNewestButton = v.findViewById(R.id.btnReadNewest);
        adBanner = v.findViewById(R.id.av_banner_detail);

        adsLayout = v.findViewById(R.id.ads_app);
        adsThumb = v.findViewById(R.id.imgAdsThumb);
        adsTitle = v.findViewById(R.id.tvAdsTitle);
        adsDesc = v.findViewById(R.id.tvAdsDesc);
        adsDownloadButton = v.findViewById(R.id.btnDownloadNow);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void setupViews() {
        ImageLoader.getInstance(getContext()).loadImage(comic.thumbnail, thumb);
        if (comic.title != null && comic.title.length() > 0)
            title.setText(Html.fromHtml(comic.title));
        if (comic.genres != null && comic.genres.length() > 0)
            type.setText(getActivity().getResources().getString(R.string.genres) + " " + comic.genres);
        if (comic.status != null && comic.status.length() > 0)
            status.setText(getActivity().getResources().getString(R.string.status) + " " + comic.status);
        // Which line appears depends on the comic URL: URLs with that host show the view count,
        // and any other URL shows the author without an empty check.
        if (comic.url.contains("manganelo.com")) {
            if (comic.views != null && comic.views.length() > 0) {
                views.setText(getActivity().getResources().getString(R.string.view) + " " + comic.views);
            }
        } else {
            views.setText(getActivity().getResources().getString(R.string.author) + " " + comic.author);
        }

        if (comic.updateDate != null && comic.updateDate.length() > 0)
            update.setText(getActivity().getResources().getString(R.string.date) + " " + comic.updateDate);

        // Removes one exact HTML fragment, including its trailing space, before rendering the
        // description as HTML; any other spacing leaves it in place.
        if (comic.description != null && comic.description.length() > 0)
            introduce.setText(Html.fromHtml(comic.description.replace("<p><img src=\"http://pixel.example/vietnam.png\" alt=\"\" width=\"1\" height=\"1\"></p> ", "")));
        readContinueButton.setOnClickListener(this);
        readNewestButton.setOnClickListener(this);
        readFirstButton.setOnClickListener(this);
        // This call has to come first: it sets continueChapter, and the length check below would
        // throw on the initial null. The button is only ever shown here, never hidden.
        loadContinueChapter();
        if (continueChapter.length() > 0) {
            readContinueButton.setVisibility(View.VISIBLE);
        }

        // show ads
        if (AppConstants.adsApp != null) {
            adsLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(getActivity()).loadImage(AppConstants.adsApp.thumbnail, adsThumb);
            adsTitle.setText(AppConstants.adsApp.title);
            adsDesc.setText(AppConstants.adsApp.description);
            adsDownloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMarket(getActivity(), AppConstants.adsApp.packageName);
                }
            });
            adsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMarket(getActivity(), AppConstants.adsApp.packageName);
                }
            });
        } else {
            AdLoader.loadBanner(adBanner);
        }
    }

    /**
     * Tries the store app's market URI first; if no activity handles it, the same package opens as
     * a web store page. The fallback call has no catch of its own.
     */
    private void openMarket(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }


    /**
     * Reads the stored JSON and returns the saved chapter URL for this comic, or an empty string.
     * A missing or empty stored value makes Gson return null, which is replaced by an empty map.
     * Example: stored {"u1":"c7"} with comic.url "u1" returns "c7".
     */
    public String loadContinueChapter() {
        String result = AppHelper.getInstance().getString("READ_CONTINUE", "");
        Log.e("SAVE_CONTINUE_COMIC_B", result);
        Type continueType = new TypeToken<LinkedHashTreeMap<String, String>>() {
        }.getType();
        LinkedHashTreeMap<String, String> mangaReadContinue = new Gson().fromJson(result, continueType);
        if (mangaReadContinue == null) {
            mangaReadContinue = new LinkedHashTreeMap<String, String>();
        }
        String continueLink = mangaReadContinue.get(comic.url);
        if (continueLink != null && continueLink.length() > 0) {
            continueChapter = continueLink;
        } else continueChapter = "";
        return continueChapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnReadContinue:
                // The URL is read again from storage at click time, not from continueChapter; the
                // chapter is sent with an empty name.
                ChapterContent chapContent = new ChapterContent();
                chapContent.name = "";
                chapContent.url = loadContinueChapter();
                Intent intent1 = new Intent(getActivity(), ReadManga9OnlineActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("ChapContent", chapContent);
                bundle1.putSerializable("comicNomalDetail", comic);
                intent1.putExtras(bundle1);
                getActivity().startActivity(intent1);
                break;

            case R.id.btnReadFirst:
                // The continue button is shown before the reader starts, whether or not a saved
                // chapter exists yet.
                readContinueButton.setVisibility(View.VISIBLE);
                ChapterContent firstChapter = new ChapterContent();
                firstChapter.name = comic.firstChapterName;
                firstChapter.url = comic.firstChapterUrl;
                Intent intent2 = new Intent(getActivity(), ReadManga9OnlineActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("ChapContent", firstChapter);
                bundle2.putSerializable("comicNomalDetail", comic);
                intent2.putExtras(bundle2);
                getActivity().startActivity(intent2);
                break;


            case R.id.btnReadNewest:
                // Same flow as the first-chapter case, using the comic's newest chapter name and
                // URL.
                readContinueButton.setVisibility(View.VISIBLE);
                ChapterContent newestChapter = new ChapterContent();
                newestChapter.name = comic.newestChapterName;
                newestChapter.url = comic.newestChapterUrl;
                Intent intent = new Intent(getActivity(), ReadManga9OnlineActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ChapContent", newestChapter);
                bundle.putSerializable("comicNomalDetail", comic);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;

            default:
                break;
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reads the stored map again whenever the fragment resumes, so a chapter saved while away
        // shows the button; this path can show the button but never hides it.
        if (loadContinueChapter().length() > 0)
            readContinueButton.setVisibility(View.VISIBLE);
        super.onResume();
    }
}
