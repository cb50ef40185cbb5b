/*
 * The activity shows one comic's detail screen. It reads a ComicInfo from the launching intent,
 * counts screen opens in preferences to decide when to show an interstitial ad, and loads the
 * detail and then the chapters through two presenters. onDetailLoaded sets the follow button from
 * a bookmark map stored as JSON under "COMIC_MARK" and keyed by comic id, then requests chapters.
 * onChaptersLoaded fills comicDetail and builds a two-tab pager whose fragments share that one
 * object. A broadcast receiver registered in loadData and unregistered in onDestroy reports
 * downloads with snackbars.
 */
package com.bridebex.readerapp.A_detail_manga9;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bridebex.readerapp.A_detail_manga9.presenter.BookmarkPresenter;
import com.bridebex.readerapp.A_detail_manga9.presenter.BookmarkPresenterImpl;
import com.bridebex.readerapp.A_detail_manga9.presenter.ChapterPresenter;
import com.bridebex.readerapp.A_detail_manga9.presenter.ChapterPresenterImpl;
import com.bridebex.readerapp.A_detail_manga9.callbacks.ChaptersListener;
import com.bridebex.readerapp.A_detail_manga9.callbacks.DetailListener;
import com.bridebex.readerapp.A_detail_manga9.fragment.DetailChapFragment;
import com.bridebex.readerapp.A_detail_manga9.fragment.DetailContentFragment;
import com.bridebex.readerapp.D_bookmark_manga9.model.BookmarkData;
import com.bridebex.readerapp.R;
import com.bridebex.readerapp.common.AppConstants;
import com.bridebex.readerapp.common.AppHelper;
import com.bridebex.readerapp.common.BaseActivity;
import com.bridebex.readerapp.base.VerifyDialog;
import com.bridebex.readerapp.model.ChapterContent;
import com.bridebex.readerapp.model.ComicDetail;
import com.bridebex.readerapp.model.ComicInfo;
import com.bridebex.readerapp.common_manga9.threadpool_manga9.ThreadPoolMangaReceiver;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.lang.reflect.Type;
import java.util.List;

/**
 * DetailListener and ChaptersListener receive the presenters' results, and IUnityAdsListener is
 * implemented only so the activity can be registered with the ads SDK.
 */
public class DetailOfManga9Activity extends BaseActivity
        implements View.OnClickListener, DetailListener, IUnityAdsListener, ChaptersListener {

    //Views
    ImageView btnBack;
    TextView btnBookMark;
    TextView tvTitle;
    ViewPager viewPager;
    TabLayout tabLayout;


    //Params
    private ComicInfo comicInfo;
    /**
     * Copied from the intent's ComicInfo in loadData and written over the presenter's detail in
     * onDetailLoaded.
     */
    private String coverUrl;
    private String comicId;
    private String comicTitle;


    //Vars
    BookmarkPresenter bookmarkPresenter;
    private ChapterPresenter chapterPresenter;
    ThreadPoolMangaReceiver downloadReceiver;
    /**
     * Count of detail-screen opens, persisted as a string under KEY_READ_COMIC and incremented
     * once per loadData.
     */
    int readCount;
    /**
     * Null until onDetailLoaded runs; onChaptersLoaded, the pager tabs, saveBookmark and
     * isBookmarked all dereference it, so they depend on the detail having arrived first.
     */
    public ComicDetail comicDetail;
    /**
     * Shown while the interstitial loads and dismissed by the ad listener on failure, impression
     * or load.
     */
    public ProgressDialog loadingDialog;
    /**
     * Set to this in initView so the broadcast receiver can reach the activity's resources.
     */
    Activity hostActivity;

    /**
     * Blocks the screen with a non-cancelable progress dialog, then requests an AdMob interstitial
     * that is shown as soon as it loads.
     */
    private void showInterstitialAd() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage("Loading");
        loadingDialog.show();
        final InterstitialAd interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_id));

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                loadingDialog.dismiss();
                // On failure the Unity interstitial is tried instead, and it appears only if that
                // placement is already ready.
                showUnityAd();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                loadingDialog.dismiss();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitial.show();
                loadingDialog.dismiss();
            }

            @Override
            public void onAdClosed() {

            }


        });
        loadInterstitial(interstitial);
    }

    /**
     * The listener added here is removed in onDestroy.
     */
    private void initUnityAds() {
        UnityAds.addListener(this);
        UnityAds.initialize(this, getResources().getString(R.string.unity_id), AppConstants.TEST_MODE);
    }

    @Override
    public void onDetailLoaded(ComicDetail detail) {
        comicDetail = detail;
        // The title and cover from the intent replace the presenter's values, so an empty title
        // here means the launching ComicInfo had none; that case shows an error and chapters are
        // never requested.
        comicDetail.title = comicTitle;
        comicDetail.cover = coverUrl;
        if (comicDetail.title != null && comicDetail.title.length() != 0) {
            // isBookmarked reads comicDetail.id, so it must run after the assignment above.
            if (isBookmarked()) {
                btnBookMark.setBackgroundResource(R.drawable.bg_button_white);
                btnBookMark.setText(getResources().getString(R.string.unfollow));
            } else {
                btnBookMark.setBackgroundResource(R.drawable.bg_button_accent);
                btnBookMark.setText(getResources().getString(R.string.follow));
            }
            // Chapters are requested only after the detail exists, because onChaptersLoaded writes
            // into comicDetail.
            chapterPresenter.loadChapters(detail.id);
        } else {
            AppHelper.getInstance().showAlertDialog(this, getResources().getString(R.string.error), "This comic error");
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // The launching intent must carry a ComicInfo under EXTRA_COMIC_INFO; the fields below and
        // the later presenter calls read from it.
        comicInfo = (ComicInfo) getIntent().getExtras().getSerializable(AppConstants.EXTRA_COMIC_INFO);
        comicId = comicInfo.id;
        comicTitle = comicInfo.title;
        coverUrl = comicInfo.cover;
        bookmarkPresenter = new BookmarkPresenterImpl(this, this);
        chapterPresenter = new ChapterPresenterImpl(this, this);
        // The default "0" makes the first open store 1; a stored value that is not an integer
        // makes parseInt throw.
        readCount = Integer.parseInt(AppHelper.getInstance().getPrefString(this, "KEY_READ_COMIC", "0"));
        readCount++;
        AppHelper.getInstance().putPrefString(this, "KEY_READ_COMIC", readCount + "");

        initUnityAds();

        // Receiver for the "sendBroadcastComplete" action, registered at the end of this method
        // and unregistered in onDestroy.
        IntentFilter iff = new IntentFilter("sendBroadcastComplete");
        downloadReceiver = new ThreadPoolMangaReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle b = intent.getExtras();
                // When isTotal is true, all chapters are finished and an indefinite snackbar waits
                // for OK; otherwise a long snackbar names the single chapter from ChapName.
                boolean isComplete = b.getBoolean("isTotal");
                if (isComplete) {
                    final Snackbar snackBar = Snackbar.make(tabLayout, hostActivity.getResources().getString(R.string.finish_all_chapter), Snackbar.LENGTH_INDEFINITE);
                    snackBar.setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            snackBar.dismiss();
                        }
                    });
                    TextView tv = snackBar.getView().findViewById(R.id.snackbar_text);
                    tv.setTextColor(Color.GREEN);
                    snackBar.show();
                } else {
                    String chap = b.getString("ChapName");
                    Snackbar snackBar = Snackbar.make(tabLayout, hostActivity.getResources().getString(R.string.download_finish_chapter) + chap, Snackbar.LENGTH_LONG);
                    TextView tv = snackBar.getView().findViewById(R.id.snackbar_text);
                    tv.setTextColor(Color.GREEN);
                    snackBar.show();
                }

            }
        };
        registerReceiver(downloadReceiver, iff);
    }

    @Override
    public void bindListeners() {
        btnBack.setOnClickListener(this);
        btnBookMark.setOnClickListener(this);
        // The title may hold HTML markup, which Html.fromHtml renders; an empty or null title
        // leaves the layout's text unchanged.
        if (comicTitle != null && comicTitle.length() > 0) {
            tvTitle.setText(Html.fromHtml(comicTitle));
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.detail_manga_activity;
    }

    /**
     * When the placement is not ready, nothing is shown and nothing is retried.
     */
    public void showUnityAd() {
        if (UnityAds.isReady(getString(R.string.unity_inter))) {
            UnityAds.show(this, getString(R.string.unity_inter));
        }
    }

    @Override
    public void onChaptersLoaded(List<ChapterContent> chapters) {
        // An empty list shows an error, and no pager is created, so neither tab appears.
        if (chapters.size() == 0) {
            AppHelper.getInstance().showAlertDialog(this, getResources().getString(R.string.error), "This comic error");
            return;
        }
        int totalChaps = chapters.size();

        //Max chap in 1 page is 50 -> total page = chaps /50
        int totalPage = chapters.size() / 50;
        if (totalChaps <= 50) {
            comicDetail.pageCount = "0";
        } else if (totalChaps % 50 == 0) {
            comicDetail.pageCount = totalPage + "";
        } else {
            comicDetail.pageCount = (totalPage + 1) + "";
        }

        //Set first and last chapName
        comicDetail.firstChapterName = chapters.get(0).name;
        comicDetail.newestChapterName = chapters.get(totalChaps - 1).name;

        comicDetail.firstChapterUrl = chapters.get(0).url;
        comicDetail.newestChapterUrl = chapters.get(totalChaps - 1).url;

        comicDetail.chapters.addAll(chapters);


        // The adapter is created only after comicDetail holds the chapters, because both tabs read
        // from that shared object.
        ChapterPagerAdapter adapter = new ChapterPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        // The two listeners keep the pager and the tabs in step in both directions: swiping
        // selects a tab and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

    }

    @Override
    public void initView(View view) {
        btnBack = view.findViewById(R.id.btnBack);
        btnBookMark = view.findViewById(R.id.btnBookMark);
        tvTitle = view.findViewById(R.id.tvTitleComic);
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabs);
        // With the default limit of 5, the ad appears on opens 15, 20, 25 and so on. Open 10 does
        // not count, because readCount must be above 10.
        int limitAds = Integer.parseInt(AppHelper.getInstance().getPrefString(this, "KEY_LIMIT_DISPLAY_ADS_DETAIL_SCREEN", "5"));
        if (readCount > 10 && readCount % limitAds == 0) {
            showInterstitialAd();
        }
        hostActivity = this;
        boolean isFirst = AppHelper.getInstance().getPrefBoolean(this, "KEY_FIRST_LOGIN", true);
        boolean checkFirebase = AppHelper.getInstance().getPrefBoolean(this, "KEY_CHECK_FIREBASE", false);
        // The verification dialog appears only while KEY_FIRST_LOGIN is still true and
        // KEY_CHECK_FIREBASE is false.
        if (isFirst && !checkFirebase) {
            VerifyDialog dialogVerify = new VerifyDialog(this, this);
            dialogVerify.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogVerify.setContentView(R.layout.verify_dialog);
            dialogVerify.setCanceledOnTouchOutside(false);

            // Set dialog width match device width
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // The dialog's current window attributes are copied first, so only the width and
            // height change.
            layoutParams.copyFrom(dialogVerify.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;


            dialogVerify.show();
            dialogVerify.getWindow().setAttributes(layoutParams);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnBookMark:
                // The button's label records the follow state: the "follow" label means the comic
                // is not yet followed, so the click follows it; any other label unfollows.
                if (btnBookMark.getText().toString().equals(getResources().getString(R.string.follow))) {
                    btnBookMark.setBackgroundResource(R.drawable.bg_button_white);
                    btnBookMark.setText(getResources().getString(R.string.unfollow));
                    saveBookmark(true);
                    Toast.makeText(this, getResources().getString(R.string.followed), Toast.LENGTH_SHORT).show();
                } else {
                    btnBookMark.setBackgroundResource(R.drawable.bg_button_accent);
                    btnBookMark.setText(getResources().getString(R.string.follow));
                    saveBookmark(false);
                    Toast.makeText(this, getResources().getString(R.string.unfollow), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in loadData.
        unregisterReceiver(downloadReceiver);
        // Paired with addListener in initUnityAds, so the ads SDK keeps no finished screen.
        UnityAds.removeListener(this);
    }

    @Override
    public void refreshComic() {
        super.refreshComic();
        bookmarkPresenter.loadDetail(comicId);
    }

    /**
     * Reads, changes and rewrites the whole bookmark map. Gson returns null for the empty default,
     * so a missing save starts a fresh map.
     */
    public void saveBookmark(boolean isFollow) {
        String saveData = AppHelper.getInstance().getSavedString("COMIC_MARK", "");
        Log.e("SAVE_CONTINUE_COMIC_B", saveData);
        Type token = new TypeToken<LinkedHashTreeMap<String, BookmarkData>>() {
        }.getType();
        Gson gson = new Gson();
        LinkedHashTreeMap<String, BookmarkData> bookmarkData = gson.fromJson(saveData, token);
        if (bookmarkData == null) {
            bookmarkData = new LinkedHashTreeMap<>();
        }
        BookmarkData sample = new BookmarkData();
        sample.name = AppHelper.getInstance().normalizeText(comicDetail.title);
        sample.title = AppHelper.getInstance().normalizeText(comicDetail.title);
        sample.id = comicDetail.id;
        sample.url = comicDetail.url;
        if (isFollow) {
            // Keyed by comic id, so following again replaces the entry, and removing an id that is
            // absent changes nothing.
            bookmarkData.put(sample.id, sample);
        } else {
            bookmarkData.remove(sample.id);
        }
        String saveData2 = new GsonBuilder().disableHtmlEscaping().create().toJson(bookmarkData, token);
        Log.e("SAVE_CONTINUE_COMIC_A", saveData2);
        AppHelper.getInstance().putSavedString("COMIC_MARK", saveData2);
    }

    /**
     * Parses the same "COMIC_MARK" map as saveBookmark and answers true only when an entry exists
     * under comicDetail.id.
     */
    public boolean isBookmarked() {
        String saveData = AppHelper.getInstance().getSavedString("COMIC_MARK", "");
        Log.e("SAVE_CONTINUE_COMIC_B", saveData);
        Type token = new TypeToken<LinkedHashTreeMap<String, BookmarkData>>() {
        }.getType();
        Gson gson = new Gson();
        LinkedHashTreeMap<String, BookmarkData> bookmarkData = gson.fromJson(saveData, token);
        if (bookmarkData == null) {
            bookmarkData = new LinkedHashTreeMap<>();
        }
        BookmarkData entry = bookmarkData.get(comicDetail.id);
        if (entry != null) {
            return true;
        } else {
            return false;
        }
    }

    private void loadInterstitial(InterstitialAd interstitialAd) {
        if (interstitialAd != null) {
            // A plain request with no targeting options.
            AdRequest ad = new AdRequest.Builder().build();
            interstitialAd.loadAd(ad);

        }
    }

    /**
     * Fixed two-tab adapter. Position 1 builds the chapter list and every other position builds
     * the content tab, and both receive the same comicDetail reference.
     */
    public class ChapterPagerAdapter extends FragmentStatePagerAdapter {

        public ChapterPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position == 1) {
                DetailChapFragment tab2 = new DetailChapFragment();
                tab2.comic = comicDetail;
                fragment = tab2;
            } else {
                DetailContentFragment tab1 = new DetailContentFragment();
                tab1.comic = comicDetail;
                fragment = tab1;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Matches the two positions handled in getItem.
            return 2;
        }
    }

    @Override
    public void onUnityAdsStart(String s) {

    }

    @Override
    public void onUnityAdsReady(String s) {
    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

    }

}
