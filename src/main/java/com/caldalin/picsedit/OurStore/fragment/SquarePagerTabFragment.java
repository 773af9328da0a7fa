/*
 * Builds a screen of 26 lettered tabs, each a SquareGlobalFragment page, and offers a menu action
 * that swaps to the portrait screen. onCreateView inflates the layout and hands it to
 * findControls, which sets up the preferences, banner ad, database adapter and pager. Any
 * exception during that setup is printed and the partly built view is still returned. The AppPrefs
 * created in findControls is reused by onOptionsItemSelected, so the menu handler depends on setup
 * having reached that point.
 */
package com.caldalin.picsedit.OurStore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.caldalin.picsedit.OurStore.activities.Main2Activity;
import com.caldalin.picsedit.R;
import com.caldalin.picsedit.TabViewPager.SmartTabLayout;
import com.caldalin.picsedit.TabViewPager.UtilsV4.FragmentPagerItem;
import com.caldalin.picsedit.TabViewPager.UtilsV4.FragmentPagerItemAdapter;
import com.caldalin.picsedit.TabViewPager.UtilsV4.FragmentPagerItems;
import com.caldalin.picsedit.Utils.AppPrefs;
import com.caldalin.picsedit.adapter.DatabaseAdapter;

import java.util.ArrayList;

public class SquarePagerTabFragment extends Fragment {

    DatabaseAdapter databaseAdapter;
    AppPrefs appPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching, since the fragment manager adds the returned
        // view to the container itself.
        View view = inflater.inflate(R.layout.fragment_pager_tab, container, false);
        try {
            findControls(view);
            getActivity().setTitle("Square Image");
            setHasOptionsMenu(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    AdView adView;
    RelativeLayout RL_BannerAd;
    private void findControls(View view) {
        appPrefs = new AppPrefs(getActivity());
        RL_BannerAd = view.findViewById(R.id.adViewContainer);
        ((Main2Activity)getActivity()).displayFBBanner(getActivity(), RL_BannerAd);

        databaseAdapter = new DatabaseAdapter(getActivity());

        // One tab per letter of the alphabet
        String indexstring = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // One title per character, so index 0 gives "A" and index 25 gives "Z".
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < indexstring.length(); i++) {
            titles.add(String.valueOf(indexstring.charAt(i)));
        }
        ViewGroup tab = view.findViewById(R.id.tab);
        // Inflated against the tab group for layout params but not attached, then added
        // explicitly.
        tab.addView(LayoutInflater.from(getActivity()).inflate(R.layout.demo_distribute_evenly, tab, false));

        ViewPager viewPager = view.findViewById(R.id.viewpager);
        SmartTabLayout viewPagerTab = view.findViewById(R.id.viewpagertab);


        FragmentPagerItems pages = new FragmentPagerItems(getActivity());
        for (int i = 0; i < titles.size(); i++) {
            Bundle bundle = new Bundle();
            // Index and letter travel as strings, so the third page receives Position "2" and
            // Title "C".
            bundle.putString("Position", "" + i);
            bundle.putString("Title", titles.get(i));
            pages.add(FragmentPagerItem.of("" + titles.get(i), SquareGlobalFragment.class, bundle));
        }
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getChildFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        viewPagerTab.setViewPager(viewPager);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears whatever items were already in the menu so only the square menu's items show.
        menu.clear();
        inflater.inflate(R.menu.square_menu, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_portrait) {
            // The current activity is closed and a fresh Main2Activity started, with "Portrait"
            // stored in AppPrefs.
            getActivity().finish();
            startActivity(new Intent(getActivity(), Main2Activity.class));
            appPrefs.setFragment("Portrait");
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
        // The superclass result is returned for every item, including the handled portrait action.
        return super.onOptionsItemSelected(item);
    }
}
