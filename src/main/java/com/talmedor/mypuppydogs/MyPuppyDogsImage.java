/*
 * Indexes image and audio files in a pages asset folder and serves them as page bitmaps and
 * looping background music. The constructor scans the assets once. Numbered page images go into
 * one list, and numbered wallpapers go into another list that is then renumbered and appended
 * after the pages. Page lookup, stream opening and bitmap decoding all read that combined list. A
 * single MediaPlayer field is shared by the playback, position and control methods.
 */
package com.talmedor.mypuppydogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MyPuppyDogsImage {

	private Context context = null;
	private final String PAGES_FOLDER = "pages";
	/**
	 * Set to the folder's actual name, whatever its letter case, so later asset paths open the
	 * right folder.
	 */
	private String pagesFolder = PAGES_FOLDER;
	private ArrayList<MyPuppyDogs> myPuppyDogsImage, wallPapers;
	private MediaPlayer mediaPlayer = null;
	private final String TAG = "MyPuppyDogsImage";
	private String backGroundMusic = null;
	/**
	 * Screen size used by calculateBitmapSize; it must be set through setMetrics before any
	 * decode, since every quality level reads it.
	 */
	private DisplayMetrics cMetrics = null;
	
	public MyPuppyDogsImage(Context context) {
		this.context = context;
		getFilesFromAssets();
	}
	
	public void setMetrics(DisplayMetrics cMetrics) {
		this.cMetrics = cMetrics;
	}
	
	@SuppressLint("DefaultLocale")
	private void getFilesFromAssets() {
				
		myPuppyDogsImage = new ArrayList<MyPuppyDogs>();
		wallPapers = new ArrayList<MyPuppyDogs>();
		
		 try {
			 
			  String[] folders = context.getAssets().list("");
			  
			  for(String folder : folders) {
				  if(folder.toLowerCase().equals(PAGES_FOLDER)) {
					 pagesFolder = folder;
					 getImages(folder); 
				  } 
			  }
			 
		} catch (IOException e) {
			e.printStackTrace();
			 Log.d(TAG, "Folder does not exist or Invalid folder name. (images or text)");
			return;
		}
	}
	
	private void getImages(String folder) {
		
		try {
			
			String files[] = context.getAssets().list(folder);
					
			for(String file : files) {
				
				if(Utils.isImage(file)) {
					
					int indexOfExt = file.indexOf('.');
					String name = file.substring(0, indexOfExt); //remove .png or .jpg or any other ext
					
					if(Utils.getPageNumber(name) >= 0) {
						
						int indexToAddImage = -1;
						int pageNumber = Utils.getPageNumber(name);
						
						// Finds the last entry already holding this number; a later file with the
						// same number only replaces that entry's image name instead of adding a
						// duplicate.
						for(int i = 0; i < myPuppyDogsImage.size(); i++) {
							if(myPuppyDogsImage.get(i).getPageNumber() == pageNumber) {
								indexToAddImage = i;
							} 
						}
						
						if(indexToAddImage < 0) {
							MyPuppyDogs myPuppyDogs = new MyPuppyDogs();
							myPuppyDogs.setPageNumber(pageNumber);
							myPuppyDogs.setImageUrl(file);
							myPuppyDogs.setWallPaper(false);
							myPuppyDogsImage.add(myPuppyDogs);
						} else {
							myPuppyDogsImage.get(indexToAddImage).setImageUrl(file);
						}
					} else if(Utils.getWallPaperNumber(name) >= 0) {		
						
						int indexToAddImage = -1;
						int wallPaperNumber = Utils.getWallPaperNumber(name);
						
						for(int i = 0; i < wallPapers.size(); i++) {
							if(wallPapers.get(i).getPageNumber() == wallPaperNumber) {
								indexToAddImage = i;
							} 
						}
						
						if(indexToAddImage < 0) {
							MyPuppyDogs myPuppyDogs = new MyPuppyDogs();
							myPuppyDogs.setPageNumber(wallPaperNumber);
							myPuppyDogs.setImageUrl(file);
							myPuppyDogs.setWallPaper(true);
							wallPapers.add(myPuppyDogs);
						} else {
							wallPapers.get(indexToAddImage).setImageUrl(file);
						}
					} 
					else {
						Log.d(TAG, "Invalid Page Number");
					}
				} else if(Utils.isAudioFile(file)) {
					// Each audio file overwrites the previous one, so the last one listed is the
					// one played.
					backGroundMusic = file;
				}
			}
		
			
			if(wallPapers != null && myPuppyDogsImage != null) {
				
				// wallpapers are appended after the last page
				for(MyPuppyDogs wallpaper : wallPapers) {					
					// Numbers continue from the current list size, so with 5 pages the wallpapers
					// become 6, 7 and so on, in list order.
					wallpaper.setPageNumber(myPuppyDogsImage.size() + 1);
					myPuppyDogsImage.add(wallpaper);
				}

			}
		} catch(IOException e) {
			e.printStackTrace();
			Log.d(TAG, "Images do not exist");
		}
	}
	
	public ArrayList<MyPuppyDogs> getMyPuppyDogsImages() {
		return myPuppyDogsImage;
	}
	
	public int getSize() {
		return myPuppyDogsImage.size();
	}
	
	/**
	 * Returns null when no entry matches the page or the file cannot be opened; the caller must
	 * close the stream.
	 */
	public InputStream getImageFromAsset(int page) {
		InputStream inputStream = null;
		try {			
			if(getPage(page) != null) {
				inputStream = context.getAssets().open(pagesFolder + "/" + getPage(page).getImageUrl());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}
	
	public boolean isWallPaper(int index) {
		// Takes a list index, while getPage matches on stored page numbers.
		return myPuppyDogsImage.get(index).isWallPaper();
	}
	
	/**
	 * Takes a zero-based page index: page 0 returns the entry whose stored number is 1, and null
	 * if none matches.
	 */
	private MyPuppyDogs getPage(int currentPage){
		
		MyPuppyDogs myPuppyDogs = null;
		
		for(MyPuppyDogs mPuppyDogs : myPuppyDogsImage) {
			if(mPuppyDogs.getPageNumber() == currentPage + 1){
				myPuppyDogs = mPuppyDogs;
				break;
			}
		}
		return myPuppyDogs;
	}

	/**
	 * Starts a new looping player from the stored audio file at the given millisecond position;
	 * nothing happens if no audio file was found.
	 */
	public void playBackgroundMusic(int currentposition) {
		
		if(backGroundMusic != null) {
			Log.d(PAGES_FOLDER, backGroundMusic);
			try {
			    AssetFileDescriptor afd = context.getAssets().openFd(pagesFolder + "/" + backGroundMusic);
			    mediaPlayer = new MediaPlayer();
			    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			    afd.close();
			    mediaPlayer.prepare();
			    mediaPlayer.start();
			    mediaPlayer.seekTo(currentposition);
			    mediaPlayer.setLooping(true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public int getCurrentPosition() {
		if(mediaPlayer != null) {
			return mediaPlayer.getCurrentPosition();
		} 
		return 0;
	}
	
	public boolean isPlayingMusic() {
		if(mediaPlayer != null) {
			return mediaPlayer.isPlaying();
		} 
		return false;
	}
	
	/**
	 * Does nothing when no player exists; STOP releases and clears it, so later PAUSE or PLAY
	 * calls are ignored until playBackgroundMusic runs again.
	 */
	public void audioPlayBack(AUDIO controls) {
		
		if(mediaPlayer == null) return;
		
		switch(controls) {
			case PAUSE: 
				mediaPlayer.pause(); 
				break;
			case STOP: 
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				break;
			case PLAY:
				mediaPlayer.start();
				break;
		}
	}
	
	public synchronized Bitmap decodeBitmap(int page, QUALITY mQuality) {
		Bitmap bitmap = null;
		final InputStream is = getImageFromAsset(page);
		if (is != null) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inPurgeable = true;
			options.inSampleSize = calculateBitmapSize(options.outWidth, options.outHeight, mQuality);
			BitmapFactory.decodeStream(is, null, options);
			options.inJustDecodeBounds = false;
			// The first stream is consumed by the bounds-only pass, so a second stream is opened
			// for the real decode.
			final InputStream image = getImageFromAsset(page);
			bitmap = BitmapFactory.decodeStream(image, null, options);
			try {
				is.close();
				image.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	/**
	 * Returns -2 for HIGH and 6 for LOW; otherwise fits the image inside a tenth of the screen and
	 * divides its width by the fitted width, rounded up.
	 */
	public synchronized int calculateBitmapSize(int width, int height, QUALITY mQuality) {
		
		boolean landscape = false;
		if(width > height) {
			landscape = true;
		}
		
		int containerHeight = cMetrics.heightPixels / 10;
		int containerWidth = cMetrics.widthPixels / 10;
		int sampleSize = -2;
		
		if(mQuality == QUALITY.HIGH) {
			
			sampleSize = -2;
			
		} else if(mQuality == QUALITY.LOW) {
			sampleSize = 6;
		} else {
			
			int newWidth = -1;
			
			// For a 1080x1920 screen the container is 108x192; a 1200x800 landscape image has
			// ratio 0.67, below 1.78, so the fitted width is 108 and the sample size is ceil(11.1)
			// = 12.
			if(landscape) {
				float ratio = (float)height / width;
				float containerRatio = (float)containerHeight / containerWidth;
				if(ratio < containerRatio){
					newWidth = containerWidth;
				} else {
					newWidth =  containerHeight * width / height;	
				}
			} else {
				// A portrait 800x1200 image has ratio 0.67, not below 108/192 = 0.56, so it is
				// limited by width: 800 / 108 rounds up to 8.
				float ratio = (float)width / height;
				float containerRatio = (float)containerWidth / containerHeight;
				if(ratio < containerRatio){
					newWidth = width * containerHeight / height;
				} else {
					newWidth =  containerWidth;	
				}
			}
			
			float sampleSizeFloat = (float) width / newWidth;
			sampleSize = (int) Math.round(Math.ceil(sampleSizeFloat));
			Log.d(TAG, sampleSize + " Sample Szie");
		}
		
		return sampleSize;
	}
}
