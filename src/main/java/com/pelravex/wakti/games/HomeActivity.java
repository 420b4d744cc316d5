/*
 * Home screen, which only inflates activity_home; the splash and portal screens route here when
 * they have no portal page to show.
 */
package com.pelravex.wakti.games;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

// The app's home screen.
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }
}
