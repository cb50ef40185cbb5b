/*
 * Shows one comic's chapter list 50 chapters at a time, with five buttons that pick the page.
 * initData copies comic.pageCount into lastPage, and setupViews then fills the list with page 1
 * and sets which buttons are visible. A button click passes that button's current label to
 * selectPage. selectPage may relabel the buttons, then calls setChapters to swap the adapter's
 * rows and highlightButton to mark the chosen one. Tapping a row opens the reader activity with
 * that chapter and the comic.
 */
package com.bridebex.readerapp.A_detail_manga9.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bridebex.readerapp.A_detail_manga9.adapter.ChapterAdapter;
import com.bridebex.readerapp.C_read_comic_manga9.ReadManga9OnlineActivity;
import com.bridebex.readerapp.R;
import com.bridebex.readerapp.common.AppHelper;
import com.bridebex.readerapp.common.BaseFragment;
import com.bridebex.readerapp.model.ChapterContent;
import com.bridebex.readerapp.model.ComicDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Chapter tab. It lists comic.chapters 50 per page, and five buttons act as a sliding page
 * selector. lastPage holds the page count as a decimal string.
 */
public class DetailChapFragment extends BaseFragment implements View.OnClickListener {
    ListView chapterList;
    ChapterAdapter adapter;
    /**
     * Must be assigned before initData runs, because initData reads pageCount from it and
     * setupViews reads chapters; it is also passed to the adapter and to the reader.
     */
    public ComicDetail comic;
    Button pageBtn1, pageBtn2, pageBtn3, pageBtn4, pageBtn5;
    private String lastPage;
    private LinearLayout pageLayout;

    @Override
    public int getLayoutId() {
        return R.layout.detail_chap_fragment;
    }

    @Override
    public void bindViews(View view) {
        chapterList = view.findViewById(R.id.lvChaps);
        pageBtn1 = view.findViewById(R.id.btn1);
        pageBtn2 = view.findViewById(R.id.btn2);
        pageBtn3 = view.findViewById(R.id.btn3);
        pageBtn4 = view.findViewById(R.id.btn4);
        pageBtn5 = view.findViewById(R.id.btn5);
        pageLayout = view.findViewById(R.id.llTemple);
    }

    @Override
    public void initData() {
        super.initData();
        // setupViews needs this value: updatePageButtons parses lastPage, so a null or non-numeric
        // pageCount fails there.
        lastPage = comic.pageCount;
        Log.e("page size =", lastPage);

    }

    @Override
    public void setupViews() {
        pageBtn1.setOnClickListener(this);
        pageBtn2.setOnClickListener(this);
        pageBtn3.setOnClickListener(this);
        pageBtn4.setOnClickListener(this);
        pageBtn5.setOnClickListener(this);
        pageLayout.setOnClickListener(this);
        // The adapter is created only here, with the page 1 slice; later page changes refill
        // adapter.items in place rather than replacing the adapter.
        adapter = new ChapterAdapter(getPageItems(1, comic.chapters), getActivity());
        adapter.comic = comic;
        chapterList.setAdapter(adapter);
        // Visibility is set only by this one call; later relabeling in selectPage never shows or
        // hides buttons again.
        updatePageButtons();
        chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts from the start of the page currently shown, and adapter.items
                // holds only that page, so the lookup below stays within the 50-row slice.
                adapter.setSelectedPosition(position);
                Intent intent = new Intent(getActivity(), ReadManga9OnlineActivity.class);
                Bundle bundle = new Bundle();
                // The same two extra keys are used by the buttons in DetailContentFragment, so the
                // reader receives the same shape from both screens.
                bundle.putSerializable("ChapContent", adapter.items.get(position));
                bundle.putSerializable("comicNomalDetail", comic);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Hides leading buttons when there are fewer than five pages. selectPage's page_start labels
     * put page 1 on btn5, up to page 4 on btn2, with page_end on btn1. So 3 pages hides btn1 and
     * btn2, leaving 3, 2, 1, and 0 pages hides all five. Other counts hide btn1 and btn2 only when
     * btn3's current label equals the count. A non-numeric lastPage throws NumberFormatException.
     */
    public void updatePageButtons() {
        int lastPageNumber = Integer.parseInt(lastPage);
        if (lastPageNumber == 0) {
            pageBtn1.setVisibility(View.GONE);
            pageBtn2.setVisibility(View.GONE);
            pageBtn3.setVisibility(View.GONE);
            pageBtn4.setVisibility(View.GONE);
            pageBtn5.setVisibility(View.GONE);
        } else if (lastPageNumber == 2) {
            pageBtn1.setVisibility(View.GONE);
            pageBtn2.setVisibility(View.GONE);
            pageBtn3.setVisibility(View.GONE);
        } else if (lastPageNumber == 3) {
            pageBtn1.setVisibility(View.GONE);
            pageBtn2.setVisibility(View.GONE);
        } else if (lastPageNumber == 4) {
            pageBtn1.setVisibility(View.GONE);
        } else if (pageBtn3.getText().toString().equals(lastPage)) {
            pageBtn1.setVisibility(View.GONE);
            pageBtn2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        // Each button passes its current text, not a fixed page number, so the outcome depends on
        // how earlier clicks relabeled it; pageLayout clicks fall through to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.btn1:
                selectPage(R.id.btn1, pageBtn1.getText().toString());
                break;

            case R.id.btn2:
                selectPage(R.id.btn2, pageBtn2.getText().toString());
                break;
            case R.id.btn3:
                selectPage(R.id.btn3, pageBtn3.getText().toString());
                break;

            case R.id.btn4:
                selectPage(R.id.btn4, pageBtn4.getText().toString());
                break;

            case R.id.btn5:
                selectPage(R.id.btn5, pageBtn5.getText().toString());
                break;

            default:
                break;
        }
    }

    /**
     * Returns the 50-item slice for a 1-based page: page 2 keeps indices 50 through 99. A page
     * past the end, or page 0, gives an empty list, and the whole source list is scanned whatever
     * the page.
     */
    public List<ChapterContent> getPageItems(int pageSelected, List<ChapterContent> originItems) {
        List<ChapterContent> pageItems = new ArrayList<>();
        for (int i = 0; i < originItems.size(); i++)
            if (i >= ((pageSelected - 1) * 50) && i < (pageSelected * 50))
                pageItems.add(originItems.get(i));
        return pageItems;
    }

    /**
     * Handles three cases: the page_end label, the page_start label, or a page number. Only the
     * number case can throw NumberFormatException. lastPage is parsed again on every click.
     */
    public void selectPage(int id, String s) {
        int lastPageNumber = Integer.parseInt(lastPage);
        // Jumping to the end labels btn1 down to btn4 with the last four pages and puts page_start
        // on btn5. With 10 pages that is 10, 9, 8, 7, and rows for page 10 load.
        if (s.equals(getActivity().getResources().getString(R.string.page_end))) {
            pageBtn1.setText(lastPage);
            pageBtn2.setText((lastPageNumber - 1) + "");
            pageBtn3.setText((lastPageNumber - 2) + "");
            pageBtn4.setText((lastPageNumber - 3) + "");
            pageBtn5.setText(getActivity().getResources().getString(R.string.page_start));
            setChapters(lastPageNumber, comic.chapters);
            highlightButton(id);
        } else if (s.equals(getActivity().getResources().getString(R.string.page_start))) {
            pageBtn1.setText(getActivity().getResources().getString(R.string.page_end));
            pageBtn2.setText(4 + "");
            pageBtn3.setText(3 + "");
            pageBtn4.setText(2 + "");
            pageBtn5.setText(1 + "");
            setChapters(1, comic.chapters);
            highlightButton(id);
        } else {
            int numSelect = Integer.parseInt(s);
            // Only pages from 4 up to lastPage minus 3 are centered on btn3. With 10 pages,
            // clicking 6 gives labels start, 5, 6, 7, end and loads indices 250 to 299. btn3 is
            // highlighted directly, since the chosen page now sits on btn3 and not on the clicked
            // button.
            if (numSelect < (lastPageNumber - 2) && numSelect > 3) {
                pageBtn5.setText(getActivity().getResources().getString(R.string.page_start));
                pageBtn4.setText((numSelect - 1) + "");
                pageBtn3.setText(s);
                pageBtn2.setText((numSelect + 1) + "");
                pageBtn1.setText(getActivity().getResources().getString(R.string.page_end));
                setChapters(numSelect, comic.chapters);
                pageBtn1.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn2.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn3.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_button));
                pageBtn4.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn5.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
            } else {
                setChapters(numSelect, comic.chapters);
                highlightButton(id);
            }
        }

    }

    /**
     * Gives bg_button to the button with this id and bg_unselect_button to the other four; an id
     * that matches no button changes nothing.
     */
    public void highlightButton(int id) {
        switch (id) {
            case R.id.btn1:
                pageBtn1.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_button));
                pageBtn2.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn3.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn4.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn5.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                break;

            case R.id.btn2:
                pageBtn1.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn2.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_button));
                pageBtn3.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn4.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn5.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                break;
            case R.id.btn3:
                pageBtn1.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn2.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn3.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_button));
                pageBtn4.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn5.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                break;

            case R.id.btn4:
                pageBtn1.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn2.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn3.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn4.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_button));
                pageBtn5.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                break;

            case R.id.btn5:
                pageBtn5.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_button));
                pageBtn1.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn2.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn3.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn4.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                break;

            default:
                break;
        }
    }

    /**
     * Uses the same 50-per-page slicing as getPageItems, but writes the result into the existing
     * adapter, so setupViews must already have created it.
     */
    public void setChapters(int pageSelected, List<ChapterContent> originItems) {
        List<ChapterContent> pageItems = new ArrayList<>();
        for (int i = 0; i < originItems.size(); i++)
            if (i >= ((pageSelected - 1) * 50) && i < (pageSelected * 50))
                pageItems.add(originItems.get(i));
        // The adapter's own list is cleared and refilled, then notifyDataSetChanged redraws the
        // ListView with the new page.
        adapter.items.clear();
        adapter.items.addAll(pageItems);
        adapter.notifyDataSetChanged();
        // The error dialog depends on the whole chapter list being empty, not on the chosen page
        // being empty, so a page number past the end shows blank rows and no dialog.
        if (originItems.size()==0)
            AppHelper.getInstance().showMessageDialog(getContext(), getActivity().getResources().getString(R.string.error), getActivity().getResources().getString(R.string.no_internet_or_error_system));

    }

}
