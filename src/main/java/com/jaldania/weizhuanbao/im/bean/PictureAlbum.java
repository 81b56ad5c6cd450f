/*
 * Model for one local photo album as shown in an album picker: its name, id, cover Uri, a selected
 * flag and the list of its pictures. Unlike the other beans it is not Serializable.
 */
package com.jaldania.weizhuanbao.im.bean;

import android.net.Uri;

import java.util.ArrayList;

/**
 * 这个类相当于是System/media.db的CONTENT_TYPE
 * <p/>
 * 这个数据模型专门用于管理相册数据
 * 显示本地手机内存里的所有的相册，以及相关的图片
 *
 */
public class PictureAlbum {
    public ArrayList<PictureItem> getPictureItems() {
        return mPictureItems;
    }

    public void setPictureItems(ArrayList<PictureItem> pictureItems) {
        this.mPictureItems = pictureItems;
    }

    /**
     * Appends to the current list, which starts empty; after setPictureItems it appends to the
     * list passed there, and it fails if that list was null.
     */
    public void addPictureItem(PictureItem pictureItem){
        mPictureItems.add(pictureItem);
    }

    /**
     * 相册列表当中的所有图片的Bean模型
     */
    private ArrayList<PictureItem> mPictureItems = new ArrayList<>();

    /**
     * 相册对应的名称
     */
    private String mAlbumName;

    /**
     * 相册对应的id
     */
    private String mAlbumId;

    public String getAlbumName() {
        return mAlbumName;
    }

    public void setAlbumName(String albumName) {
        this.mAlbumName = albumName;
    }

    public String getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(String albumId) {
        this.mAlbumId = albumId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Nothing here clears the flag on other albums, so several albums can hold true at once unless
     * the caller resets them.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * 判断当前相册是否是用户选择的相册，如果是，则对应的在左侧列表显示出**
     */

    private boolean isSelected;


    /**
     * 相册列表当中显示的封面所对应的Uri地址
     */
    private Uri mCoverUri;

    public Uri getCoverUri() {
        return mCoverUri;
    }

    public void setCoverUri(Uri coverUri) {
        this.mCoverUri = coverUri;
    }

    @Override
    public String toString() {
        // Prints the whole picture list, so the output grows with the number of items in the
        // album.
        return "PictureAlbum{" +
                "mAlbumName='" + mAlbumName + '\'' +
                ", mAlbumId='" + mAlbumId + '\'' +
                ", mCoverUri=" + mCoverUri +
                ", isSelected=" + isSelected +
                ", mPictureItems=" + mPictureItems +
                '}';
    }
}
