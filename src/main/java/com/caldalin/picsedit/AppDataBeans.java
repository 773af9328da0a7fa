package com.caldalin.picsedit;

import com.caldalin.picsedit.exit.services.CommonAllApp;

/** One row of table AllApp: one of the developer's other apps. */
public class AppDataBeans extends CommonAllApp {
    public AppDataBeans(String appName, String iconPath, String packName) {
        super(appName, iconPath, packName);
    }
}
