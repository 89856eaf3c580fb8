/*
 * Checks the book's rules without the activity. It covers file name parsing through Utils and how
 * MyPuppyDogsImage builds its pages and picks music from a mocked listing. It also covers the
 * sample sizes the book computes and a full decode of the first page.
 */
package com.talmedor.mypuppydogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.List;

/** The book's rules: file names, how the book is built, and the page decode. */
@RunWith(RobolectricTestRunner.class)
public class BookRulesTest {

	@Test
	public void fileNameRules() {
		assertTrue(Utils.isImage("page1.PNG"));
		assertTrue(Utils.isImage("page1.jpg"));
		assertFalse(Utils.isImage("page1.ogg"));
		// No dot means no extension, so a bare png is not an image.
		assertFalse(Utils.isImage("png"));
		assertTrue(Utils.isAudioFile("music.OGG"));
		assertTrue(Utils.isAudioFile("music.mp3"));
		assertFalse(Utils.isAudioFile("music.png"));

		assertEquals(12, Utils.getPageNumber("Page12"));
		assertEquals(-1, Utils.getPageNumber("page"));
		assertEquals(-1, Utils.getPageNumber("page1b"));
		assertEquals(-1, Utils.getPageNumber("mypage1"));
		assertEquals(-1, Utils.getPageNumber("wallpaper1"));
		assertEquals(3, Utils.getWallPaperNumber("WallPaper3"));
		assertEquals(-1, Utils.getWallPaperNumber("page3"));
	}

	@Test
	public void buildsTheBookFromTheListing() throws IOException {
		AssetManager assets = mock(AssetManager.class);
		when(assets.list("")).thenReturn(new String[] {"images", "Pages"});
		when(assets.list("Pages")).thenReturn(new String[] {"page2.png", "wallpaper7.png", "page1.jpg",
				"notes.txt", "cover.png", "page2.jpg", "first.mp3", "wallpaper3.png", "last.ogg"});
		// Every music open fails, so no real player is set up; verify still records which file was
		// asked for.
		when(assets.openFd(anyString())).thenThrow(new IOException("no such file here"));
		// Overriding getAssets makes the book read the mocked listing instead of the app's assets.
		MyPuppyDogsImage book = new MyPuppyDogsImage(new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		});

		List<MyPuppyDogs> pages = book.getMyPuppyDogsImages();
		// Traced from the listing: notes.txt, cover.png and the audio files are skipped, and
		// page2.jpg takes page2.png's slot. The wallpapers keep listing order and are numbered on
		// after the two pages, as 3 and 4, whatever their own numbers.
		assertEquals(4, book.getSize());
		String[] files = {"page2.jpg", "page1.jpg", "wallpaper7.png", "wallpaper3.png"};
		int[] numbers = {2, 1, 3, 4};
		for (int i = 0; i < files.length; i++) {
			assertEquals(files[i], pages.get(i).getImageUrl());
			assertEquals(numbers[i], pages.get(i).getPageNumber());
			assertEquals(i >= 2, book.isWallPaper(i));
		}

		book.playBackgroundMusic(0);
		// Of first.mp3 and last.ogg the later one in the listing is played, under the folder as
		// listed, Pages.
		verify(assets).openFd("Pages/last.ogg");
	}

	@Test
	public void lowQualitySamplesAndHighKeepsTheSize() {
		MyPuppyDogsImage book = new MyPuppyDogsImage(RuntimeEnvironment.getApplication());
		book.setMetrics(new DisplayMetrics());
		assertEquals(6, book.calculateBitmapSize(480, 800, QUALITY.LOW));
		// HIGH gives at most 1, the whole image, as the decode below confirms at 480 by 800.
		assertTrue(book.calculateBitmapSize(480, 800, QUALITY.HIGH) <= 1);
	}

	@Test
	public void audioControlsBeforeAnyMusicDoNothing() {
		MyPuppyDogsImage book = new MyPuppyDogsImage(RuntimeEnvironment.getApplication());
		// With no music started there is no player yet; each control must then do nothing rather
		// than throw.
		book.audioPlayBack(AUDIO.PLAY);
		book.audioPlayBack(AUDIO.PAUSE);
		book.audioPlayBack(AUDIO.STOP);
		assertFalse(book.isPlayingMusic());
		assertEquals(0, book.getCurrentPosition());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void decodesTheWholePageImage() {
		MyPuppyDogsImage book = new MyPuppyDogsImage(RuntimeEnvironment.getApplication());
		book.setMetrics(new DisplayMetrics());
		// Page 0 comes from the app's own assets; NATIVE graphics decode its real pixels, so the
		// centre colour checks content, not just size.
		Bitmap page = book.decodeBitmap(0, QUALITY.HIGH);
		assertEquals(480, page.getWidth());
		assertEquals(800, page.getHeight());
		assertEquals(0xFFEF9A9A, page.getPixel(240, 400));
	}
}
