/*
 * Hosts the about screen. It sets up a toolbar with an Up arrow, places an AboutFragment in the
 * fragment container, and closes itself when Up is pressed.
 */
package com.fennelia.twenty4points;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A fragment already in the container, such as one restored after the activity is
        // recreated, is reused so a second copy is not stacked on it. A new one is made only when
        // none is found.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment);
        if (fragment == null) {
            fragment = new AboutFragment();
        }
        if (!fragment.isAdded()) {
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
