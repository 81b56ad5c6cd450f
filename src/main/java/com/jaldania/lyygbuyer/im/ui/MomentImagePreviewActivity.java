/*
 * Full-screen image viewer: a ViewPager of zoomable PhotoViews over a list of image URLs passed in
 * the intent, opened at a given index. Each page loads its URL with the query string removed, and
 * a tap on any image closes the screen. A "current/total" counter follows the selected page and is
 * shown only when there is more than one image.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.photoview.PhotoView;
import com.jaldania.lyygbuyer.im.photoview.PhotoViewAttacher;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 查看大图（朋友圈、个人资料头像、跟进记录），左右滑动切换，点击关闭
 */
public class MomentImagePreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    @ViewInject(R.id.moment_preview_pager)
    private ViewPager pager;
    @ViewInject(R.id.moment_preview_index)
    private TextView indicator;

    private ArrayList<String> urls;

    /**
     * Entry point for callers; the list and the start index travel under the two EXTRA_ keys that
     * onCreate reads.
     */
    public static void startImagePagerActivity(Context context, ArrayList<String> urls, int position) {
        Intent intent = new Intent(context, MomentImagePreviewActivity.class);
        intent.putStringArrayListExtra(EXTRA_IMAGE_URLS, urls);
        intent.putExtra(EXTRA_IMAGE_INDEX, position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_moment_image_preview);
        ViewUtils.inject(this);
        urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        // A missing list becomes an empty one, so the adapter and the counter still work with zero
        // pages.
        if (urls == null) {
            urls = new ArrayList<>();
        }
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(this);
        pager.setCurrentItem(index);
        // Called directly because the pager raises no callback for the page it is already on, such
        // as index 0; with three URLs and index 1 the counter reads "2/3".
        onPageSelected(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        indicator.setText((position + 1) + "/" + urls.size());
        // With zero or one image the counter is hidden, which also hides the "1/0" text an empty
        // list would produce.
        indicator.setVisibility(urls.size() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 去掉缩略图参数（?w=&h=）取原图
     */
    private static String getImageUrl(String url) {
        int index = url.indexOf("?");
        // Everything from the first '?' onward is dropped, so "pic.jpg?w=200&h=200" becomes
        // "pic.jpg"; a URL without '?' is returned unchanged.
        return index == -1 ? url : url.substring(0, index);
    }

    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the PhotoView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            PicassoUtils.setTypeGuideImage(MomentImagePreviewActivity.this, photoView, getImageUrl(urls.get(position)), 1);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages the pager discards are removed from the container, and instantiateItem builds
            // a fresh PhotoView when one is needed again.
            container.removeView((View) object);
        }
    }
}
