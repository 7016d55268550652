package com.sydalix.vrplayer.view.activity;

import android.support.v4.app.Fragment;

import com.sydalix.vrplayer.view.fragment.TVLiveFragment;
import com.sydalix.vrplayer.view.fragment.TVLocalVideoFragment;
import com.sydalix.vrplayer.view.fragment.TVPhotoFragment;
import com.sydalix.vrplayer.view.fragment.TVPlayListFragment;

/**
 * Home screen of TV devices: the same screen with the TV lists.
 */
public class HomeActivityTV extends HomeActivity {

    @Override
    protected Fragment[] createFragments() {
        return new Fragment[]{new TVPlayListFragment(), new TVPhotoFragment(), new TVLiveFragment(), new TVLocalVideoFragment()};
    }
}
