/*
 * Classifies asset file names in two ways. The text after the last dot, case folded, is checked
 * against fixed extension lists. A page or wallpaper prefix must be followed by one to nine digits
 * and nothing else.
 */
package com.talmedor.mypuppydogs;

import java.util.Arrays;
import java.util.Locale;

/**
 * File name rules for the pages folder: images and audio by extension, pages named pageN and
 * wallpapers named wallpaperN, in any letter case.
 */
public class Utils {

	private static final String[] IMAGES = {"png", "jpg", "jpeg", "gif", "bmp", "webp"};
	private static final String[] AUDIO = {"mp3", "ogg", "wav", "m4a", "aac", "mid"};

	public static boolean isImage(String file) {
		return hasExtension(file, IMAGES);
	}

	public static boolean isAudioFile(String file) {
		return hasExtension(file, AUDIO);
	}

	/** N for a name pageN, else -1. */
	public static int getPageNumber(String name) {
		return getNumber(name, "page");
	}

	/** N for a name wallpaperN, else -1. */
	public static int getWallPaperNumber(String name) {
		return getNumber(name, "wallpaper");
	}

	private static boolean hasExtension(String file, String[] extensions) {
		int dot = file.lastIndexOf('.');
		// Only the last extension counts, so a.png.ogg is audio; a name with no dot, such as png,
		// is neither.
		return dot >= 0 && Arrays.asList(extensions).contains(file.substring(dot + 1).toLowerCase(Locale.US));
	}

	private static int getNumber(String name, String prefix) {
		String lower = name.toLowerCase(Locale.US);
		// Nine digits at most keep parseInt under 2^31-1, so it never throws; page007 gives 7.
		if(lower.startsWith(prefix) && lower.substring(prefix.length()).matches("\\d{1,9}")) {
			return Integer.parseInt(lower.substring(prefix.length()));
		}
		return -1;
	}
}
