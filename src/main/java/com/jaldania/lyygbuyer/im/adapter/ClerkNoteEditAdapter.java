/*
 * Backs a ListView editor for a list of ClerkNote items, where each row uses one of eight layouts
 * chosen by its notes type: words, picture, mall, ads, product, movie, table or audio. getView
 * inflates or reuses a row and fills a NoteHolder with that row's views. It then hands off to a
 * per-type handle method that binds the data, the click listeners and the load state. Mall and ads
 * images are queued as ImageLoadTask objects for a worker thread started in the constructor, which
 * loads each bitmap and posts it to mHandler to be set on the view carrying the task's tag.
 * Picture rows instead read a local cache file, download it, or upload a newly created image while
 * sendTagMap tracks upload status. Callers end the worker loop with stopWorkThread.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.base.FileCache;
import com.jaldania.lyygbuyer.im.base.ImageCache;
import com.jaldania.lyygbuyer.im.bean.ClerkNote;
import com.jaldania.lyygbuyer.im.bean.NoteTableBean;
import com.jaldania.lyygbuyer.im.chatrecorder.MediaManager;
import com.jaldania.lyygbuyer.im.manager.ContactsManager;
import com.jaldania.lyygbuyer.im.ui.NoteTableAty;
import com.jaldania.lyygbuyer.im.utils.BitmapUtils;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.FileUtils;
import com.jaldania.lyygbuyer.im.utils.GsonUtil;
import com.jaldania.lyygbuyer.im.utils.HttpUtils;
import com.jaldania.lyygbuyer.im.utils.ImageUtils;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.utils.ToastUtil;
import com.jaldania.lyygbuyer.im.view.CircleImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list passed to the constructor is held by reference, not copied here. updateItem,
 * addNewItems and row deletion change it directly, and getClerkNotes and toPublishNote return that
 * same object.
 */
public class ClerkNoteEditAdapter extends BaseAdapter {
    /**
     * Told when an audio row starts playing and again when playback completes.
     */
    private audioClickListener audioClickListener;
    private reLoadOnclickListener relistener;
    /**
     * Index of the row whose text field should hold focus. It is set by touching a field, by
     * addNewItems and by some row clicks. editNoteWords and textChanged compare it with a row's
     * position, and only the matching row writes its text back to its note. It starts at 0, so the
     * first row (the title) gets focus first.
     */
    private int editPostion;
    private ArrayList<ClerkNote> clerkNotes;
    private Context context;

    private static final int HANDLER_DETAIL_LOAD_IMAGE_SUCCESS = 1;

    /**
     * Memory cache for loadBitmap, keyed by task path. A SoftReference lets the collector free
     * bitmaps under memory pressure, so an entry can exist while its get() returns null, which
     * loadBitmap treats as a miss.
     */
    private Map<String, SoftReference<Bitmap>> maps;

    /**
     * When not empty, this text is added in brackets to the title hint on row 0.
     */
    private String errMsg;
    /**
     * Gives view tags a suffix from 0 to 99, so two rows that show the same picture path will most
     * likely get different tags. For example, path "a.png" may become tag "a.png37".
     */
    private Random random;

    /**
     * Holder of the row currently being bound. getView sets it again for every row.
     */
    private NoteHolder noteHolder;

    /**
     * Keeps the worker loop running. stopWorkThread sets it to false.
     */
    private boolean isLoop = true;
    private LayoutInflater inflater;

    /**
     * Values of ClerkNote's notes type. getItemViewType maps these to view types 0 to 7, with ads
     * mapped to 4 and product to 3.
     */
    private static final int NOTES_TYPE_WORDS = 0;
    private static final int NOTES_TYPE_PIC = 1;
    private static final int NOTES_TYPE_MALL = 2;
    private static final int NOTES_TYPE_ADS = 3;
    private static final int NOTES_TYPE_PRODUCT = 4;
    private static final int NOTES_TYPE_MOVIE = 5;
    private static final int NOTES_TYPE_TABLE = 6;
    private static final int NOTES_TYPE_AUDIO = 7;
    /**
     * Label prefixes for the mall row counters: share, read and follow.
     */
    private String share = "分享: ";
    private String read = "阅读: ";
    private String focus = "关注: ";
    /**
     * Set by addNewItems. The next text change in the row being edited forces the soft keyboard
     * open once and then clears this flag.
     */
    private boolean isSee;
    private ListView listView;
    private int proo = 0;
    /**
     * Also serves as the monitor for wait and notify between the worker loop and the code that
     * enqueues tasks.
     */
    private Thread workThread;

    /**
     * Maps an image path to whether its upload has finished: false while running, and true after
     * success or failure. newItemsIsPublishing exposes this map, and row deletion and clearQueen
     * remove entries from it.
     */
    private HashMap<String, Boolean> sendTagMap;

    /**
     * Stores the references, creates the caches and starts the worker thread at once. Each adapter
     * keeps a live thread until stopWorkThread is called.
     */
    public ClerkNoteEditAdapter(Context context, ArrayList<ClerkNote> clerkNotes, ListView listView, String errMsg, audioClickListener audioListener) {
        this.context = context;
        this.clerkNotes = clerkNotes;
        this.listView = listView;
        inflater = LayoutInflater.from(context);
        this.errMsg = errMsg;
        this.audioClickListener = audioListener;
        maps = new HashMap<String, SoftReference<Bitmap>>();
        sendTagMap = new HashMap<String, Boolean>();
        random = new Random();


        // Worker loop: it takes the oldest task under the tasks lock, loads its bitmap off the
        // main thread and posts the task to mHandler. When the queue is empty it waits on
        // workThread until an enqueue or stopWorkThread calls notify.
        workThread = new Thread() {
            @Override
            public void run() {
                while (isLoop) {
                    ImageLoadTask task;
                    synchronized (tasks) {
                        // Removing index 0 while adding at the end gives first-in, first-out
                        // order.
                        task = tasks.isEmpty() ? null : tasks.remove(0);
                    }
                    if (task != null) {
                        Log.i("MM", "开始下载..");
                        Bitmap bitmap = loadBitmap(task);
                        task.bitmap = bitmap;
                        Message msg = new Message();
                        msg.what = HANDLER_DETAIL_LOAD_IMAGE_SUCCESS;
                        msg.obj = task;
                        // Hands the finished task to the handler's thread, where the ImageView is
                        // updated.
                        mHandler.sendMessage(msg);
                    } else {
                        try {
                            // Calling wait requires holding the monitor of workThread, and the
                            // enqueuing methods call notify on that same object.
                            synchronized (workThread) {
                                workThread.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        };
        workThread.start();
    }


    /**
     * One pending image fetch. path is the source passed to loadBitmap, tag is the view tag used
     * later to find the target ImageView, and bitmap is filled in by the worker.
     */
    static class ImageLoadTask {
        String path;
        String tag;
        Bitmap bitmap;
    }

    /**
     * Queue shared by the binding code, which adds tasks, and the worker, which removes them.
     * Every access shown is inside synchronized(tasks).
     */
    private ArrayList<ImageLoadTask> tasks = new ArrayList<ImageLoadTask>();


    /**
     * Tries sources in order and returns the first hit: the soft map, then a file named after
     * task.path in the app cache directory, then the source itself. A path without "http:" is
     * decoded as a local file; any other is fetched over HTTP and decoded from bytes. A freshly
     * fetched bitmap goes into the map and is saved to the cache directory, so later calls hit
     * earlier steps. Any exception is printed and null is returned, as for a null path.
     */
    public Bitmap loadBitmap(ImageLoadTask task) {
        Bitmap bitmap = null;
        SoftReference<Bitmap> ref = maps.get(task.path);
        if (ref != null && ref.get() != null) {
            bitmap = ref.get();
        } else {
            // The map lookup runs before this check; HashMap accepts a null key, so get(null)
            // simply misses.
            if (task.path == null) {
                return bitmap;
            }
            // task.path is used as a child name under the cache directory. For example,
            // "img/a.png" resolves to cacheDir/img/a.png.
            String path = new File(context.getCacheDir(), task.path).getAbsolutePath();
            Bitmap bit = BitmapUtils.loadBitmap(path);
            if (bit != null) {
                bitmap = bit;
            } else {
                try {
                    Bitmap bitmap1;
                    if (!(task.path).contains("http:")) {
                        bitmap1 = BitmapFactory.decodeFile(task.path);
                    } else {
                        String httpPath = task.path + "?w=150&h=150&cp=6";
                        HttpEntity entity = HttpUtils.getEntity(0, httpPath, null);
                        byte[] bytes = EntityUtils.toByteArray(entity);
                        bitmap1 = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                    // The map key is the original path without the query, which matches the lookup
                    // at the top of this method.
                    maps.put(task.path, new SoftReference<Bitmap>(bitmap1));
                    File targetFile = new File(context.getCacheDir(), task.path);
                    BitmapUtils.save(bitmap1, targetFile);
                    bitmap = bitmap1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return bitmap;
    }


    /**
     * Every rebind of visible rows goes back through getView.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that created
     * the adapter. It finds the target ImageView by the task's tag among the list's descendants.
     * If that row has been rebound to a different tag, the lookup returns null and the bitmap is
     * not applied here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HANDLER_DETAIL_LOAD_IMAGE_SUCCESS:
                    ImageLoadTask task = (ImageLoadTask) msg.obj;
                    ImageView iv = null;
                    iv = (ImageView) listView.findViewWithTag(task.tag);
                    if (iv != null && task.bitmap != null) {
                        iv.setImageBitmap(task.bitmap);
                    }
                    break;
            }
            // Runs for every message, so a dropped bitmap still triggers a rebind of the visible
            // rows.
            refresh();
        }
    };


    @Override
    public int getCount() {
        return clerkNotes.size();
    }

    @Override
    public Object getItem(int position) {
        return clerkNotes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One view type per notes type; getItemViewType must therefore return a value from 0 to 7 for
     * every known type.
     */
    @Override
    public int getViewTypeCount() {
        return 8;
    }


    /**
     * An unrecognised notes type returns -1, which is AdapterView.ITEM_VIEW_TYPE_IGNORE, so such
     * rows are not recycled.
     */
    @Override
    public int getItemViewType(int position) {
        ClerkNote clerknote = clerkNotes.get(position);
        int type = -1;
        if (clerknote.getNotesType() == NOTES_TYPE_WORDS) {
            type = 0;
        } else if (clerknote.getNotesType() == NOTES_TYPE_PIC) {
            type = 1;
        } else if (clerknote.getNotesType() == NOTES_TYPE_MALL) {
            type = 2;
        } else if (clerknote.getNotesType() == NOTES_TYPE_PRODUCT) {
            type = 3;
        } else if (clerknote.getNotesType() == NOTES_TYPE_ADS) {
            type = 4;
        } else if (clerknote.getNotesType() == NOTES_TYPE_MOVIE) {
            type = 5;
        } else if (clerknote.getNotesType() == NOTES_TYPE_TABLE) {
            type = 6;
        } else if (clerknote.getNotesType() == NOTES_TYPE_AUDIO) {
            type = 7;
        }
        return type;
    }


    /**
     * Inflates with a null parent, so the root's layout params from the XML are not resolved
     * against the list. The default case uses the product layout for any unknown type.
     */
    @SuppressLint("InflateParams")
    private View createViewByMessage(ClerkNote clerknote, int position) {
        View view;
        switch (clerknote.getNotesType()) {
            case NOTES_TYPE_PIC:
                view = inflater.inflate(R.layout.item_clerk_notes_image, null);
                break;
            case NOTES_TYPE_MALL:
                view = inflater.inflate(R.layout.item_clerk_notes_mall, null);
                break;
            case NOTES_TYPE_PRODUCT:
                view = inflater.inflate(R.layout.item_clerk_notes_ads, null);
                break;
            case NOTES_TYPE_ADS:
                view = inflater.inflate(R.layout.item_clerk_notes_product, null);
                break;
            case NOTES_TYPE_MOVIE:
                view = inflater.inflate(R.layout.item_clerk_notes_movie, null);
                break;
            case NOTES_TYPE_WORDS:
                view = inflater.inflate(R.layout.item_clerk_notes_dis, null);
                break;
            case NOTES_TYPE_TABLE:
                view = inflater.inflate(R.layout.item_clerk_notes_table, null);
                break;
            case NOTES_TYPE_AUDIO:
                view = inflater.inflate(R.layout.item_clerk_notes_audio, null);
                break;
            default:
                view = inflater.inflate(R.layout.item_clerk_notes_product, null);
                break;
        }

        return view;
    }

    /**
     * A new row is inflated and its holder filled with the views that its type's handler reads,
     * then stored as the view's tag. A recycled words row is always inflated again: the fresh
     * EditText carries no TextWatcher from earlier binds, since editNoteWords adds another watcher
     * on every bind. Other recycled rows reuse the holder from the tag.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ClerkNote clerknote = clerkNotes.get(position);

        if (null == convertView) {
            noteHolder = new NoteHolder();
            convertView = createViewByMessage(clerknote, position);
            if (clerknote.getNotesType() == NOTES_TYPE_WORDS) {

                try {
                    // Each type's lookups are wrapped in a try block, so a failed cast is caught
                    // and the remaining holder fields stay null.
                    noteHolder.lyAttachment = (LinearLayout) convertView.findViewById(R.id.note_attachment_type);
                    noteHolder.ettitle = (EditText) convertView.findViewById(R.id.notes_dis);
                    noteHolder.rlWords = (RelativeLayout) convertView.findViewById(R.id.edit_note_word_ly);
                    noteHolder.lyAdditem = (LinearLayout) convertView.findViewById(R.id.add_item_ly);
                    noteHolder.lyDelitem = (LinearLayout) convertView.findViewById(R.id.del_item_ly);
                } catch (Exception e) {
                }
            }

            if (clerknote.getNotesType() == NOTES_TYPE_MOVIE) {

                try {
                    noteHolder.ivPic = (ImageView) convertView.findViewById(R.id.note_item_pic);
                    noteHolder.lyAdditem = (LinearLayout) convertView.findViewById(R.id.add_item_ly);
                    noteHolder.lyDelitem = (LinearLayout) convertView.findViewById(R.id.del_item_ly);
                    noteHolder.tv_link = (TextView) convertView.findViewById(R.id.note_item_link);
                } catch (Exception e) {
                }

            }

            if (clerknote.getNotesType() == NOTES_TYPE_TABLE) {
                try {
                    noteHolder.lyAdditem = (LinearLayout) convertView.findViewById(R.id.add_item_ly);
                    noteHolder.lyDelitem = (LinearLayout) convertView.findViewById(R.id.del_item_ly);

                    noteHolder.table_layout = (FrameLayout) convertView.findViewById(R.id.note_table_layout);
                    noteHolder.table_content = (TextView) convertView.findViewById(R.id.note_table_content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (clerknote.getNotesType() == NOTES_TYPE_AUDIO) {
                try {
                    noteHolder.lyAdditem = (LinearLayout) convertView.findViewById(R.id.add_item_ly);
                    noteHolder.lyDelitem = (LinearLayout) convertView.findViewById(R.id.del_item_ly);

                    noteHolder.audio_play_layout = (FrameLayout) convertView.findViewById(R.id.note_audio_play_layout);
                    noteHolder.audio_anim = (ImageView) convertView.findViewById(R.id.note_audio_anim);
                    noteHolder.audio_progress = (ProgressBar) convertView.findViewById(R.id.note_audio_progress);
                    noteHolder.audio_text = (TextView) convertView.findViewById(R.id.note_audio_text);

                } catch (Exception e) {
                }
            }
            if (clerknote.getNotesType() == NOTES_TYPE_PIC) {
                try {
                    noteHolder.ivPic = (ImageView) convertView.findViewById(R.id.note_item_pic);
                    noteHolder.pbBar = (ProgressBar) convertView.findViewById(R.id.note_load_pb);
                    noteHolder.lyAdditem = (LinearLayout) convertView.findViewById(R.id.add_item_ly);
                    noteHolder.lyDelitem = (LinearLayout) convertView.findViewById(R.id.del_item_ly);
                } catch (Exception e) {
                }
            }
            if (clerknote.getNotesType() == NOTES_TYPE_PRODUCT) {

                try {
                    noteHolder.ivPic = (ImageView) convertView.findViewById(R.id.note_item_pic);
                    noteHolder.pbBar = (ProgressBar) convertView.findViewById(R.id.note_load_pb);
                    noteHolder.lyAdditem = (LinearLayout) convertView.findViewById(R.id.add_item_ly);
                    noteHolder.lyDelitem = (LinearLayout) convertView.findViewById(R.id.del_item_ly);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (clerknote.getNotesType() == NOTES_TYPE_MALL) {
                try {
                    noteHolder.ivLogo = (CircleImageView) convertView.findViewById(R.id.note_mall_logo);
                    noteHolder.tvmallName = (TextView) convertView.findViewById(R.id.notes_dianming);
                    noteHolder.tv_compid = (TextView) convertView.findViewById(R.id.edit_note_compid);
                    noteHolder.tv_focus = (TextView) convertView.findViewById(R.id.notes_dianpu_fan_num);
                    noteHolder.tvmallDis = (TextView) convertView.findViewById(R.id.notes_dianmiaoshu);
                    noteHolder.tvmallNumber = (TextView) convertView.findViewById(R.id.notes_dianhao);
                    noteHolder.tvmallRead = (TextView) convertView.findViewById(R.id.notes_dianpu_readnum);
                    noteHolder.tvmallShare = (TextView) convertView.findViewById(R.id.notes_dianpu_sharenum);

                    noteHolder.lyAdditem = (LinearLayout) convertView.findViewById(R.id.add_item_ly);
                    noteHolder.lyDelitem = (LinearLayout) convertView.findViewById(R.id.del_item_ly);
                } catch (Exception e) {
                }
            }
            if (clerknote.getNotesType() == NOTES_TYPE_ADS) {
                try {
                    // In this row's layout, the product image is found under the mall logo id.
                    noteHolder.ivPic = (ImageView) convertView.findViewById(R.id.note_mall_logo);
                    noteHolder.tvmallName = (TextView) convertView.findViewById(R.id.notes_product_name);
                    noteHolder.tvmallDis = (TextView) convertView.findViewById(R.id.notes_product_dsp);
                    noteHolder.tv_price = (TextView) convertView.findViewById(R.id.notes_price_nu);

                    noteHolder.lyAdditem = (LinearLayout) convertView.findViewById(R.id.add_item_ly);
                    noteHolder.lyDelitem = (LinearLayout) convertView.findViewById(R.id.del_item_ly);
                } catch (Exception e) {
                }
            }
            // The recycled branch reads this tag back, which relies on recycling giving each row a
            // view of its own type.
            convertView.setTag(noteHolder);
        } else {
            // Words rows ignore convertView and build a new view and holder, as explained for the
            // method.
            if (clerknote.getNotesType() == NOTES_TYPE_WORDS) {
                noteHolder = new NoteHolder();
                convertView = createViewByMessage(clerknote, position);
                try {
                    noteHolder.lyAttachment = (LinearLayout) convertView.findViewById(R.id.note_attachment_type);
                    noteHolder.ettitle = (EditText) convertView.findViewById(R.id.notes_dis);
                    noteHolder.rlWords = (RelativeLayout) convertView.findViewById(R.id.edit_note_word_ly);
                    noteHolder.lyAdditem = (LinearLayout) convertView.findViewById(R.id.add_item_ly);
                    noteHolder.lyDelitem = (LinearLayout) convertView.findViewById(R.id.del_item_ly);
                } catch (Exception e) {
                }
            } else {
                noteHolder = (NoteHolder) convertView.getTag();
            }

        }
        // Product rows share handlePicMessage with picture rows, ads rows use
        // handleProductMessage, and mall rows reach handleMallMessage through the default case.
        switch (clerknote.getNotesType()) {
            case NOTES_TYPE_WORDS:
                handleWordsMessage(noteHolder, clerknote, position);
                break;
            case NOTES_TYPE_PIC:
                handlePicMessage(noteHolder, clerknote, position);
                break;
            case NOTES_TYPE_ADS:
                handleProductMessage(noteHolder, clerknote, position);
                break;
            case NOTES_TYPE_PRODUCT:
                handlePicMessage(noteHolder, clerknote, position);
                break;
            case NOTES_TYPE_MOVIE:
                handleMovieMessage(noteHolder, clerknote, position);
                break;
            case NOTES_TYPE_TABLE:
                handleTableMessage(noteHolder, clerknote, position);
                break;
            case NOTES_TYPE_AUDIO:
                handleAudioMessage(noteHolder, clerknote, position);
                break;
            default:
                handleMallMessage(noteHolder, clerknote, position);
                break;
        }
        return convertView;
    }

    /**
     * An empty upload file path means the audio is not yet local, so the progress bar is shown and
     * the download starts. On success updateItem replaces the note and refreshes, and the next
     * bind takes the else branch. That branch shows the transcript text, hidden when empty, and
     * attaches the play action.
     */
    private void handleAudioMessage(final NoteHolder holder, final ClerkNote clerknote, int position) {
        this.relistener = new reLoadOnclickListener(clerknote, holder, position);
        holder.lyDelitem.setOnClickListener(relistener);
        holder.lyAdditem.setOnClickListener(relistener);

        if(TextUtils.isEmpty(clerknote.getUploadFilePath())){
            holder.audio_progress.setVisibility(View.VISIBLE);
            dowloadAudio(position, clerknote);
        }else{
            holder.audio_progress.setVisibility(View.GONE);
            if(TextUtils.isEmpty(clerknote.getUploadMp3Content())){
                holder.audio_text.setVisibility(View.GONE);
            }else{
                holder.audio_text.setVisibility(View.VISIBLE);
                holder.audio_text.setText(clerknote.getUploadMp3Content());
            }
            holder.audio_play_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Puts every visible audio row back to its idle icon before this row's
                    // animation starts.
                    initVoice();

                    // Sets the animation drawable as the background first, so getBackground
                    // returns the AnimationDrawable that is started here and stopped on
                    // completion.
                    holder.audio_anim.setBackgroundResource(R.drawable.play_rec_audio_anim);
                    final AnimationDrawable anim = (AnimationDrawable) holder.audio_anim.getBackground();
                    anim.start();

                    // Notifies the listener before playback starts; onPlayComplete follows from
                    // the completion callback, which then restores the idle icon.
                    audioClickListener.onClickListener();
                    MediaManager.playSound(clerknote.getUploadFilePath(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            audioClickListener.onPlayComplete();
                            anim.stop();
                            holder.audio_anim.setBackgroundResource(R.drawable.chatfrom_voice_playing);
                        }
                    });
                }
            });
        }
    }

    /**
     * A list child index is the adapter position minus the first visible position. For example,
     * with the first visible row at 3, the audio note at 5 is child 2. getChildAt returns null for
     * rows off screen, so only visible rows are touched. It also shows a toast with those three
     * numbers.
     */
    private void initVoice() {
        for (int i = 0; i < clerkNotes.size(); i++) {
            if (clerkNotes.get(i).getNotesType() == NOTES_TYPE_AUDIO && listView.getChildAt(i - listView.getFirstVisiblePosition()) != null) {
                ToastUtil.showSystem((i - listView.getFirstVisiblePosition()) + ",   " + i + ",   "+listView.getFirstVisiblePosition()  );
                ImageView audio_anim = (ImageView) listView.getChildAt(i - listView.getFirstVisiblePosition()).findViewById(R.id.note_audio_anim);
                audio_anim.setBackgroundResource(R.drawable.chatfrom_voice_playing);
            }
        }
    }

    /**
     * Success replaces the item at the position captured here, not the one passed back by the
     * callback. The error callback does nothing, so the progress bar stays visible.
     */
    private void dowloadAudio(final int position, ClerkNote clerknote) {
        ContactsManager.getInstance(context).dowloadAudioToServer(clerknote, position, new ContactsManager.onNoteDowlaodCallBack() {
            @Override
            public void onSuccessListener(ClerkNote dataBean, int poition) {
                updateItem(dataBean, position);
            }

            @Override
            public void onErrorListener() {

            }
        });
    }

    /**
     * Lists each table entry's label on its own line. A tap opens NoteTableAty with the extras
     * "tag" = "edit_table", "position", and the whole table list as JSON under the key "date".
     */
    private void handleTableMessage(NoteHolder noteHolder, final ClerkNote clerknote, final int position) {
        this.relistener = new reLoadOnclickListener(clerknote, noteHolder, position);
        noteHolder.lyDelitem.setOnClickListener(relistener);
        noteHolder.lyAdditem.setOnClickListener(relistener);
        final List<NoteTableBean> table_bean = clerknote.getTable_bean();
        // The text is cleared first because a reused holder still shows the previous row's labels,
        // and append would add to them.
        noteHolder.table_content.setText("");
        for (int i = 0; i < table_bean.size(); i++) {
            noteHolder.table_content.append(table_bean.get(i).getLabel() + "\n");
        }
        noteHolder.table_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("tag", "edit_table");
                bundle.putInt("position", position);
                bundle.putString("date", GsonUtil.getInstance().toJson(table_bean));
                Intent intent = new Intent(context, NoteTableAty.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Load state 2 means the image still has to be fetched. The task is queued under a
     * random-suffixed tag, the tag is stored as the note's local path, the worker is woken, and
     * the state becomes 1. In state 1, loadBitmap is called directly on the calling thread and its
     * result is shown if not null.
     */
    private void handleProductMessage(NoteHolder holder, ClerkNote clerkNote, int position) {
        this.relistener = new reLoadOnclickListener(clerkNote, holder, position);
        holder.lyDelitem.setOnClickListener(relistener);
        holder.lyAdditem.setOnClickListener(relistener);
        holder.tvmallName.setText(clerkNote.getTitle());
        holder.tvmallDis.setText(clerkNote.getDis());
        // Concatenating with "" turns whatever getPrice returns into text before setText.
        holder.tv_price.setText(clerkNote.getPrice() + "");
        if (clerkNote.getLoadStat() == 2) {
            ImageLoadTask task = new ImageLoadTask();
            // For example, pic path "p.jpg" with draw 12 gives tag "p.jpg12". The same string is
            // set on the ImageView so mHandler can find it later.
            task.tag = clerkNote.getPicPath() + random.nextInt(100);
            holder.ivPic.setTag(task.tag);
            task.path = clerkNote.getPicPath();
            synchronized (tasks) {
                tasks.add(task);
            }
            // Keeping the tag on the note lets a later bind in state 1 reuse it; handleMallMessage
            // reads it back that way.
            clerkNote.setNoteLocalpath(task.tag);
            synchronized (workThread) {
                workThread.notify();
            }
            clerkNote.setLoadStat(1);
        } else if (clerkNote.getLoadStat() == 1) {
            ImageLoadTask task = new ImageLoadTask();
            holder.ivPic.setTag(task.tag);
            task.path = clerkNote.getPicPath();
            Bitmap bitmap = loadBitmap(task);
            if (bitmap != null) {
                holder.ivPic.setImageBitmap(bitmap);
            }
        }

    }

    /**
     * Row 0 is the title: its attachment bar is hidden, its hint asks for a title, and errMsg is
     * appended in brackets when set. Every other row shows the attachment bar and a hint asking
     * for content. The length limit in editNoteWords follows the same split: 64 characters for row
     * 0 and 500 otherwise.
     */
    private void handleWordsMessage(NoteHolder holder, ClerkNote clerkNote, int position) {
        this.relistener = new reLoadOnclickListener(clerkNote, holder, position);
        holder.lyDelitem.setOnClickListener(relistener);
        holder.lyAdditem.setOnClickListener(relistener);

        if (position == 0) {
            holder.lyAttachment.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(errMsg)) {
                holder.ettitle.setHint("请输入标题（" + errMsg + "）");
            } else {
                holder.ettitle.setHint("请输入标题");
            }
        } else {
            holder.lyAttachment.setVisibility(View.VISIBLE);
            holder.ettitle.setHint("请输入内容");
        }
        // Words rows have nothing to load, so they are always marked loaded.
        clerkNote.setLoadStat(1);

        editNoteWords(holder, clerkNote, position);
    }

    /**
     * Shows the note's description text in the link field and marks the row loaded.
     */
    private void handleMovieMessage(final NoteHolder holder, ClerkNote clerkNote, final int position) {
        this.relistener = new reLoadOnclickListener(clerkNote, holder, position);
        holder.lyDelitem.setOnClickListener(this.relistener);
        holder.lyAdditem.setOnClickListener(this.relistener);
        noteHolder.tv_link.setText(clerkNote.getDis());
        clerkNote.setLoadStat(1);
    }

    /**
     * showImageView first draws whatever is available locally or remotely, then the load state
     * decides the rest. In state 1 (loaded) the progress bar is hidden. In state 2 (pending) a new
     * image is uploaded, while an existing one is taken from the cache file named after its URL or
     * downloaded. In state 3 (failed) the broken-image placeholder is shown.
     */
    private void handlePicMessage(final NoteHolder holder, final ClerkNote clerkNote, final int position) {
        showImageView(holder, clerkNote);

        this.relistener = new reLoadOnclickListener(clerkNote, holder, position);
        holder.lyDelitem.setOnClickListener(this.relistener);
        holder.lyAdditem.setOnClickListener(this.relistener);
        holder.ivPic.setOnClickListener(this.relistener);
        switch (clerkNote.getLoadStat()) {
            case 1:
                holder.pbBar.setVisibility(View.GONE);
                break;
            case 2:
                holder.pbBar.setVisibility(View.VISIBLE);
                // The state changes before the upload or download starts, so a rebind during that
                // work does not start it again.
                clerkNote.setLoadStat(1);
                if (clerkNote.isNewCreat()) {
                    sendPictureMsgToS(clerkNote, holder);
                } else {
                    String localPath = clerkNote.getPicPath();
                    int end = localPath.lastIndexOf("/");
                    localPath = localPath.substring(end + 1, localPath.length());
                    int end2 = localPath.lastIndexOf("?");
                    if (end2 != -1) {
                        localPath = localPath.substring(0, end2);
                    }
                    localPath = FileCache.getAppImageCacheDirectory() + localPath;
                    clerkNote.setNoteLocalpath(localPath);
                    File file = new File(localPath);
                    if (file.exists()) {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // Only the image dimensions are read; no pixel memory is allocated.
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(localPath, opts);
                        DisplayMetrics ds = context.getResources().getDisplayMetrics();
                        float mWidth = opts.outWidth;
                        float mHeight = opts.outHeight;
                        ViewGroup.LayoutParams pl = holder.ivPic
                                .getLayoutParams();
                        // The view is 3/4 of the screen wide, and its height keeps the image's
                        // aspect ratio. For example, on a 1080-pixel screen the width is 1080/4*3
                        // = 810, and a 400x600 image gets a height of 600/(400/810), about 1215.
                        pl.width = ds.widthPixels / 4 * 3;
                        pl.height = (int) (mHeight / (mWidth / (ds.widthPixels / 4 * 3)));
                        holder.ivPic.setLayoutParams(pl);
                        PicassoUtils.setImage(context, holder.ivPic, "file://" + localPath);
                        holder.pbBar.setVisibility(View.GONE);
                    } else {
                        // No cached file, so a placeholder is shown while downloadFile fetches the
                        // image and writes it to the local path set just above.
                        holder.pbBar.setVisibility(View.VISIBLE);
                        holder.ivPic.setImageResource(R.drawable.progressing_note);
                        downLoadFile(clerkNote, holder);
                    }
                }
                break;
            case 3:
                holder.ivPic.setImageResource(R.drawable.note_load_pic_bad);
                holder.pbBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Binds the shop name, description, follow count, compid, shop number and read and share
     * counts, then loads the logo the same way as handleProductMessage. Its state 1 branch reuses
     * the tag stored as the note's local path, so the logo view keeps the tag its queued task was
     * created with.
     */
    private void handleMallMessage(NoteHolder holder, ClerkNote clerkNote, int position) {
        this.relistener = new reLoadOnclickListener(clerkNote, holder, position);

        holder.lyAdditem.setOnClickListener(this.relistener);
        holder.lyDelitem.setOnClickListener(this.relistener);

        holder.tvmallName.setText(clerkNote.getNote_mall_name());
        holder.tvmallDis.setText(clerkNote.getNote_mall_dis());
        holder.tv_focus.setText(focus + clerkNote.getFocus());
        holder.tv_compid.setText(clerkNote.getCompid() + "");
        // Shows the mall id wrapped as a bracketed "shop No. N" label.
        holder.tvmallNumber.setText("【" + clerkNote.getMallId() + "号商铺】");
        holder.tvmallRead.setText(read + clerkNote.getNote_mall_read_num());
        holder.tvmallShare.setText(share + clerkNote.getNote_mall_shar_num());
        if (clerkNote.getLoadStat() == 2) {
            ImageLoadTask task = new ImageLoadTask();
            task.tag = clerkNote.getPicPath() + random.nextInt(100);
            holder.ivLogo.setTag(task.tag);
            task.path = clerkNote.getPicPath();
            synchronized (tasks) {
                tasks.add(task);
            }
            clerkNote.setNoteLocalpath(task.tag);
            synchronized (workThread) {
                workThread.notify();
            }
            clerkNote.setLoadStat(1);
        } else if (clerkNote.getLoadStat() == 1) {
            ImageLoadTask task = new ImageLoadTask();
            task.tag = clerkNote.getNoteLocalpath();
            holder.ivLogo.setTag(task.tag);
            task.path = clerkNote.getPicPath();
            Bitmap bitmap = loadBitmap(task);
            if (bitmap != null) {
                holder.ivLogo.setImageBitmap(bitmap);
            }
        }

    }

    /**
     * Chooses the local file: for a pending, not newly created note it is derived from the pic
     * path as in handlePicMessage, otherwise the note's stored local path is used. If that file
     * exists, the bitmap comes from ImageCache memory or is decoded by BitmapUtils.getimage and
     * cached. The view is sized to 3/4 of the screen width and the path is recorded on the note.
     * Otherwise the image path plus pic path is handed to ImageUtils with a 251x281 size and a
     * progress placeholder. It returns true in every case.
     */
    private boolean showImageView(NoteHolder holder, ClerkNote clerkNote) {
        String fileLocalPath="";
        if (clerkNote.getLoadStat() == 2 && !clerkNote.isNewCreat()){
            String localPath = clerkNote.getPicPath();
            int end=localPath.lastIndexOf("/");
            localPath = clerkNote.getPicPath().substring(end + 1, localPath.length());
            int end2=localPath.lastIndexOf("?");
            if (end2 !=-1){
                localPath=localPath.substring(0,end2);
            }
            fileLocalPath = FileCache.getAppImageCacheDirectory() + localPath;
        }else {
            fileLocalPath=clerkNote.getNoteLocalpath();
        }

        String fileRemotePath = clerkNote.getImgPath() + clerkNote.getPicPath();

        DisplayMetrics ds = context.getResources().getDisplayMetrics();
        if (fileLocalPath != null && new File(fileLocalPath).exists()) {
            Bitmap bitmap = ImageCache.getInstance().getBitmapFromMemory(fileLocalPath);
            if (bitmap != null) {
                float mWidth = bitmap.getWidth();
                float mHeight = bitmap.getHeight();
                ViewGroup.LayoutParams pl = holder.ivPic
                        .getLayoutParams();
                pl.width = ds.widthPixels / 4 * 3;
                pl.height = (int) (mHeight / (mWidth / (ds.widthPixels / 4 * 3)));
                holder.ivPic.setLayoutParams(pl);
                holder.ivPic.setImageBitmap(bitmap);

                clerkNote.setNoteLocalpath(fileLocalPath);
            } else {
                bitmap = BitmapUtils.getimage(fileLocalPath);
                if (bitmap != null) {
                    // The cache is checked again just before storing, so an existing entry under
                    // this path is not replaced.
                    Bitmap temBit = ImageCache.getInstance().getBitmapFromMemory(fileLocalPath);
                    if (temBit == null) {
                        ImageCache.getInstance().cacheToMemory(fileLocalPath, bitmap);
                    }
                    float mWidth = bitmap.getWidth();
                    float mHeight = bitmap.getHeight();
                    ViewGroup.LayoutParams pl = holder.ivPic
                            .getLayoutParams();
                    pl.width = ds.widthPixels / 4 * 3;
                    pl.height = (int) (mHeight / (mWidth / (ds.widthPixels / 4 * 3)));
                    holder.ivPic.setLayoutParams(pl);
                    holder.ivPic.setImageBitmap(bitmap);
                    clerkNote.setNoteLocalpath(fileLocalPath);
                }
            }
        } else if (fileRemotePath != "") {
            ImageUtils.setImageViewBitmap(fileRemotePath, holder.ivPic, 251, 281, R.drawable.progressing_note);
        }
        return true;
    }

    /**
     * Uploads the note's local file as a multipart POST with userId, p=2 and the file under its
     * own name, using a 10-second timeout, and marks the upload unfinished in sendTagMap. On
     * success with a non-empty "url" in the JSON reply, the URL (with w and h added when both are
     * known) becomes the pic path. The original file is copied into the image cache under the
     * URL's file name, and the upload is marked finished. A reply without a URL sets state 3. A
     * failed request shows an "upload failed" toast, sets state 3 and marks the upload finished.
     */
    private void sendPictureMsgToS(final ClerkNote clerkNote, final NoteHolder holder) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(10 * 1000);
        RequestParams requestParams = new RequestParams();

        sendTagMap.put(clerkNote.getNoteLocalpath(), false);

        final File file = new File(clerkNote.getNoteLocalpath());
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Only the bounds are decoded, from the pic path, to get the image size for the query
            // added after upload.
            BitmapFactory.decodeFile(clerkNote.getPicPath(), options);
            final int height = options.outHeight; // 图片高度
            final int width = options.outWidth; // 图片宽度

            requestParams.put("userId",
                    Config.getUserPhone());
            requestParams.put("p", "2");
            requestParams.put(file.getName(), file,
                    "application/octet-stream");
            client.post(APIConstants.API_UPLOAD_PERSON_AVATAR,
                    requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers,
                                              byte[] bytes) {
                            String byteSting = new String(bytes);
                            try {
                                String url = new JSONObject(byteSting).optString("url", "");
                                if (url != null&& url!="") {
                                    String path = url;
                                    int end=url.lastIndexOf("/");
                                    path = path.substring(end + 1, path.length());
                                    if (width !=0 && height!=0){
                                        url =  url+"?"+ "w=" + width + "&" + "h=" + height;
                                        clerkNote.setPicPath(url);
                                    }else {
                                        clerkNote.setPicPath(url);
                                    }
                                    // Marks the note as newly created, which showImageView reads
                                    // when it chooses a local path.
                                    clerkNote.setIsNewCreat(true);
                                    path = FileCache.getAppImageCacheDirectory() + path;
                                    // The copy puts the original image into the same cache
                                    // directory that handlePicMessage looks in, under the name
                                    // taken from the returned URL.
                                    boolean isOk = copyFile(clerkNote.getOrPath(), path);
                                    if (isOk) {
                                        clerkNote.setNoteLocalpath(path);
                                    }
                                    sendTagMap.put(clerkNote.getOrPath(), true);
                                    holder.pbBar.setVisibility(View.GONE);
                                } else {
                                    clerkNote.setLoadStat(3);
                                    holder.pbBar.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int i,
                                              Header[] headers, byte[] bytes,
                                              Throwable throwable) {
                            CommonIntentUtils
                                    .displayMsg("上传失败");
                            clerkNote.setLoadStat(3);
                            sendTagMap.put(clerkNote.getOrPath(), true);
                            holder.pbBar.setVisibility(View.GONE);
                        }


                    });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Copies the file in 1444-byte chunks. It returns false only when an exception is thrown; a
     * missing source copies nothing and still returns true. It synchronizes on the adapter, so
     * concurrent copies run one at a time.
     */
    public synchronized boolean copyFile(String oldPath, String newPath) {
        boolean isOk = true;
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) {
                InputStream inStream = new FileInputStream(oldPath);
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread;
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
            isOk = false;
        }
        return isOk;
    }

    /**
     * Without a network connection it only shows the internet message. The state was already moved
     * to 1 in handlePicMessage, and the progress bar stays as it was. Otherwise it GETs the image
     * path plus pic path: success is handed to downLoadImage, and failure shows a toast, sets
     * state 3 and shows the broken-image placeholder.
     */
    private void downLoadFile(final ClerkNote clerkNote, final NoteHolder holder) {
        if (!CommonUtils.isNetworkConnected()) {
            CommonIntentUtils.displayMsg(context
                    .getString(R.string.internet_message));
        } else {
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(context, clerkNote.getImgPath() + clerkNote.getPicPath(), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers,
                                      byte[] bytes) {
                    downLoadImage(clerkNote, holder, bytes);
                }

                @Override
                public void onFailure(int i, Header[] headers,
                                      byte[] bytes, Throwable throwable) {
                    CommonIntentUtils.displayMsg("加载失败!");
                    clerkNote.setLoadStat(3);
                    holder.ivPic.setImageResource(R.drawable.note_load_pic_bad);
                    holder.pbBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Only the row matching editPostion asks for focus, so after a refresh the cursor returns to
     * the row being edited. A touch makes this row the edited one and returns false, so the
     * EditText still handles the touch for cursor and keyboard.
     */
    private void editNoteWords(final NoteHolder holder, final ClerkNote clerkNote, final int position) {
        if (editPostion == position) {
            holder.ettitle.requestFocus();
            holder.ettitle.setCursorVisible(true);
        } else {
            holder.ettitle.clearFocus();
        }

        holder.ettitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editPostion = position;
                holder.ettitle.requestFocus();
                holder.ettitle.setCursorVisible(true);
                return false;
            }
        });

        // The watcher is added before setText, so the setText below also runs textChanged once.
        // That only writes the text back to the note when this row is the one being edited.
        holder.ettitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Row 0 is the title and is limited to 64 characters; every other row allows 500.
                if (position == 0) {
                    textChanged(holder, clerkNote, position, 64);
                } else {
                    textChanged(holder, clerkNote, position, 500);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        holder.ettitle.setText(clerkNote.getDis());
    }

    /**
     * Text longer than size is cut to its first size characters, with a toast naming the limit,
     * and the caret is put back within the new length. For example, with size 64 and the caret at
     * 65 after typing, the text becomes 64 characters and the caret moves to 64. The kept text is
     * written to the note only for the row being edited. isSee forces the keyboard open once.
     */
    private void textChanged(NoteHolder holder, ClerkNote clerkNote, int position, int size) {
        Editable editable = holder.ettitle.getText();
        int len = editable.length();
        if (len > size) {
            CommonIntentUtils.displayMsg("超过最大" + size + "个字!");
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            String newStr = str.substring(0, size);
            // This setText fires onTextChanged again, and that nested call, now within the limit,
            // takes the else branch.
            holder.ettitle.setText(newStr);
            editable = holder.ettitle.getText();

            int newLen = editable.length();
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }
            Selection.setSelection(editable, selEndIndex);
            if (editPostion == position) {
                clerkNote.setDis(editable.toString());
                editPostion = position;
            }
        } else {
            if (editPostion == position) {
                clerkNote.setDis(editable.toString());
                editPostion = position;
                if (isSee) {
                    holder.ettitle.requestFocus();
                    InputMethodManager imm = (InputMethodManager) holder.ettitle.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // SHOW_FORCED opens the keyboard even though no user tap on the field
                    // requested it.
                    imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                    isSee = false;
                }
            }
        }
    }

    /**
     * Decodes the downloaded bytes and writes them as a JPEG at quality 100 to the note's local
     * path, replacing any existing file. It then sets state 1, stores the bitmap in ImageCache,
     * sizes the view to 3/4 of the screen width with the same aspect ratio, shows the bitmap and
     * hides the progress bar. An exception skips all remaining steps.
     */
    public void downLoadImage(ClerkNote clerkNote, NoteHolder holder, byte[] bytes) {
        String tempPath = clerkNote.getNoteLocalpath();
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes,
                0, bytes.length);
        File file = FileUtils.creatNewFile(tempPath);
        int opt = 100;
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            OutputStream stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, opt, stream);
            if (stream != null) {
                stream.close();
            }
            clerkNote.setNoteLocalpath(tempPath);
            clerkNote.setLoadStat(1);
            ImageCache.getInstance().cacheToMemory(tempPath, bitmap);
            DisplayMetrics ds = context.getResources().getDisplayMetrics();
            float mWidth = bitmap.getWidth();
            float mHeight = bitmap.getHeight();
            ViewGroup.LayoutParams pl = holder.ivPic
                    .getLayoutParams();
            pl.width = ds.widthPixels / 4 * 3;
            pl.height = (int) (mHeight / (mWidth / (ds.widthPixels / 4 * 3)));
            holder.ivPic.setLayoutParams(pl);
            holder.ivPic.setImageBitmap(bitmap);
            holder.pbBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    private File compressImage(String FileLocalPath, int opt) {
        File file = FileUtils.compressFile(FileLocalPath, opt);
        return file;
    }

    /**
     * Runs after each row click. A failed mall row shows the launcher icon as its logo. A product
     * row shows the broken-image placeholder when failed and hides its progress bar when failed or
     * loaded. A refresh follows for every type.
     */
    private void updateSendView(ClerkNote clerkNote, NoteHolder holder) {
        switch (clerkNote.getNotesType()) {
            case NOTES_TYPE_PIC:
                if (clerkNote.getLoadStat() == 3) {
                } else if (clerkNote.getLoadStat() == 1) {
                } else if (clerkNote.getNotesType() == NOTES_TYPE_MALL) {
                }
                break;
            case NOTES_TYPE_MALL:
                if (clerkNote.getLoadStat() == 3) {
                    holder.ivLogo.setImageResource(R.mipmap.ic_launcher);
                }
                break;
            case NOTES_TYPE_PRODUCT:
                if (clerkNote.getLoadStat() == 3) {
                    holder.ivPic.setImageResource(R.drawable.note_load_pic_bad);
                    holder.pbBar.setVisibility(View.GONE);
                } else if (clerkNote.getLoadStat() == 1) {
                    holder.pbBar.setVisibility(View.GONE);
                } else if (clerkNote.getNotesType() == NOTES_TYPE_MALL) {
                    holder.pbBar.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        refresh();
    }

    /**
     * Replaces the note at the given position, which must lie within the list, then refreshes.
     */
    public void updateItem(ClerkNote clerknote, int position) {
        clerkNotes.set(position, clerknote);
        refresh();
    }

    public ArrayList<ClerkNote> getClerkNotes() {
        return clerkNotes;
    }

    /**
     * Inserts the new notes right after position, makes the first inserted row the edited one,
     * scrolls to it, and sets isSee so the keyboard opens on the next text change. For example,
     * position 2 with three notes puts them at 3, 4 and 5 and sets editPostion to 3.
     */
    public void addNewItems(ArrayList<ClerkNote> clerkNotes, int position, boolean isSee) {
        this.clerkNotes.addAll(position + 1, clerkNotes);
        this.editPostion = position + 1;
        refresh();
        listView.setSelection(position + 1);
        this.isSee = true;
    }

    /**
     * Clears the loop flag and wakes a waiting worker, which then sees isLoop false and returns
     * from run. A worker in the middle of a task finishes that task first.
     */
    public void stopWorkThread() {
        isLoop = false;
        synchronized (workThread) {
            workThread.notify();
        }
    }

    /**
     * Returns the live status map, not a copy, so later uploads and deletions show up in it.
     */
    public HashMap newItemsIsPublishing() {
        return sendTagMap;
    }

    public void clearQueen() {
        sendTagMap.clear();
    }

    public ArrayList<ClerkNote> toPublishNote() {
        return clerkNotes;
    }

    /**
     * View references for one row; only the fields that getView looked up for that row's type are
     * set.
     */
    static class NoteHolder {
        LinearLayout lyAttachment;

        EditText ettitle;

        ImageView ivPic;

        ProgressBar pbBar;

        CircleImageView ivLogo;

        TextView tvmallName;

        TextView tvmallShare, tvmallRead;

        TextView tvmallNumber;

        TextView tvmallDis;
        TextView tv_link;//地址链接
        RelativeLayout rlWords;
        TextView tv_price;
        TextView tv_compid;
        TextView tv_focus;
        FrameLayout table_layout;
        TextView table_content;
        LinearLayout lyAdditem;
        LinearLayout lyDelitem;
        ImageView audio_anim;
        FrameLayout audio_play_layout;
        ProgressBar audio_progress;
        TextView audio_text;
    }

    /**
     * One instance per bind, holding that bind's note, holder and position. Tapping a failed
     * picture moves it back to state 2 with a "re-upload" toast, so the next bind loads or uploads
     * it again. Add sends a broadcast carrying the position. Delete removes the note and drops its
     * upload status for picture and product rows. Every click ends in updateSendView, which
     * refreshes the list.
     */
    class reLoadOnclickListener implements View.OnClickListener {
        private int position;
        private ClerkNote clerkNote;
        private NoteHolder holder;

        public reLoadOnclickListener(ClerkNote clerkNote, NoteHolder holder, int position) {
            this.position = position;
            this.clerkNote = clerkNote;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Requires the adapter's context to be an Activity, or this cast throws.
            CommonUtils.hideKeyBoard((Activity) context);
            switch (v.getId()) {
                case R.id.note_item_pic:
                    if (clerkNote.getLoadStat() == 3) {
                        clerkNote.setLoadStat(2);
                        CommonIntentUtils.displayMsg("重新上传!");
                    }
                    break;
                case R.id.add_item_ly:
                    // Broadcasts this action with the row position as the "position" extra.
                    Intent intent = new Intent("com.jaldania.weizhuanbao.NOTES_ADD_ITEMS");
                    intent.putExtra("position", position);
                    context.sendBroadcast(intent);
                    break;
                case R.id.del_item_ly:
                    // Removes by the position captured at bind time; the refresh in updateSendView
                    // then rebinds the rows that follow with their new positions.
                    clerkNotes.remove(position);
                    if (clerkNote.getNotesType() == NOTES_TYPE_PIC) {
                        sendTagMap.remove(clerkNote.getOrPath());
                    }
                    if (clerkNote.getNotesType() == NOTES_TYPE_PRODUCT) {
                        sendTagMap.remove(clerkNote.getOrPath());
                    }
                    if (clerkNote.getNotesType() != NOTES_TYPE_WORDS) {
                        editPostion = position;
                    }
                    break;
                case R.id.edit_note_word_ly:
                    editPostion = position;
                    break;
                default:
                    break;
            }
            updateSendView(clerkNote, holder);
        }
    }

    /**
     * Lets the host react when an audio row starts playing and when its playback completes.
     */
    public interface audioClickListener {
        void onClickListener();
        void onPlayComplete();
    }
}
