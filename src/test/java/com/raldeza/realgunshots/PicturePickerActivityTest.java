/*
 * Drives PicturePickerActivity through the system picture picker and the crop screen, answering
 * each activity it starts for a result by hand. A picked file leads to a CropImage request; a
 * saved crop leads to ShootingRangeActivity with the cropped file and the gun, while a cancel at
 * either step finishes the picker with no range. The picture is a generated 600x300 PNG with a
 * known red/blue split, so the pixels of the crop can be checked. The gun always travels in the
 * intent from GunInfos[5].
 */
package com.raldeza.realgunshots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.raldeza.realgunshots.shootingrange.ShootingRangeActivity;
import com.raldeza.realgunshotslib.cropimage.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PicturePickerActivityTest {
	/**
	 * The range intent must give back this same GunInfo.
	 */
	private static final GunInfo Gun = ResourceManager.GunInfos[5];

	private ActivityController<PicturePickerActivity> BuildPicker() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicturePickerActivity.class);
		ResourceManager.StoreGunInfoToIntent(Gun, intent);
		// setup runs the picker through create, start and resume, so its pick request is already
		// queued when this returns.
		return Robolectric.buildActivity(PicturePickerActivity.class, intent).setup();
	}

	private PicturePickerActivity StartPicker() {
		return BuildPicker().get();
	}

	/**
	 * Answers the picker as the system would, with a 600x300 picture: red left of x=500, blue right.
	 * Returns the crop request that follows.
	 */
	private IntentForResult Pick(ShadowActivity picker) throws Exception {
		// The picker must ask for any image through GET_CONTENT; the asserts catch a changed
		// request before it is answered.
		IntentForResult pick = picker.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		Bitmap bmp = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.BLUE);
		Canvas canvas = new Canvas(bmp);
		// Clipping to x < 500 before drawColor leaves the rightmost 100 px blue.
		canvas.clipRect(0, 0, 500, 300);
		canvas.drawColor(Color.RED);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		FileOutputStream os = new FileOutputStream(file);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		// The file Uri is delivered as the picker's result, and the crop request must follow at
		// once.
		picker.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		IntentForResult crop = picker.getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
		return crop;
	}

	private static void Touch(View v, int action, float x, float y) {
		// Times are 0 and metaState is 0: only action and position are given; recycle hands the
		// event back to the pool.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * The last activity the picker started is not the range.
	 */
	private static void AssertNoRange(PicturePickerActivity picker) {
		assertNotEquals(new ComponentName(picker, ShootingRangeActivity.class),
				shadowOf(picker).getNextStartedActivity().getComponent());
	}

	@Test
	public void PickCropAndSaveOpensRangeWithCroppedFile() throws Exception {
		PicturePickerActivity picker = StartPicker();
		IntentForResult crop = Pick(shadowOf(picker));
		CropImage cropImage = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		// The box starts centred, 160x240 at x=220..380 (all red); dragged far right it stops at
		// x=440..600, 60 px red then 100 px blue.
		View view = cropImage.findViewById(R.id.cropView);
		// The view centre lies inside the centred box, so the drag moves the box itself.
		float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
		Touch(view, MotionEvent.ACTION_DOWN, cx, cy);
		// A 2000 px move overshoots on purpose so the box ends clamped at the right edge.
		Touch(view, MotionEvent.ACTION_MOVE, cx + 2000, cy);
		Touch(view, MotionEvent.ACTION_UP, cx + 2000, cy);
		cropImage.findViewById(R.id.cropSave).performClick();
		assertTrue(cropImage.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cropImage).getResultCode());

		// The crop's own result intent is handed back to the picker, as the system would deliver
		// it.
		shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropImage).getResultIntent());
		Intent range = shadowOf(picker).getNextStartedActivity();
		assertEquals(ShootingRangeActivity.class.getName(), range.getComponent().getClassName());
		String path = range.getStringExtra("com.raldeza.realgunshots.Key_TargetUrl");
		// Both target URL extras hold the same local path, and the name extra stays null.
		assertEquals(path, range.getStringExtra("com.raldeza.realgunshots.Key_TargetLocalUrl"));
		assertNull(range.getStringExtra("com.raldeza.realgunshots.Key_TargetName"));
		assertEquals(Gun, ResourceManager.GetGunInfoFromIntent(range));
		assertTrue(picker.isFinishing());

		Bitmap target = BitmapFactory.decodeStream(new FileInputStream(path));
		// The 160x240 crop is saved as 200x300, a factor of 1.25 on both axes.
		assertEquals(200, target.getWidth());
		assertEquals(300, target.getHeight());
		// 60 of 160 px red scale to 75 of 200.
		for (int y : new int[] { 0, 150, 299 }) {
			// Example: 60 red px times 1.25 gives 75, so column 65 is red and 85 blue, 10 px
			// either side of the edge; rows 0, 150 and 299 cover top, middle and bottom.
			assertEquals(Color.RED, target.getPixel(65, y));
			assertEquals(Color.BLUE, target.getPixel(85, y));
		}
	}

	@Test
	public void CancelledPickOrDiscardedCropOpensNoRange() throws Exception {
		PicturePickerActivity picker = StartPicker();
		// First the pick itself is cancelled; then a second picker picks and the crop is
		// discarded.
		IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
		shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertTrue(picker.isFinishing());
		AssertNoRange(picker);

		picker = StartPicker();
		IntentForResult crop = Pick(shadowOf(picker));
		CropImage cropImage = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		cropImage.findViewById(R.id.cropDiscard).performClick();
		assertTrue(cropImage.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cropImage).getResultCode());
		// The discard result is delivered by hand with the same RESULT_CANCELED the crop screen
		// set.
		shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		assertTrue(picker.isFinishing());
		AssertNoRange(picker);
	}

	@Test
	public void RecreatedPickerOpensNoSecondPickerAndTakesThePendingPick() throws Exception {
		ActivityController<PicturePickerActivity> controller = BuildPicker();
		// recreate destroys and rebuilds the activity from its saved state, as on a rotation.
		controller.recreate();
		// The one pending request is the first picker's; its answer leads on to the crop.
		ShadowActivity picker = shadowOf(controller.get());
		// Pick takes and answers the one queued pick request; the null after it shows the rebuilt
		// picker opened no second picker.
		Pick(picker);
		assertNull(picker.getNextStartedActivityForResult());
	}
}
