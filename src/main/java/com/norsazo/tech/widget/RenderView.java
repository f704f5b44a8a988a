/*
 * Singleton full-screen surface that keeps a stack of pages, draws them on a background loop
 * thread and routes key and touch input to the current page. Input arrives on the UI thread
 * through onKey and onTouch. Touch data is raised on touchEvent, which this view also listens to,
 * and onEvent forwards it to the current page. The loop in run sleeps on frameLock until
 * requestRedraw or a held direction key wakes it, then draws every stacked page under the shared
 * draw lock.
 */
package com.norsazo.tech.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.norsazo.common.DateTime;
import com.norsazo.common.Event;
import com.norsazo.common.EventArgs;
import com.norsazo.common.EventListener;
import com.norsazo.common.List;
import com.norsazo.common.Trace;
import com.norsazo.common.TraceTask;
import com.dorrefen.app.Application;
import com.dorrefen.app.CoreController;

public final class RenderView extends SurfaceView implements
		SurfaceHolder.Callback, View.OnKeyListener, View.OnTouchListener, EventListener,
		Runnable {
	/**
	 * Set through requestRedraw from any thread and cleared by the loop just before it draws.
	 */
	private volatile boolean redrawRequested;
	/**
	 * True while a direction key is held; it keeps the loop from waiting on frameLock so the loop
	 * can repeat the key.
	 */
	private boolean keyHeld;
	private boolean paused;
	private List screenStack;
	private Event renderEvent;
	private int densityDpi;
	private float textSize;
	/**
	 * Written by surface callbacks on the UI thread and read by the loop thread, hence volatile;
	 * false ends run.
	 */
	private volatile boolean running;
	private int screenWidth;
	private int screenHeight;
	public Context context;
	private static RenderView instance;
	public TextMetrics font;
	private int fontHeight;
	private int fontWidth;
	/**
	 * Point where the current touch went down, or -1 when no touch is in progress; onTouch and
	 * onEvent ignore moves, ups and clicks while it is negative.
	 */
	int touchDownX;
	int touchDownY;
	/**
	 * Two-slot ring of recent touch samples; touchIndex is the slot the next sample goes into, so
	 * the newest sample sits in the other slot.
	 */
	private int[] touchXs;
	private int[] touchYs;
	private long[] touchTimes;
	private int touchIndex;
	private int stateIdle;
	private int statePressed;
	private int stateDragging;
	private GestureDetector gestureDetector;
	private boolean longPressEnabled;
	private boolean gestureConsumed;
	private SurfaceHolder holder;
	private static byte[] frameLock;
	/**
	 * Target frames per second: 20 normally and 30 while a direction key is held; it sets both the
	 * loop's sleep and the key repeat delay.
	 */
	private static int frameRate;
	/**
	 * Held direction key, or 0 for none; onKey's parameter shadows it, so the code names it
	 * RenderView.keyCode.
	 */
	private static int keyCode;
	private static int repeatCount;
	boolean touchMoved;
	boolean touchHandled;
	private long downTime;
	private long upTime;
	Handler handler;
	Event touchEvent;
	Event clickEvent;
	private int counter;
	private RenderThread renderThread;
	private Thread loopThread;
	private static boolean initialized;
	
	public Page currentScreen;
	private static Object lockObject;
	Object touchLock;
	private static long[] sampleTimes;
	private static int[] sampleX;

	/**
	 * Returns the monitor that drawFrame holds while painting; while another thread holds it, no
	 * frame is drawn.
	 */
	public static Object getDrawLock() {
		return lockObject;
	}

	private RenderView(Context context) {
		super(context);
		this.redrawRequested = false;
		this.keyHeld = false;
		this.currentScreen = null;
		this.paused = false;
		this.running = false;
		this.densityDpi = 160;
		this.textSize = 14.0f;
		this.stateIdle = 0;
		this.statePressed = 1;
		this.stateDragging = 2;
		this.gestureDetector = null;
		this.longPressEnabled = false;
		this.counter = 0;
		this.renderThread = null;
		this.handler = new InputLauncher(this);
		this.downTime = 0;
		this.upTime = 0;
		this.touchLock = new Object();
		this.context = context;
		this.holder = this.getHolder();
		// The context must be an Activity, since it is cast here; surfaceChanged later replaces
		// this size with the surface size.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
		densityDpi = getResources().getDisplayMetrics().densityDpi;
		// Text size steps with density; for example 240 dpi gives 26 and 320 dpi gives 30.
		if (densityDpi <= 120) {
			this.textSize = 14.0f;
		} else if (densityDpi <= 160) {
			this.textSize = 16.0f;
		} else if (densityDpi <= 240) {
			this.textSize = 26.0f;
		} else {
			this.textSize = 30.0f;
		}
		this.holder.addCallback(this);
		setFocusable(true);
		this.screenStack = new List();
		this.renderEvent = new Event(this);
		this.touchEvent = new Event(this);
		this.touchEvent.addListener(this);
		this.clickEvent = new Event(this);
		this.clickEvent.addListener(this);

		this.requestFocus();
		this.setOnTouchListener(this);
		this.setOnKeyListener(this);

		this.touchDownX = -1;
		this.touchDownY = -1;
		this.touchXs = new int[2];
		this.touchYs = new int[2];
		this.touchTimes = new long[2];
		this.touchIndex = 0;

		this.font = new TextMetrics(this.textSize);
		this.font.setSize(this.textSize);
		this.fontHeight = font.getHeight();
		this.fontWidth = font.measureWidth("\u5600"); // for chinese
		instance = this;
		this.renderThread = new RenderThread(this);
		this.renderThread.start();
	}

	/**
	 * Builds the view lazily from the application context and returns null while no context
	 * exists; synchronized so two callers cannot both construct it.
	 */
	public static synchronized RenderView getInstance() {
		if (instance == null && Application.getAppContext() != null) {
			instance = new RenderView(Application.getAppContext());
		}
		return instance;
	}

	/**
	 * Calling this may first create the view through getInstance.
	 */
	public static void detach() {
		if (getInstance() != null) {
			if (getInstance().getParent() != null) {
				((ViewGroup) getInstance().getParent())
						.removeView(getInstance());
			}
		}
	}

	private void drawFrame() {
		Canvas canvas = null;
		try {
			// When lockCanvas returns null, nothing is drawn or posted.
			canvas = holder.lockCanvas();
			if ((holder != null) && (canvas != null)) {
				synchronized (lockObject) {
					// currentTime is nonzero only while a frame is being drawn.
					Widget.currentTime = System.currentTimeMillis();
					// Pages paint from the bottom of the stack up, so later-pushed pages cover
					// earlier ones.
					for (int i = 0; i < screenStack.items.size(); ++i) {
						((Page) screenStack.get(i)).draw(canvas, false);
					}
					Widget.currentTime = 0;
				}
			}
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		} 
		finally {
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}

	}

	/**
	 * A touchDownX of -1 makes later moves, ups and clicks be ignored until the next down.
	 */
	private void resetTouch() {
		touchDownX = -1;
		touchDownY = -1;
		touchMoved = false;
		touchHandled = false;
		gestureConsumed = false;
	}

	public final void pushScreen(Page tScreen) {
		// A page already on the stack is ignored. Only a push onto an empty stack makes the page
		// current; later pushes activate and draw the page but leave currentScreen as it was.
		if (screenStack.contains(tScreen) == false) {
			if (screenStack.items.size() <= 0) {
				setCurrentScreen(tScreen);
			}
			screenStack.add(tScreen);
			tScreen.activate();
			this.requestFocus();
			this.resetTouch();
			requestRedraw();
		}

	}

	public final void popScreen(Page tScreen) {
		if (screenStack.contains(tScreen)) {
			tScreen.hide();
			screenStack.remove(tScreen);
			if (tScreen == this.currentScreen) { // if was current, find a new
													// one
				boolean activated = false;
				// Searches from the top of the stack down for the first page that canActivate.
				// With none, currentScreen becomes null, so onKey returns false and touches are
				// not dispatched.
				for (int i = (screenStack.items.size() - 1); i >= 0; --i) {
					Page s = (Page) screenStack.get(i);
					if (s.canActivate()) {
						s.activate();
						setCurrentScreen(s);
						activated = true;
						break;
					}
				}
				if (activated == false) { // no candidate was active
					setCurrentScreen(null);
				}
			}
			requestRedraw();
		}
	}

	@Override
	public final void onEvent(Object sender, EventArgs e) {
		// Touch, click and gesture events are handled only while a touch is down and a page is
		// shown.
		if (this.touchDownX >= 0 && this.currentScreen != null) {
			if (e instanceof TouchEventArgs) {
				TouchEventArgs tea = (TouchEventArgs) e;
				this.currentScreen.dispatchTouch(tea.action, tea.x, tea.y,
						tea.dx, tea.dy);
				if (tea.action == MotionEvent.ACTION_UP) {
					this.resetTouch();
				}
			} else if (e instanceof RangeEventArgs) {
				// Clicks are dropped once a gesture in the same touch was consumed, until
				// resetTouch clears the flag.
				if (gestureConsumed == false) {
					RangeEventArgs ree = (RangeEventArgs) e;
					this.currentScreen.dispatchClick(ree.x, ree.y);
				}
			} else if (e instanceof GestureArgs) {
				GestureArgs ga = (GestureArgs) e;
				if (this.currentScreen.dispatchGesture(ga.x, ga.y) == true) {
					gestureConsumed = true;
				}
			}
		}

		// Selection events are handled whether or not a touch is down.
		if (e instanceof SelectionArgs) {
			SelectionArgs sa = (SelectionArgs) e;
			// Focus is read before isSelectionValid so that a change of focus during validation
			// can be detected below.
			Widget current = currentScreen.getFocusedWidget();
			boolean success = this.currentScreen.isSelectionValid(sa.index);

			if (success == true) {				
				if (current != null && current != currentScreen.getFocusedWidget()) {
					current.setFocused(false);
					currentScreen.getFocusedWidget();
				}
			} else { // current was focus, restore focus
				current.setFocused(true);
			}
		}
	}

	public final int getDensityDpi() {
		return densityDpi;
	}

	public final float getTextSize() {
		return textSize;
	}

	public final void setCurrentScreen(Page page) {
		if (currentScreen != page) {
			currentScreen = page;
		}
	}

	public final Event getRenderEvent() {
		return this.renderEvent;
	}

	public final int getScreenHeight() {
		return screenHeight;
	}

	public final int getScreenWidth() {
		return screenWidth;
	}

	public final void requestRedraw() {
		// Coalesces requests so that only the first one before the next frame notifies the loop.
		// The flag is set under the lock the loop checks it under before waiting.
		if (redrawRequested == false) {
			synchronized (frameLock) {
				redrawRequested = true;
				frameLock.notify();
			}
		}
	}

	public final int getFontHeight() {
		return this.fontHeight;
	}

	public final int getFontWidth() {
		return this.fontWidth;
	}

	public final TextMetrics getFont() {
		return font;
	}

	public final Page getCurrentScreen() {
		return currentScreen;
	}

	public final List getScreenStack() {
		return screenStack;
	}

	public final void openWirelessSettings() {
		Intent i = new Intent();
		i.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
		this.getContext().startActivity(i);
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (currentScreen == null) {
			return false;
		}

		if (event.getAction() == KeyEvent.ACTION_DOWN) { // 是否点下或递起键盘
			// Any key down is ignored while a direction key is held, including the system's own
			// repeats, because the loop does the repeating.
			if (RenderView.keyCode == 0) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { // move focus
					RenderView.keyCode = keyCode;
					keyHeld = true;
					repeatCount = 0;
					// At 30 fps frames take about 33 ms. The notify wakes a waiting loop, which
					// stays awake while keyHeld is true.
					frameRate = 30;
					currentScreen.dispatchKey(keyCode);
					synchronized (RenderView.frameLock) {
						RenderView.frameLock.notify();
					}
				} else {
					// Other keys are dispatched once, with no hold recorded.
					repeatCount = 0;
					RenderView.keyCode = 0;
					frameRate = 20;
					currentScreen.dispatchKey(keyCode);
				}
			}
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			// Only releasing the held key ends the repeat and restores 20 fps.
			if (RenderView.keyCode == keyCode) {
				RenderView.keyCode = 0;
				repeatCount = 0;
				keyHeld = false;
				frameRate = 20;
			}
		}

		// Every key but BACK is reported as consumed, so BACK still reaches default handling.
		return keyCode != KeyEvent.KEYCODE_BACK;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();

		if (action == MotionEvent.ACTION_DOWN) { // 开始按下屏幕驱动
			// A touch takes focus away from the page's focused widget.
			if (currentScreen!= null && currentScreen.getFocusedWidget() != null) {
				currentScreen.getFocusedWidget().setFocused(false);
			}
			
			synchronized (touchLock) { // wake up threads waiting for a touch
				touchLock.notify();			
			}
			
			touchDownX = x;
			touchDownY = y;
			touchXs[0] = x;
			touchYs[0] = y;
			// The down point is the first sample; touchIndex 1 sends the next sample to slot 1.
			touchTimes[0] = System.currentTimeMillis();
			touchIndex = 1;
			touchEvent.raise(new TouchEventArgs(MotionEvent.ACTION_DOWN,
					touchDownX, touchDownY));
		} else if (action == MotionEvent.ACTION_MOVE) { // 滑动屏幕驱动
			if (touchDownX >= 0) { // if pushed on screen before
				// Moving more than 15 px vertically from the down point marks a drag, which
				// suppresses the click on release; for example, down at y 100 and a move to y 116.
				if (Math.abs(y - touchDownY) > 15) {
					touchMoved = true;
				}
				int dx;
				int dy;
				// Deltas are taken from the newest sample. A move that leaves the position
				// unchanged stores nothing and raises nothing.
				if (touchIndex == 1) {
					dx = x - touchXs[0];
					dy = y - touchYs[0];
				} else {
					dx = x - touchXs[1];
					dy = y - touchYs[1];
				}
				if (dy != 0 || dx != 0) {
					touchXs[touchIndex] = x;
					touchYs[touchIndex] = y;
					touchTimes[touchIndex] = System.currentTimeMillis();
					++touchIndex;
					if (touchIndex == 2) {
						touchIndex = 0;
					}
					touchEvent.raise(new TouchEventArgs(MotionEvent.ACTION_MOVE,
							touchDownX, touchDownY, dx, dy));
				}
			}
		} else if (action == MotionEvent.ACTION_UP) { // 递起离开屏幕驱动
			if (touchDownX >= 0) { // if pushed on screen before
				// The click goes out before the UP event because onEvent's UP handling calls
				// resetTouch, after which onEvent ignores touch events.
				if (!touchMoved) {
					touchEvent.raise(new RangeEventArgs(touchDownX, touchDownY));
				}
				int dy = 0;
				// Release speed in pixels per second is the newest sample minus the older one. For
				// example, y 300 at 1100 ms after y 200 at 1000 ms gives 100 * 1000 / 100 = 1000.
				// A zero time difference leaves dy at 0.
				long duration = touchTimes[0] - touchTimes[1];
				if (duration != 0) {
					if (touchIndex == 1) {
						dy = (int) ((touchYs[0] - touchYs[1])
								* 1000 / duration);
					} else {
						dy = (int) ((touchYs[1] - touchYs[0])
								* 1000 / (touchTimes[1] - touchTimes[0]));
					}
				}
				touchEvent.raise(new TouchEventArgs(MotionEvent.ACTION_UP,
						touchDownX, touchDownY, 0, dy));
				touchMoved = false;
				touchHandled = false;
			}
		}
		return true;
	}

	@Override
	public final void run() { // 此处为UI主循环
		while (this.running) {
			boolean needsTrace;
			// A page marked new starts a timing, which ends after the frame if the mark is still
			// set.
			if (CoreController.getState().hasNewPage()) {
				Trace.startTiming("RenderTime");
				needsTrace = true;
			} else {
				needsTrace = false;
			}
			
			long startTime = DateTime.currentMillis();
			// onKey sends the first dispatch. Repeats begin once repeatCount reaches frameRate /
			// 3: at 30 fps that is 10 iterations of about 33 ms, roughly a third of a second.
			// After that a repeat is sent every iteration.
			if (keyCode != 0) {
				if (currentScreen != null) {
					if (repeatCount >= frameRate / 3) {
						currentScreen.dispatchKey(keyCode); // repeat the held key
					}
				}
			}
			// Clearing the flag before drawing lets a request made during the draw schedule
			// another frame.
			if (redrawRequested == true) {
				redrawRequested = false;
				this.drawFrame();
			} else if (keyHeld == false) {
				try {
					synchronized (frameLock) {
						// The flags are checked again under the lock so that a notify sent just
						// before the wait is not lost.
						if (redrawRequested == false && keyHeld == false) {
							frameLock.wait();
						}
					}
				} catch (Exception ex) {
				}
			}

			long endTime = DateTime.currentMillis();
			try {
				// Pads each iteration to 1000 / frameRate ms, for example 50 ms at 20 fps. If the
				// work took longer, the delay is negative and sleep throws. The empty catch then
				// lets the loop go on at once.
				long delay = (1000 / frameRate) - (endTime - startTime);
				Thread.sleep(delay);
			} catch (Exception ex) {
			}

			++repeatCount;

			if (needsTrace) {
				if (CoreController.getState().hasNewPage()) {
					Trace.endTiming("RenderTime");
					Trace.writeLog("=======================Happy==New==Page==");
					Trace.logUrlRequest(TraceTask.buildReport());
					CoreController.getState().clearNewPage();
				}			
			}		

		}
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
		// The frame is redrawn at once on the calling thread.
		screenWidth = width;
		screenHeight = height;

		drawFrame();
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		// Each new surface gets a fresh loop thread; surfaceDestroyed ends and joins the previous
		// one.
		this.running = true;
		loopThread = new Thread(this);
		loopThread.start();
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		// Wakes a loop blocked in frameLock.wait and waits for it to end, so a new surface never
		// gets a second loop.
		this.running = false;
		synchronized (frameLock) {
			frameLock.notifyAll();
		}
		try {
			if (loopThread != null) {
				loopThread.join();
			}
		} catch (InterruptedException ex) {
		}
	}

	static {
		// Zero-length arrays serve only as monitors.
		RenderView.lockObject = new byte[0];
		RenderView.initialized = false;
		RenderView.sampleX = new int[2];
		RenderView.sampleTimes = new long[2];

		RenderView.frameRate = 20;
		RenderView.frameLock = new byte[0];

		RenderView.keyCode = 0;
		RenderView.repeatCount = 0;

	}
}
