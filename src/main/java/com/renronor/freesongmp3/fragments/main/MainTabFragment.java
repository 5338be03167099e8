package com.renronor.freesongmp3.fragments.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renronor.freesongmp3.R;
import com.renronor.freesongmp3.fragmentactivities.MusicDetailScreen;
import com.renronor.freesongmp3.myui.adapter.ViewPagerGridAdapter;
import com.renronor.freesongmp3.uicustomize.tabpager.PagerSlidingTab;

/**
 * Main screen of the tabs layout (ConfigApp.IS_MENU_LEFT false): a ViewPager over
 * ViewPagerGridAdapter with a PagerSlidingTab of its icons. The adapter itself swaps a grid tab
 * for its detail fragment through PageFragmentListener; the adapter works on this fragment's
 * child fragment manager.
 */
public class MainTabFragment extends ContentBaseFragment {

    /**
     * Position of the search tab (MusicDetailFragmentTab type 3) in ViewPagerGridAdapter.
     */
    private static final int POSITION_SEARCH_TAB = 2;

    private ViewPager viewPager;
    private PagerSlidingTab pagerSlidingTab;
    private ViewPagerGridAdapter viewPagerGridAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_main_tab, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.main_tab_pager);
        pagerSlidingTab = (PagerSlidingTab) view.findViewById(R.id.main_tab_strip);

        viewPagerGridAdapter = new ViewPagerGridAdapter(getChildFragmentManager());
        viewPager.setAdapter(viewPagerGridAdapter);
        pagerSlidingTab.setViewPager(viewPager);

        return view;
    }

    @Override
    public void onDestroyView() {
        viewPager = null;
        super.onDestroyView();
    }

    /**
     * Called on every search submit. In the side menu layout this fragment has no view, and there
     * is no tab to select.
     */
    public void switchSearchTab() {
        if (viewPager == null) {
            return;
        }
        // The search tab shows the songs of the query just submitted: a tab created by this
        // selection reads it as it loads, one already there reads it again.
        boolean isSearchTabShown = ViewPagerGridAdapter.searchFragment instanceof MusicDetailScreen.MusicDetailFragmentTab
                && ViewPagerGridAdapter.searchFragment.isAdded();
        viewPager.setCurrentItem(POSITION_SEARCH_TAB);
        if (isSearchTabShown) {
            ((MusicDetailScreen.MusicDetailFragmentTab) ViewPagerGridAdapter.searchFragment).loadData();
        }
    }
}
