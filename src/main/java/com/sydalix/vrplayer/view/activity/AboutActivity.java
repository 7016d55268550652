/*
 * Fills the about layout with the build's version name, and closes the screen when its back image
 * is tapped.
 */
package com.sydalix.vrplayer.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sydalix.vrplayer.BuildConfig;
import com.sydalix.vrplayer.R;

/**
 * About screen: the app's name and version.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.about_version)).setText("v" + BuildConfig.VERSION_NAME);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
