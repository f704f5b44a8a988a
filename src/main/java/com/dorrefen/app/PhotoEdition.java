/*
 * Runs a two-page photo editor. onCreate wires its lists, buttons and seek bars to listener
 * objects that call back into these package-visible fields and methods, then decodes the photo on
 * a worker thread and reports to the main-looper handler. setEditMode, setPanelMode and
 * setPlayState store a mode and update the matching views together, so writing those fields
 * directly would leave the views stale. Page 1 renders through photoView, page 2 through
 * templateView.
 */
package com.dorrefen.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import com.norsazo.common.Trace;
import com.norsazo.tech.image.ImageUtils;

/**
 * Edits the photo of extra imageUrl: page 1 filter and frame, page 2 template, style and
 * decorations; Save writes a new file to photoDir, Back returns it to PagePrettify.
 */
public class PhotoEdition extends Activity {
	ViewFlipper viewFlipper;
	Animation inAnimation, outAnimation, previousInAnimation, previousOutAnimation;
	PhotoView photoView;
	/** templateView and editView are the one view of page 2. */
	TemplateView templateView, editView;
	EditMode editMode = EditMode.NONE;
	PanelMode panelMode = PanelMode.NONE;
	TransformMode transformMode = TransformMode.SCALE;
	PlayState playState = PlayState.START;
	EditMode filterMode = EditMode.FILTER;
	EditMode frameMode = EditMode.FRAME;
	ItemAdapter filterAdapter, frameAdapter, templateAdapter, styleAdapter;
	String imageUrl;
	/**
	 * Bound to the main looper, so messages sent from the decoding thread in onCreate are handled
	 * on the UI thread.
	 */
	Handler handler = new PhotoEditionHandler(this, Looper.getMainLooper());
	private Bitmap source;
	private ProgressDialog progress;
	private Button playButton, modeButton;
	private SeekBar transformSeek, levelSeek;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_edition);
		imageUrl = getIntent().getStringExtra("imageUrl");
		viewFlipper = (ViewFlipper) findViewById(R.id.edit_flipper);
		photoView = (PhotoView) findViewById(R.id.photo_view);
		templateView = editView = (TemplateView) findViewById(R.id.template_view);
		playButton = (Button) findViewById(R.id.play_button);
		modeButton = (Button) findViewById(R.id.transform_mode);
		transformSeek = (SeekBar) findViewById(R.id.transform_seek);
		levelSeek = (SeekBar) findViewById(R.id.level_seek);
		// X offsets are fractions of the parent width: the next page slides in from the right
		// while the current one leaves to the left, and the previous animations run the other way.
		inAnimation = slide(1, 0);
		outAnimation = slide(0, -1);
		previousInAnimation = slide(-1, 0);
		previousOutAnimation = slide(0, 1);
		// Stays empty if listing the assets throws, so the frame list shows no rows instead of
		// failing.
		String[] frames = {};
		try {
			frames = getAssets().list("PhotoEdit/Frame");
		} catch (Exception e) {
			Trace.logException("PhotoEdition.onCreate", e);
		}
		filterAdapter = list(R.id.filter_list, "", getResources().getStringArray(R.array.photo_filters), new FilterItemClickListener(this));
		// The folder prefix makes frameAdapter.getItemValue return an asset path, PhotoEdit/Frame/
		// plus the file name, which PhotoView.setFrame can open.
		frameAdapter = list(R.id.frame_list, "PhotoEdit/Frame/", frames, new FrameItemClickListener(this));
		templateAdapter = list(R.id.template_list, "", getResources().getStringArray(R.array.photo_templates), new TemplateItemClickListener(this));
		styleAdapter = list(R.id.style_list, "", getResources().getStringArray(R.array.photo_styles), new StyleItemClickListener(this));
		click(R.id.filter_button, new FilterToggleListener(this));
		click(R.id.filter_title, new FilterClickListener(this));
		click(R.id.frame_button, new FrameToggleListener(this));
		click(R.id.frame_title, new FrameClickListener(this));
		click(R.id.help1_button, new HelpToggleListener(this));
		click(R.id.next_button, new NextPageListener(this));
		click(R.id.previous_button, new PreviousViewListener(this));
		click(R.id.decorate_button, new DecorateToggleListener(this));
		click(R.id.help2_button, new PanelHelpToggleListener(this));
		click(R.id.decoration_add, new ApplyClickListener(this));
		click(R.id.decoration_edit, new EditorClickListener(this));
		click(R.id.decoration_clear, new ClearDecorationListener(this));
		click(R.id.decoration_refresh, new RefreshClickListener(this));
		click(R.id.reset_button, new ActionClickListener(this));
		click(R.id.transform_mode, new ModeToggleListener(this));
		click(R.id.play_button, new PlayToggleListener(this));
		click(R.id.save_button, new SaveClickListener(this));
		click(R.id.prettify_button, new OpenPrettifyListener(this));
		transformSeek.setOnSeekBarChangeListener(new ScaleRotateSeekListener(this));
		levelSeek.setOnSeekBarChangeListener(new ProgressSeekListener(this));
		// The dialog stays up while the photo decodes; nothing in onCreate dismisses it, that is
		// left to dismissProgress.
		showProgress();
		new Thread() {
			@Override
			public void run() {
				// Decoding runs off the UI thread; the result goes back as message 0, or 4 when no
				// bitmap could be decoded.
				source = ImageUtils.decodeScaledBitmap(imageUrl);
				handler.sendEmptyMessage(source == null ? 4 : 0);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Drops pending messages, including the delayed message 3 that playNextFrame keeps
		// reposting, so none reaches the destroyed activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * A 300 ms horizontal slide from from to to parent widths, with no vertical movement.
	 */
	private static Animation slide(float from, float to) {
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, from, Animation.RELATIVE_TO_PARENT, to,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
		a.setDuration(300);
		return a;
	}

	private ItemAdapter list(int id, String prefix, String[] items, AdapterView.OnItemClickListener listener) {
		ItemAdapter adapter = new ItemAdapter(this, prefix, items);
		ListView view = (ListView) findViewById(id);
		view.setAdapter(adapter);
		view.setOnItemClickListener(listener);
		return adapter;
	}

	private void click(int id, View.OnClickListener listener) {
		findViewById(id).setOnClickListener(listener);
	}

	private void show(int id, boolean visible) {
		findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows at most one of the three panels; NONE hides them all.
	 */
	final void setEditMode(EditMode mode) {
		editMode = mode;
		show(R.id.filter_panel, mode == EditMode.FILTER);
		show(R.id.frame_panel, mode == EditMode.FRAME);
		show(R.id.help1, mode == EditMode.HELP1);
	}

	/**
	 * Opens the mode, or closes it when it is open.
	 */
	final void toggleEditMode(EditMode mode) {
		// For example, with FILTER open, toggling FILTER gives NONE, while toggling FRAME switches
		// straight to FRAME.
		setEditMode(editMode == mode ? EditMode.NONE : mode);
	}

	final void setPanelMode(PanelMode mode) {
		panelMode = mode;
		show(R.id.decorate_panel, mode == PanelMode.DECORATE);
		show(R.id.help2, mode == PanelMode.HELP2);
	}

	final void setPlayState(PlayState state) {
		playState = state;
		playButton.setText(state == PlayState.START ? R.string.photo_play : R.string.photo_stop);
	}

	/**
	 * Only stores the mode; refreshTransform updates the button and seek bar.
	 */
	final void setTransformMode(TransformMode mode) {
		transformMode = mode;
	}

	/**
	 * The mode button and the seek bar show the selected decoration's scale or rotation.
	 */
	final void refreshTransform() {
		TemplateView.Decoration d = editView.selected;
		boolean scale = transformMode == TransformMode.SCALE;
		modeButton.setText(scale ? R.string.photo_scale : R.string.photo_rotate);
		// With no selected decoration the bar goes to 0; otherwise it takes the decoration's scale
		// or rotation, as the mode says.
		transformSeek.setProgress(d == null ? 0 : scale ? d.scale : d.rotation);
	}

	final void initPhotoView() {
		// Needs the decoded source; PhotoView.getPhoto reads its size, so update must not run
		// while it is still null.
		photoView.source = source;
	}

	final void updatePhotoView() {
		photoView.update();
	}

	final void updateTemplateView() {
		templateView.invalidate();
	}

	/**
	 * Steps the play seek bar, which shows that frame, and goes on while playing.
	 */
	final void playNextFrame() {
		if (editView.playing) {
			// Wraps past the end: with max 10, progress 10 becomes 11 % 11 = 0.
			levelSeek.setProgress((levelSeek.getProgress() + 1) % (levelSeek.getMax() + 1));
			// Posts message 3 after 150 ms; the loop ends at the first call that finds
			// editView.playing false.
			handler.sendEmptyMessageDelayed(3, 150);
		}
	}

	final void showProgress() {
		// Indeterminate and showing photo_saving; the field keeps it so dismissProgress can close
		// it.
		progress = ProgressDialog.show(this, null, getString(R.string.photo_saving), true);
	}

	final void dismissProgress() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}
}
