/*
 * Shows each file of the DARCreativeName/Gallery folder on external storage as an ImageView in
 * galleryList, walking the sorted names from last to first. A tap opens FinalImageActivity with
 * that file's path. Back always goes to MainActivity with the slide transition, not to the screen
 * that opened this one.
 */
package com.caldalin.picsedit.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caldalin.picsedit.LocalBaseActivity;
import com.caldalin.picsedit.R;

import java.io.File;
import java.util.Arrays;

/** My Work: the saved pictures, newest first; a tap shows one. */
public class GalleryView extends LocalBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        LinearLayout list = (LinearLayout) findViewById(R.id.galleryList);
        // The folder is written out here rather than built from CommonUtilities.SDCardPath.
        File[] files = new File(Environment.getExternalStorageDirectory() + "/DARCreativeName/Gallery/").listFiles();
        // listFiles gives null when the folder is missing or cannot be read; the list then stays
        // empty.
        if (files == null) {
            return;
        }
        // Files sort by path name, and the loop below runs backwards, so 001.jpg, 002.jpg, 003.jpg
        // show as 003, 002, 001.
        Arrays.sort(files);
        for (int i = files.length - 1; i >= 0; i--) {
            final String path = files[i].getPath();
            ImageView image = new ImageView(this);
            // Keeps each picture's aspect ratio when it is scaled to fit.
            image.setAdjustViewBounds(true);
            image.setImageURI(Uri.fromFile(files[i]));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(GalleryView.this, FinalImageActivity.class).putExtra("FinalURI", path));
                }
            });
            list.addView(image);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing first removes this screen from the back stack before home starts.
        finish();
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
