/*
 * Groups picture items under one album with a name, id, cover Uri and a selected flag. The album
 * owns a growable list of PictureItem objects that starts empty, is filled through addPictureItem,
 * and can be swapped wholesale by setPictureItems.
 */
package com.jaldania.lyygbuyer.im.bean;

import android.net.Uri;

import java.util.ArrayList;

public class PictureAlbum {

    private String mAlbumName;

    private String mAlbumId;

    private Uri mCoverUri;

    private boolean isSelected;

    /**
     * Starts as an empty list so addPictureItem works on a fresh album; if setPictureItems stores
     * null, later adds throw NullPointerException.
     */
    private ArrayList<PictureItem> mPictureItems = new ArrayList<PictureItem>();

    /**
     * Returns the live list, not a copy, so changes made by the caller show up in this album.
     */
    public ArrayList<PictureItem> getPictureItems() {
        return mPictureItems;
    }

    public void setPictureItems(ArrayList<PictureItem> pictureItems) {
        this.mPictureItems = pictureItems;
    }

    public void addPictureItem(PictureItem pictureItem) {
        this.mPictureItems.add(pictureItem);
    }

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

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public Uri getCoverUri() {
        return mCoverUri;
    }

    public void setCoverUri(Uri coverUri) {
        this.mCoverUri = coverUri;
    }

    @Override
    public String toString() {
        return "PictureAlbum{" +
                "mAlbumName='" + mAlbumName + '\'' +
                ", mAlbumId='" + mAlbumId + '\'' +
                ", mCoverUri=" + mCoverUri +
                ", isSelected=" + isSelected +
                ", mPictureItems=" + mPictureItems +
                '}';
    }
}
