/*
 * Shows a vertical list of app entries read through DatabaseAdapter1.getAppdata and bound by
 * SettingAdapter1. The screen width is measured first and kept in static fields, so it is already
 * set when the adapter is built.
 */
package com.caldalin.picsedit.exit;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;

import com.caldalin.picsedit.AppDataBeans;
import com.caldalin.picsedit.DatabaseAdapter1;
import com.caldalin.picsedit.R;
import com.caldalin.picsedit.SettingAdapter1;

import java.util.ArrayList;

public class SettingActivity extends AppCompatActivity {

    /**
     * Static, so the latest value from onCreate can be read without an activity instance and
     * outlives the activity.
     */
    public static Display display;
    public static int displayWidth = 0;
    ArrayList<AppDataBeans> appDataBeansArrayList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        display = getWindowManager().getDefaultDisplay();
        displayWidth = display.getWidth();
        RecyclerView recyclerView=(RecyclerView) findViewById(R.id.MoreAppRecyclerView);
        DatabaseAdapter1 databaseAdapter=new DatabaseAdapter1(this);
        // The database rows are copied into a new list before the adapter is built, so the adapter
        // receives a filled list on its first layout.
        appDataBeansArrayList=new ArrayList<>();
        appDataBeansArrayList.addAll(databaseAdapter.getAppdata());
        SettingAdapter1 settingAdapter=new SettingAdapter1(this,appDataBeansArrayList);
        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(this );
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(settingAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
