/*
 * Lets the user pick images from the device's media store, grouped into albums, or take a new
 * photo, and returns the chosen file paths to the caller under RESULT_KEY. onCreate starts
 * ImagesLoadTask on a background thread. When the task finishes, updateView builds the grid and
 * album-list adapters and wires the select, preview, take-photo and album-switch callbacks. The
 * selection lives in the static mSelectedPicture and the albums in the static mPictureAlbums;
 * onBackPressed clears both and sets them to null when the screen closes. Results come back
 * through onActivityResult: request 205 from the camera, request 108 from the preview screen, and
 * result code 109 finishes with the current selection.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.AlbumPickAdapter;
import com.jaldania.lyygbuyer.im.adapter.PicturePickAdapter;
import com.jaldania.lyygbuyer.im.base.FileCache;
import com.jaldania.lyygbuyer.im.base.TAppication;
import com.jaldania.lyygbuyer.im.bean.PictureAlbum;
import com.jaldania.lyygbuyer.im.bean.PictureItem;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CompatUtils;
import com.jaldania.lyygbuyer.im.utils.FileUtils;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.SpeakerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class PicturePickActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key under which the result intent carries a String[] of image file paths, for both a grid
     * selection and a camera capture.
     */
    public static final String RESULT_KEY = "images";

    private TextView mSelectAlbum;

    private Button mBtnRight;

    private RecyclerView mRecyclerView;

    /**
     * Holds the album list; it is inflated the first time showAlbumPickView makes it visible, and
     * hidden again by hideAlbumPickView.
     */
    ViewStub album_pick_view_stub;

    private TextView tvTitle;

    private TextView PreSee;

    ImagesLoadTask mImagesLoadTask;
    PicturePickAdapter mPicturePickAdapter;
    AlbumPickAdapter albumPickAdapter;
    /**
     * Upper limit on images per pick; it is not final, and canSelectMaxImages is derived from it
     * in onCreate.
     */
    public static int MAX_SELECTED_IMAGES = 9;

    RecyclerView albumRecyclerView;

    // 已选图片
    public static ArrayList<PictureItem> mSelectedPicture;
    /**
     * Index 0 is the all-images album that ImagesLoadTask prepends; the bucket albums follow in
     * the order their newest image was found.
     */
    public static ArrayList<PictureAlbum> mPictureAlbums;
    private Bundle savedState;
    /**
     * Absolute path the camera app is told to write to. It is kept across state save/restore so
     * request 205 can still be handled if the activity is recreated while the camera is in front.
     */
    private String imagePath;
    /**
     * Index into mPictureAlbums of the album shown in the grid; it is passed to the preview screen
     * as "AlbumPosition".
     */
    int mCurrentAlbumPosition = 0;
    String CurrentAlbumName;
    /**
     * Remaining capacity for this pick once the caller's already-selected count is subtracted.
     */
    private int canSelectMaxImages = MAX_SELECTED_IMAGES;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_pick);

        // A new list is made on every onCreate, so any earlier selection is dropped; the
        // constructor argument is only an initial capacity.
        mSelectedPicture = new ArrayList(MAX_SELECTED_IMAGES);

        int alreadySelectedImages = getIntent().getIntExtra("alreadySelectedImages", 0);
        // Example: with a limit of 9 and "alreadySelectedImages" of 3, up to 6 more may be picked.
        // A count of 9 or more leaves zero or less, so every selection attempt is rejected.
        canSelectMaxImages = MAX_SELECTED_IMAGES - alreadySelectedImages;

        initView();

        // The listener is attached after the task has started. This still works because
        // onPostExecute runs on the main thread, which cannot happen until onCreate returns.
        mImagesLoadTask = (ImagesLoadTask) CompatUtils.executeAsyncTask(new ImagesLoadTask());
        mImagesLoadTask.setOnLoadFinishListener(new ImagesLoadTask.OnLoadFinishListener() {
            @Override
            public void onDataLoaded(ArrayList<PictureAlbum> pictureAlbums) {
                // The load can finish after the user has left the screen; in that case the result
                // is dropped instead of being bound to views that are going away.
                if (isFinishing() || pictureAlbums == null) {
                    return;
                }
                updateView(pictureAlbums);
            }
        });
    }

    private void initView() {
        findViewById(R.id.back_layout).setOnClickListener(this);
        findViewById(R.id.pic_preview).setOnClickListener(this);
        mSelectAlbum = (TextView) findViewById(R.id.select_album);
        findViewById(R.id.select_album_layout).setOnClickListener(this);
        mBtnRight = (Button) findViewById(R.id.btn_right);
        mBtnRight.setVisibility(View.VISIBLE);
        PreSee = (TextView) findViewById(R.id.pic_preview);
        PreSee.setOnClickListener(this);
        // updateFinishButton must run after both mBtnRight and PreSee are looked up, because it
        // writes to both.
        mBtnRight.setEnabled(false);
        updateFinishButton();
        mBtnRight.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(R.string.picture_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        mRecyclerView.setHasFixedSize(true);
        // Four-column vertical grid of thumbnails.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        album_pick_view_stub = (ViewStub) findViewById(R.id.album_pick_view_stub);
    }

    /**
     * Stores the loaded albums and builds both adapters. albumPickAdapter is kept here and
     * attached later by showAlbumPickView.
     */
    public void updateView(ArrayList<PictureAlbum> pictureAlbums) {
        mPictureAlbums = pictureAlbums;
        mPicturePickAdapter = new PicturePickAdapter(this, mPictureAlbums, this);
        mRecyclerView.setAdapter(mPicturePickAdapter);
        mPicturePickAdapter.setOnImageSelectListener(new PicturePickAdapter.OnImageSelectListener() {
            @Override
            public void onPictureClicked(View v, PictureItem item, int position) {
                // isSelected() is read as the item's new state. When it is true, the listener
                // tries to add the item. If the limit is already reached, the flag is reverted and
                // the cell redrawn; for example, with a capacity of 6 and 6 chosen, a seventh tap
                // is undone and the limit message is shown.
                if (item.isSelected()) {
                    if ((mSelectedPicture.size() >= canSelectMaxImages)) {
                        item.setSelected(false);
                        mPicturePickAdapter.notifyItemChanged(position);
                        IntentUtils.displayMsg("您最多只能选择" + canSelectMaxImages + "张图");
                    } else {
                        mSelectedPicture.add(item);
                    }
                } else {
                    mSelectedPicture.remove(item);
                }
                updateFinishButton();
            }
        });
        mPicturePickAdapter.setOnImageAboveListener(new PicturePickAdapter.OnImageAboveListener() {
            @Override
            public void onPictureClicked(PictureItem item, int position) {
                // Opens the preview on the current album at the tapped position with PreviewType
                // 1. Request code 108 makes onActivityResult refresh the grid afterwards.
                Intent intent = new Intent(PicturePickActivity.this, ShowAlbumPictureActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("PreviewType", 1);
                intent.putExtra("AlbumPosition", mCurrentAlbumPosition);
                startActivityForResult(intent, 108);
            }
        });
        mPicturePickAdapter.setOnTakePhotoListener(new PicturePickAdapter.OnTakePhotoListener() {
            @Override
            public void onTakePhoto() {
                // Switches the audio mode to normal before the camera app is launched.
                SpeakerUtils.setAudioMode(PicturePickActivity.this, AudioManager.MODE_NORMAL);
                toImageCapture();
            }
        });
        albumPickAdapter = new AlbumPickAdapter(this, mPictureAlbums);
        albumPickAdapter.setOnItemClickListener(new AlbumPickAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                // The running counter is compared with the tapped index, so exactly the tapped
                // album is flagged selected and all the others are cleared.
                int i = 0;
                for (PictureAlbum pictureAlbum : mPictureAlbums) {
                    pictureAlbum.setIsSelected(position == i++);
                }
                mPicturePickAdapter.showTargetAlbum(position);
                mCurrentAlbumPosition = position;
                mPicturePickAdapter.notifyDataSetChanged();
                CurrentAlbumName = mPictureAlbums.get(position).getAlbumName();
                mSelectAlbum.setText(CurrentAlbumName);
                tvTitle.setText(CurrentAlbumName);
                hideAlbumPickView();
            }
        });
    }

    /**
     * Refreshes both footer buttons from the selection size. For example, 2 chosen with a capacity
     * of 6 formats ok_image_more with 2 and 6, and the preview label gets "(2)". With 0 chosen,
     * both buttons are disabled.
     */
    private void updateFinishButton() {
        int selectedImageSize = mSelectedPicture.size();
        if (selectedImageSize == 0) {
            mBtnRight.setText(getResources().getString(R.string._sure));
            PreSee.setText(getResources().getString(R.string.btn_preview));
            mBtnRight.setEnabled(false);
            PreSee.setEnabled(false);
        } else {
            mBtnRight.setText(getResources().getString(R.string.ok_image_more, selectedImageSize, canSelectMaxImages));
            mBtnRight.setEnabled(true);
            PreSee.setText(getResources().getString(R.string.btn_preview) + "(" + selectedImageSize + ")");
            PreSee.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                onBackPressed();
                break;
            case R.id.select_album_layout:
                if (albumRecyclerView != null && albumRecyclerView.getVisibility() == View.VISIBLE) {
                    hideAlbumPickView();
                } else {
                    showAlbumPickView();
                }
                break;
            case R.id.pic_preview:
                // Opens the preview with PreviewType 2 starting at position 0, using the same
                // request code 108 as a tap on a thumbnail.
                Intent intent2 = new Intent(PicturePickActivity.this, ShowAlbumPictureActivity.class);
                intent2.putExtra("position", 0);
                intent2.putExtra("AlbumPosition", mCurrentAlbumPosition);
                intent2.putExtra("PreviewType", 2);
                startActivityForResult(intent2, 108);
                break;
            case R.id.btn_right:
                // sendImages must come first: onBackPressed clears and nulls mSelectedPicture,
                // which sendImages reads.
                sendImages();
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 109 is checked before RESULT_OK and for any request code; it finishes with
        // the current selection.
        if (resultCode == 109) {
            sendImages();
            onBackPressed();
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 205:
                    //从照相机返回
                    Log.e("Nathaniel", String.valueOf(imagePath == null));
                    // imagePath is set only by toImageCapture or by a restored state. If it is
                    // missing, a failure message is shown and the screen stays open.
                    if (imagePath == null) {
                        CommonIntentUtils.displayMsg("操作失败!");
                        return;
                    }
                    File pictureFile = new File(imagePath);
                    Uri contentUri = Uri.fromFile(pictureFile);
                    // The new photo is added to the gallery, and the result holds only that one
                    // path, regardless of what was picked in the grid.
                    CommonIntentUtils.galleryAddPic(this, contentUri);
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_KEY, new String[]{imagePath});
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                    break;
                case 108:
                    // The preview screen may have changed selection flags, so the grid and the
                    // footer buttons are redrawn.
                    mPicturePickAdapter.notifyDataSetChanged();
                    updateFinishButton();
                    break;
                default:
                    break;
            }
        }
    }

    private void toImageCapture() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles ACTION_IMAGE_CAPTURE.
        if (takePictureIntent.resolveActivity(getPackageManager()) == null) {
            IntentUtils.displayMsg("没有照相机");
        } else {
            String photoTime = FileUtils.getPhotoFileName();
            // The path is stored in a field because the camera returns only a result code;
            // onActivityResult reads this field, and EXTRA_OUTPUT tells the camera where to write.
            imagePath = FileCache.getAppImageCacheDirectory()
                    + photoTime;
            Uri tempImageUri = Uri.fromFile(new File(imagePath));
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);
            startActivityForResult(takePictureIntent, 205);
        }
    }

    @Override
    public void onBackPressed() {
        // A first back press only closes an open album list. Otherwise the static lists are
        // cleared and set to null before finishing, so no code may read them after this point.
        if (albumRecyclerView != null && albumRecyclerView.getVisibility() == View.VISIBLE) {
            hideAlbumPickView();
        } else {
            mSelectedPicture.clear();
            mSelectedPicture = null;
            if (mPictureAlbums != null) {
                mPictureAlbums.clear();
                mPictureAlbums = null;
            }
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    private void sendImages() {
        // Copies the selected items' paths into an array in the order they were picked.
        String[] resultData = new String[mSelectedPicture.size()];
        int index = 0;
        for (PictureItem item : mSelectedPicture) {
            resultData[index++] = item.getImagePath();
        }
        Intent intent = new Intent();
        intent.putExtra(RESULT_KEY, resultData);
        setResult(RESULT_OK, intent);
    }

    /**
     * Making the ViewStub visible inflates it on the first call, which is why album_select and
     * content_view can be looked up only afterwards. Later calls reuse the cached list and only
     * replay the pop-in animation.
     */
    private void showAlbumPickView() {
        album_pick_view_stub.setVisibility(View.VISIBLE);
        if (albumRecyclerView == null) {
            albumRecyclerView = (RecyclerView) findViewById(R.id.album_select);
            // A tap on the area around the list while it is shown closes it.
            findViewById(R.id.content_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (album_pick_view_stub.getVisibility() == View.VISIBLE) {
                        hideAlbumPickView();
                    }
                }
            });
            albumRecyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            albumRecyclerView.setLayoutManager(linearLayoutManager);
        }
        Animation anim = AnimationUtils.loadAnimation(this,
                R.anim.pop_up_in);
        albumRecyclerView.setAnimation(anim);
        albumRecyclerView.setAdapter(albumPickAdapter);
        albumRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Plays the pop-out animation on the list and hides the surrounding stub only in
     * onAnimationEnd. If the list was never inflated, the stub is simply hidden.
     */
    private void hideAlbumPickView() {
        if (albumRecyclerView != null) {
            Animation anim = AnimationUtils.loadAnimation(this,
                    R.anim.pop_up_out);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    album_pick_view_stub.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            albumRecyclerView.setAnimation(anim);
            albumRecyclerView.setVisibility(View.GONE);
        } else {
            album_pick_view_stub.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Only logs; the static lists are cleared in onBackPressed, not here.
        Log.i("PK", "选图销毁!");
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the camera output path saved under "Path" so that a recreated activity can
        // still complete request 205.
        String p = savedInstanceState.getString("Path");
        if (p != null && p != "") {
            imagePath = p;
            Log.i("PK", imagePath + "restore");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the pending camera path so it outlives a recreation of the activity while the
        // camera app is open.
        if (imagePath != null && imagePath != "") {
            String p = imagePath;
            Log.i("PK", imagePath);
            outState.putString("Path", p);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * 图片读取任务
     */
    static class ImagesLoadTask extends AsyncTask<String, Integer, ArrayList<PictureAlbum>> {

        /**
         * Receives the loaded album list on the main thread. It is set by the activity after the
         * task has started.
         */
        OnLoadFinishListener mOnLoadFinishListener;
        /**
         * Projection for the media query; the WIDTH and HEIGHT columns are requested only on API
         * 16 and above.
         */
        String[] STORE_IMAGES = null;
        private File file;

        public ImagesLoadTask() {
            if (Build.VERSION.SDK_INT >= 16) {
                STORE_IMAGES = new String[]{
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.WIDTH,
                        MediaStore.Images.Media.HEIGHT
                };
            } else {
                STORE_IMAGES = new String[]{
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME

                };
            }
        }

        public void setOnLoadFinishListener(OnLoadFinishListener listener) {
            mOnLoadFinishListener = listener;
        }

        /**
         * Queries all external images, newest first by date added and then by date modified. Files
         * reporting a length of 0 are skipped. The rest are grouped by bucket id into albums in
         * the order each bucket first appears, then the all-images album is put in front. Returns
         * null only if the task was cancelled before starting.
         */
        @Override
        protected ArrayList<PictureAlbum> doInBackground(String... params) {
            ArrayList<PictureAlbum> pictureAlbums = null;
            if (!isCancelled()) {
                Cursor cursor = MediaStore.Images.Media.query(TAppication.getInstance().getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES, null, MediaStore.Images.Media.DATE_ADDED + " desc," + MediaStore.Images.Media.DATE_MODIFIED + " desc ");
                HashMap<String, PictureAlbum> albumHashMap = new HashMap<>();
                pictureAlbums = new ArrayList(9);

                // The all-images album gets the literal id "null" and starts with a take-photo
                // entry of type 1 that carries no image path.
                PictureAlbum allImagesAlbum = new PictureAlbum();
                allImagesAlbum.setAlbumId("null");
                allImagesAlbum.setAlbumName(TAppication.getInstance().getResources().getString(R.string.picture_title));
                allImagesAlbum.setIsSelected(true);
                PictureItem takePhotoItem = new PictureItem();
                takePhotoItem.setName("拍摄照片");
                takePhotoItem.setType(1);
                allImagesAlbum.addPictureItem(takePhotoItem);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String imageName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                        String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        file = new File(imagePath);
                        // File.length() also returns 0 when the file does not exist, so media
                        // store rows for deleted files are skipped.
                        if (file.length() <= 0) {
                            continue;
                        }
                        long imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        String albumId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                        String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                        // -1 marks an unknown dimension, either before API 16 or when the column
                        // is absent.
                        int picW = -1, picH = -1;
                        if(Build.VERSION.SDK_INT >= 16){
                            int indexW = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
                            if(indexW != -1){
                                picW = cursor.getInt(indexW);
                            }
                            int indexH = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
                            if(indexH != -1){
                                picH = cursor.getInt(indexH);
                            }
                        }
                        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(Long.toString(imageId)).build();
                        PictureItem pictureItem = new PictureItem();
                        pictureItem.setName(imageName);
                        pictureItem.setImagePath(imagePath);
                        pictureItem.setPhotoUri(uri);
                        // The first image seen for a bucket creates its album and becomes its
                        // cover; because rows come newest first, the cover is the bucket's newest
                        // image.
                        if (albumHashMap.containsKey(albumId)) {
                            PictureAlbum albumObject = albumHashMap.get(albumId);
                            albumObject.addPictureItem(pictureItem);
                        } else {
                            PictureAlbum albumObject = new PictureAlbum();
                            albumObject.setAlbumId(albumId);
                            albumObject.setAlbumName(albumName);
                            albumObject.setCoverUri(pictureItem.getPhotoUri());
                            albumObject.addPictureItem(pictureItem);
                            pictureAlbums.add(albumObject);
                            albumHashMap.put(albumId, albumObject);
                        }

                        if(Build.VERSION.SDK_INT >= 16){
                            // Only images over 200 pixels on both sides, or with an unknown size,
                            // join the all-images album. For example, 150x400 stays only in its
                            // bucket album, while 201x201 joins both.
                            if((picW > 200 && picH > 200) || picW == -1 || picH == -1){
                                allImagesAlbum.addPictureItem(pictureItem);
                                if (allImagesAlbum.getCoverUri() == null) {
                                    allImagesAlbum.setCoverUri(pictureItem.getPhotoUri());
                                }
                            }
                        }else{
                            allImagesAlbum.addPictureItem(pictureItem);
                            if (allImagesAlbum.getCoverUri() == null) {
                                allImagesAlbum.setCoverUri(pictureItem.getPhotoUri());
                            }
                        }

                    }
                }

                albumHashMap.clear();
                // Inserting at index 0 shifts every bucket album up by one, which is the indexing
                // the album adapter and mCurrentAlbumPosition use.
                pictureAlbums.add(0, allImagesAlbum);

                if (cursor != null) {
                    cursor.close();
                }
            }
            return pictureAlbums;
        }

        @Override
        protected void onPostExecute(ArrayList<PictureAlbum> pictureAlbums) {
            // A cancelled task or a null result never reaches the listener.
            if (!isCancelled() && pictureAlbums != null && mOnLoadFinishListener != null) {
                mOnLoadFinishListener.onDataLoaded(pictureAlbums);
            }
        }

        interface OnLoadFinishListener {
            public void onDataLoaded(ArrayList<PictureAlbum> pictureAlbums);
        }

        /**
         * Returns the stream's available() count as the size; it returns 0 when the file is
         * missing or cannot be opened.
         */
        private long getFileSize(File f) {
            long size = 0;

            if (f.exists()) {
                FileInputStream fis;
                try {
                    fis = new FileInputStream(f);
                    size = fis.available();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return size;
        }
    }
}
