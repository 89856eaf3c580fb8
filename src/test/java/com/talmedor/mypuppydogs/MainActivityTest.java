/*
 * Drives MainActivity through Robolectric as a reader would. Each test builds a fresh activity
 * after HostGaps.fill, then clicks, touches and swipes through helpers that also run the main
 * looper. The book, its player and the pager's fragments are read by reflection. Page decodes stay
 * queued until loadPages runs them, so tests call it before checking any page image or wallpaper
 * button.
 */
package com.talmedor.mypuppydogs;

import static com.talmedor.mypuppydogs.HostGaps.loadPages;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ActivityChooserModel;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.time.Duration;
import java.util.List;

/** What a reader does with the app, run from the start as a user would. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start() {
		HostGaps.fill();
		// currentPage is static and outlives the activity, so a page reached in an earlier test
		// would carry over without this reset.
		MainActivity.currentPage = -1;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@Test
	public void startsOnTheFirstPageWithCrashReportsAndTheAd() {
		// The first ACRA log line names ReportsCrashes, taken here as crash reporting having
		// started.
		assertTrue(ShadowLog.getLogsForTag("ACRA").get(0).msg.contains("ReportsCrashes"));
		assertEquals("Page 1 of 5", label());
		// Five pages on a 0-based bar give max 4, and the progress is the page index.
		assertEquals(4, seekBar().getMax());
		assertEquals(0, seekBar().getProgress());
		View progress = activity.findViewById(R.id.progressBarImage);
		assertEquals(View.VISIBLE, progress.getVisibility());
		loadPages();
		assertEquals(View.GONE, progress.getVisibility());
		// The current page is decoded at high quality, the full 480 wide, and handed to the photo
		// view.
		assertTrue(page(0).imageQualityHigh);
		assertEquals(480, page(0).drawable.getBitmap().getWidth());
		assertTrue(page(0).mPhotoView.getDrawable() == page(0).drawable);
		boolean adAdded = false;
		for (int i = 0; i < pager().getChildCount(); i++) {
			// The banner is added to the pager itself, among its page views.
			adAdded |= pager().getChildAt(i) instanceof AdView;
		}
		assertTrue(adAdded);
		assertTrue(book().isPlayingMusic());
	}

	@Test
	public void turnsPagesWithNextPrevAndSwipes() {
		loadPages();
		ImageDetailFragment first = page(0);
		ImageDetailFragment second = page(1);
		// A neighbour page is first decoded at low quality, narrower than the page, and redone at
		// high quality once it is current.
		assertFalse(second.imageQualityHigh);
		assertTrue(second.drawable.getBitmap().getWidth() < 480);

		// Prev on the first page leaves the pager at 0.
		click(R.id.prev_button);
		assertEquals(0, pager().getCurrentItem());
		click(R.id.next_button);
		assertEquals(1, pager().getCurrentItem());
		assertEquals("Page 2 of 5", label());
		assertEquals(1, seekBar().getProgress());
		loadPages();
		assertEquals(480, second.drawable.getBitmap().getWidth());

		swipeLeft();
		assertEquals(2, pager().getCurrentItem());
		assertEquals("Page 3 of 5", label());
		// Two pages away, page 0's bitmap has been recycled.
		assertTrue(first.drawable.getBitmap().isRecycled());

		click(R.id.next_button);
		click(R.id.next_button);
		click(R.id.next_button);
		assertEquals(4, pager().getCurrentItem());
		assertEquals("Page 5 of 5", label());
	}

	@Test
	public void jumpsWithTheSeekBar() {
		SeekBar bar = seekBar();
		// A tap at the start of the bar with no drag leaves the page where it was.
		touch(bar, MotionEvent.ACTION_DOWN, 0);
		touch(bar, MotionEvent.ACTION_UP, 0);
		click(R.id.next_button);
		assertEquals(1, pager().getCurrentItem());

		touch(bar, MotionEvent.ACTION_DOWN, 0);
		touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() * 3 / 4);
		// The label follows the drag at once, while the pager waits for release: three quarters
		// along a bar of max 4 is progress 3, page 4.
		assertEquals("Page 4 of 5", label());
		assertEquals(1, pager().getCurrentItem());
		touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 3 / 4);
		loadPages();
		assertEquals(3, pager().getCurrentItem());
		assertEquals("Page 4 of 5", label());
	}

	@Test
	public void menuButtonTogglesThePanelAndATapOnThePhotoHidesIt() {
		View panel = activity.findViewById(R.id.main_menu);
		ImageView button = activity.findViewById(R.id.menu_button);
		// The panel starts shown, so the first click hides it and switches the icon.
		click(R.id.menu_button);
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(R.drawable.menu_gray, shadowOf(button.getDrawable()).getCreatedFromResId());
		click(R.id.menu_button);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(R.drawable.navigation_cancel, shadowOf(button.getDrawable()).getCreatedFromResId());

		loadPages();
		View photo = page(0).mPhotoView;
		touch(photo, MotionEvent.ACTION_DOWN, photo.getWidth() / 2);
		touch(photo, MotionEvent.ACTION_UP, photo.getWidth() / 2);
		// The photo tap hides the panel only after a delay, so the looper runs a second ahead.
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void musicLoopsPausesResumesAndStops() {
		MyPuppyDogsImage book = book();
		MediaPlayer player = ReflectionHelpers.getField(book, "mediaPlayer");
		assertTrue(player.isLooping());
		// EMULATE makes calls in a wrong player state act as on a device instead of being ignored,
		// so a late call on the released player would surface.
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		ImageView button = activity.findViewById(R.id.musicOnOff);

		click(R.id.musicOnOff);
		assertFalse(book.isPlayingMusic());
		assertEquals(R.drawable.volume_muted, shadowOf(button.getDrawable()).getCreatedFromResId());
		// A muted book stays muted through pause and resume.
		controller.pause().resume();
		assertFalse(book.isPlayingMusic());

		click(R.id.musicOnOff);
		assertTrue(book.isPlayingMusic());
		assertEquals(R.drawable.volume_on, shadowOf(button.getDrawable()).getCreatedFromResId());
		// Unmuted, pause stops the music and resume restarts it.
		controller.pause();
		assertFalse(book.isPlayingMusic());
		controller.resume();
		assertTrue(book.isPlayingMusic());

		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertFalse(book.isPlayingMusic());
		assertEquals(0, book.getCurrentPosition());
		// Passes only if the book leaves the released player alone.
		book.audioPlayBack(AUDIO.PAUSE);
	}

	@Test
	public void visitWebsiteOpensTheStoreInANewTask() {
		click(R.id.visit_website);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://www.store.example/", started.getDataString());
		// Masked, since other flags may be set on the intent.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Test
	public void setsTheWallpaperFromTheWallpaperPage() throws Exception {
		click(R.id.next_button);
		click(R.id.next_button);
		click(R.id.next_button);
		// Page 4 is the wallpaper page; its button stays hidden until the decodes run, and page
		// 3's never shows.
		assertEquals(View.GONE, page(3).buttonSetAsWallPaper.getVisibility());
		assertEquals(View.GONE, page(4).buttonSetAsWallPaper.getVisibility());
		loadPages();
		assertEquals(View.GONE, page(3).buttonSetAsWallPaper.getVisibility());
		assertEquals(View.VISIBLE, page(4).buttonSetAsWallPaper.getVisibility());

		page(4).buttonSetAsWallPaper.performClick();
		try (InputStream image = activity.getAssets().open("pages/wallpaper1.png")) {
			// The asset's bytes reach the wallpaper unchanged.
			assertArrayEquals(image.readAllBytes(), HostGaps.ShadowWallpaperManager.wallpaper);
		}
		assertEquals("wallpaper set", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareOffersTheStoreAddress() {
		// share_history.xml is ShareActionProvider's default history file, so this model holds the
		// intent the provider was given.
		Intent shared = ActivityChooserModel.get(activity, "share_history.xml").getIntent();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals("text/plain", shared.getType());
		assertEquals("http://www.store.example/", shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rotationKeepsThePageAndTheMusic() {
		click(R.id.next_button);
		click(R.id.next_button);
		// Three seconds of music, so the saved position is past 0.
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(3));
		int position = book().getCurrentPosition();
		assertTrue(position > 0);

		// Recreating keeps the page, the bar and the music, which carries on from no earlier than
		// before.
		activity = controller.recreate().get();
		loadPages();
		assertEquals(2, pager().getCurrentItem());
		assertEquals("Page 3 of 5", label());
		assertEquals(2, seekBar().getProgress());
		assertTrue(book().isPlayingMusic());
		assertTrue(book().getCurrentPosition() >= position);

		click(R.id.musicOnOff);
		// Muting survives two recreations, and the toggle still turns the music back on.
		activity = controller.recreate().get();
		ImageView button = activity.findViewById(R.id.musicOnOff);
		assertEquals(R.drawable.volume_muted, shadowOf(button.getDrawable()).getCreatedFromResId());
		activity = controller.recreate().get();
		assertFalse(book().isPlayingMusic());
		click(R.id.musicOnOff);
		assertTrue(book().isPlayingMusic());
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Idles so the work the click posted is done before the next check.
		shadowOf(activity.getMainLooper()).idle();
	}

	private void touch(View view, int action, float x) {
		long now = SystemClock.uptimeMillis();
		// At the view's vertical centre, with down time and event time equal.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
		view.dispatchTouchEvent(event);
		// Events come from a pool and go back after dispatch.
		event.recycle();
		shadowOf(activity.getMainLooper()).idle();
	}

	private void swipeLeft() {
		CustomViewPager pager = pager();
		int width = pager.getWidth();
		touch(pager, MotionEvent.ACTION_DOWN, width * 0.9f);
		// Eight moves, 10 ms apart on the host's clock, from 90% to 10% of the width, make a swipe
		// fast enough for the pager to turn one page.
		for (int i = 8; i >= 1; i--) {
			SystemClock.sleep(10);
			touch(pager, MotionEvent.ACTION_MOVE, width * i / 10f);
		}
		touch(pager, MotionEvent.ACTION_UP, width * 0.1f);
		// The pager settles as frames draw; the host here draws none, so two are drawn.
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
		HostGaps.drawFrame(activity);
		HostGaps.drawFrame(activity);
		loadPages();
	}

	private String label() {
		return ((TextView) activity.findViewById(R.id.page_current)).getText().toString();
	}

	private SeekBar seekBar() {
		return activity.findViewById(R.id.page_seekbar);
	}

	private CustomViewPager pager() {
		return activity.findViewById(R.id.customViewPager);
	}

	private MyPuppyDogsImage book() {
		// The activity's private book, read by reflection.
		return ReflectionHelpers.getField(activity, "myPuppyDogsImage");
	}

	private ImageDetailFragment page(int position) {
		// The adapter's private list, indexed by pager position.
		List<Fragment> pages = ReflectionHelpers.getField(pager().getAdapter(), "mFragments");
		return (ImageDetailFragment) pages.get(position);
	}
}
