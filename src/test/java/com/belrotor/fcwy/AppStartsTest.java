/*
 * Checks that the Application object is InitApplication and that the manifest's launcher resolves
 * to HomeActivity. It then checks that the started home screen shows its title bar, a non-empty
 * title and the three bottom tabs. The middle tab's name arrives after setup, so it is waited for;
 * once it has come in, the first and third tabs are read directly.
 */
package com.belrotor.fcwy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrotor.fcwy.activity.HomeActivity;
import com.belrotor.fcwy.app.InitApplication;
import com.zendevio.fxshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts: the manifest's launcher opens HomeActivity through the Application, with its title bar and tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartsTest {

	@Test
	public void launcherOpensHomeWithTitleBarAndServerTabs() throws Exception {
		TestSupport.startServer();
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof InitApplication);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Compared by class name, because the launch intent holds only the component, not a loaded
		// class.
		assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());

		final Activity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.layoutHeading).getVisibility());
		// GET_MENU names the three bottom tabs after the channel's top menus.
		TestSupport.waitFor(() -> "分类".contentEquals(((Button) home.findViewById(R.id.button2)).getText()));
		assertEquals("首页", ((Button) home.findViewById(R.id.button1)).getText().toString());
		assertEquals("更多", ((Button) home.findViewById(R.id.button3)).getText().toString());
		// Only a non-empty title is required, so the test does not depend on which shop name the
		// server sends.
		assertTrue(((TextView) home.findViewById(R.id.tv_title)).getText().length() > 0);
	}
}
