/*
 * Hosts a three-tab pager for one lottery. It adds three custom tab titles and hands the tab count
 * and the LotteryID argument to LotteryPagerAdapter on the child fragment manager. It then links
 * tabs and pages both ways, so swiping selects the matching tab and tapping a tab turns to its
 * page.
 */
package norrovan.pki.ParhamKish.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.adapter.LotteryPagerAdapter;

public class LotteryItemFragment extends Fragment  {

    View rootView;
    Activity activity;
    Context context;
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lottery_item, container, false);
        activity = getActivity();
        context = getContext();

        TabLayout tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);

        // Tab order fixes page order: the tab at position n selects pager page n.
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabTitleView("شانس قرعه کشی")));
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabTitleView("لیست جوایز")));
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabTitleView("برگزاری مراسم")));

        assert getArguments() != null;
        // The child manager nests the page fragments inside this one, so they follow its
        // lifecycle.
        FragmentManager fragmentManager = getChildFragmentManager();
        // Read after the three tabs are added, so the adapter receives 3.
        int tabCount = tabLayout.getTabCount();
        // Defaults to 0 when the argument is missing.
        int lotteryID = getArguments().getInt("LotteryID",0);
        LotteryPagerAdapter pagerAdapter = new LotteryPagerAdapter(fragmentManager, tabCount, lotteryID);
        viewPager.setAdapter(pagerAdapter);

        // Page swipes update the selected tab here, and tab taps move the pager in onTabSelected
        // below.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        return rootView;
    }

    private TextView createTabTitleView(String text) {
        TextView textView = new TextView(getContext());
        // Uses the activity field, which onCreateView sets before any tab is created; the font is
        // loaded once per tab.
        textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/iran_sans.ttf"));
        textView.setText(text);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setTextColor(getResources().getColor(R.color.colorAccentVeryLight));
        return textView;
    }

}
