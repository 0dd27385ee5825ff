/*
 * Launches whichever activity the manifest marks as launcher, under Robolectric with native
 * graphics. Phone.setUp first starts the local test server and grants permissions. The window is
 * then drawn to a PNG, and each visible text is printed on its own indented line.
 */
package com.selvebex.pregnantarticles;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

/**
 * The start command (README): launches the manifest's launcher activity with the real Application,
 * draws its window to target/screens/<Activity>.png and prints the visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Application app = Phone.setUp();
		// The launcher is taken from the manifest rather than named, so the test follows whatever
		// activity is declared there.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("no launcher activity in the manifest", launch);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Runs work posted to the main looper during startup before drawing, so the image and
		// texts show its result.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("started " + launcher.getName() + " -> " + Phone.draw(activity));
		for (String text : Phone.texts(activity.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}
}
