/*
 * Main activity that hosts the shared RenderView and starts the app's globals, network and update
 * listeners in onCreate. Other activities hand work back to it through one-shot data: the
 * "ReStartAndRedirect" preferences and static pending fields such as cameraCallbackPending and
 * pendingImagePath. onStart reads each of these once to decide which page opens. The "#isCrash"
 * variable is set to "true" while the app is in the foreground and to "false" on stop, exit or
 * destroy, so a leftover "true" at the next start triggers a crash-log upload. Location and update
 * events are forwarded to messageHandler as message codes 0 and 1.
 */
package com.dorrefen.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;

import com.dorrefen.app.service.CreateFileObserverService;
import com.norsazo.common.DateTime;
import com.norsazo.common.Environment;
import com.norsazo.common.Event;
import com.norsazo.common.EventArgs;
import com.norsazo.common.EventListener;
import com.norsazo.common.GlobalParams;
import com.norsazo.common.Timer;
import com.norsazo.common.Trace;
import com.norsazo.menu.CurrentPageState;
import com.norsazo.menu.GeoPointEventArgs;
import com.norsazo.menu.MenuPage;
import com.norsazo.menu.StringFlagEventArgs;
import com.norsazo.variables.VariableManagers;
import com.norsazo.tech.image.ImageUtils;
import com.norsazo.tech.picker.PickerHolder;
import com.norsazo.tech.widget.CameraController;
import com.norsazo.tech.widget.Page;
import com.norsazo.tech.widget.RenderView;

public class Application extends Activity implements EventListener {
	/**
	 * Static handoff fields are read and reset by onStart; CameraChoice sets
	 * cameraCallbackPending, pendingImagePath and firstActivityPending before control returns
	 * here.
	 */
	public static boolean cameraCallbackPending = false;
	public static String pendingImagePath;
	public static int picMode;
	public static boolean firstActivityPending = false;
	public static boolean pickPhotoPending = false;
	/**
	 * Assigned in onCreate, so it is null until the first creation.
	 */
	private static Context appContext;

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * Casts Environment.getContext() to Application, which relies on onCreate having registered
	 * this activity as that context.
	 */
	public static void openUrl(String url) {
		final Application app = (Application)Environment.getContext();
		Uri uri = Uri.parse(url);
		app.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
	
	/**
	 * Setting #isCrash to "false" before the process is killed marks a normal exit, so the next
	 * onStart does not upload a crash log.
	 */
	public static void exitApp() {
		AppGlobals.getVariables().setVariable("#isCrash", "false");
		Trace.clearLog();
		System.exit(0); 		
	}
	
	public static void checkUpdate() {
		final Application app = (Application)Environment.getContext();
		try {
			// Two steps: ^System.UpdateUrl holds a template ([=...] variables), expanded into the
			// URL.
			String updateUrlPath = VariableManagers.getInstance().getVariableOrDefault("^System.UpdateUrl", "");
			String updateUrl = VariableManagers.getInstance().expandTemplate(updateUrlPath, 2);
			// An empty expansion is treated as an error; the catch only logs it, so no browser
			// opens and the app keeps running.
			if (updateUrl.equals("")) {
				throw new Exception("UpdateUrl为空");
			}else{
				Trace.writeLog("UpdateUrl："+updateUrl);
			}
			Uri uri = Uri.parse(updateUrl);
			app.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			
			// The app only exits after startActivity returns without throwing.
			exitApp();
		} catch (Exception ex) {
			Trace.logException("Application.Update", ex);
		}
	}

	/**
	 * Latest location from a GeoPointEventArgs, stored before message 0 is posted.
	 */
	int latitudeE6, longitudeE6, accuracy;
	public Handler messageHandler = new AppMessageHandler(this);
	public static Uri pendingShareUri = null;
	public static boolean pendingShareFlag = false;
	/**
	 * Set by any onStart or notification path that has already opened a page; it is static and
	 * reset only in onCreate, so onStart's default date and crash block runs at most once per
	 * creation.
	 */
	private static boolean startupHandled = false;

	@Override
	public final void onEvent(Object sender, EventArgs e) {
		if (e instanceof GeoPointEventArgs) {
			GeoPointEventArgs gpe = (GeoPointEventArgs) e;
			latitudeE6 = gpe.latitudeE6;
			longitudeE6 = gpe.longitudeE6;
			accuracy = gpe.accuracy;
			Message msg = new Message();
			msg.what = 0;
			this.messageHandler.sendMessage(msg);
		} else if (e instanceof UpdateEventArgs) {
			Message msg = new Message();
			msg.what = 1;
			this.messageHandler.sendMessage(msg);
		}
	}

	public final void redirectToFirst() {
		boolean finish = false;

		final String sessionId = VariableManagers.getInstance().getVariable("#SessionId");
		VariableManagers.getInstance().getVariable("#UserMid");
		// With a non-empty session the code goes straight to the redirect below; with an empty one
		// it only shows the quit confirmation dialog and does not redirect.
		if(!sessionId.equals("")){
		}else{
			new AlertDialog.Builder(this)
					.setTitle("确定退出手机嘎嘎社区?")
					.setPositiveButton("确定", new RetryDialogListener(this))
					.setNegativeButton("取消", new EmptyDialogListener(this))
					.create().show();
			finish = true;
		}
		
		if (!finish) {
			String needUpdateIndex = AppGlobals.getVariables().getVariable(":needUpdateIndex");
			String userGender = AppGlobals.getVariables().getVariableOrDefault("#UserGender", "");
			// The "FirstActivity" preferences carry these values across activities; onStart copies
			// :needUpdateIndex back into the variables.
			SharedPreferences.Editor editor = getSharedPreferences("FirstActivity", MODE_PRIVATE).edit();
			editor.putString("#UserGender", userGender);
			editor.putString(":needUpdateIndex", needUpdateIndex);
			editor.commit();
        	System.out.println("--------------------------needUpdateIndex:----"+needUpdateIndex);

			System.out.println("==========RedirectNative handler ");
			Intent intent = new Intent();
			intent.setClass(appContext, FirstActivity.class);
			appContext.startActivity(intent);
			// The new activity is started from appContext before the router finishes every
			// activity it tracks.
			AppGlobals.getRouter().finishAll();
		}

	}
	
	/**
	 * keyHistory is a ring of the last four volume key codes, keyIndex is the next slot to fill,
	 * and lastKeyTime is the time of the previous volume press.
	 */
	private int keyIndex = 0;
	private int[] keyHistory = new int[4];
	private long lastKeyTime = System.currentTimeMillis();
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		Trace.writeLog("dispatchKeyEvent ");
		int code = event.getKeyCode();
		// Example: Up, Down, Up, Down, each within 1200 ms of the one before. After a longer gap
		// the first key lands in slot 0, and the following keys fill slots 1 to 3. The check at
		// index 3 matches and opens Trace/Index, then the index wraps to 0. Any gap of 1200 ms or
		// more restarts the sequence with the current key in slot 0.
		if((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN ||
			event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) &&
			event.getAction() == KeyEvent.ACTION_DOWN){
			long now = System.currentTimeMillis();
			
			Trace.writeLog("onKeyDown: " + (now - lastKeyTime));
			// 音量键 上、下、上、下 快速按下时打开跟踪页面
			if(now - lastKeyTime < 1200){				
				keyHistory[keyIndex] = code;
				if(keyIndex == 3 && 
				   keyHistory[0] == KeyEvent.KEYCODE_VOLUME_UP &&
				   keyHistory[1] == KeyEvent.KEYCODE_VOLUME_DOWN &&						   
				   keyHistory[2] == KeyEvent.KEYCODE_VOLUME_UP &&
				   keyHistory[3] == KeyEvent.KEYCODE_VOLUME_DOWN){					
					AppGlobals.getPageController().openPage("Trace/Index", false);
				}
				keyIndex ++;
				keyIndex %= 4;
			}else{
				keyIndex = 0;
				keyHistory = new int[4];
				keyHistory[keyIndex] = code;
				keyIndex ++;				
			}			
			lastKeyTime = now;
			// Not consumed, so the window still changes the volume.
			return false;
		}else{
			System.out.println("dispatchkeyevent");
			return super.dispatchKeyEvent(event);
		}		
	}
	
	/**
	 * Back navigation is raised on this dispatcher as a StringFlagEventArgs that carries the
	 * target URL.
	 */
	private Event eventDispatcher = new Event(this);

	public final Event getEventDispatcher() {
		return eventDispatcher;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Coming back from another activity counts as running again, so #isCrash is set to "true"
		// before the result goes to PickerHolder.
		AppGlobals.getVariables().setVariable("#isCrash", "true");
				
		PickerHolder.getInstance().handleResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindowManager().getDefaultDisplay(); 
		// The context is registered first because openUrl and checkUpdate cast
		// Environment.getContext() to this class.
		appContext = this;
		Environment.setContext(this);
		Trace.backupLog();
		Trace.logStart();		

		NetworkCheck.check(this);
		AppGlobals.init();
		
		// Must come before setContentView; Android throws if a window feature is requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The single RenderView instance is detached before use, because Android will not add a
		// view that still has a parent.
		RenderView.detach();
		setContentView(RenderView.getInstance());

		// Cleared here so onStart's default block can run for this creation; openNotifiedPage may
		// set it again right away.
		startupHandled = false;

		openNotifiedPage(getIntent());
		
		// 建立快捷方式
		boolean hasShortcutSetted = getSharedPreferences("weclome", MODE_PRIVATE)
				.getBoolean("shortcut_exists", false);
		// The shortcut broadcast is sent once; the flag saved in the "weclome" preferences stops
		// it on later launches.
		if (!hasShortcutSetted) {
			Intent shortcutIntent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");

			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, getIntent());
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,getString(R.string.app_name));
			Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.logo);
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,iconResource);
			this.sendBroadcast(shortcutIntent);

			SharedPreferences.Editor editor = getSharedPreferences("weclome", MODE_PRIVATE).edit();
			editor.putBoolean("shortcut_exists", true);
			editor.commit();
		}
		
		startService(new Intent(this, CreateFileObserverService.class));
		CurrentPageState.getInstance().getEvent().addListener(this);
		AppGlobals.getNetwork().start();
		AppGlobals.getUpdater().getEvent().addListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu key reopens the current page's URL through the router; returning false means no
		// options menu is shown.
		Page page = RenderView.getInstance().getCurrentScreen();
		if (page != null) {
			String url = page.getUrl();
			if (url != null && !url.equals("")) {
				AppGlobals.getRouter().openPage(url, true);
			}
		}

		return false;
	}

	@Override
	public void onDestroy() {
		AppGlobals.getVariables().setVariable("#isCrash", "false");
		Trace.clearLog();
		System.exit(0); 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {			
		Trace.writeLog("onKeyDown ");
		// Before the globals have started, any key press clears the log, resets a pending crash
		// flag and exits the process.
		if (!AppGlobals.isStarted()) {

			Trace.clearLog();
			try {
				if (AppGlobals.getVariables() != null&&AppGlobals.getVariables().getVariableOrDefault("#isCrash", "").equals("true"))
					AppGlobals.getVariables().setVariable("#isCrash", "false");
			} catch (Exception e) {
			}
			System.exit(0);
			return true;
		}

		// While the router is not open, every key is consumed and nothing happens.
		if (!AppGlobals.getRouter().isOpen()) {
			return true;
		}
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final MenuPage menuPage = AppGlobals.getRouter().getCurrentMenu();
			final boolean wrapAround = menuPage != null ? menuPage
					.isLayer() : false;
  
			// Because && binds tighter than ||, this reads wrapAround || (!isRootPage &&
			// canGoBack). An open layer raises "Common/CloseLayer"; a non-root page with history
			// raises the previous URL; anything else ends in redirectToFirst.
			if (wrapAround || !AppGlobals.getRouter().isRootPage()
					&& AppGlobals.getRouter().canGoBack()) {
				final String key = wrapAround ? "Common/CloseLayer" : AppGlobals
						.getRouter().getPreviousUrl();
				eventDispatcher.raise(new StringFlagEventArgs(key, true));
				return true;
			} else {
				redirectToFirst();
				return true;
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * A start from a notification or the dashboard (StartFormNotify + Url) opens that page. The
	 * single-task activity gets such a start in onCreate, or in onNewIntent while it runs.
	 */
	private void openNotifiedPage(final Intent intent) {
		final boolean isNotification = intent.getBooleanExtra(
				"StartFormNotify", false);

		if (isNotification) {
			String url = intent.getStringExtra("Url");
			AppGlobals.getRouter().openPage(url, false);
			// Marking startup as handled makes onStart skip its default block after a notification
			// has opened a page.
			startupHandled = true;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		openNotifiedPage(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Trace.writeLog("Application.onPausKe");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Trace.writeLog("Application.onRestarKt");
		// onStop set #isCrash to "false", so it is set to "true" again when the activity comes
		// back.
		AppGlobals.getVariables().setVariable("#isCrash", "true");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Trace.writeLog("Application.onPausKe");
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();		
		
        SharedPreferences pref = getSharedPreferences("FirstActivity", MODE_PRIVATE);
		String needUpdateIndex = pref.getString(":needUpdateIndex", "");
		// Restores the value that redirectToFirst saved to preferences.
		AppGlobals.getVariables().setVariable(":needUpdateIndex",needUpdateIndex);
		
		boolean finish = false;
		Trace.writeLog("Application.onStart");
		
		final SharedPreferences prefs = getSharedPreferences("ReStartAndRedirect", MODE_PRIVATE);
		String name = prefs.getString("Activity", "");
		
		final SharedPreferences.Editor editor = prefs.edit();
		// The one-shot "Activity" entry is cleared before it is acted on, so a later onStart does
		// not repeat the redirect.
		editor.putString("Activity", "");
		editor.commit();
		System.out.println("-------------------------*****-------Activity--"+name);
		if("FirstActivity".equals(name)){
			redirectToFirst();
			finish = true;
		}else if("PagePrettify".equals(name)) {
			String imageUrl = prefs.getString("imageUrl", "");
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("imageUrl", imageUrl);
			intent.putExtras(bundle);
			intent.setClass(this, PagePrettify.class);
			startActivity(intent);
			finish = true;
		}
		
		if(!finish){
			// The pending sources are tried in a fixed priority: share, camera callback,
			// firstActivityPending, picked photo, then pendingRefresh. Only the first one that is
			// set runs on each start.
			if (pendingShareFlag) {
				pendingShareFlag = false;
				if (pendingShareUri != null) {
					// PictureShare opens only if the shared photo was saved, but the URI is
					// dropped in either case.
					if (ImageUtils.savePhotoFromUri(getContentResolver(),
							pendingShareUri)) {
						startupHandled = true;
						AppGlobals.getRouter().openPage("PictureShare", false);
					}
				}
				// 现在处理了，所以这个就不需要咯~
				pendingShareUri = null;
			} else if (Application.cameraCallbackPending) {
				Application.cameraCallbackPending = false;
				if (Application.pendingImagePath != null) {
					startupHandled = true;
	
					// Variables saved by CameraChoice.onCreate are reloaded, and the router is
					// reset, before the callback URL is read.
					AppGlobals.getVariables().loadVariables();
					AppGlobals.getRouter().reset();
	
					String surl = AppGlobals.getVariables().getVariableOrDefault(
							CameraChoice.cameraCallbackKey, "PictureShare");
	
					CameraController.getInstance().setImagePath(
							Application.pendingImagePath);
					// The callback key is set back to "PictureShare" after it is read, so a later
					// callback with no new setting lands there.
					AppGlobals.getVariables().setVariable(
							CameraChoice.cameraCallbackKey, "PictureShare");
	
					Trace.writeLog("Application.onStrart bIsCameraCallback surl:"
							+ surl);
					
					AppGlobals.getVariables().setVariable("%picMode", String.valueOf(Application.picMode));
					
					AppGlobals.getRouter().openPage(surl, false);
	
				}
				Application.pendingImagePath = null;
			} else if (Application.firstActivityPending) {
				Application.firstActivityPending = false;
				redirectToFirst();
			} else if (Application.pickPhotoPending) {
				Application.pickPhotoPending = false;
				if (Application.pendingImagePath != null) {
					boolean isPhoto = false;
					String sourcePath = Application.pendingImagePath;
					String timeString = String.valueOf(System.currentTimeMillis());
					// The picked image is resized to a new file named with the current
					// milliseconds, for example photoDir + "Photo~123.jpg" for 123, and that file
					// is uploaded.
					String imagePath = GlobalParams.photoDir + "Photo~"
							+ timeString + ".jpg";
	
					if (sourcePath != null) {
						isPhoto = true;
						ImageUtils.resizeImageFile(sourcePath, imagePath);
						AppGlobals.getRouter().uploadPhoto(imagePath);
					}
	
					if (isPhoto) {
						startupHandled = true;
						AppGlobals.getRouter().openPage("PictureShare", false);
					}
					Application.pendingImagePath = null;
				}
			} else if (pendingRefresh) {
				// A pending refresh only marks startup as handled; no page opens and the default
				// block is skipped.
				pendingRefresh = false;
				startupHandled = true;
			}
	
			// This is checked on its own, outside the priority chain, so it can run after any of
			// the branches above.
			if (pendingMailWrite) {
				pendingMailWrite = false;
				startupHandled = true;
				AppGlobals.getRouter().openPage("SendMail/WriteBlog", false);
			}
	
			if (!startupHandled) {
				startupHandled = true;
				AppGlobals.refreshDate();
				final String lastUploadDate = AppGlobals.getVariables().getVariableOrDefault(
						"#lastUploadDate", "");
				final String sessionId = AppGlobals.getVariables().getVariableOrDefault("#UserId", "");
				final DateTime now = DateTime.now();
				// Parts are joined without padding, so month 3 and day 5 give "<year>-3-5"; the
				// comparison below is a plain string match.
				final String nowDate = now.getYear() + "-" + now.getMonth()
						+ "-" + now.getDay();
	
				// 上次运行未正常退出时上传崩溃日志
				if ("true".equals(AppGlobals.getVariables().getVariableOrDefault("#isCrash", ""))) {
					Trace.uploadCrashLog();
				}
				// From here on the app counts as running until onStop or an exit sets the flag
				// back to "false".
				AppGlobals.getVariables().setVariable("#isCrash", "true");
				if (!"".equals(lastUploadDate)) {
					// A stored date that differs from today schedules UploadDateListener on a
					// timer. The date is updated immediately, so a second start on the same day
					// schedules nothing.
					if (!lastUploadDate.equals(nowDate)) {
						// 如果超过1天未上传数据
						Timer timer = new Timer();
						timer.setPeriod(100000);
						timer.getElapsed().addListener(
								new UploadDateListener(this, nowDate, timer));
						timer.start(120000L);
						AppGlobals.getVariables().setVariable("#lastUploadDate", nowDate);
					}
				} else {
					// With no stored date, today is recorded only once #UserId is non-empty, and
					// no upload is scheduled on that start.
					if (!"".equals(sessionId)) {
						AppGlobals.getVariables()
								.setVariable("#lastUploadDate", nowDate);
					}
				}
			}
			
			System.out.println("-----------------------------------------onStart---eo------------");
		}
	}

	/**
	 * One-shot flags that onStart consumes and clears.
	 */
	private static boolean pendingRefresh = false;
	private static boolean pendingMailWrite = false;

	@Override
	protected void onStop() {
		super.onStop();
		Trace.writeLog("Application.onStoKp");
		// Clearing the flag here means a process killed while the activity is stopped is not
		// reported as a crash at the next start.
		AppGlobals.getVariables().setVariable("#isCrash", "false");
	}
}
