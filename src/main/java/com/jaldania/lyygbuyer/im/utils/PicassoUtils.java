/*
 * Static helpers that load an image url into an ImageView, mostly through Picasso and, in the
 * guide variants, through Glide. They use the image_loading placeholder and, unless the caller
 * supplies another, the launcher icon on error. Overloads that take a type first pass the url
 * through getUrl, which adds the avatar server prefix for type 1 or a file scheme for type 2. Some
 * overloads skip empty urls; the listener variants report results through onListener or, for
 * Glide, hand the ready drawable to onBitCacheListener.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * @des 图片加载
 */
public class PicassoUtils {

    /* *
     * @param context  添加上下文,
     * */
    public static void setImage(Context context, ImageView imageView, String url) {

        // Loads the url exactly as given, with no empty check and no type rewrite.
        Picasso.with(context)
                .load(url)
                .placeholder(R.mipmap.image_loading)
                .error(R.mipmap.ic_launcher)
                .into(imageView);
    }

    //个人信息头像处理:?    1:avatar ;2:file:/
    public static void setTypeImage(Context context, ImageView imageView, String url, final int type) {
        // An empty or null url loads nothing and leaves the view as it was.
        if (!TextUtils.isEmpty(url)) {
            String url1 = getUrl(url, type);
            Picasso.with(context)
                    .load(url1)
                    .placeholder(R.mipmap.image_loading)
                    .error(R.mipmap.ic_launcher)
                    .into(imageView);
        }
    }

    /**
     * Same as the basic typed load, but with a placeholder chosen by the caller.
     */
    public static void setTypeImagePlace(Context context, ImageView imageView, String url, int place, final int type) {
        if (!TextUtils.isEmpty(url)) {
            String url1 = getUrl(url, type);
            Picasso.with(context)
                    .load(url1)
                    .placeholder(place)
                    .error(R.mipmap.ic_launcher)
                    .into(imageView);
        }
    }

    /**
     * Same as the basic typed load, but with a failure image chosen by the caller.
     */
    public static void setTypeImage(Context context, ImageView imageView, String url, int error, final int type) {
        if (!TextUtils.isEmpty(url)) {
            String url1 = getUrl(url, type);
            Picasso.with(context)
                    .load(url1)
                    .placeholder(R.mipmap.image_loading)
                    .error(error)
                    .into(imageView);
        }
    }

    /* *
     * @param context  添加上下文,
     * @param listener  添加回调
     * */
    public static void setTypeImage(Context context, ImageView imageView, String url, final onListener listener) {
        // Forwards Picasso's result to the listener: onSuccessListener after the image is set,
        // onErrorListener after a failure.
        Picasso.with(context)
                .load(url)
                .placeholder(R.mipmap.image_loading)
                .error(R.mipmap.ic_launcher)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        listener.onSuccessListener();
                    }

                    @Override
                    public void onError() {
                        listener.onErrorListener();
                    }
                });
    }

    /**
     * Skips loading, and so never calls the listener, when url is empty.
     */
    public static void setTypeImage(Context context, ImageView imageView, String url, final int type, final onListener listener) {
        if (!TextUtils.isEmpty(url)) {
            String url1 = getUrl(url, type);
            Picasso.with(context)
                    .load(url1)
                    .placeholder(R.mipmap.image_loading)
                    .error(R.mipmap.ic_launcher)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            listener.onSuccessListener();
                        }

                        @Override
                        public void onError() {
                            listener.onErrorListener();
                        }
                    });
        }
    }

    /**
     * Loads whatever getUrl returns, without an empty check, and reports the result to the
     * listener; error sets the failure image.
     */
    public static void setTypeImage(Context context, ImageView imageView, String url, int error, final int type, final onListener listener) {
        String url1 = getUrl(url, type);
        Picasso.with(context)
                .load(url1)
                .placeholder(R.mipmap.image_loading)
                .error(error)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        listener.onSuccessListener();
                    }

                    @Override
                    public void onError() {
                        listener.onErrorListener();
                    }
                });
    }


    /**
     * Applies the same url rule but loads through Glide instead of Picasso.
     */
    public static void setTypeGuideImage(Context context, ImageView imageView, String url, final int type) {
        String url1 = getUrl(url, type);
        Glide.with(context)
                .load(url1)
                .placeholder(R.mipmap.image_loading)
                .error(R.mipmap.ic_launcher)
                .into(imageView);
    }

    public static void setTypeGuideImage(Context context, ImageView imageView, String url, final int type, final onBitCacheListener cacheListener) {
        String url1 = getUrl(url, type);
        Glide.with(context)
                .load(url1)
                .placeholder(R.mipmap.image_loading)
                .error(R.mipmap.ic_launcher)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        // Returning false lets Glide show its error image as usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        // Hands the loaded drawable to cacheListener, then returns false so Glide
                        // still sets it into imageView.
                        cacheListener.onBitCacheListener(resource);
                        return false;
                    }
                })
                .into(imageView);
    }


    /**
     * Like the basic setImage, but with a failure image chosen by the caller.
     */
    public static void setImage(Context context, ImageView imageView, String url, int defImage) {

        Picasso.with(context)
                .load(url)
                .placeholder(R.mipmap.image_loading)
                .error(defImage)
                .into(imageView);
    }

    /* *
     * @param context  添加上下文,
     * @param imageView  添加imageView
     * */
    public static void setGuideImage(Context context, ImageView imageView, String url) {
        // Glide load of the raw url, with no type rewrite.
        Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.image_loading)
                .error(R.mipmap.ic_launcher)
                .into(imageView);
    }


    private static String getUrl(String url, int type) {
        if (type == 1) {
            if (!url.contains("http")) {
                url = APIConstants.API_AVATAR + url;
            }
        } else if (type == 2) {
            if (!url.contains("file://")) {
                url = "file://" + url;
            }
        }
        return url;
    }

    /**
     * Receives the Glide drawable once a guide image has loaded.
     */
    public interface onBitCacheListener {
        void onBitCacheListener(GlideDrawable bitmap);
    }

    /**
     * Result callbacks for the Picasso loads that take a listener.
     */
    public interface onListener {
        void onSuccessListener();

        void onErrorListener();

    }
}
