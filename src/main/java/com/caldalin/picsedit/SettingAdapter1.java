package com.caldalin.picsedit;

import android.content.Context;

import com.caldalin.picsedit.adapter.MoreAppAdapter;
import com.caldalin.picsedit.exit.services.CommonAllApp;

import java.util.ArrayList;

/** The other-apps list from the local AllApp rows, shown by MoreAppAdapter. */
public class SettingAdapter1 extends MoreAppAdapter {
    public SettingAdapter1(Context context, ArrayList<AppDataBeans> apps) {
        super(new ArrayList<CommonAllApp>(apps), context);
    }
}
