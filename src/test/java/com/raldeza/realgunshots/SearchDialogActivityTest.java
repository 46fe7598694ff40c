/*
 * Tests the image search dialog against a real HTTP service run as a separate Java process from
 * stubs/search, serving a temp folder of generated images on the port in
 * R.string.search_service_url. Each test opens the dialog from a FieldChooseDialogActivity over a
 * fresh GunHomeActivity, types a query and pumps the main looper while the app's threads fetch
 * results and thumbnails. The folder and the process are statics shared by all tests and removed
 * in @AfterClass; since one test kills the service, @Before starts it again whenever it is not
 * alive. The tests cover which files count as results, query cleanup and memory, error toasts, and
 * the tap that downloads the full image and opens the shooting range with it.
 */
package com.raldeza.realgunshots;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.raldeza.realgunshots.shootingrange.ShootingRangeActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the image-search stand-in (stubs/search) on the port of R.string.search_service_url, with a
 * folder of images: six suitable green portraits named target_1..6, unsuitable red ones that sort
 * before them (too large, landscape, square) and a suitable blue one that matches no query word.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchDialogActivityTest {
	/**
	 * Written once per class run and deleted in StopService.
	 */
	private static File Images;
	private static Process Service;
	/**
	 * A fresh home activity per test; the dialogs and the range start are built on it.
	 */
	private Activity home;

	@Before
	public void StartHomeAndService() throws Exception {
		home = Robolectric.buildActivity(GunHomeActivity.class).setup().get();
		// The home screen completes its layout on the looper, so the test waits for a known button
		// before using home as the dialog owner.
		RunUntil(() -> home.findViewById(R.id.StartHandgun) != null);
		if (Images == null) {
			Images = Files.createTempDirectory("search-images").toFile();
			String[] green = { "target_1.png", "target_2.jpg", "target_3.png", "target_4.jpg", "target_5.png", "target_6.png" };
			// Width by height; all six green images are taller than wide, the red files below are
			// too large, square or landscape, and the blue one has a fitting shape but no 'target'
			// in its name.
			int[][] sizes = { { 200, 300 }, { 300, 400 }, { 100, 512 }, { 240, 320 }, { 60, 80 }, { 511, 512 } };
			for (int i = 0; i < green.length; i++)
				WriteImage(green[i], sizes[i][0], sizes[i][1], Color.GREEN);
			WriteImage("big_target.png", 400, 600, Color.RED);
			WriteImage("square_target.jpg", 300, 300, Color.RED);
			WriteImage("landscape_target.png", 300, 200, Color.RED);
			WriteImage("house.png", 200, 300, Color.BLUE);
		}
		if (Service == null || !Service.isAlive()) {
			// Runs the service source file with this JVM's own java launcher, passing the folder
			// and port as arguments.
			Service = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"stubs/search/ImageSearchService.java", Images.getPath(), "" + Port())
					.redirectErrorStream(true).start();
			// It prints one line once it listens.
			new BufferedReader(new InputStreamReader(Service.getInputStream())).readLine();
		}
	}

	@AfterClass
	public static void StopService() {
		if (Service != null)
			Service.destroy();
		if (Images != null) {
			// The folder holds only flat files written by WriteImage; each is deleted first
			// because File.delete fails on a non-empty directory.
			for (File f : Images.listFiles())
				f.delete();
			Images.delete();
		}
	}

	private static int Port() {
		// The port is parsed from the app's own service URL, so the service listens where the app
		// connects.
		return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.search_service_url)).getPort();
	}

	private static void WriteImage(String name, int width, int height, int color) throws Exception {
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		try (FileOutputStream os = new FileOutputStream(new File(Images, name))) {
			// The format follows the extension so .jpg files really are JPEG; quality 95 affects
			// only JPEG, PNG output is lossless.
			bmp.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, os);
		}
	}

	/**
	 * Opens the dialog the way the range chooser's Search icon does.
	 */
	private SearchDialogActivity OpenSearch() {
		// The chooser is built directly on home with the first gun, and setDisplay runs before the
		// Search view is looked up.
		FieldChooseDialogActivity chooser = new FieldChooseDialogActivity(home, ResourceManager.GunInfos[0]);
		chooser.setDisplay();
		chooser.findViewById(R.id.Search).performClick();
		// The most recently shown dialog must be the search dialog the click opened.
		SearchDialogActivity dialog = (SearchDialogActivity) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/**
	 * Types the query and presses Search; returns the "Searching..." progress dialog.
	 */
	private ProgressDialog Submit(SearchDialogActivity dialog, String query) {
		dialog.queryText.setText(query);
		dialog.findViewById(R.id.SubmitButton).performClick();
		// The cast holds only if Search shows its progress dialog at once, before any looper work
		// runs.
		return (ProgressDialog) ShadowDialog.getLatestDialog();
	}

	private void Search(SearchDialogActivity dialog, String query) throws InterruptedException {
		ProgressDialog progress = Submit(dialog, query);
		RunUntil(() -> !progress.isShowing());
	}

	/**
	 * Runs the main looper, waiting for the app's threads, until done holds (at most 20 s).
	 */
	private static void RunUntil(BooleanSupplier done) throws InterruptedException {
		// 1000 rounds of 20 ms give about 20 s; each round runs posted main-thread work, then
		// sleeps so background threads can post more. The final assert fails on timeout instead of
		// going on with stale state.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Every slot shows its thumbnail and takes taps. */
	private static boolean ThumbnailsShown(SearchDialogActivity dialog) {
		// Clickability stands for a loaded thumbnail here; slots start unclickable before any
		// search.
		for (ImageView slot : dialog.resultViews)
			if (!slot.isClickable())
				return false;
		return true;
	}

	private static Bitmap Shown(ImageView slot) {
		// The cast assumes the slot holds a BitmapDrawable.
		return ((BitmapDrawable) slot.getDrawable()).getBitmap();
	}

	@Test
	public void queryShowsLoadingsThenThumbnailsOfSuitableMatchesOnly() throws Exception {
		SearchDialogActivity dialog = OpenSearch();
		for (ImageView slot : dialog.resultViews)
			assertFalse(slot.isClickable());
		Submit(dialog, "target");
		// One task at a time, so the slots are seen as the search answer leaves them.
		ImageView first = dialog.resultViews.get(0);
		// runOneTask runs a single queued main-thread task, so the loop stops as soon as the first
		// slot turns visible, before later tasks replace the loading image; sleeping only when
		// idle lets the worker thread post its answer.
		for (int i = 0; i < 1000 && first.getVisibility() != View.VISIBLE; i++) {
			if (shadowOf(Looper.getMainLooper()).isIdle())
				Thread.sleep(20);
			else
				shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// sameAs below compares size and pixels with this loading picture decoded from resources.
		Bitmap loading = BitmapFactory.decodeResource(home.getResources(), R.drawable.target_loading);
		for (ImageView slot : dialog.resultViews) {
			assertEquals(View.VISIBLE, slot.getVisibility());
			assertTrue(Shown(slot).sameAs(loading));
		}
		RunUntil(() -> ThumbnailsShown(dialog));
		// Six results: target_1..6 only, with the red files and house left out.
		assertEquals(6, dialog.proxy.Results.size());
		for (ImageView slot : dialog.resultViews) {
			Bitmap thumbnail = Shown(slot);
			int pixel = thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2);
			// Mostly green and hardly red tells a green target from a rejected red one even where
			// JPEG shifts exact values.
			assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 50);
			// Each thumbnail keeps the portrait shape of its source.
			assertTrue(thumbnail.getHeight() > thumbnail.getWidth());
		}
	}

	@Test
	public void queryIsCleanedAndAnEmptyOneReusesTheLastWhichIsPrefilledNextTime() throws Exception {
		SearchDialogActivity dialog = OpenSearch();
		assertEquals("target", dialog.queryText.getText().toString());
		// Example: 'ho/us:e*' loses '/', ':' and '*' and becomes 'house', which matches house.png
		// alone.
		Search(dialog, "ho/us:e*");
		assertEquals("house", dialog.proxy.Query);
		assertEquals(1, dialog.proxy.Results.size());
		// A query made only of such characters cleans to empty, so the last query 'house' is used
		// again.
		Search(dialog, "?<>|");
		assertEquals("house", dialog.proxy.Query);
		dialog.dismiss();
		// A newly opened dialog starts with the last used query filled in.
		assertEquals("house", OpenSearch().queryText.getText().toString());
	}

	@Test
	public void noMatchAndStoppedServiceShowTheirMessages() throws Exception {
		SearchDialogActivity dialog = OpenSearch();
		// No file name contains 'zebra', so the search ends with the no-results toast.
		Search(dialog, "zebra");
		assertEquals("No results, please change your query", ShadowToast.getTextOfLatestToast());
		// waitFor ensures the port is closed before the next search, so that search fails to
		// connect; @Before starts a new service for the next test.
		Service.destroy();
		Service.waitFor();
		Search(dialog, "target");
		assertEquals("Network error, please check the network connection", ShadowToast.getTextOfLatestToast());
		// After the failed search every slot is hidden again.
		for (ImageView slot : dialog.resultViews)
			assertEquals(View.INVISIBLE, slot.getVisibility());
	}

	@Test
	public void tapOnThumbnailDownloadsTheImageAndStartsTheRangeWithIt() throws Exception {
		SearchDialogActivity dialog = OpenSearch();
		Search(dialog, "target");
		// Every thumbnail is in first: a late one would close the loading dialog early.
		RunUntil(() -> ThumbnailsShown(dialog));
		ImageView first = dialog.resultViews.get(0);
		// The first slot holds target_1.png, whose bytes are compared with the download below.
		first.performClick();
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		RunUntil(() -> !loading.isShowing());
		// After the download both the loading and the search dialog are gone and the result list
		// is emptied.
		assertFalse(dialog.isShowing());
		assertEquals(0, dialog.proxy.Results.size());
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(ShootingRangeActivity.class.getName(), started.getComponent().getClassName());
		assertNull(started.getStringExtra("com.raldeza.realgunshots.Key_TargetName"));
		File target = new File(started.getStringExtra("com.raldeza.realgunshots.Key_TargetLocalUrl"));
		// The download is saved under a fixed file name whatever the source file was called.
		assertEquals("sampledev.guns.target.png", target.getName());
		// Byte equality shows the whole original file was downloaded, not its thumbnail.
		assertArrayEquals(Files.readAllBytes(new File(Images, "target_1.png").toPath()), Files.readAllBytes(target.toPath()));
		ShootingRangeActivity range = Robolectric.buildActivity(ShootingRangeActivity.class, started).setup().get();
		// One idle runs the range's posted startup work before it is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(range.isFinishing());
		// Private engine fields are read by reflection: the target texture must be the 200x300
		// image, and the target sprite must draw that region.
		TextureRegion region = ReflectionHelpers.getField(range, "mTargetTextureRegion");
		assertEquals(200, region.getWidth());
		assertEquals(300, region.getHeight());
		Sprite shown = ReflectionHelpers.getField(range, "mTarget");
		assertEquals(region, shown.getTextureRegion());
	}
}
