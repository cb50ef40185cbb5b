/*
 * Shows one page of a comic listing in a ListView, with five buttons that page through the
 * listing, and a tap on a row opens a detail screen. initData reads the base URL, the header
 * options and a stored flag, and creates the presenter; loadData then asks the presenter for the
 * first page. The MangaListView callback showList fills the adapter, copies the page count from
 * the first item's totalPages into lastPage, and hides the surplus buttons. A button click calls
 * goToPage, which relabels the buttons, builds that page's URL for the source and asks the
 * presenter again. The scroll position saved on a row tap is restored in onResume.
 */
package com.bridebex.readerapp.B_home_manga9.sub_fragment_39;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridebex.readerapp.A_detail_manga9.DetailOfManga9Activity;
import com.bridebex.readerapp.B_home_manga9.adapter.MangaListAdapter;
import com.bridebex.readerapp.B_home_manga9.presenter.MangaPresenter;
import com.bridebex.readerapp.B_home_manga9.presenter.MangaPresenterImpl;
import com.bridebex.readerapp.B_home_manga9.view.MangaListView;
import com.bridebex.readerapp.R;
import com.bridebex.readerapp.common.AppHelper;
import com.bridebex.readerapp.common.BaseActivity;
import com.bridebex.readerapp.common.AppConstants;
import com.bridebex.readerapp.model.ComicInfo;

import java.util.List;

public class HomeManga88Activity extends BaseActivity implements MangaListView, View.OnClickListener {

    ListView listView;
    MangaPresenter presenter;
    MangaListAdapter adapter;
    /**
     * btn1 carries the end label or the highest number and btn5 the start label or the lowest, as
     * goToPage lays them out.
     */
    Button btn1;
    Button btn2;
    Button btn3;
    Button btn4;
    Button btn5;
    /**
     * Page count as text, copied from the first loaded item's totalPages. It is null until
     * showList first runs, and updatePageButtons and goToPage both parse it as an integer.
     */
    private String lastPage;
    private LinearLayout llTemple;
    /**
     * Base listing URL from the starting intent; goToPage derives every other page's URL from it.
     */
    String url;


    public boolean showHeader;
    private RelativeLayout rlHeader;
    public String title;
    private ImageView btnBack;
    private TextView tvTitleTypeComic;
    /**
     * Stored preference flag read in initData; when true, initView hides llTemple and showList
     * swaps the loaded items for the sample entry.
     */
    boolean checkFirebase;
    /**
     * -1 means no scroll position has been saved yet, so onResume leaves the list alone; savedTop
     * is the pixel offset of the first visible row.
     */
    private int savedPosition = -1;
    private int savedTop = 0;

    /**
     * Empties the given list in place and adds one fixed entry, so the caller's list object itself
     * is changed; showList passes its loaded items here.
     */
    public static void fillSampleList(List<ComicInfo> list){
        list.clear();
        ComicInfo model = new ComicInfo();
        model.description = "When I entered the same university as my crush, to be with him, I met a sunbae who has the same name as that of my dog?!";
        model.title = "Call Me By My Name";
        model.url = "https://manganelo.com/manga/it924690";
        model.imageUrl = "https://avt.mkklcdnv6.com/36/b/22-1604979224.jpg";
        model.views = "574";
        model.updatedDate = "Nov 10,20";
        model.author = "Honey Ginseng";
        list.add(model);
    }

    /**
     * Clears and refills the given list exactly as fillSampleList does.
     */
    public static void fillSampleListCopy(List<ComicInfo> list){
        list.clear();
        ComicInfo model = new ComicInfo();
        model.description = "When I entered the same university as my crush, to be with him, I met a sunbae who has the same name as that of my dog?!";
        model.title = "Call Me By My Name";
        model.url = "https://manganelo.com/manga/it924690";
        model.imageUrl = "https://avt.mkklcdnv6.com/36/b/22-1604979224.jpg";
        model.views = "574";
        model.updatedDate = "Nov 10,20";
        model.author = "Honey Ginseng";
        list.add(model);
    }

    @Override
    public void setListeners() {
        // Every page button, llTemple and the back button report to this activity's onClick.
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        llTemple.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Remember the scroll position so it can be restored in onResume
                try {
                    savedPosition = listView.getFirstVisiblePosition();
                    View v = listView.getChildAt(0);
                    // An empty list has no child view, so the offset falls back to 0.
                    savedTop = (v == null) ? 0 : v.getTop();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // The tapped ComicInfo travels to the detail screen as a Serializable extra under
                // EXTRA_COMIC_INFO.
                ComicInfo comicInfo = adapter.items.get(position);
                Intent intent = new Intent(HomeManga88Activity.this, DetailOfManga9Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                Bundle bundle = new Bundle();
                bundle.putSerializable(AppConstants.EXTRA_COMIC_INFO, comicInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }


    // Hides the page buttons that go beyond the number of available pages
    public void updatePageButtons() {

        // lastPage must hold a decimal integer here; null or any other text makes parseInt throw.
        int num = Integer.parseInt(lastPage);

        // Worked numbers with the default labels end,4,3,2,1: count 1 leaves btn5 (1), count 2
        // adds btn4 (2), count 3 adds btn3, and count 4 adds btn2. This method only ever sets GONE.
        if (num == 0) {

            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);
            btn5.setVisibility(View.GONE);
        } else if (num == 1) {
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);
        } else if (num == 2) {
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
            btn3.setVisibility(View.GONE);
        } else if (num == 3) {
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
        } else if (num == 4) {
            btn1.setVisibility(View.GONE);
        } else if (btn3.getText().toString().equals(lastPage)) {
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView(View rootView) {
        // The ids come from the home_nomal_fragment layout returned by getLayoutId.
        listView = rootView.findViewById(R.id.lvNomals);
        btn1 = rootView.findViewById(R.id.btn1);
        btn2 = rootView.findViewById(R.id.btn2);
        btn3 = rootView.findViewById(R.id.btn3);
        btn4 = rootView.findViewById(R.id.btn4);
        btn5 = rootView.findViewById(R.id.btn5);
        llTemple = rootView.findViewById(R.id.llTemple);
        rlHeader = rootView.findViewById(R.id.rlHeader);
        btnBack = rootView.findViewById(R.id.btnBack);
        tvTitleTypeComic = rootView.findViewById(R.id.tvTitleTypeComic);

        // showHeader, title and checkFirebase are set in initData from the intent and preferences,
        // so these checks take effect only when initData has run first.
        if (showHeader){
            rlHeader.setVisibility(View.VISIBLE);
            tvTitleTypeComic.setText(title);
        }

        if (checkFirebase) {
            llTemple.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn1:
                goToPage(R.id.btn1, btn1.getText().toString());
                break;
            case R.id.btn2:
                goToPage(R.id.btn2, btn2.getText().toString());
                break;
            case R.id.btn3:
                goToPage(R.id.btn3, btn3.getText().toString());
                break;
            case R.id.btn4:
                goToPage(R.id.btn4, btn4.getText().toString());
                break;
            case R.id.btn5:
                goToPage(R.id.btn5, btn5.getText().toString());
                break;
            case R.id.btnBack:
                finish();
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restores the row and pixel offset saved when a row was tapped, so returning from the
        // detail screen shows the same part of the list.
        if (savedPosition != -1){
            listView.setSelectionFromTop(savedPosition, savedTop);
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // The first page uses the base URL unchanged, as goToPage's start branch also does.
        presenter.loadPage(url, "1");
    }

    @Override
    public void initData() {
        super.initData();
        // The presenter is created here, so initData must run before loadData or any goToPage
        // call.
        presenter = new MangaPresenterImpl(this, this);


        checkFirebase = AppHelper.getInstance().getPrefBoolean(this, "KEY_CHECK_FIREBASE", false);
        // The starting intent must carry extras, or the next line throws. A missing KEY_URL leaves
        // url null, and a missing KEY_SHOW_HEADER reads as false.
        Bundle b = getIntent().getExtras();
        url = b.getString(AppConstants.KEY_URL);
        showHeader = b.getBoolean(AppConstants.KEY_SHOW_HEADER);
        title = b.getString(AppConstants.KEY_TITLE);

    }

    @Override
    public void showList(List<ComicInfo> items) {
        // When the flag is set, the loaded list is replaced by a fixed sample entry
        if (checkFirebase){
            fillSampleList(items);
        }
        // The adapter is built once. Later pages replace its items in place and notify it, so the
        // ListView keeps the same adapter.
        if (adapter == null) {
            adapter = new MangaListAdapter(items, this);
            listView.setAdapter(adapter);
        } else {
            adapter.items.clear();
            adapter.items.addAll(items);
            adapter.notifyDataSetChanged();
        }

        if (adapter.getCount() > 0) {
            // Every item is taken to carry the total page count, so the first one is read; for
            // example, totalPages "20" makes lastPage "20".
            lastPage = adapter.getItem(0).totalPages;
        } else if (lastPage == null) {
            // An empty first page sets the count to 0, which hides all five buttons. A later empty
            // page, such as a failed load, keeps the known count, so its buttons stay usable.
            lastPage = "0";
        }

        updatePageButtons();
        // The dialog comes after the buttons update, so an empty first result shows both hidden
        // buttons and the error.
        if (items.size() == 0){
            AppHelper.getInstance().showMessageDialog(this, getResources().getString(R.string.error), getResources().getString(R.string.no_internet_or_error_system));
        }
    }

    // The page URL format depends on the source site
    public void goToPage(int id, String page) {
        // lastPageNumber is the page count. Every branch below depends on lastPage being numeric.
        int lastPageNumber = Integer.parseInt(lastPage);

        // End branch, for example with lastPage "20": the labels become 20,19,18,17,start on btn1
        // to btn5, the last page is loaded, and the clicked button is highlighted.
        if (page.equals(getResources().getString(R.string.page_end))) {
            btn1.setText(lastPage);
            btn2.setText((lastPageNumber - 1) + "");
            btn3.setText((lastPageNumber - 2) + "");
            btn4.setText((lastPageNumber - 3) + "");
            btn5.setText(getResources().getString(R.string.page_start));

            String pageUrl = "";

            // The URL rules are shared by all three loading branches. A URL matching the first
            // genre check gets "/page/N". A genre-all URL gets "/N" inserted before its query.
            // Other URLs on that same host get "/N" appended, and any other URL gets "&page=N".
            if (url.contains("mangakatana.com/genre")) {
                pageUrl = url + "/page/" + lastPage;
            } else if (url.contains("manganelo.com")) {
                if (url.contains("manganelo.com/genre-all?")) {
                    // For example, "x/genre-all?type=1" with 20 pages becomes
                    // "x/genre-all/20?type=1"; when splitting on '?' does not give exactly two
                    // parts, pageUrl stays empty.
                    String string[] = url.split("\\?");
                    if (string != null) {
                        if (string.length == 2) {
                            pageUrl = string[0] + "/" + lastPage + "?" + string[1];
                        }
                    }

                } else {
                    pageUrl = url + "/" + lastPage;
                }
            } else {
                // Only "&page=" is appended here, so the base URL is expected to carry a query
                // string already.
                pageUrl = url + "&page=" + lastPage;
            }
            presenter.loadPage(pageUrl, "1");


            highlightButton( id);
        } else {
            if (page.equals(getResources().getString(R.string.page_start))) {
                // Start branch: whatever page was showing, the labels return to end,4,3,2,1 and
                // page 1 is loaded from the base URL.
                btn1.setText(getResources().getString(R.string.page_end));
                btn2.setText(4 + "");
                btn3.setText(3 + "");
                btn4.setText(2 + "");
                btn5.setText(1 + "");
                presenter.loadPage(url, "1");

                highlightButton( id);
            } else {

                // The window is centred only for pages from 4 to lastPageNumber-3. For example,
                // with 20 pages, clicking 10 gives start,9,10,11,end on btn5..btn1. btn3 is then
                // highlighted whatever button was clicked, because the clicked page now sits in
                // the centre.
                if (Integer.parseInt(page) < lastPageNumber - 2 && Integer.parseInt(page) > 3) {
                    int pageNumber = Integer.parseInt(page);
                    btn5.setText(getResources().getString(R.string.page_start));
                    btn4.setText((pageNumber - 1) + "");
                    btn3.setText(page);
                    btn2.setText((pageNumber + 1) + "");
                    btn1.setText(getResources().getString(R.string.page_end));

                    String pageUrl = "";

                    if (url.contains("mangakatana.com/genre")) {
                        pageUrl = url + "/page/" + pageNumber;
                    } else if (url.contains("manganelo.com")) {
                        if (url.contains("manganelo.com/genre-all?")) {
                            String string[] = url.split("\\?");
                            if (string != null) {
                                if (string.length == 2) {
                                    pageUrl = string[0] + "/" + pageNumber + "?" + string[1];
                                }
                            }
                        } else {
                            pageUrl = url + "/" + pageNumber;
                        }
                    } else {
                        pageUrl = url + "&page=" + pageNumber;
                    }
                    presenter.loadPage(pageUrl, "1");
                    btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unselect_button));
                    btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unselect_button));
                    btn3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button));
                    btn4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unselect_button));
                    btn5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unselect_button));

                } else {

                    // Pages near either end keep the current labels; for example, with 20 pages,
                    // clicking 2 or 18 loads that page and highlights the clicked button. page
                    // must be numeric here, since only the start and end labels are text.
                    int pageNumber = Integer.parseInt(page);
                    String pageUrl = "";
                    if (url.contains("mangakatana.com/genre")) {
                        pageUrl = url + "/page/" + pageNumber;
                    } else if (url.contains("manganelo.com")) {
                        if (url.contains("manganelo.com/genre-all?")) {
                            String string[] = url.split("\\?");
                            if (string != null) {
                                if (string.length == 2) {
                                    pageUrl = string[0] + "/" + pageNumber + "?" + string[1];
                                }
                            }

                        } else {
                            pageUrl = url + "/" + pageNumber;
                        }
                    } else {
                        pageUrl = url + "&page=" + pageNumber;
                    }

                    presenter.loadPage(pageUrl, "1");
                    highlightButton(id);
                }
            }
        }
    }

    /**
     * Gives the button with this id the selected background and the other four the unselected one;
     * any other id changes nothing.
     */
    public void highlightButton( int id){
        switch (id){
            case R.id.btn1:{
                btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button));
                btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unselect_button));
                btn3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unselect_button));
                btn4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unselect_button));
                btn5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unselect_button));
                break;
            }
            case R.id.btn2:{
                btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unselect_button));
                btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button));
                btn3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unselect_button));
                btn4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unselect_button));
                btn5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unselect_button));
                break;
            }
            case R.id.btn3:{
                btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unselect_button));
                btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unselect_button));
                btn3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button));
                btn4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unselect_button));
                btn5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unselect_button));
                break;
            }
            case R.id.btn4:{
                btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unselect_button));
                btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unselect_button));
                btn3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unselect_button));
                btn4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button));
                btn5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unselect_button));
                break;
            }
            case R.id.btn5:{
                btn5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button));
                btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unselect_button));
                btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unselect_button));
                btn3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unselect_button));
                btn4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unselect_button));
                break;
            }
        }
    }





    /**
     * Only showList updates this screen; the other MangaListView callbacks are left empty.
     */
    @Override
    public void appendList(List<ComicInfo> items) {

    }

    @Override
    public void showTopList(List<ComicInfo> items) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.home_nomal_fragment;
    }
    @Override
    public void showSearchList(List<ComicInfo> items) {

    }

    @Override
    public void showEmptyList(List<ComicInfo> items) {

    }
}
