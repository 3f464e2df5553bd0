package com.jallara.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start example (not one of the tests): starts the backend stand-in, points the app at it, starts the launcher
 * MainPage with its current tab as the TabHost would, prints what the screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer backend = BackendServer.start(Integer.getInteger("backend.port", 0));
		System.setProperty("jallara.server", "http://127.0.0.1:" + backend.port());
		MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
		// The content intent of the current tab is what the TabHost would start for that tab.
		Intent tab = shadowOf(shadowOf(page.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		Activity home = Robolectric.buildActivity(MainActivity.class, tab).create().start().postCreate(null)
				.resume().get();
		((ViewGroup) page.findViewById(android.R.id.tabcontent)).addView(home.getWindow().getDecorView());
		// About a second of idling, in 100 rounds of 10 ms, gives the backend replies time to
		// arrive and their callbacks time to run on the main looper.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		View screen = page.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// Measuring and laying out at the window's own size before drawing makes the bitmap match
		// the on-screen layout.
		screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, screen.getWidth(), screen.getHeight());
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen of " + page.getTitle() + " (" + screen.getWidth() + "x" + screen.getHeight()
				+ ", written to target/start.png):");
		print(screen);
		backend.stop();
	}

	/**
	 * An invisible or gone view is skipped together with its whole subtree. Children are visited
	 * in index order, so texts print in layout order.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
