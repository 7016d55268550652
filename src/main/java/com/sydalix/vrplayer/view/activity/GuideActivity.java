/*
 * Shows the guide layout, and its start button opens HomeActivity and ends this screen.
 */
package com.sydalix.vrplayer.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sydalix.vrplayer.R;

/**
 * First-start page; its button goes on to HomeActivity.
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.btn_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, HomeActivity.class));
                // Finishing takes the guide off the back stack, so Back on the home screen does
                // not come back here.
                finish();
            }
        });
    }
}
