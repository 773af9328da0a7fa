/*
 * Builds a pager of PortraitGlobalFragment pages, one for each letter A to Z, under a tab strip,
 * and shows a banner ad supplied by the hosting Main2Activity. onCreateView inflates the layout
 * and calls findControls. findControls fills the ad container and builds the 26 titles. It wraps
 * each title in a FragmentPagerItem whose bundle carries the index and the letter, then binds the
 * adapter to the ViewPager and the ViewPager to the tab strip. The options menu offers a switch to
 * square images, which restarts Main2Activity with "Square" stored in AppPrefs. The host activity
 * must be a Main2Activity, since findControls casts to it.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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

// Pager fragment showing portrait images in one tab per letter.
public class PortraitPagerTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(
                R.layout.fragment_pager_tab, container, false);
        // If findControls throws, the exception is printed, the title and options menu are not
        // set, and the partly filled layout is still returned.
        try
        {
            findControls(rootView);
            getActivity().setTitle("Portrait Images");
            // Without this call the framework does not invoke this fragment's onCreateOptionsMenu
            // or onOptionsItemSelected.
            setHasOptionsMenu(true);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return rootView;
    }

    // Initialize views
    FrameLayout LL_Progress;
    LinearLayout linearLayout;
    DatabaseAdapter databaseAdapter;
    AdView adView;
    AppPrefs appPrefs;
    RelativeLayout RL_BannerAd;
    private void findControls(View rootView)
    {
        appPrefs = new AppPrefs(getActivity());
        RL_BannerAd = (RelativeLayout)rootView.findViewById(R.id.adViewContainer);
        ((Main2Activity)getActivity()).displayFBBanner(getActivity(), RL_BannerAd);
        databaseAdapter = new DatabaseAdapter(getActivity());
        // Add tab list
        ArrayList<String> tabtitle = new ArrayList<String>();
                String value = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // Yields the 26 single-letter titles "A" to "Z" in order, so tab index i carries letter i;
        // for example, index 1 is "B".
        for (int i = 0; i < value.length(); i++) {
            tabtitle.add(String.valueOf(value.charAt(i)));
        }
        //FindViews
        LL_Progress = (FrameLayout)rootView.findViewById(R.id.LL_Progress);
        linearLayout = (LinearLayout)rootView.findViewById(R.id.linearLayout);

        ViewGroup root =(ViewGroup) rootView.findViewById(R.id.tab);
        // The evenly distributed tab strip layout is inflated into the R.id.tab container.
        root.addView(LayoutInflater.from(getActivity()).inflate(R.layout.demo_distribute_evenly, root, false));
        // The tab strip and its pager
        SmartTabLayout viewPagerTab = (SmartTabLayout) rootView.findViewById(R.id.viewpagertab);
        ViewPager viewPager = (ViewPager)rootView.findViewById(R.id.viewpager);

        // Tab items with their titles
        FragmentPagerItems fragmentPagerItems =  new FragmentPagerItems(getActivity());

        for(int i=0;i<tabtitle.size();i++)
        {
            Bundle bundle = new Bundle();
            // Both values are stored as strings: index 0 is stored as "0", not as an int, so a
            // page reading it must use getString.
            bundle.putString("Position"     , ""+i);
            bundle.putString("Title"        , tabtitle.get(i));

            fragmentPagerItems.add(FragmentPagerItem.of("" + tabtitle.get(i), PortraitGlobalFragment.class,bundle));

        }

        // The child fragment manager makes the 26 pages children of this fragment, so they are
        // managed with it rather than by the activity.
        FragmentPagerItemAdapter fragmentPagerItemAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), fragmentPagerItems);
        viewPager.setAdapter(fragmentPagerItemAdapter);
        // Called after setAdapter, so the pager already holds its pages when the tab strip is
        // attached.
        viewPagerTab.setViewPager(viewPager);

    }


    //Set option menu
    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing removes any items already in the menu, such as those added by the activity, so
        // only the items from portrait_menu remain.
        menu.clear();
        inflater.inflate(R.menu.portrait_menu, menu);


    }
    // Switch to square images when the menu item is chosen
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if(id == R.id.action_square)
        {
            // The current activity is finished and a new Main2Activity is started. The "Square"
            // preference is written right after, and the slide animation replaces the default
            // transition.
            getActivity().finish();
            startActivity(new Intent(getActivity(), Main2Activity.class));
            appPrefs.setFragment("Square");
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);

        }
        // Returns the superclass result for every item, including action_square.
        return super.onOptionsItemSelected(item);
    }
}
