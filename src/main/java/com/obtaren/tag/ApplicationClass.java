/*
 * Sets up app-wide services once, when the application process is created. It initialises the
 * shared ImageLoader singleton that activities later fetch with getInstance, and registers the
 * device for GCM push messages. It replaces the default font on a background thread and creates a
 * Volley request queue held in a static field for getVolleyRequestQueue. Each step catches its own
 * exceptions, so one failure does not stop the others.
 */
package com.obtaren.tag;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gcm.GCMRegistrar;
import com.obtaren.utils.FontChanger;
import com.obtaren.utils.TagConstants;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ApplicationClass extends Application {

	/**
	 * Static so it can be reached without a context. It stays null until onCreate has run
	 * setVolleyRequestQues.
	 */
	private static RequestQueue volleyRequestQueue;

	@Override
	public void onCreate() {
		super.onCreate();

		// Image Loader Configuration
		initImageLoader(this);

		// Push Notification Register
		startPushNotificationService();

		// Change Font
		setFont();
		
		//Send Volley Request Queue Initiaization
		setVolleyRequestQues();
	}

	/**
	 * Initiate Volley request queue
	 */
	private void setVolleyRequestQues() {
		volleyRequestQueue = Volley.newRequestQueue(this);
	}

	/**
	 * Initialize App UIL config
	 */
	public static void initImageLoader(Context context) {
		try {
			// Loads run at one below normal thread priority, on a pool of 20 threads and in FIFO
			// order. Only one size of each image is kept in memory, disk cache files are named by
			// an MD5 of the image URI, and debug logs are written.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 1).denyCacheImageMultipleSizesInMemory().threadPoolSize(20).discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.FIFO).writeDebugLogs().build();

			// The singleton must be initialised before any displayImage call, such as the one in
			// ActivityVote.
			ImageLoader.getInstance().init(config);
		} catch (Exception e) {
		}
	}

	/**
	 * Register GCM Push Notifications
	 */
	private void startPushNotificationService() {
		try {
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			// checkDevice and checkManifest throw when the device or manifest cannot use GCM; the
			// catch then skips registration.
			GCMRegistrar.register(this, TagConstants.GOOGLE_PROJECT_KEY);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Set default font for the app
	 */
	private void setFont(){
		try {
			// The font swap runs on its own thread, so onCreate does not wait for it. Its errors
			// are caught inside the thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						FontChanger.setDefaultFont(ApplicationClass.this, "monospace", "fonts/AlexBrush-Regular.ttf");
					} catch (Exception e) {
					}
				}
			}).start();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns null if called before the application's onCreate.
	 */
	public static RequestQueue getVolleyRequestQueue() {
		return volleyRequestQueue;
	}
}
