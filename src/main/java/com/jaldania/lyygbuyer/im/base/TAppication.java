/*
 * Sets up process-wide services when the app starts and keeps them in static fields for the rest
 * of the code: a Volley request queue, an xUtils database named USERMSG with its upgrade steps and
 * tables, a cache folder on external storage, and push registrations. It also offers a shared
 * thread pool, a string-keyed object cache, a keyed store for string lists and an activity list
 * used to shut the app down. getQueues and getUserMsgUtils return null until onCreate has run.
 */
package com.jaldania.lyygbuyer.im.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jaldania.lyygbuyer.im.bean.ContactsBean;
import com.jaldania.lyygbuyer.im.bean.FriendBean;
import com.jaldania.lyygbuyer.im.bean.FriendPostBean;
import com.jaldania.lyygbuyer.im.bean.MineBean;
import com.jaldania.lyygbuyer.im.bean.MomentDataBean;
import com.jaldania.lyygbuyer.im.bean.PushChat;
import com.jaldania.lyygbuyer.im.push.MiPushRegister;
import com.jaldania.lyygbuyer.im.push.UmPushRegister;
import com.jaldania.lyygbuyer.im.utils.Folders;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import im.fir.sdk.FIR;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TAppication extends Application {
	
	public static final String TAG = "WEIZHUANBAO";
	public static RequestQueue queues;
	public static final int KEEP_ALIVE = 1;
	
	/**
	 * Holds string lists handed between callers by key; putData replaces any earlier list under
	 * the same key.
	 */
	static Map<String, List<String>> tempData = new HashMap<String, List<String>>();
	/**
	 * 缓存头像
	 */
	public final String CACHE_PATH = "weizhuanbao/Imgcache";
	
	private int IsReadNum = 0;
	public static final String KEY_SYSTEM_MAX_MEMORY = "system_max_memory";
	
	/**
	 * Pool size follows the processor count: with 4 processors the pool keeps 5 core threads and
	 * may grow to 9.
	 */
	public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	public static final int CORE_POOL_SIZE = CPU_COUNT + 1;
	public static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
	
	/**
	 * A ThreadPoolExecutor adds threads past the core size only once this queue is full, so extra
	 * threads appear only after 1000 tasks are waiting. If the queue is full and all maximum
	 * threads are busy, execute throws the default policy's RejectedExecutionException.
	 */
	private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(1000);
	
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);
		
		@SuppressWarnings("NullableProblems")
		@Override
		public Thread newThread(Runnable r) {
			// Threads are numbered from 1 in creation order, giving names such as APP #1 and APP
			// #2.
			return new Thread(r, "APP #" + mCount.getAndIncrement());
		}
	};
	/**
	 * Threads above the core count end after sitting idle for KEEP_ALIVE seconds.
	 */
	public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS,
			sPoolWorkQueue, sThreadFactory);
	
	private static DbUtils usermsgUtils;
	
	public static DbUtils getUserMsgUtils() {
		return usermsgUtils;
	}
	
	public static RequestQueue getQueues() {
		return queues;
	}
	
	/** debug log调试 true打开 false关闭 log调试 */
	public static boolean DEBUG = false;
	/**Activity队列*/
	public static ArrayList<Activity> listActivity = new ArrayList<Activity>();
	
	/**全局资源缓存*/
	private static HashMap<String, Object> cache = new HashMap<String, Object>();
	
	/**懒加载  不可做场景缓存*/
	private static TAppication instance = null;
	
	/**
	 * Returns the object stored by onCreate or testCaseInit; only if neither has run does it build
	 * one with the plain constructor.
	 */
	public static TAppication getInstance() {
		
		if(instance == null) {
			instance = new TAppication();
		}
		
		return instance;
	}
	
	public TAppication() {
	}
	
	public static int getSystemMaxMemory() {
		// Falls back to 16 when saveSystemMaxMemory has not stored a value in the shared cache.
		Integer i = (Integer)cache.get(KEY_SYSTEM_MAX_MEMORY);
		return i == null ? 16 : i;
	}
	
	/**
	 * 调试模式log开关
	 * @param msg
	 */
	public static void Log(String msg) {
		
		if(DEBUG) {
			Log.i(TAG, msg);
		}
	}
	
	public static void saveSystemMaxMemory(int mem) {
		cache.put(KEY_SYSTEM_MAX_MEMORY, mem);
	}
	
	/**
	 * 非正常场景初始化修复方案
	 * UI修复类
	 * cache数据类
	 * @param context
	 */
	public static void testCaseInit(Context context) {
		// Replaces the singleton with the application context; the cast throws ClassCastException
		// unless the app's Application class is TAppication.
		instance = (TAppication)context.getApplicationContext();
	}
	
	private static File cacheFolder;
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		FIR.init(this); //初始化
		instance = this;
		// The folder is made only when missing, and mkdirs creates any missing parent folders too.
		cacheFolder = new File(android.os.Environment.getExternalStorageDirectory(), CACHE_PATH);
		if (!cacheFolder.exists()) {
			cacheFolder.mkdirs();
		}
		Folders.initialize();//初始化 文件路径
		queues = Volley.newRequestQueue(getApplicationContext());
		// The upgrade blocks are cumulative: a database at version 2 runs all three in order,
		// while one at version 4 runs only the last. A DbException skips every remaining statement
		// and is only printed.
		usermsgUtils = DbUtils.create(getApplicationContext(), "USERMSG", 5, new DbUtils.DbUpgradeListener() {
			@Override
			public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
				try {
					if (oldVersion < 3) {
						dbUtils.execNonQuery("alter table user add column companyname text");
						dbUtils.execNonQuery("alter table user add column approve integer default 0");
						dbUtils.execNonQuery("alter table com_jaldania_weizhuanbao_im_bean_FriendBean$FriendDataBean add column approve integer default 0");
						dbUtils.execNonQuery("alter table com_jaldania_weizhuanbao_im_bean_FriendPostBean add column approve integer default 0");
						dbUtils.execNonQuery("alter table com_jaldania_weizhuanbao_im_bean_PushChat add column approve integer default 0");
						
					}
					if (oldVersion < 4) {
						dbUtils.execNonQuery("alter table ContactsBean add column yg_nick text");
						dbUtils.execNonQuery("alter table ContactsBean add column yg_contact_alias text");
						dbUtils.execNonQuery("alter table user add column firsthometab integer default 1");
					}
					if (oldVersion < 5) {//新增 组类型 和 本地多个号码 存储
						dbUtils.execNonQuery("alter table ContactsBean add column cache_phones text");
						dbUtils.execNonQuery("alter table ContactsBean add column usertype integer default 0");
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});
		// Creates each bean's table only when it is missing; a DbException on one table skips the
		// tables after it.
		try {
			usermsgUtils.createTableIfNotExist(FriendBean.FriendDataBean.class);
			usermsgUtils.createTableIfNotExist(PushChat.class);
			usermsgUtils.createTableIfNotExist(MomentDataBean.class);
			usermsgUtils.createTableIfNotExist(FriendPostBean.class);
			usermsgUtils.createTableIfNotExist(MineBean.class);
			usermsgUtils.createTableIfNotExist(ContactsBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		usermsgUtils.configAllowTransaction(true);
		usermsgUtils.configDebug(false);
		// 注册小米
		MiPushRegister.getInstance().initMiPush(this);
		// 注册 Um 推送
		UmPushRegister.getInstance().initUmPush(this);
		
		
	}
	
	/**
	 * get, remove and put work on the same static cache that saveSystemMaxMemory writes, so a
	 * value put under KEY_SYSTEM_MAX_MEMORY must be an Integer or the cast in getSystemMaxMemory
	 * fails.
	 */
	public Object get(String key) {
		return cache.get(key);
	}
	
	public Object remove(String key) {
		return cache.remove(key);
	}
	
	public void put(String key, Object value) {
		cache.put(key, value);
	}
	
	/**
	 * Empties every entry of the shared cache, the saved memory value included.
	 */
	public void clear(String key) {
		cache.clear();
	}
	
	public void init() {
		Log.i("init", "TAppication-init");
	}
	
	/**
	 * Finishes each activity recorded in listActivity, then ends the process with exit code 0.
	 */
	public void exit() {
		
		for (Activity activity : listActivity) {
			activity.finish(); // activity finish
		}
		System.exit(0);
	}
	
	public static void putData(String key, List<String> bitmap) {
		tempData.put(key, bitmap);
	}
	
	/**
	 * Returns null when no list is stored under the key; with isDelete true the entry is removed
	 * after it is read, so a second call returns null.
	 */
	public static List<String> getData(String key, boolean isDelete) {
		List<String> d = tempData.get(key);
		if (isDelete) {
			tempData.remove(key);
		}
		return d;
	}
	
}
