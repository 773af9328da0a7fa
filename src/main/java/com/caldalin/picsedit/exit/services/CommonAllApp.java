/*
 * Immutable holder for one other app's name, icon path and package name. All three are set once in
 * the constructor and read through the getters.
 */
package com.caldalin.picsedit.exit.services;

/** One of the developer's other apps. */
public class CommonAllApp {
    private final String appName;
    private final String icon;
    private final String packageName;

    public CommonAllApp(String appName, String icon, String packageName) {
        this.appName = appName;
        this.icon = icon;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }
}
