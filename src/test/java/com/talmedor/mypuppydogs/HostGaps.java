/*
 * Gives the tests control over timing and fills host gaps. fill installs media info and a paused
 * AsyncTask executor, loadPages releases the queued work and then the main looper, and drawFrame
 * renders the decor view. fill must run before an activity is built, and loadPages after each step
 * that starts decodes.
 */
package com.talmedor.mypuppydogs;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.android.internal.content.PackageMonitor;

import org.robolectric.Shadows;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * What Robolectric, the app's host here, lacks on SDK 35; the tests and the start use it alike.
 */
public class HostGaps {

	/** Runs the AsyncTasks' background work when run is called, as the host's thread pool would. */
	public static PausedExecutorService background;

	/** Media info for every music file; the page decodes wait for {@link #loadPages()}. */
	public static void fill() {
		// Every data source gets a 60-second length and no preparation delay, so prepare succeeds
		// for any music file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		background = new PausedExecutorService();
		// AsyncTasks now wait here until runAll; a new executor each call drops work left from an
		// earlier test.
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	/** Draws one frame of the activity's screen, as the host's display would, and returns it. */
	public static Bitmap drawFrame(Activity activity) {
		View screen = activity.getWindow().getDecorView();
		// The decor must already be laid out: a zero width or height makes createBitmap throw.
		Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(frame));
		return frame;
	}

	/** Runs the waiting page decodes, then their results on the main looper. */
	public static void loadPages() {
		// Order matters: background work first, then the main looper, where the results reach the
		// views.
		background.runAll();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** ShareActionProvider registers a PackageMonitor, which Robolectric's host can't do. */
	@Implements(value = PackageMonitor.class, isInAndroidSdk = false)
	public static class ShadowPackageMonitor {
		@Implementation
		protected void register(android.content.Context context, android.os.Looper thread,
				android.os.UserHandle user, boolean externalStorage) {
		}

		@Implementation
		protected void unregister() {
		}
	}

	/** Robolectric's own wallpaper shadow needs SDK 36; this one keeps the wallpaper's bytes. */
	@Implements(WallpaperManager.class)
	public static class ShadowWallpaperManager {
		/**
		 * Static, so it keeps the last wallpaper set until another set replaces it.
		 */
		static byte[] wallpaper;

		@Implementation
		protected int setStream(InputStream stream, Rect visibleCropHint, boolean allowBackup, int which)
				throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			stream.transferTo(bytes);
			wallpaper = bytes.toByteArray();
			// A fixed 1, where the platform returns the new wallpaper's id.
			return 1;
		}
	}
}
