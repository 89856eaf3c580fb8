/*
 * Produces a screenshot of the app's first screen off-device, relying on HostGaps for what the
 * host lacks.
 */
package com.talmedor.mypuppydogs;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start, not part of the test run: Robolectric, the host here, runs the Application, then
 * creates, starts and resumes MainActivity on a phone-size screen, lets its page load, and saves
 * the screen as target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Must precede the build: it queues the decodes that setup starts and gives the music
		// media info.
		HostGaps.fill();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Without this the decodes never run and the screen still shows the progress spinner.
		HostGaps.loadPages();
		Bitmap shot = HostGaps.drawFrame(activity);
		// FileOutputStream throws if the target folder is missing.
		try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
