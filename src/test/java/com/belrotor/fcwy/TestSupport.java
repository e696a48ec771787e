package com.belrotor.fcwy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/** Shared by the tests: the stand-in server, waiting for the app's network rounds, and reading what a screen shows. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the stand-in server (once) with a fresh store; the app reaches it through Java's proxy settings. */
	public static void startServer() {
		ShopServer.start();
		// reset runs on every call, so each test starts from an empty store whatever the test
		// before it left there.
		ShopServer.reset();
	}

	/** Runs the main looper, letting background tasks and threads work, until the condition holds (fails after 20 s). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// idle runs every task queued on the main thread, including results that background
			// rounds posted since the last pass; the condition is read only after it.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			sleep(20);
		}
		fail("condition not met within 20 s");
	}

	/** Runs the main looper for the given time, so that every network round started meanwhile can finish. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
		// One last pass runs what was posted during the final sleep; settle(0) makes just this
		// pass.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of every shown TextView under root, one a line. */
	public static String texts(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				out.append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
