/*
 * Plain holder pairing a font name with a theme name; the constructor sets both, and the setters
 * can change them later.
 */
package com.caldalin.picsedit.bean;

public class CommonBeen {
    String FontsName;
    String ThemeName;

    public CommonBeen(String fontsName, String themeName) {
        FontsName = fontsName;
        ThemeName = themeName;
    }

    public String getFontsName() {
        return FontsName;
    }

    public void setFontsName(String fontsName) {
        FontsName = fontsName;
    }

    public String getThemeName() {
        return ThemeName;
    }

    public void setThemeName(String themeName) {
        ThemeName = themeName;
    }
}
