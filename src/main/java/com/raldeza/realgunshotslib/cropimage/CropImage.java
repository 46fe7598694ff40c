/*
 * Crops a picture chosen on another screen. onCreate reads the input URI, output path, output size
 * and aspect from intent extras, decodes the picture and hands it to CropView, which keeps the
 * crop box in bitmap pixels while the user drags. On Save, SaveCrop copies the box's rounded
 * rectangle from that bitmap into a new outputX by outputY bitmap and writes it as PNG, and the
 * result code tells the caller whether the file can be read. CropView refits the bitmap to the
 * view on every draw and touch, so a change of view size needs no extra step.
 */
package com.raldeza.realgunshotslib.cropimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.raldeza.realgunshots.R;
import com.raldeza.realgunshotslib.GlobalObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the picked image with a crop box held to aspectX:aspectY. Save writes the box, scaled to
 * outputX by outputY, as PNG to the output path and returns RESULT_OK; Discard returns
 * RESULT_CANCELED.
 */
public class CropImage extends Activity {
	/**
	 * Extras are named as PicturePickerActivity sends them, "corpimage" spelling included.
	 */
	private static final String Key_Prefix = "com.raldeza.realgunshots.corpimage.";

	private CropView cropView = null;
	private String outputPath = null;
	/**
	 * Read once in onCreate; SaveCrop uses them as the size of the written image.
	 */
	private int outputX = 0;
	private int outputY = 0;

	@Override
	protected void onResume() {
		super.onResume();
		GlobalObject.OnEveryActivityResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalObject.OnEveryActivityCreate(this);
		setContentView(R.layout.cropimage);

		Intent intent = getIntent();
		outputPath = intent.getStringExtra(Key_Prefix + "image-output-path");
		outputX = intent.getIntExtra(Key_Prefix + "outputX", 0);
		outputY = intent.getIntExtra(Key_Prefix + "outputY", 0);
		// The input is parsed as a URI and read through the content resolver, so both content: and
		// file: URIs can be opened.
		Bitmap bmp = LoadBitmap(Uri.parse(intent.getStringExtra(Key_Prefix + "image-input-path")));
		if (bmp == null) {
			// A picture that cannot be read ends the crop as discarded.
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		cropView = (CropView)findViewById(R.id.cropView);
		// The aspect extras are the box's width and height ratio; for example 4 and 3 give a box
		// 1.33 times as wide as tall.
		cropView.SetBitmap(bmp, intent.getIntExtra(Key_Prefix + "aspectX", 0),
				intent.getIntExtra(Key_Prefix + "aspectY", 0));

		findViewById(R.id.cropSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A crop that cannot be written is reported as cancelled, so no one reads the file.
				setResult(SaveCrop() ? RESULT_OK : RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.cropDiscard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * Decodes the picture at the URI, or returns null if it cannot be read.
	 */
	private Bitmap LoadBitmap(Uri uri) {
		try {
			// A missing file makes openInputStream throw FileNotFoundException, which is an
			// IOException, so that case also returns null.
			InputStream is = getContentResolver().openInputStream(uri);
			// decodeStream returns null for data it cannot decode, and onCreate treats that like
			// an unreadable file.
			Bitmap bmp = BitmapFactory.decodeStream(is);
			is.close();
			return bmp;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Writes the crop box, scaled to outputX by outputY, as PNG to the output path. Returns false
	 * if the file cannot be written.
	 */
	private boolean SaveCrop() {
		// A new ARGB_8888 bitmap the size of the output, recycled in finally whether or not the
		// write succeeds.
		Bitmap out = Bitmap.createBitmap(outputX, outputY, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		// Drawing the source rectangle into the destination rectangle scales it, smoothed by
		// FILTER_BITMAP_FLAG. For example, a 600x450 box with an output of 400x300 is shrunk to
		// two thirds.
		canvas.drawBitmap(cropView.bmp, cropView.GetCropRect(), new Rect(0, 0, outputX, outputY),
				new Paint(Paint.FILTER_BITMAP_FLAG));
		try {
			FileOutputStream os = new FileOutputStream(Uri.parse(outputPath).getPath());
			// PNG is lossless, so the quality of 100 does not change the output.
			out.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			out.recycle();
		}
	}

	/**
	 * Draws the bitmap fitted into the view, with the image outside the crop box dimmed. Dragging
	 * from inside the box moves it; dragging from near a corner resizes it about the opposite
	 * corner. The box keeps its aspect and stays within the bitmap.
	 */
	public static class CropView extends View {
		/**
		 * Null until SetBitmap is called. Fit, onDraw and onTouchEvent all read it, so SetBitmap
		 * must come before the view is drawn or touched.
		 */
		private Bitmap bmp = null;
		/** Width over height of the box. */
		private float aspect = 1;
		/** The box, in bitmap pixels. */
		private RectF crop = new RectF();
		/** Where the bitmap is drawn on the view, and view pixels per bitmap pixel. */
		private RectF shown = new RectF();
		private float scale = 1;
		private Paint bmpPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private Paint dimPaint = new Paint();
		private Paint linePaint = new Paint();
		/** How near to a corner, in view pixels, a touch grabs it. */
		private float handle;
		/** 0 none, 1 moving, 2 resizing. */
		private int mode = 0;
		/**
		 * The previous touch in bitmap pixels; moving the box uses it to get the step since the
		 * last event.
		 */
		private float lastX, lastY;
		/** While resizing: the fixed corner, and the side of it (+1 or -1) the box lies on. */
		private float anchorX, anchorY, sideX, sideY;

		public CropView(Context c, AttributeSet s) {
			super(c, s);
			// 24 dp in pixels, for example 48 px at density 2.
			handle = 24 * c.getResources().getDisplayMetrics().density;
			// Half-transparent black, laid over the image outside the box.
			dimPaint.setColor(0x80000000);
			linePaint.setColor(Color.WHITE);
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setStrokeWidth(2);
		}

		/**
		 * The box starts centred, at four fifths of the largest that fits.
		 */
		public void SetBitmap(Bitmap b, int aspectX, int aspectY) {
			bmp = b;
			aspect = (float)aspectX / aspectY;
			// The largest box that fits has the bitmap's height or its width over aspect as its
			// height, whichever is smaller. Example: a 1000x600 bitmap at aspect 4/3 gives
			// min(600, 750) = 600, times 0.8 is 480, so the box is 640x480 from (180, 60) to (820,
			// 540).
			float h = Math.min(b.getHeight(), b.getWidth() / aspect) * .8f;
			float w = h * aspect;
			crop.set((b.getWidth() - w) / 2, (b.getHeight() - h) / 2, (b.getWidth() + w) / 2,
					(b.getHeight() + h) / 2);
			invalidate();
		}

		public Rect GetCropRect() {
			Rect r = new Rect();
			// round sets each edge to the nearest integer; this rectangle is the source that
			// SaveCrop reads.
			crop.round(r);
			return r;
		}

		private void Fit() {
			// The smaller of the two ratios fits the whole bitmap inside the view, with bars on
			// one axis. Example: a 1000x600 bitmap in a 500x500 view gives scale 0.5, a 500x300
			// image centred from y 100 to 400.
			scale = Math.min((float)getWidth() / bmp.getWidth(), (float)getHeight() / bmp.getHeight());
			float w = bmp.getWidth() * scale;
			float h = bmp.getHeight() * scale;
			shown.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			Fit();
			canvas.drawBitmap(bmp, null, shown, bmpPaint);
			// The box's edges in view pixels: the bitmap position times scale, offset by where the
			// bitmap starts.
			float l = shown.left + crop.left * scale;
			float t = shown.top + crop.top * scale;
			float r = shown.left + crop.right * scale;
			float b = shown.top + crop.bottom * scale;
			// Four strips dim everything outside the box: full-width bands above and below it,
			// then the parts left and right of it between its top and bottom, so no area is dimmed
			// twice.
			canvas.drawRect(shown.left, shown.top, shown.right, t, dimPaint);
			canvas.drawRect(shown.left, b, shown.right, shown.bottom, dimPaint);
			canvas.drawRect(shown.left, t, l, b, dimPaint);
			canvas.drawRect(r, t, shown.right, b, dimPaint);
			canvas.drawRect(l, t, r, b, linePaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			Fit();
			// The touch in bitmap pixels.
			float x = (e.getX() - shown.left) / scale;
			float y = (e.getY() - shown.top) / scale;
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				// Picks the box's edge nearest the touch on each axis; a tie goes to the right or
				// bottom edge.
				float cornerX = Math.abs(x - crop.left) < Math.abs(x - crop.right) ? crop.left : crop.right;
				float cornerY = Math.abs(y - crop.top) < Math.abs(y - crop.bottom) ? crop.top : crop.bottom;
				mode = 0;
				// A corner is grabbed only if the touch is within handle view pixels of it on both
				// axes; bitmap distances are multiplied by scale before comparing. Example: at
				// scale 0.5 and handle 48, a touch 80 bitmap pixels (40 view pixels) from the
				// corner grabs it.
				if (Math.abs(x - cornerX) * scale < handle && Math.abs(y - cornerY) * scale < handle) {
					mode = 2;
					// The opposite corner is left plus right minus the grabbed x, and likewise for
					// y. sideX and sideY are +1 when the grabbed corner lies right of or below it.
					anchorX = crop.left + crop.right - cornerX;
					anchorY = crop.top + crop.bottom - cornerY;
					sideX = Math.signum(cornerX - anchorX);
					sideY = Math.signum(cornerY - anchorY);
				} else if (crop.contains(x, y)) {
					mode = 1;
				}
			} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
				if (mode == 1) {
					// The step since the last touch is clamped so the box's edges stop at the
					// bitmap's edges. Example: with the right edge at 990 on a 1000-wide bitmap, a
					// step of 30 is cut to 10.
					crop.offset(Math.max(-crop.left, Math.min(bmp.getWidth() - crop.right, x - lastX)),
							Math.max(-crop.top, Math.min(bmp.getHeight() - crop.bottom, y - lastY)));
				} else if (mode == 2) {
					// The width follows whichever of the touch's two distances asks for more, no
					// less than two handles on screen and no more than the bitmap leaves.
					float w = Math.max(sideX * (x - anchorX), sideY * (y - anchorY) * aspect);
					// The room from the anchor towards the box's side, reaching to the bitmap's
					// far edge or to 0, with the vertical room turned into a width through aspect.
					float maxW = Math.min(sideX > 0 ? bmp.getWidth() - anchorX : anchorX,
							(sideY > 0 ? bmp.getHeight() - anchorY : anchorY) * aspect);
					// When the bitmap leaves less room than the minimum, maxW wins, so the box
					// stays inside the bitmap. Example: handle 48 at scale 0.5 gives a minimum
					// width of 192 bitmap pixels.
					w = Math.max(Math.min(maxW, 2 * handle / scale), Math.min(maxW, w));
					float h = w / aspect;
					// min and max order the edges, so the rectangle stays valid on either side of
					// the anchor.
					crop.set(Math.min(anchorX, anchorX + sideX * w), Math.min(anchorY, anchorY + sideY * h),
							Math.max(anchorX, anchorX + sideX * w), Math.max(anchorY, anchorY + sideY * h));
				}
				invalidate();
			}
			// Stored on every event, including down, so the first move steps from where the finger
			// landed.
			lastX = x;
			lastY = y;
			return true;
		}
	}
}
