/*
 * Launches the app under Robolectric as a home screen would, through the package manager's launch
 * intent, waits until the home view is shown and writes a PNG of the whole window for a person to
 * look at. Nothing is asserted; the saved file is the result.
 */
package com.raldeza.realgunshots;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app for a person, with Robolectric as the phone: launches the activity that the
 * manifest declares as launcher, runs the main looper until the home screen is shown and saves it
 * to target/screens/home.png. Run it with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class is loaded from the intent rather than named, so the manifest decides which
		// activity starts.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		// Up to 500 rounds of 20 ms, about 10 s, each running pending main-looper work; the
		// StartHandgun view appearing marks the home layout as shown. If it never appears the loop
		// just ends and the picture shows whatever is there.
		for (int i = 0; i < 500 && activity.findViewById(R.id.StartHandgun) == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		View decor = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		File out = new File("target/screens/home.png");
		// Creates target/screens on a fresh checkout; opening the stream would fail without it.
		out.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(out)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("Home screen shown; saved to " + out.getAbsolutePath());
	}
}
