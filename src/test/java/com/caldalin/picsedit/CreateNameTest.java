package com.caldalin.picsedit;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.caldalin.picsedit.CreateName.activities.CreateNameActivity;
import com.caldalin.picsedit.CreateName.fragment.CreateFragment;
import com.caldalin.picsedit.CreateName.fragment.NextFragment;
import com.caldalin.picsedit.activities.FinalImageActivity;
import com.caldalin.picsedit.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateNameTest {

    private static Fragment shown(CreateNameActivity create) {
        AppTestSupport.idle();
        return create.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
    }

    /** From the home tile to the editor with the given name. */
    static CreateNameActivity openEditor(MainActivity home, String name) throws Exception {
        home.findViewById(R.id.menu_Gradient).performClick();
        CreateNameActivity create = AppTestSupport.launch(AppTestSupport.nextStarted());
        View form = shown(create).getView();
        form.findViewById(R.id.FL_OK).performClick();
        assertTrue(shown(create) instanceof CreateFragment);
        ((EditText) form.findViewById(R.id.titletext)).setText(name);
        form.findViewById(R.id.FL_OK).performClick();
        assertTrue(shown(create) instanceof NextFragment);
        return create;
    }

    /** Saves the picture, says "later" to the rating prompt, and returns the screen that shows it. */
    static FinalImageActivity save(CreateNameActivity create) throws Exception {
        create.findViewById(R.id.imgButtonImage).performClick();
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idle();
        assertTrue(create.isFinishing());
        return AppTestSupport.launch(AppTestSupport.nextStarted());
    }

    @Test
    public void createTwoNamesFromTheHomeTileToTheSavedPicture() throws Exception {
        MainActivity home = AppTestSupport.startToHome(true);
        CreateNameActivity create = openEditor(home, "a");
        assertNotNull(((ImageView) create.findViewById(R.id.imgframe)).getDrawable());
        assertNotNull(((ImageView) create.findViewById(R.id.imgBackMain)).getDrawable());
        FinalImageActivity result = save(create);
        File saved = new File(result.getIntent().getStringExtra("FinalURI"));
        assertTrue(saved.getPath().contains("/DARCreativeName/Gallery/photox_"));
        assertTrue(saved.length() > 0);
        assertNotNull(((ImageView) result.findViewById(R.id.imgFinal)).getDrawable());
    }
}
