/*
 * Builds the activity through its full lifecycle and walks the decor view tree depth first. On the
 * way it prints the text of every shown TextView, buttons included, since Button extends TextView.
 * It then draws the decor view into a bitmap of its laid-out size and writes it as a PNG.
 */
package com.soldebex.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start: launches MainActivity as Android does, prints what the screen shows and saves it
 * to target/screen.png. Run with: mvn -q test -Dtest=ShowApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowApp {

	@Test
	public void show() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		System.out.println("application: " + activity.getApplication().getClass().getName());
		print(screen);
		// The bitmap uses the laid-out width and height, so setup must have run layout first.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must already exist, since FileOutputStream does not create
		// directories.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/screen.png");
	}

	private static void print(View view) {
		// isShown skips views that are hidden themselves or under a hidden ancestor, yet every
		// group is still descended into.
		if (view instanceof TextView && view.isShown()) {
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
