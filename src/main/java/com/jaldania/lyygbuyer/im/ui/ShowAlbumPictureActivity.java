/*
 * Full-screen pager for browsing local pictures while picking them, letting the user toggle each
 * picture in or out of the picker's shared selection list. initData chooses what to show from the
 * extras: either one album's pictures or a copy of the current selection. setLayout then builds
 * the pager, title and buttons around that list. The adapter's setPrimaryItem keeps
 * currentPicPosition, the "n/total" title and the select icon in step with the page on screen, and
 * onClick reads that position to change the selection held in PicturePickActivity. Both exits
 * finish with a result code, release the adapter and play a fade transition.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.PictureItem;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.PhotoUtils;
import com.jaldania.lyygbuyer.im.view.IMAlbumPictureView;
import com.jaldania.lyygbuyer.im.view.IMViewPager;
import com.jaldania.lyygbuyer.im.view.PhotoView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 大图浏览
 */
public class ShowAlbumPictureActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvTitle;
	private Button btn_send;
    private ImageView ivRight;
	/**
	 * Kept as a field so both exit paths can call releaseResource on it.
	 */
	private ShowPictureAdapter webImageViewAdapter;
    /**
     * Index into mShowItems of the page on screen; taken from the extras, then updated by
     * setPrimaryItem and read by the select toggle and updateFinishButton.
     */
    private int currentPicPosition;
    private int currentAlbumPosition;

    /**
     * Selection limit taken from the picker, used both to refuse further selections and in the
     * send button's count text.
     */
    private int canSelectMaxImages = PicturePickActivity.MAX_SELECTED_IMAGES;
    //1.代表具体的图片，2.代表已选择的图片
    private int mPreviewType;

    /**
     * Top bar that singleClick slides in and out.
     */
    private View operateBarView;
    /**
     * Pictures being paged; for a type 1 preview of an album other than 0 this is the album's own
     * list object, otherwise a copy.
     */
    ArrayList<PictureItem> mShowItems;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_album_picture);
		// initData must run first because setLayout builds the pager and title from mShowItems and
		// currentPicPosition.
		initData();
		
		setLayout();
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		Bundle bundle = getIntent().getExtras();
        // Without extras there is nothing to show, so the activity closes.
        if (bundle == null) {
            finish();
            return;
        }
        currentPicPosition = bundle.getInt("position");
        currentAlbumPosition = bundle.getInt("AlbumPosition");
        mPreviewType= bundle.getInt("PreviewType");
        // Type 1 previews an album; any other value previews the current selection.
        if (mPreviewType ==1){
            ArrayList<PictureItem> pictureItems = PicturePickActivity.mPictureAlbums.get(currentAlbumPosition).getPictureItems();
            // Album 0 is copied with its first entry dropped, so the incoming position shifts down
            // by one: a tap on entry 3 opens page 2 of the copy.
            if (currentAlbumPosition==0){
                mShowItems=new ArrayList<PictureItem>(pictureItems);
                mShowItems.remove(0);
                currentPicPosition--;
            }else {
                // Other albums are paged straight from the picker's list, without a copy.
                mShowItems=pictureItems;
            }
        }else {
            // Copying the selection keeps the pager's list fixed while onClick adds to or removes
            // from mSelectedPicture.
            mShowItems=new ArrayList<PictureItem>(PicturePickActivity.mSelectedPicture);
        }

	}

	private void setLayout() {
		IMViewPager viewPager = (IMViewPager) findViewById(R.id.image_list);
		// true asks ViewPager to draw pages from last to first while the zoom transformer is
		// applied.
		viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		webImageViewAdapter = new ShowPictureAdapter(this, mShowItems);
		viewPager.setPageMargin(10);
		viewPager.setAdapter(webImageViewAdapter);
		// false jumps to the starting page without a scroll animation.
		viewPager.setCurrentItem(currentPicPosition, false);

        operateBarView=findViewById(R.id.banner);

        ivRight = (ImageView) findViewById(R.id.icon_right);
        ivRight.setVisibility(View.VISIBLE);
        // Starts as unselected; setPrimaryItem sets the real state once the first page becomes
        // primary.
        ivRight.setImageResource(R.mipmap.icon_img_unselect);
        ivRight.setOnClickListener(this);

        btn_send=(Button) findViewById(R.id.pic_Send);
        btn_send.setOnClickListener(this);

        TextView tvSubTitle = (TextView) findViewById(R.id.subtitle);
        tvSubTitle.setText(R.string.image);

		tvTitle = (TextView) findViewById(R.id.title);
        // Shown 1-based, so index 0 of 12 pictures reads 1/12.
        tvTitle.setText((currentPicPosition + 1) + "/"+mShowItems.size());

		findViewById(R.id.back_layout).setOnClickListener(this);

        // Sets the send button's initial text and enabled state from the current selection.
        updateFinishButton();
	}

    //更新完成按钮
    private void updateFinishButton(){
        // Acts only when PhotoUtils.isDamage accepts the current picture's path. With an empty
        // selection the button shows the plain confirm text and is disabled; otherwise it shows
        // the selected count against canSelectMaxImages and is enabled.
        if (PhotoUtils.isDamage(mShowItems.get(currentPicPosition).getImagePath())){
            int size=PicturePickActivity.mSelectedPicture.size();
            if (size==0){
                btn_send.setText(getResources().getString(R.string._sure));
                btn_send.setEnabled(false);
            }else {
                btn_send.setText(getResources().getString(R.string.ok_image_more,size,canSelectMaxImages));
                btn_send.setEnabled(true);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_layout:
                onBackPressed();
                break;
            case R.id.pic_Send:
                Intent data = new Intent();
                // Result code 109 sets this exit apart from the back exit's -1; the intent carries
                // no extras because the selection already lives in mSelectedPicture.
                setResult(109, data);
                finish();
                // finish only schedules the close, so the adapter can still be released after it.
                webImageViewAdapter.releaseResource();
                overridePendingTransition(R.anim.alpha_enter, R.anim.alpha_exit);
                break;
            case R.id.icon_right:
                // The toggle applies to the page currently shown, and only when
                // PhotoUtils.isDamage accepts its path.
                PictureItem item = mShowItems.get(currentPicPosition);
                if (PhotoUtils.isDamage(item.getImagePath())){
                    if (item.isSelected()) {
                        item.setSelected(false);
                        // The item's flag and the shared list are changed together so the picker
                        // sees the same selection.
                        PicturePickActivity.mSelectedPicture.remove(item);
                        ivRight.setImageResource(R.mipmap.icon_img_unselect);
                    } else {
                        // At the limit a message is shown and nothing is added, so this screen
                        // never grows the list past canSelectMaxImages.
                        if (PicturePickActivity.mSelectedPicture.size() >= canSelectMaxImages) {
                            IntentUtils.displayMsg("你最多只能选择"+canSelectMaxImages+"张图");
                        } else {
                            item.setSelected(true);
                            PicturePickActivity.mSelectedPicture.add(item);
                            ivRight.setImageResource(R.mipmap.icon_img_select);
                        }
                    }
                    // Recounts the send button after every change.
                    updateFinishButton();
                }
                break;
        }
    }

    /**
     * Toggles the top bar with a slide animation: a shown bar leaves, a hidden one comes back.
     */
    public void singleClick() {
        if (operateBarView.getVisibility()==View.VISIBLE){
            operateBarView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.top_panel_exit));
            operateBarView.setVisibility(View.GONE);
        }else {
            operateBarView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.top_panel_enter));
            operateBarView.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Builds one zoomable page per item on demand and reports page changes back to the activity
	 * through setPrimaryItem.
	 */
	class ShowPictureAdapter extends PagerAdapter {
		private ArrayList<PictureItem> mShowItems;
        private ShowAlbumPictureActivity activity;
		private LayoutInflater inflater;
		/**
		 * Views that releaseResource walks over.
		 */
		private LinkedList<IMAlbumPictureView> webImageViews = new LinkedList<IMAlbumPictureView>();

        public ShowPictureAdapter(ShowAlbumPictureActivity activity, ArrayList<PictureItem> showItems) {
			mShowItems = showItems;
            this.activity = activity;
			inflater = LayoutInflater.from(activity);
		}

		@Override
		public int getCount() {
			return mShowItems == null ? 0 : mShowItems.size();
		}
		/**
		 * Cleared whenever a page is built, so the next setPrimaryItem refreshes the title and
		 * icon even if the position is unchanged.
		 */
		private boolean isPrimary = false;
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View view = inflater.inflate(R.layout.item_pager_image, container,
					false);
			if (view != null) {
				final PhotoView imageView = (PhotoView) view.findViewById(R.id.image);
		        String imgurl = mShowItems.get(position).getImagePath();
                // A query part is cut off before loading: "a/b.jpg?x=1" loads as "a/b.jpg".
                if (imgurl.contains("?")) {
                    imgurl = imgurl.substring(0, imgurl.indexOf("?"));
                }
                // A spinner is laid over each page and hidden by the load callbacks whether the
                // load succeeds or fails.
                final ProgressBar loading = new ProgressBar(activity);
                FrameLayout.LayoutParams loadingLayoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                loadingLayoutParams.gravity = Gravity.CENTER;
                loading.setLayoutParams(loadingLayoutParams);
                // The page layout's root is cast to FrameLayout so the spinner can be centred over
                // the image.
                FrameLayout fl = (FrameLayout) view;
                fl.addView(loading);
                // The path is loaded as a local file; on error the launcher icon is shown instead.
                Glide.with(activity)
                        .load("file://"+imgurl)
                        .error(R.mipmap.ic_launcher)
                        .into(new GlideDrawableImageViewTarget(imageView) {
                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                super.onLoadStarted(placeholder);
                                loading.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                loading.setVisibility(View.GONE);

                            }

                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                super.onResourceReady(resource, animation);
                                loading.setVisibility(View.GONE);
                            }
                        });
				isPrimary = false;
				// Index 0 puts each new page first in the container's child order.
				container.addView(view, 0);
			}
			return view;
		}

		@Override
		public void setPrimaryItem(final ViewGroup container, int position,
				Object object) {
			// ViewPager calls this repeatedly, so the work runs only on a page change or right
			// after a new page was built.
			if (currentPicPosition != position || !isPrimary) {
				isPrimary = true;
				// 当前的位置
				currentPicPosition = position;
				// 更新标题
				tvTitle.setText((currentPicPosition + 1) + "/"
						+ mShowItems.size());
                // The icon mirrors the selection flag of the item now shown.
                boolean isSelect = mShowItems.get(position).isSelected();
                if (isSelect) {
                    ivRight.setImageResource(R.mipmap.icon_img_select);
                }else {
                    ivRight.setImageResource(R.mipmap.icon_img_unselect);
                }
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			//当页面滑动切换时，这里最多只会保持3个页面，其他的页面动态会被销毁
			container.removeView((View)object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are matched by identity because instantiateItem returns the page view itself
			// as its key.
			return view == object;
		}

		/**
		 * 函数释放资源，用于Activity销毁时,释放内存
		 */
        public void releaseResource() {
            int len = webImageViews.size();
            for (int index = 0; index < len; index++) {
                webImageViews.get(index).releaseResource();
            }
        }
    }

	/**
	 * Shrinks and fades pages as they move away from the centre; pages beyond one width on either
	 * side are made fully transparent.
	 */
	class ZoomOutPageTransformer implements ViewPager.PageTransformer {  
        private static final float MIN_SCALE = 0.8f;  
        private static final float MIN_ALPHA = 0.5f;  
    
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)  
        @Override  
        public void transformPage(View view, float position) {  
            int pageWidth = view.getWidth();  
            int pageHeight = view.getHeight();  
    
            if (position < -1) { // [-Infinity,-1) 
                // This page is way off-screen to the left.   
                view.setAlpha(0);  
    
            } else if (position <= 1) { // [-1,1]     
                // Modify the default slide transition to shrink the page as well                                    
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));  
                // At position 0.1 scaleFactor is 0.9, so on a 1000-pixel-wide page horzMargin is
                // 50; from 0.2 outwards the floor keeps it at 0.8. Alpha runs from 1 at the centre
                // down to 0.5, for example 0.5 + 0.1 / 0.2 * 0.5 = 0.75 at scale 0.9.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;  
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;  
                // The shrunken page is shifted back toward the centre by its horizontal margin
                // less half the vertical one, so neighbouring pages stay close while zoomed out.
                if (position < 0) {  
                    view.setTranslationX(horzMargin - vertMargin / 2);  
                } else {  
                    view.setTranslationX(-horzMargin + vertMargin / 2);  
                }  
    
                // Scale the page down (between MIN_SCALE and 1)        
                view.setScaleX(scaleFactor);  
                view.setScaleY(scaleFactor);  
    
                // Fade the page relative to its size.            
                view.setAlpha(MIN_ALPHA +  
                        (scaleFactor - MIN_SCALE) /  
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));  

            } else { // (1,+Infinity]  
                // This page is way off-screen to the right.   
                view.setAlpha(0);  
            }  
        }
    }  
	
	@Override
	public void onBackPressed() {
        // Back, from the title bar or the system key, returns -1, the value of Activity.RESULT_OK,
        // with an empty intent, then releases the adapter and fades out like the send path.
        Intent data = new Intent();
        setResult(-1, data);
        finish();
        webImageViewAdapter.releaseResource();
        overridePendingTransition(R.anim.alpha_enter, R.anim.alpha_exit);
	}
}
