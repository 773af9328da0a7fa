/*
 * Holds one NameArtMaster row, a category name with one font, as the database readers build it
 * from cursor columns 0 and 1.
 */
package com.caldalin.picsedit.bean;

public class NameArtBeen {
    String CategoryName;
    String Fonts;
    public NameArtBeen(String CategoryName, String Fonts) {
        this.CategoryName = CategoryName;
        this.Fonts = Fonts;
    }
    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getFonts() {
        return Fonts;
    }

    public void setFonts(String fonts) {
        Fonts = fonts;
    }
}
