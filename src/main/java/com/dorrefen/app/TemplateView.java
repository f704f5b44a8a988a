package com.dorrefen.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norsazo.common.GlobalParams;
import com.norsazo.common.Trace;
import com.norsazo.tech.file.FileStore;
import com.norsazo.tech.image.ImageUtils;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Page 2 of PhotoEdition, both its templateView and its editView: the photo and frame placed by a
 * template (R.array.photo_templates), decorations from the assets (PhotoEdit/Decoration) over
 * them, animated by a style (R.array.photo_styles) while playing. Everything is drawn in the
 * photo's own pixels and scaled to the view.
 */
public class TemplateView extends View {
	static final class Decoration {
		Bitmap image;
		float x, y;
		int scale = 50, rotation = 0;
	}

	private Bitmap photo, frame;
	private String template = "full", style = "still";
	final ArrayList<Decoration> decorations = new ArrayList<Decoration>();
	Decoration selected;
	boolean playing;
	private int step;
	private boolean tracking;
	private final Matrix toView = new Matrix();

	public TemplateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	final void setPhoto(Bitmap photo, Bitmap frame) {
		this.photo = photo;
		this.frame = frame;
		invalidate();
	}

	/**
	 * full: the photo fills the picture; border: a white margin; postcard: a cream card with the
	 * photo in its upper part.
	 */
	final void applyTemplate(String name) {
		template = name;
		invalidate();
	}

	/**
	 * still, blink, spin or pulse: how the decorations move while playing. Starts playing.
	 */
	final void applyStyle(String name) {
		style = name;
		startPlay();
	}

	/**
	 * Keeps the template's own result: every decoration is dropped.
	 */
	final void saveResult() {
		decorations.clear();
		selected = null;
		invalidate();
	}

	/**
	 * Back to the first play frame.
	 */
	final void refresh() {
		step = 0;
		invalidate();
	}

	/**
	 * Adds the next decoration of the assets in the middle of the picture and selects it.
	 */
	final void apply() {
		try {
			String[] names = getContext().getAssets().list("PhotoEdit/Decoration");
			InputStream in = getContext().getAssets().open("PhotoEdit/Decoration/" + names[decorations.size() % names.length]);
			Decoration d = new Decoration();
			d.image = BitmapFactory.decodeStream(in);
			in.close();
			d.x = photo.getWidth() / 2f;
			d.y = photo.getHeight() / 2f;
			decorations.add(d);
			select(d);
		} catch (Exception e) {
			Trace.logException("TemplateView.apply", e);
		}
	}

	/**
	 * Selects the next decoration in turn.
	 */
	final void edit() {
		if (!decorations.isEmpty()) {
			select(decorations.get((decorations.indexOf(selected) + 1) % decorations.size()));
		}
	}

	final void clearSelection() {
		selected = null;
		invalidate();
	}

	private void select(Decoration d) {
		selected = d;
		((PhotoEdition) getContext()).refreshTransform();
		invalidate();
	}

	/**
	 * Writes the picture to photoDir as Photo~millis.jpg on a worker thread, which then sends
	 * message 4; the activity's imageUrl becomes the new file.
	 */
	final void save() {
		final PhotoEdition owner = (PhotoEdition) getContext();
		final Bitmap result = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
		render(new Canvas(result), false);
		final String path = GlobalParams.photoDir + "Photo~" + System.currentTimeMillis() + ".jpg";
		owner.showProgress();
		new Thread() {
			@Override
			public void run() {
				FileStore.ensureParentDir(path);
				ImageUtils.saveRotatedJpeg(result, path, 0);
				owner.imageUrl = path;
				owner.handler.sendEmptyMessage(4);
			}
		}.start();
	}

	final void startPlay() {
		playing = true;
		// One play loop: a step still pending from an earlier start is dropped.
		((PhotoEdition) getContext()).handler.removeMessages(3);
		((PhotoEdition) getContext()).handler.sendEmptyMessage(3);
	}

	final void stopPlay() {
		playing = false;
		step = 0;
		((PhotoEdition) getContext()).handler.sendEmptyMessage(2);
	}

	/**
	 * The play frame shown.
	 */
	final void setLevel(int level) {
		step = level;
		invalidate();
	}

	/**
	 * 0..100 of the selected decoration, 50 being its own size.
	 */
	final void setScale(int value) {
		if (selected != null) {
			selected.scale = value;
			invalidate();
		}
	}

	/**
	 * 0..100 of a full turn of the selected decoration; an int, unlike View.setRotation(float).
	 */
	final void setRotation(int value) {
		if (selected != null) {
			selected.rotation = value;
			invalidate();
		}
	}

	/**
	 * The selection outline is hidden while a seek bar is dragged.
	 */
	final void beginTracking() {
		tracking = true;
		invalidate();
	}

	final void endTracking() {
		tracking = false;
		invalidate();
	}

	private Matrix placement(Decoration d) {
		float scale = d.scale / 50f, rotation = d.rotation * 3.6f;
		if ("spin".equals(style)) {
			rotation += step * 30;
		} else if ("pulse".equals(style)) {
			scale *= 1 + 0.1f * (step % 4);
		}
		Matrix m = new Matrix();
		m.setTranslate(-d.image.getWidth() / 2f, -d.image.getHeight() / 2f);
		m.postScale(scale, scale);
		m.postRotate(rotation);
		m.postTranslate(d.x, d.y);
		return m;
	}

	private void render(Canvas canvas, boolean outline) {
		int w = photo.getWidth(), h = photo.getHeight();
		Rect place = new Rect(0, 0, w, h);
		if ("border".equals(template)) {
			canvas.drawColor(0xFFFFFFFF);
			place.inset(w / 12, h / 12);
		} else if ("postcard".equals(template)) {
			canvas.drawColor(0xFFFFF5DC);
			place.set(w / 20, h / 20, w - w / 20, h * 3 / 4);
		}
		canvas.drawBitmap(photo, null, place, null);
		if (frame != null) {
			canvas.drawBitmap(frame, null, place, null);
		}
		if ("blink".equals(style) && step % 2 == 1) {
			return;
		}
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFFFF00FF);
		paint.setStrokeWidth(3);
		for (Decoration d : decorations) {
			Matrix m = placement(d);
			canvas.drawBitmap(d.image, m, null);
			if (outline && d == selected && !tracking) {
				RectF bounds = new RectF(0, 0, d.image.getWidth(), d.image.getHeight());
				m.mapRect(bounds);
				canvas.drawRect(bounds, paint);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (photo != null) {
			toView.setRectToRect(new RectF(0, 0, photo.getWidth(), photo.getHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
			canvas.concat(toView);
			render(canvas, true);
		}
	}

	/**
	 * A touch selects the decoration under it, dragging moves it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Matrix toPhoto = new Matrix();
		toView.invert(toPhoto);
		float[] p = { event.getX(), event.getY() };
		toPhoto.mapPoints(p);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Decoration hit = null;
			for (Decoration d : decorations) {
				RectF bounds = new RectF(0, 0, d.image.getWidth(), d.image.getHeight());
				placement(d).mapRect(bounds);
				if (bounds.contains(p[0], p[1])) {
					hit = d;
				}
			}
			select(hit);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && selected != null) {
			selected.x = p[0];
			selected.y = p[1];
			invalidate();
		}
		return true;
	}
}
