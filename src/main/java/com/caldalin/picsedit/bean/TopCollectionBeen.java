/*
 * Plain holder tying a category to a font name, a theme name and an alpha value, all kept as
 * strings with getters and setters.
 */
package com.caldalin.picsedit.bean;

public class TopCollectionBeen {
    String CategoryName;
    String FontsName;
    String ThemeName;
    /**
     * Stored as text, not as a number, so any parsing is left to the code that reads it.
     */
    String Alpha;

    public TopCollectionBeen(String categoryName, String fontsName, String themeName, String alpha) {
        CategoryName = categoryName;
        FontsName = fontsName;
        ThemeName = themeName;
        Alpha = alpha;
    }

    /**
     * Leaves Alpha null; getAlpha on objects from this constructor returns null until setAlpha is
     * called.
     */
    public TopCollectionBeen(String categoryName, String fontsName, String themeName) {
        CategoryName = categoryName;
        FontsName = fontsName;
        ThemeName = themeName;
    }

    public String getAlpha() {
        return Alpha;
    }

    public void setAlpha(String alpha) {
        Alpha = alpha;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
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
