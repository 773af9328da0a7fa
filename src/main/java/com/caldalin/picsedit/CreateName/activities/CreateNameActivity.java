/*
 * Runs the two-step name-art flow in one container. A fresh launch puts CreateFragment into
 * MainContainer. Back is passed to NextFragment while the editor is showing; otherwise it returns
 * to the home screen.
 */
package com.caldalin.picsedit.CreateName.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.caldalin.picsedit.CreateName.fragment.CreateFragment;
import com.caldalin.picsedit.CreateName.fragment.NextFragment;
import com.caldalin.picsedit.LocalBaseActivity;
import com.caldalin.picsedit.R;
import com.caldalin.picsedit.activities.MainActivity;

/** Create name art: the name (CreateFragment), then the editor (NextFragment). */
public class CreateNameActivity extends LocalBaseActivity {

    /**
     * Set to the running instance in onCreate, so code elsewhere can reach this screen; it always
     * points at the instance created last.
     */
    public static AppCompatActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        activity = this;
        // After a recreation the fragment manager restores the earlier fragment itself, so adding
        // one here would stack a second CreateFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, new CreateFragment()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof NextFragment) {
            NextFragment.ManageBackPrace();
        } else {
            // Finishing before starting MainActivity takes this screen off the back stack, so Back
            // from home does not return here.
            finish();
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }
}
