/*
 * Hosts SNextFragment in the same container layout as CreateNameActivity and leaves all Back
 * handling to that fragment.
 */
package com.caldalin.picsedit.CreateSelected.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.caldalin.picsedit.CreateSelected.fragment.SNextFragment;
import com.caldalin.picsedit.LocalBaseActivity;
import com.caldalin.picsedit.R;

/** The editor (SNextFragment) for a name and a font chosen in the font store. */
public class SCreateNameActivity extends LocalBaseActivity {

    /**
     * Points at the instance created most recently.
     */
    public static AppCompatActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        activity = this;
        // Only a fresh start adds the editor, because a recreated activity gets its fragment back
        // from the manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, new SNextFragment()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // This screen never finishes here on its own; SNextFragment's static handler decides what
        // Back does.
        SNextFragment.ManageBackPrace();
    }
}
