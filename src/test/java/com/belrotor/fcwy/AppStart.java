/*
 * Starts the app from its manifest launcher under Robolectric, as a phone would, then prints the
 * texts of the first screen and saves a PNG screenshot of it. The launcher is looked up through
 * the package manager rather than named, so it follows whatever the manifest declares. Native
 * graphics mode and the 360×640 dp xxhdpi qualifiers give the decor view a real size and real
 * pixels to draw.
 */
package com.belrotor.fcwy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the app as a phone does, under Robolectric, against the stand-in server.
 * Not a test: surefire's default patterns leave it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		TestSupport.startServer();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch intent carries only a class name; asSubclass throws ClassCastException if the
		// manifest's launcher is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Gives the screen's background loading six seconds before its texts are read and it is
		// drawn.
		TestSupport.settle(6000);
		View root = activity.getWindow().getDecorView();
		System.out.println("=== " + activity.getClass().getSimpleName() + " shows:\n" + TestSupport.texts(root));
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// A relative path, so the screenshot lands in target under the directory the run starts
		// from.
		File file = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so Bitmap.compress ignores the quality of 100 here.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("=== screenshot: " + file.getAbsolutePath());
	}
}
