/*
 * Displays one local image file in a ViewSwitcher, either as a zoomable photo view or as an
 * animated GIF view, and loads the file in the background. The constructor guesses GIF from the
 * path text and adds the matching child at index 0. loadImage starts ImageLoadTask: doInBackground
 * decides GIF again from the file's header bytes and reads raw bytes or a Bitmap. onPostExecute
 * swaps in the right child if the guess was wrong, sets the content and shows child index 1.
 * releaseResource cancels the task and drops both image views, and single taps on the photo view
 * go to the owning activity.
 */
package com.jaldania.lyygbuyer.im.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.jaldania.lyygbuyer.im.bean.PicType;
import com.jaldania.lyygbuyer.im.gifview.GifImageType;
import com.jaldania.lyygbuyer.im.gifview.GifView;
import com.jaldania.lyygbuyer.im.photoview.PhotoViewAttacher;
import com.jaldania.lyygbuyer.im.ui.ShowAlbumPictureActivity;
import com.jaldania.lyygbuyer.im.utils.CompatUtils;
import com.jaldania.lyygbuyer.im.utils.FileUtils;
import com.jaldania.lyygbuyer.im.utils.ImageUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class IMAlbumPictureView extends ViewSwitcher implements
        PhotoViewAttacher.OnViewTapListener {
    com.jaldania.lyygbuyer.im.photoview.PhotoView photoView = null;
    GifView gifView = null;
    /**
     * Set first from the path in the constructor, then overwritten in doInBackground from the file
     * header. onPostExecute relies on that second value to know whether the result is bytes or a
     * Bitmap.
     */
    boolean isGIF = false;
    private ShowAlbumPictureActivity mActivity;
    private ImageLoadTask loadImageTask;
    private String imageUrl;

    public IMAlbumPictureView(ShowAlbumPictureActivity activity, String imageUrl) {
        super(activity);
        mActivity = activity;
        this.imageUrl = imageUrl;
        // A case-sensitive substring test anywhere in the path, so "/a/gifts/x.jpg" also counts as
        // GIF here. The header check in the task later settles the real type.
        if (imageUrl.contains("gif")) {
            isGIF = true;
        }
        addImageView(mActivity);
    }



    /**
     * New children are inserted at index 0, ahead of any existing children.
     */
    private void addImageView(Context context) {
        if (isGIF) {
            gifView = new GifView(context);
            gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            gifView.setGifImageType(GifImageType.COVER);
            gifView.setLoopAnimation();
            addView(gifView, 0);
        } else {
            photoView = new com.jaldania.lyygbuyer.im.photoview.PhotoView(context);
            photoView.setOnViewTapListener(this);
            addView(photoView, 0);
        }

    }

    /**
     * 获取图片对应的url
     */
    public String getImageUrl() {
        return imageUrl;
    }


    /**
     * 放大
     */
    public void bigger() {
        // GIF views have no zoom steps, so bigger and smaller only switch the scale type between
        // FIT_CENTER and CENTER_INSIDE; photos use PhotoView's zoomIn and zoomOut.
        if (isGIF) {
            gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else if (photoView != null) {
            photoView.zoomIn();
        }
    }

    /**
     * 缩小
     */
    public void smaller() {
        if (isGIF) {
            gifView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else if (photoView != null) {
            photoView.zoomOut();
        }
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        mActivity.singleClick();
    }

    /**
     * After this call both image views are null. A later loadImage rebuilds whichever child the
     * header check selects in onPostExecute.
     */
    public void releaseResource() {
        if (loadImageTask != null) {
            loadImageTask.cancel(true);
            loadImageTask = null;
        }
        if (gifView != null) {
            gifView.pauseGifAnimation();
            gifView.destroy();
            gifView = null;
        }
        if (photoView != null) {
            photoView.setImageBitmap(null);
            photoView = null;
        }
        setDisplayedChild(0);
    }

    public void loadImage() {
        // Returns early when the current child already holds a drawable, so calling loadImage
        // again on a page already shown does not re-read the file.
        if ((gifView != null && gifView.getDrawable() != null) || (photoView != null && photoView.getDrawable() != null)) {
            return;
        }
        // Cancelling with AsyncTask means the old task's onPostExecute is not called, so only the
        // newest load can write into the views.
        if (loadImageTask != null) {
            loadImageTask.cancel(true);
            loadImageTask = null;
        }
        loadImageTask = new ImageLoadTask(this, imageUrl);
        CompatUtils.executeAsyncTask(loadImageTask);
    }

    /**
     * Static and weakly referenced, so a pending load does not keep the view or its activity from
     * being collected.
     */
    static class ImageLoadTask extends AsyncTask<Void, Integer, Object> {
        private String imageUrl;
        private WeakReference<IMAlbumPictureView> xgWebImageViewWeakReference;

        public ImageLoadTask(IMAlbumPictureView imAlbumPictureView, String imageUrl) {
            xgWebImageViewWeakReference = new WeakReference<>(imAlbumPictureView);
            this.imageUrl = imageUrl;
        }

        @Override
        protected void onPreExecute() {
            IMAlbumPictureView imAlbumPictureView = xgWebImageViewWeakReference.get();
            if (imAlbumPictureView != null) {
                // Shows child 0 while the file is being read.
                imAlbumPictureView.setDisplayedChild(0);
            }
        }

        @Override
        protected void onPostExecute(Object bitmap) {
            IMAlbumPictureView imAlbumPictureView = xgWebImageViewWeakReference.get();
            if (bitmap != null) {
                // The cast depends on doInBackground's pairing: byte[] when isGIF is true, Bitmap
                // otherwise.
                if (imAlbumPictureView.isGIF) {
                    byte[] bitmapData = (byte[]) bitmap;
                    if (bitmapData != null && bitmapData.length != 0) {
                        // Handles the case where the path guess and the header disagree: the
                        // wrong-kind child is removed and the right kind is created at index 0.
                        if (imAlbumPictureView.gifView == null) {
                            if (imAlbumPictureView.photoView != null) {
                                imAlbumPictureView.removeView(imAlbumPictureView.photoView);
                            }
                            imAlbumPictureView.gifView = new GifView(imAlbumPictureView.getContext());
                            imAlbumPictureView.gifView.setGifImageType(GifImageType.COVER);
                            imAlbumPictureView.gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            imAlbumPictureView.gifView.setLoopAnimation();
                            imAlbumPictureView.addView(imAlbumPictureView.gifView, 0);
                        }

                        imAlbumPictureView.gifView.setGifImage(bitmapData);
                    }

                } else {
                    if (imAlbumPictureView.photoView == null) {
                        if (imAlbumPictureView.gifView != null) {
                            imAlbumPictureView.removeView(imAlbumPictureView.gifView);
                        }
                        imAlbumPictureView.photoView = new com.jaldania.lyygbuyer.im.photoview.PhotoView(imAlbumPictureView.getContext());
                        imAlbumPictureView.photoView.setOnViewTapListener(imAlbumPictureView);
                        imAlbumPictureView.addView(imAlbumPictureView.photoView, 0);
                    }
                    imAlbumPictureView.photoView.setImageBitmap((Bitmap) bitmap);
                }
                imAlbumPictureView.setDisplayedChild(1);
            }
        }

        @Override
        protected Object doInBackground(Void... params) {
            Object objBitmap = null;
            File file = new File(imageUrl);
            IMAlbumPictureView imAlbumPictureView = xgWebImageViewWeakReference.get();
            if (imAlbumPictureView != null) {
                byte[] nHeader = FileUtils.readFileHeader(file);
                // The header bytes, not the path, decide how the file is read.
                imAlbumPictureView.isGIF = PicType.parsePicType(nHeader) == PicType.GIF;
                if (imAlbumPictureView.isGIF) {
                    objBitmap = FileUtils.readFile(file);
                } else {
                    objBitmap = ImageUtils.readImageFromFile(file);
                }
            }
            // Returns null when the view has already been collected, which makes onPostExecute
            // skip all of its work.
            return objBitmap;
        }

    }
}
