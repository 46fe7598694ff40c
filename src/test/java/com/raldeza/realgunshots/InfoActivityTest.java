/*
 * Checks the gun info screen end to end under Robolectric: the chooser draws an info button under
 * each gun of a page, a tap on one starts InfoActivity with that gun stored in the intent, and the
 * screen shows the gun's name, text and bitmap and finishes on Back. Chooser setup, frame capture,
 * taps and flings come from GunChooseActivityTest, so these tests share its screen coordinates. A
 * third test draws the Brown Bess image and checks that its separately stored cover bitmap lands
 * at fixed fractions of the fitted gun rect.
 */
package com.raldeza.realgunshots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeza.realgunshots.vs.GunChooseView;
import com.raldeza.realgunshotslib.GUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

	@Test
	public void infoButtonOpensTheGunsNameTextAndImageAndBackCloses() throws Exception {
		GunChooseActivity chooser = GunChooseActivityTest.OpenChooser("Handguns");
		GunChooseView view = GunChooseActivityTest.View(chooser);
		Bitmap frame = GunChooseActivityTest.Frame(view, new ArrayList<String>());
		// The reference colour comes from the same cached info bitmap the view draws, so both
		// button points must show it.
		int info = GunChooseActivityTest.Centre(view.getState().getCache().GetBitmap(R.drawable.info));
		assertEquals(info, frame.getPixel(200, 390));
		assertEquals(info, frame.getPixel(600, 390));

		// the right info button belongs to the second gun of the page
		GunChooseActivityTest.Tap(view, 600, 390);
		// The chooser only records the start; the info screen is then built by hand from that
		// intent.
		Intent started = shadowOf(chooser).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), started.getComponent().getClassName());
		InfoActivity infoScreen = Robolectric.buildActivity(InfoActivity.class, started).setup().get();
		// Index 1 is the second gun of the first Handguns page, the one the right-hand button
		// belongs to.
		GunInfo gun = ResourceManager.GunInfos[1];
		assertEquals(gun.gunName, ((TextView) infoScreen.findViewById(R.id.infoTitle)).getText().toString());
		// Only the start is fixed: the content must open with the name line, and the rest of the
		// text is not checked.
		assertTrue(((TextView) infoScreen.findViewById(R.id.infoContent)).getText().toString()
				.startsWith("Name: " + gun.gunName + "\n"));
		ImageView image = (ImageView) infoScreen.findViewById(R.id.gunImageView);
		// assertSame, not equality: the image view must hold the very bitmap loaded into GunInfos,
		// not a copy.
		assertSame(gun.bmp, ((BitmapDrawable) image.getDrawable()).getBitmap());

		infoScreen.findViewById(R.id.backButton).performClick();
		assertTrue(infoScreen.isFinishing());
	}

	@Test
	public void rightInfoButtonIsHiddenAndDeadOnAHalfPage() throws Exception {
		GunChooseActivity chooser = GunChooseActivityTest.OpenChooser("Shotguns");
		GunChooseView view = GunChooseActivityTest.View(chooser);
		// Three flings reach a half page, whose right-hand slot holds no gun.
		for (int i = 0; i < 3; i++)
			GunChooseActivityTest.Fling(view, 700, 300);
		// Black at the button point means nothing is drawn there, and the tap below must start no
		// activity.
		assertEquals(Color.BLACK, GunChooseActivityTest.Frame(view, new ArrayList<String>()).getPixel(600, 390));
		GunChooseActivityTest.Tap(view, 600, 390);
		assertNull(shadowOf(chooser).getNextStartedActivity());
	}

	@Test
	public void brownBessImageIsDrawnWithItsParts() {
		// The gun is found by its bitmap resource rather than by index, so the order of GunInfos
		// does not matter; if none matches, bess stays null.
		GunInfo bess = null;
		for (GunInfo gun : ResourceManager.GunInfos)
			if (gun.bmpID == R.drawable.misc_brownbess)
				bess = gun;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class);
		ResourceManager.StoreGunInfoToIntent(bess, intent);
		InfoActivity infoScreen = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
		View image = infoScreen.findViewById(R.id.gunImageView);
		// The view is drawn into an offscreen bitmap of its laid-out size so its pixels can be
		// read.
		Bitmap drawn = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
		image.draw(new Canvas(drawn));

		// The gun is fitted into the view; the cover sits at 58.5% across and 3% down it, at the
		// gun's scale.
		Rect gun = GUtils.DrawBitmapInRect(new Rect(0, 0, drawn.getWidth(), drawn.getHeight()), bess.bmp, null, 1);
		Bitmap cover = bess.additionalBmp.get(R.drawable.misc_brownbess_cover);
		float scale = (float) gun.width() / bess.bmp.getWidth();
		// Example: a fitted gun 400 px wide drawn from an 800-px bitmap gives scale 0.5, so a
		// 40-px cover centre lies 234 + 10 = 244 px right of gun.left.
		int x = gun.left + (int) (0.585f * gun.width()) + (int) (cover.getWidth() * scale / 2);
		int y = gun.top + (int) (0.03f * gun.height()) + (int) (cover.getHeight() * scale / 2);
		assertEquals(GunChooseActivityTest.Centre(cover), drawn.getPixel(x, y));
		// A point a quarter across and a fifth down the fitted gun must match a fixed pixel of the
		// gun bitmap, so the main image is still drawn beneath its parts.
		assertEquals(bess.bmp.getPixel(225, 24), drawn.getPixel(gun.left + gun.width() / 4, gun.top + gun.height() / 5));
	}
}
