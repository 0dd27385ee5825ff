package com.selvebex.pregnantarticles;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** What the phone does for the app in tests: the server is reachable and permissions are granted at install. */
public final class Phone {
	private Phone() {
	}

	/** Brings up the server stand-in and grants the manifest's permissions, as an install does. */
	public static Application setUp() throws Exception {
		TestServer.ensureStarted();
		Application app = RuntimeEnvironment.getApplication();
		// Grants every permission the manifest requests, so permission checks pass without
		// prompts.
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
		return app;
	}

	/** POSTs a form to the server stand-in and returns the body, whatever the status (setup done as on another phone, or a look at its state). */
	public static String post(String url, String form) {
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes("UTF-8"));
			// For status 400 and above, the body is read from the error stream, since
			// getInputStream throws there.
			java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			return new String(in.readAllBytes(), "UTF-8");
		} catch (java.io.IOException e) {
			// Wrapped as unchecked so callers inside lambdas need no throws clause.
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** Runs the main looper until the condition holds (background tasks post their results to it), at most 10 s. */
	public static void waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// 200 tries of 50 ms make 10 s of sleep. Idling and the condition take extra time, so the
		// real wait can be longer.
		for (int i = 0; i < 200; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("condition not met in 10 s");
	}

	/** Draws the activity's window to target/screens/<name>.png. */
	public static File draw(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The size is fixed at 480x800 px whatever the configured screen, so images from different
		// runs compare alike.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The file is named after the activity, so drawing the same activity again overwrites it.
		File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The texts of the visible TextViews under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// An invisible or gone view is skipped along with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		// Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
