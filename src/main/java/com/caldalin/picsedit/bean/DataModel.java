/*
 * Plain holder for an image name, its directory and an optional root directory.
 */
package com.caldalin.picsedit.bean;

public class DataModel {
    String DirName;
    String ImageName;
    String RootDirName;
    public DataModel(String rootDir, String DirName,String ImageName) {
        this.RootDirName = rootDir;
        this.DirName = DirName;
        this.ImageName = ImageName;
    }

    public String getRootDirName() {
        return RootDirName;
    }

    public void setRootDirName(String rootDirName) {
        RootDirName = rootDirName;
    }


    /**
     * Leaves RootDirName null, so getRootDirName returns null for objects built this way.
     */
    public DataModel(String DirName, String ImageName) {
        this.DirName = DirName;
        this.ImageName = ImageName;
    }
    /**
     * Sets only the directory; ImageName and RootDirName stay null until their setters run.
     */
    public DataModel(String DirName) {
        this.DirName = DirName;
    }
    public String getDirName() {
        return DirName;
    }

    public void setDirName(String dirName) {
        DirName = dirName;
    }

    public String getImageName() {
        return ImageName;
    }

    public void setImageName(String imageName) {
        ImageName = imageName;
    }
}
