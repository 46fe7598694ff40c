/*
 * Starts CropImage with the intent the picture picker sends. A generated 600x300 PNG, red left and
 * blue right, is written to the cache dir, with settings for a 2:3 crop saved as 200x300. One test
 * drags a corner of the crop box and checks the saved pixels; the other expects RESULT_CANCELED
 * when the output cannot be written or the input cannot be read.
 */
package com.raldeza.realgunshotslib.cropimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.raldeza.realgunshots.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropImageTest {
	/**
	 * Prefix of every extra key, used exactly as written.
	 */
	private static final String P = "com.raldeza.realgunshots.corpimage.";
	/**
	 * Holds in.png and the out.png the crop is saved to.
	 */
	private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

	/**
	 * The intent PicturePickerActivity sends, for a 600x300 picture red left of x=290, blue right.
	 */
	private Intent CropIntent(File out) throws Exception {
		Bitmap bmp = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.BLUE);
		Canvas canvas = new Canvas(bmp);
		// Clipping to x 0..289 makes red fill every column below 290, leaving the rest blue.
		canvas.clipRect(0, 0, 290, 300);
		canvas.drawColor(Color.RED);
		File in = new File(dir, "in.png");
		FileOutputStream os = new FileOutputStream(in);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImage.class);
		intent.putExtra(P + "image-input-path", Uri.fromFile(in).toString());
		intent.putExtra(P + "image-output-path", Uri.fromFile(out).toString());
		intent.putExtra(P + "doFaceDetection", false);
		intent.putExtra(P + "scale", true);
		// Aspect 200:300 matches the 200x300 output, so the box keeps a 2:3 shape whatever the
		// drag.
		intent.putExtra(P + "aspectX", 200);
		intent.putExtra(P + "aspectY", 300);
		intent.putExtra(P + "outputX", 200);
		intent.putExtra(P + "outputY", 300);
		return intent;
	}

	private static void Touch(View v, int action, float x, float y) {
		// Both times are 0, and unlike PlayScreen no looper idling follows.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void CornerDragResizesHeldToAspectWithinPicture() throws Exception {
		File out = new File(dir, "out.png");
		CropImage cropImage = Robolectric.buildActivity(CropImage.class, CropIntent(out)).setup().get();
		View view = cropImage.findViewById(R.id.cropView);
		// The box starts at x=220..380, y=30..270. Its top left corner dragged far out stops at the
		// top edge: x=200..380, y=0..270, 90 px red then 90 px blue.
		float scale = Math.min(view.getWidth() / 600f, view.getHeight() / 300f);
		float x = (view.getWidth() - 600 * scale) / 2 + 220 * scale;
		float y = (view.getHeight() - 300 * scale) / 2 + 30 * scale;
		Touch(view, MotionEvent.ACTION_DOWN, x, y);
		// The 1000 px move overshoots both ways, and the box must stop at the top edge still 2:3.
		// It becomes 270 high and 180 wide, so x runs 200..380.
		Touch(view, MotionEvent.ACTION_MOVE, x - 1000, y - 1000);
		Touch(view, MotionEvent.ACTION_UP, x - 1000, y - 1000);
		cropImage.findViewById(R.id.cropSave).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(cropImage).getResultCode());

		Bitmap target = BitmapFactory.decodeStream(new FileInputStream(out.getPath()));
		assertEquals(200, target.getWidth());
		assertEquals(300, target.getHeight());
		// Scaling 180 to 200 columns puts the red and blue boundary at column 100. Columns 90 and
		// 110 sit ten either side, checked at the top, middle and bottom rows.
		for (int row : new int[] { 0, 150, 299 }) {
			assertEquals(Color.RED, target.getPixel(90, row));
			assertEquals(Color.BLUE, target.getPixel(110, row));
		}
	}

	@Test
	public void UnreadablePictureOrUnwritableFileCancels() throws Exception {
		// The output path lies under folders that do not exist, so saving cannot write it. The
		// save click is expected to finish the activity with RESULT_CANCELED.
		Intent intent = CropIntent(new File(dir, "no/such/dir/out.png"));
		CropImage cropImage = Robolectric.buildActivity(CropImage.class, intent).setup().get();
		cropImage.findViewById(R.id.cropSave).performClick();
		assertTrue(cropImage.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cropImage).getResultCode());

		// With the input missing, the activity finishes during setup, before any click.
		intent.putExtra(P + "image-input-path", Uri.fromFile(new File(dir, "missing.png")).toString());
		cropImage = Robolectric.buildActivity(CropImage.class, intent).setup().get();
		assertTrue(cropImage.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cropImage).getResultCode());
	}
}
