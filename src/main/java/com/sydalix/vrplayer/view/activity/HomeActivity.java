/*
 * Builds the home screen as a ViewPager of four fragments, with a row of tab views kept in step
 * with it and buttons for settings and VR. A tab click moves the pager. Every page change, from a
 * swipe or a tab click, marks the matching tab as selected, so the two stay in agreement.
 * createFragments supplies the pages, so a subclass can swap the page types and keep the tabs and
 * buttons.
 */
package com.sydalix.vrplayer.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sydalix.vrplayer.R;
import com.sydalix.vrplayer.view.fragment.LiveFragment;
import com.sydalix.vrplayer.view.fragment.LocalVideoFragment;
import com.sydalix.vrplayer.view.fragment.PhotoFragment;
import com.sydalix.vrplayer.view.fragment.PlayListFragment;
import com.sydalix.vrplayer.view.viewcallback.activityview.HomeActivityView;

/**
 * Home screen: the four lists as pages, in ResourcePresenterFactory's order, with a tab each.
 */
public class HomeActivity extends FragmentActivity implements HomeActivityView {

    /**
     * Tab views in page order: index i selects page i, so this array and createFragments must have
     * the same length and order.
     */
    private static final int[] TAB_IDS = {R.id.tab_video, R.id.tab_photo, R.id.tab_live, R.id.tab_local};
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // These fragments are created once, and getItem returns these same instances for each
        // position.
        final Fragment[] fragments = createFragments();
        mViewPager = (ViewPager) findViewById(R.id.home_pager);
        // All pages are kept, so each list's view exists before it is first shown.
        mViewPager.setOffscreenPageLimit(fragments.length - 1);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < TAB_IDS.length; i++) {
            // The index is copied into a final local so each listener keeps its own position.
            final int position = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
        }
        // Marks the first tab for the initial page, which no page change has announced.
        selectTab(0);
        findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, SettingActivity.class));
            }
        });
        findViewById(R.id.btn_vr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, VRActivity.class));
            }
        });
    }

    protected Fragment[] createFragments() {
        return new Fragment[]{new PlayListFragment(), new PhotoFragment(), new LiveFragment(), new LocalVideoFragment()};
    }

    private void selectTab(int position) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == position);
        }
    }
}
