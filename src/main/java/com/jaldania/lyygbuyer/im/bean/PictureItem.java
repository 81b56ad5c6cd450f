/*
 * One entry in an image picker grid, holding a name, a file path and a content Uri. mType defaults
 * to 2, so a new item counts as an image unless set to 1 for the take-photo cell.
 */
package com.jaldania.lyygbuyer.im.bean;

import android.net.Uri;

/**
 * 相册中的一张图片
 */
public class PictureItem {

    private String mName;

    private String mImagePath;

    private Uri mPhotoUri;

    private int mType = 2; // 2 图片，1 拍照入口（PicturePickAdapter 的 IMAGE_ITEM / TAKE_PHOTO）

    /**
     * Selection is stored on each item, so clearing a selection means resetting every item that
     * was set.
     */
    private boolean isSelected;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String imagePath) {
        this.mImagePath = imagePath;
    }

    public Uri getPhotoUri() {
        return mPhotoUri;
    }

    public void setPhotoUri(Uri photoUri) {
        this.mPhotoUri = photoUri;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    /**
     * Prints the Uri through its own toString and without quotes, unlike the two string fields.
     */
    @Override
    public String toString() {
        return "PictureItem{" +
                "mName='" + mName + '\'' +
                ", mImagePath='" + mImagePath + '\'' +
                ", mPhotoUri=" + mPhotoUri +
                ", mType=" + mType +
                ", isSelected=" + isSelected +
                '}';
    }
}
