/*
 * Draws the overlay that sits above the camera preview: bullet holes or paint stains, a fading
 * white muzzle flash, a red point jittered by device shake, the normal or sniper crosshair, sniper
 * zoom buttons with a hint text, and a translucent fire button in the bottom-right corner. A
 * Handler loop started in the constructors calls update and invalidate about every 100 ms, so
 * onDraw runs continuously. Holes arrive through AddHole and are pruned while drawing. The
 * isShooting and lastShootTime fields are shared with normalCalibration, which reads the shot time
 * and clears the flag.
 */
package com.raldeza.realgunshots.shootingrange;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.raldeza.realgunshotslib.DisplayManager;
import com.raldeza.realgunshotslib.GUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

class CameraRangeView extends View {
	Preview mPreview;
	/**
	 * Set while a shot's effects are shown; DrawFlash paints only while it is true, and
	 * normalCalibration.UpdateCalibration clears it once 1000 ms have passed since lastShootTime.
	 */
	boolean isShooting;
	long lastShootTime;
	public sniperCalibration m_sniperCalibration;
	public normalCalibration m_normalCalibration;
	boolean isPaintballGun;
	boolean isShotGun;
	boolean isSniperGun;
	boolean isSniperView;
	/**
	 * May stay null; DrawRandomTarget then draws nothing.
	 */
	ShootingRangeSensorManager mShootingRangeSensorManager = null;
	Random mRandom = new Random();
	public Bitmap zoomIn;
	public Bitmap zoomOut;
	public List<Bitmap> stainBmps = new LinkedList<Bitmap>();
	/**
	 * Replaced in DoInit by a quarter of the canvas height, e.g. 120 px on a 480 px tall canvas;
	 * both GetFireControlRect and DrawFireControl use it.
	 */
	float fireControlSize = 123;

	public Bitmap sniperCalibrationBmp;
	public Bitmap holeBmp;
	/**
	 * Guarded by locking the list itself, so AddHole and the prune-and-draw pass in DrawHoles
	 * don't interleave.
	 */
	List<holeStructure> holes;
	/**
	 * Recomputed on every frame by DrawRandomTarget.
	 */
	float sniperTarget_x = 0;
	float sniperTarget_y = 0;
	private Paint randomTargetPaint = new Paint();
	boolean useSensorForSniper;

	public CameraRangeView(Context context) {
		super(context);
		DoInit();
		// Starts the self-rescheduling redraw loop; the first frame is posted with no delay.
		update();
	}

	public CameraRangeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		DoInit();
		update();
	}

	public void AddHole(float x, float y, float radius, long shootTime) {
		holeStructure newHole = new holeStructure();
		newHole.x = x;
		newHole.y = y;
		newHole.radius = radius;
		newHole.shootTime = shootTime;
		synchronized (holes) {
			holes.add(newHole);
		}
	}

	public void DrawHoles(Canvas canvas) {
		long numberToKeep = 20;
		long timeToKeep = 5000;

		holeStructure tHole;
		long now = System.currentTimeMillis();
		Rect dst = new Rect();
		Paint paint = new Paint();
		synchronized (holes) {
			// Prunes from the front, so the earliest added holes go first: with 22 holes, indices
			// 0 and 1 are removed until 20 remain, and any hole older than 5000 ms is removed too.
			// The i-- keeps the index on the element that slid into the removed slot.
			for (int i = 0; i < holes.size(); i++) {
				if (holes.size() > numberToKeep
						|| (now - holes.get(i).shootTime) > timeToKeep) {
					holes.remove(i);
					i--;
				}
			}
			for (int i = 0; i < holes.size(); i++) {
				tHole = holes.get(i);
				// Each hole is drawn as a square of side 2 * radius centred on its point, with the
				// bitmap stretched to fit.
				dst.left = (int) (tHole.x - tHole.radius);
				dst.right = (int) (tHole.x + tHole.radius);
				dst.top = (int) (tHole.y - tHole.radius);
				dst.bottom = (int) (tHole.y + tHole.radius);

				// In paintball mode a stain is picked at random on every frame; stainBmps must be
				// filled by LoadPaintBallHoles first, because nextInt(0) throws on an empty list.
				canvas.drawBitmap(isPaintballGun ? stainBmps.get(mRandom
						.nextInt(stainBmps.size())) : holeBmp, null, dst, paint);
			}
		}
	}

	/**
	 * The square of side fireControlSize in the bottom-right corner, the same square the circle
	 * from DrawFireControl is inscribed in.
	 */
	public Rect GetFireControlRect() {
		int totalWidth = DisplayManager.GetCanvasWidth();
		int totalHeight = DisplayManager.GetCanvasHeight();
		Rect rect = new Rect();
		rect.left = (int) (totalWidth - fireControlSize);
		rect.right = totalWidth;
		rect.top = (int) (totalHeight - fireControlSize);
		rect.bottom = totalHeight;
		return rect;
	}

	/**
	 * Two stacked squares at the left edge, each a side of canvas height / 4.5: on a 480 px canvas
	 * edge is 106, so zoom out spans y 0 to 106 and zoom in y 106 to 212. Outside sniper view, or
	 * when the camera can't zoom, both rects are empty; mPreview is read only in sniper view,
	 * where it must be non-null.
	 */
	public Rect GetZoomRect(boolean in) {
		int totalHeight = DisplayManager.GetCanvasHeight();

		int edge = (int) (totalHeight / 4.5);
		if (!isSniperView || !mPreview.mZoomable) {
			edge = 0;
		}
		int topOffset = in ? edge : 0;
		Rect rect = new Rect();
		rect.left = 0;
		rect.right = edge;
		rect.top = topOffset;
		rect.bottom = topOffset + edge;
		return rect;
	}

	/**
	 * Fills zoomIn and zoomOut for DrawZoomInOut; if an asset fails to open, a toast is shown and
	 * any bitmap not yet loaded stays unset.
	 */
	public void LoadZoomInOut() {
		try {
			AssetManager mngr = this.getContext().getAssets();
			InputStream ins;

			ins = mngr.open("gfx/pull_far.png");
			zoomOut = BitmapFactory.decodeStream(ins);
			ins.close();

			ins = mngr.open("gfx/pull_near.png");
			zoomIn = BitmapFactory.decodeStream(ins);
			ins.close();
		} catch (IOException e) {
			Toast.makeText(getContext(), "couldn't load images", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	public void LoadPaintBallHoles() {
		try {
			AssetManager mngr = this.getContext().getAssets();
			InputStream ins;

			// Loads stain_0 to stain_2 and appends them, so a second call doubles the list.
			for (int i = 0; i < 3; i++) {
				ins = mngr.open("gfx/stain_" + String.valueOf(i) + ".png");
				stainBmps.add(BitmapFactory.decodeStream(ins));
				ins.close();
			}
		} catch (IOException e) {
			Toast.makeText(getContext(), "couldn't load images", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	private void DoInit() {
		isShooting = false;
		lastShootTime = 0;
		isSniperView = false;
		holes = new LinkedList<holeStructure>();

		// Depends on DisplayManager already knowing the canvas size when the view is constructed.
		fireControlSize = 0.25f * (float) DisplayManager.GetCanvasHeight();

		try {
			AssetManager mngr = this.getContext().getAssets();
			InputStream ins = mngr.open("gfx/calibration_base.png");
			sniperCalibrationBmp = BitmapFactory.decodeStream(ins);
			ins.close();

			ins = mngr.open("gfx/hole.png");
			holeBmp = BitmapFactory.decodeStream(ins);
			ins.close();

		} catch (IOException e) {
			Toast.makeText(getContext(), "couldn't load images", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	private void DrawNormalCalibration(Canvas canvas) {
		if (m_normalCalibration != null) {
			m_normalCalibration.DrawCalibration(canvas);
		}
	}

	private void DrawSniperCalibration(Canvas canvas) {
		if (m_sniperCalibration != null) {
			m_sniperCalibration.DrawCalibration(canvas);
		}
	}

	private void DrawRandomTarget(Canvas canvas) {
		if (mShootingRangeSensorManager == null
				|| mShootingRangeSensorManager.mSensorManager == null)
			return;

		int totalWidth = DisplayManager.GetCanvasWidth();
		int totalHeight = DisplayManager.GetCanvasHeight();

		float factor = 10;

		if (isSniperView) {
			factor = 6;
		}
		float shake = mShootingRangeSensorManager.GetShake();

		// The red point strays from the centre in proportion to shake: with shake 0.01 on a 480 px
		// tall canvas, dev is 48 px outside sniper view and 28.8 px in it, and each axis randomly
		// takes plus or minus dev.
		float dev = factor * shake * totalHeight;

		sniperTarget_x = totalWidth / 2
				+ (mRandom.nextBoolean() ? 1 : -1) * dev;
		sniperTarget_y = totalHeight / 2
				+ (mRandom.nextBoolean() ? 1 : -1) * dev;

		// An odd diameter from the height, e.g. (480 / 140) * 2 + 1 = 7; the radius passed is 7 /
		// 2 = 3 by integer division.
		int mRandomTargetForSnipersSize = ((totalHeight / 140) * 2) + 1;

		randomTargetPaint.setColor(Color.RED);
		canvas.drawCircle(sniperTarget_x, sniperTarget_y,
				mRandomTargetForSnipersSize / 2, randomTargetPaint);
	}

	private void DrawFireControl(Canvas canvas) {
		int totalWidth = DisplayManager.GetCanvasWidth();
		int totalHeight = DisplayManager.GetCanvasHeight();

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
		paint.setAlpha(50);
		float x = totalWidth - fireControlSize / 2;
		float y = totalHeight - fireControlSize / 2;
		float radius = fireControlSize / 2;
		canvas.drawCircle(x, y, radius, paint);
	}

	private void DrawFlash(Canvas canvas) {
		if (isShooting) {
			int white = 70;
			long now = System.currentTimeMillis();
			long passed = now - lastShootTime;
			if (passed <= 1000) {
				// Alpha fades linearly from 70 to 0 over one second: 500 ms after the shot it is
				// 35, a faint white wash over the whole canvas.
				int alpha = (int) (white * (1 - passed * 1.0f / 1000));
				int color = (alpha << 24) | 0x00FFFFFF;
				canvas.drawColor(color);
			}
		}
	}

	private void DrawZoomInOut(Canvas canvas) {
		Rect inRect = GetZoomRect(true);
		GUtils.DrawBitmapInRect(inRect, zoomIn, canvas, 1);

		Rect outRect = GetZoomRect(false);
		GUtils.DrawBitmapInRect(outRect, zoomOut, canvas, 1);
	}

	private long startShowTime = 0;
	private String showText = "";

	void SetHintTextShow(String text) {
		showText = text;
		startShowTime = System.currentTimeMillis();
	}

	private Paint hintTextPaint = null;

	private void DrawHintText(Canvas canvas) {
		long elapse = 3000;
		long now = System.currentTimeMillis();
		// Shown for 3000 ms after SetHintTextShow; startShowTime starts at 0, so nothing appears
		// before the first call.
		if (now - startShowTime <= elapse) {
			int totalHeight = DisplayManager.GetCanvasHeight();
			int edge = (int) (totalHeight / 4.5);

			// x = edge places the text just right of the zoom buttons from GetZoomRect.
			int x = edge;
			int y = 3 * edge / 5;

			// The paint is built once, so its text size comes from the canvas height at the first
			// showing.
			if (hintTextPaint == null) {
				hintTextPaint = new Paint();
				hintTextPaint.setColor(Color.GREEN);
				hintTextPaint.setAntiAlias(true);
				hintTextPaint.setTextSize(edge / 5);
			}
			canvas.drawText(showText, x, y, hintTextPaint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The call order sets the layering: holes and flash underneath, crosshair and zoom
		// controls over them, and the fire button last, on top.
		DrawHoles(canvas);
		DrawFlash(canvas);
		DrawRandomTarget(canvas);
		if (isSniperView) {
			DrawSniperCalibration(canvas);
			DrawZoomInOut(canvas);

			DrawHintText(canvas);
		} else {
			DrawNormalCalibration(canvas);
		}
		DrawFireControl(canvas);
	}

	/**
	 * Stops the redraw loop when the screen goes.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mRedrawHandler.removeMessages(0);
	}

	// just the refresh thread
	private RefreshHandler mRedrawHandler = new RefreshHandler();
	private long mLastMove;
	/**
	 * Target interval between redraws, in milliseconds.
	 */
	private long mMoveDelay = 100;

	class RefreshHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Each message schedules the next one through update before invalidating, which keeps
			// the loop running until onDetachedFromWindow removes pending messages.
			CameraRangeView.this.update();
			CameraRangeView.this.invalidate();
		}

		public void sleep(long delayMillis) {
			// Dropping any queued message first keeps at most one redraw pending.
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	};

	public void update() {
		long now = System.currentTimeMillis();
		// Trace: on the first call mLastMove is 0, so delay clamps to 0 and mLastMove becomes now;
		// when that message runs at once, delay is about 100 and mLastMove moves 100 ms ahead;
		// each later message then arrives at mLastMove, so the loop settles at one frame per 100
		// ms.
		long delay = mMoveDelay - (now - mLastMove);
		if (delay < 0) {
			delay = 0;
		}

		// haven't moved in 'delay' time, so set last move to now plus delay.
		// this way the next frame will be mMoveDelay away IF it's in the future
		mLastMove = now + delay;
		// send message to redraw in 'delay' milliseconds
		mRedrawHandler.sleep(delay);
	}
}
