package com.caldalin.picsedit.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.caldalin.picsedit.LocalBaseActivity;
import com.caldalin.picsedit.R;

import java.io.File;

/** Shows a saved picture, given by its path in the "FinalURI" extra. */
public class FinalImageActivity extends LocalBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_image);
        ImageView image = (ImageView) findViewById(R.id.imgFinal);
        image.setImageURI(Uri.fromFile(new File(getIntent().getStringExtra("FinalURI"))));
    }

    @Override
    public void onBackPressed() {
        // Opened from the editor, which has finished, nothing is left below: go home.
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
