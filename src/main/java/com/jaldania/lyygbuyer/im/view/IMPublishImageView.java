/*
 * Shows a circular thumbnail of a picked image in a RelativeLayout filled from XML, with a
 * progress ring beside it. onFinishInflate finds the image and progress children and sets the ring
 * to a 0 to 100 range starting at 0. postSendImage decodes a downscaled bitmap from the path,
 * crops it to a circle and posts it to the image view. A static release flag shared by all
 * instances lets release() suppress thumbnails still queued; postSendImage clears that flag again.
 */
package com.jaldania.lyygbuyer.im.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.imageloader.RoundAvatarImageViewLoaderHandler;
import com.jaldania.lyygbuyer.im.manager.PublishImageManager;
import com.jaldania.lyygbuyer.im.utils.ImageUtils;

import java.io.File;

public class IMPublishImageView extends RelativeLayout {

    public String imageUrl;

    private ImageView mImageView;

    private CircleProgressBar mCircleProgressBar;

    public boolean isUploadSuccess = false;

    private final static int MAX_IMAGE_SIZE = 1536000;

    private UploadListener mListener;

    /**
     * Static, so one release() call affects every instance, including posts queued by other
     * instances.
     */
    private static boolean isRelease = false;

    public IMPublishImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IMPublishImageView(Context context) {
        this(context, null);
    }

    public IMPublishImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public static void release() {
        isRelease = true;
        PublishImageManager.release();
    }

    public void setUploadListener(UploadListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mImageView = (ImageView) findViewById(R.id.image);
        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.progress);
        mCircleProgressBar.setTextSize(10);
        mCircleProgressBar.setRingWidthDip(30);
        mCircleProgressBar.setRingLineWidthDip(4);
        mCircleProgressBar.setBackgroundColor(0x22ffffff);
        mCircleProgressBar.setMax(100);
        mCircleProgressBar.setProgress(0);
    }

    static final int MAX_RETRY_TIMES = 3;
    int currentRetryTime = 0;

    public void postSendImage(String imagePath, final String imageSuffix, int maxWidth) {
        isRelease = false;
        // Returns silently if called before onFinishInflate has found both children.
        if (mImageView == null || mCircleProgressBar == null)
            return;

        File oriFile = new File(imagePath);

        mCircleProgressBar.setVisibility(VISIBLE);
        mCircleProgressBar.setProgress(0);

        // maxWidth bounds both width and height of the decoded bitmap.
        Bitmap bm = ImageUtils.decodeSampledBitmapFromFile(oriFile.getPath(), maxWidth, maxWidth);

        if (bm == null)
            return;

        final Bitmap roundBm = RoundAvatarImageViewLoaderHandler.getCircleBitmap(bm);

        // The source is recycled only when getCircleBitmap returned a different object; recycling
        // the same bitmap would leave nothing valid to display.
        if (bm != roundBm) bm.recycle();

        // The bitmap is set from the view's message queue; if release() runs before the post
        // executes, the thumbnail is not set.
        post(new Runnable() {
            @Override
            public void run() {
                if (!isRelease)
                    mImageView.setImageBitmap(roundBm);
            }
        });
    }

    public interface UploadListener {
        void onSuccess(String fileKey);

        void onFailure();
    }

}
