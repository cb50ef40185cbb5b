/*
 * Searches comics as the user types into a search view set from outside, and lists the results,
 * with a tap on a row opening a detail screen. setListeners labels the result source, then
 * debounces query changes with a Timer so that searchManga runs one second after the last change.
 * searchManga creates the presenter on first use and asks it to search. Results arrive through
 * showSearchList, which hides the progress bar and fills or refills the adapter. The scroll
 * position saved on a row tap is restored in onResume, and onDestroyView cancels any pending
 * search.
 */
package com.bridebex.readerapp.B_home_manga9.sub_fragment_39;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridebex.readerapp.A_detail_manga9.DetailOfManga9Activity;
import com.bridebex.readerapp.B_home_manga9.adapter.SearchMangaAdapter;
import com.bridebex.readerapp.B_home_manga9.presenter.MangaPresenter;
import com.bridebex.readerapp.B_home_manga9.presenter.MangaPresenterImpl;
import com.bridebex.readerapp.B_home_manga9.view.MangaListView;
import com.bridebex.readerapp.R;
import com.bridebex.readerapp.common.AppHelper;
import com.bridebex.readerapp.common.BaseFragment;
import com.bridebex.readerapp.common.AppConstants;
import com.bridebex.readerapp.model.ComicInfo;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchMangaFragment extends BaseFragment implements MangaListView {

  ListView listView;
  MangaPresenter presenter;
  SearchMangaAdapter adapter;
  TextView tvShowResult;

  /**
   * Assigned from outside this class; setListeners needs it to be set before it runs.
   */
  public MaterialSearchView searchView;
  private ProgressBar progressBar;
  private int savedPosition = -1;
  private int savedTop = 0;
  /**
   * Holds the pending search. It is replaced on each text change because a cancelled Timer cannot
   * schedule again.
   */
  private Timer timer;

  @Override
  public void setListeners() {
    // currentSource must be non-null, since equals is called on it.
    if (AppConstants.currentSource.equals(AppConstants.SOURCE_A)) {
      tvShowResult.setText("Show search result from Source A");
    } else {
      tvShowResult.setText("Show search result from Source B");

    }

    // Debounce typing: the search starts one second after the last change
    timer = new Timer();
    try {
      searchView.setOnQueryTextListener(
          new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

              return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
              // For example, typing "a" then "ab" within one second cancels the first task, so
              // only "ab" is searched, one second after the last key. The task runs on the Timer's
              // own thread, not the main thread.
              progressBar.setVisibility(View.VISIBLE);
              timer.cancel();
              timer = new Timer();
              timer.schedule(
                  new TimerTask() {
                    @Override
                    public void run() {
                      searchManga(newText);
                    }
                  },
                  1000);

              return false;
            }
          });
    } catch (NullPointerException e) {
      getFragmentManager().popBackStack();
    }

    listView.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View viewMain, int position, long id) {
            // Saving is guarded, so a failure is only logged and the tap still opens the detail
            // screen.
            try {
              savedPosition = listView.getFirstVisiblePosition();
              View v = listView.getChildAt(0);
              savedTop = (v == null) ? 0 : v.getTop();
            } catch (Throwable e) {
              e.printStackTrace();
            }
            AppHelper.getInstance().showAd(getActivity(), true);
            ComicInfo comicInfo = adapter.items.get(position);
            Intent intent = new Intent(getActivity(), DetailOfManga9Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            Bundle bundle = new Bundle();
            bundle.putSerializable(AppConstants.EXTRA_COMIC_INFO, comicInfo);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
          }
        });
  }

  @Override
  public void showList(List<ComicInfo> items) {}

  @Override
  public void appendList(List<ComicInfo> items) {}

  @Override
  public void showTopList(List<ComicInfo> items) {}

  @Override
  public void showSearchList(List<ComicInfo> items) {
    // Hides the spinner shown by onQueryTextChange. The first result creates the adapter; later
    // results replace its items in place, and a null list leaves it empty.
    progressBar.setVisibility(View.GONE);

    if (adapter == null) {
      adapter = new SearchMangaAdapter(items, getActivity());
      listView.setAdapter(adapter);
    } else {
      adapter.items.clear();
      if (items != null) {
        adapter.items.addAll(items);
      }
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void showEmptyList(List<ComicInfo> items) {}

  @Override
  public void onResume() {
    super.onResume();
    if (savedPosition != -1) {
      listView.setSelectionFromTop(savedPosition, savedTop);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // A search still pending when the view goes would run with no view or context to show it.
    timer.cancel();
  }

  @Override
  public void initData() {
    super.initData();
  }

  @Override
  public void initView(View view) {
    listView = view.findViewById(R.id.lvSearch);
    progressBar = view.findViewById(R.id.progress);
    tvShowResult = view.findViewById(R.id.tvShowResult);
  }

  @Override
  public void loadData() {
    super.loadData();
  }

  public void searchManga(String key) {
    // The presenter is created on the first search, with this fragment's current context.
    if (presenter == null) {

      presenter = new MangaPresenterImpl(getContext(), this);
    }
    presenter.search(key, "");
  }

  @Override
  public int getLayoutId() {
    return R.layout.home_search_fragment;
  }
}
