/*
 * Plain holder: each setter stores its argument unchecked, so whoever builds the book decides
 * every value.
 */
package com.talmedor.mypuppydogs;

/**
 * One page or wallpaper of the book: its 1-based number, its image file in the pages folder and
 * whether it may be set as the wallpaper.
 */
public class MyPuppyDogs {

	private int pageNumber;
	/**
	 * In the tests this holds a bare file name such as page2.jpg, without the folder.
	 */
	private String imageUrl;
	private boolean wallPaper;

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public boolean isWallPaper() {
		return wallPaper;
	}

	public void setWallPaper(boolean wallPaper) {
		this.wallPaper = wallPaper;
	}
}
