/*
 * Shows one picture page in a zoomable PhotoView, decodes its bitmap off the main thread and, for
 * some pages, offers it as the device wallpaper. newInstance records the page number in the
 * arguments and stores the picture source in a static field that every instance shares, so the
 * last source passed is the one all pages use. When the host is MainActivity, the page matching
 * MainActivity.currentPage is decoded at HIGH quality and every other page at LOW; the pager
 * adapter later calls setImageRes to upgrade a page once it becomes current. The decoded drawable
 * is kept in a field so the adapter can recycle its bitmap when the page is destroyed.
 */
package com.talmedor.mypuppydogs;

import android.app.WallpaperManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.IOException;
import java.io.InputStream;

public class ImageDetailFragment extends Fragment
{
	private static final String	IMAGE_DATA_EXTRA	= "resId";
	/**
	 * Static, so one source serves every page; it must be set through newInstance before
	 * onActivityCreated runs, or no image is loaded at all.
	 */
	static MyPuppyDogsImage		mComicImage;
	Button						buttonSetAsWallPaper;
	/**
	 * Last bitmap decoded by ImageAsyncTask; the pager adapter's destroyItem reads it to recycle
	 * the bitmap when this page is removed.
	 */
	BitmapDrawable				drawable;
	ProgressBar					imageProgress;
	private int					mImageNum;
	PhotoView					mPhotoView;
	ImageAsyncTask task;
	/**
	 * True once a HIGH decode has been started, not finished; setImageRes and the adapter's
	 * finishUpdate check it so a page is not decoded at HIGH twice.
	 */
	boolean imageQualityHigh = false;

	/**
	 * Factory method to generate a new instance of the fragment given an image
	 * number.
	 * 
	 * @param imageNum
	 *            The image number within the image list to load
	 * @return A new instance of ImageDetailFragment with imageNum extras
	 */
	static ImageDetailFragment newInstance(int imageNum,MyPuppyDogsImage myPuppyDogsImage)
	{
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putInt(IMAGE_DATA_EXTRA, imageNum);
		f.setArguments(args);
		mComicImage = myPuppyDogsImage;
		return f;
	}

	/**
	 * Empty constructor, required as per Fragment docs
	 */
	public ImageDetailFragment()
	{}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// -1 when the fragment was built without arguments, as with the empty constructor instead
		// of newInstance.
		mImageNum = getArguments() != null ? getArguments().getInt(IMAGE_DATA_EXTRA) : -1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.image_detail_fragment, null);
		
		mPhotoView = (PhotoView)view.findViewById(R.id.fragmentImage);

		buttonSetAsWallPaper = (Button)view.findViewById(R.id.buttonSetAsWallPaper);

		// Tapping the picture hides the menu overlay; hideMenu(false) never shows it.
		mPhotoView.setOnPhotoTapListener(new PhotoTapListener());
		
		buttonSetAsWallPaper.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				WallpaperManager wallPaperManager = WallpaperManager.getInstance(getActivity());
				
				try 
				{
					// Streams the raw asset, not the decoded bitmap. An IOException is logged
					// and told in a toast.
					InputStream wallPaper = mComicImage.getImageFromAsset(mImageNum);
					wallPaperManager.setStream(wallPaper);
					wallPaper.close();
				
					Toast.makeText(getActivity(), "wallpaper set", Toast.LENGTH_SHORT).show();
				} 
				catch (IOException e) 
				{		
					e.printStackTrace();
					Toast.makeText(getActivity(), "wallpaper not set", Toast.LENGTH_SHORT).show();
				}
					
			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		if (MainActivity.class.isInstance(getActivity()) && mComicImage != null)
		{			
			// Neighbouring pages the pager builds ahead of time get a cheaper LOW decode; only the
			// page shown at creation gets HIGH.
			if(mImageNum != MainActivity.currentPage)
			{
				task = new ImageAsyncTask(QUALITY.LOW);
				task.execute(mImageNum);	
				imageQualityHigh = false;
			}else
			{
				task = new ImageAsyncTask(QUALITY.HIGH);
				task.execute(mImageNum);
				imageQualityHigh= true;
			}
		}
		super.onActivityCreated(savedInstanceState);
	}

	public void setImageRes()
	{
		// Upgrades at most once per fragment: after the flag is set, further calls start no task.
		if(imageQualityHigh == false){
			task = new ImageAsyncTask(QUALITY.HIGH);
			task.execute(mImageNum);
			imageQualityHigh= true;
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mPhotoView.setImageDrawable(null); // release bitmaps
	
	}

	@Override
	public void onDetach() 
	{
		super.onDetach();
	}

	@Override
	public void onPause() 
	{
		super.onPause();
	}

	@Override
	public void onResume() 
	{
		super.onResume();
	}
	

	public class ImageAsyncTask extends AsyncTask<Integer, Void, Drawable>
	{

		QUALITY mQuality;
		
		public ImageAsyncTask(QUALITY quality)
		{
			super();
			mQuality = quality;
		}

		

		@Override
		protected void onPreExecute()
		{
			// Only HIGH decodes show the activity-wide progress bar, so preloading neighbours at
			// LOW runs without it.
			if(mQuality != QUALITY.LOW)
			{
				imageProgress = (ProgressBar)getActivity().findViewById(R.id.progressBarImage);
				imageProgress.setVisibility(View.VISIBLE);
			}
			super.onPreExecute();
		}

		
		
		@Override
		protected Drawable doInBackground(Integer... params)
		{
			
			// The page decoded is mImageNum, not params; the decode is skipped once the fragment
			// is detached, because getResources needs an attached fragment.
			if(isAdded())
			drawable = new BitmapDrawable(getResources(),mComicImage.decodeBitmap(mImageNum, mQuality));
		
			return drawable;
		}

		@Override
		protected void onPostExecute(Drawable result)
		{
			// A null result leaves the picture, the progress bar and the wallpaper button as they
			// were.
			if (result != null) 
			{
				mPhotoView.setImageDrawable(result);
				mPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				
				if(imageProgress != null)
				{
					imageProgress.setVisibility(View.GONE);	
				}

				// The wallpaper button appears only after a successful decode, and only for pages
				// the picture source marks as wallpapers.
				if (mComicImage.isWallPaper(mImageNum) && buttonSetAsWallPaper != null) 
				{
					buttonSetAsWallPaper.setVisibility(View.VISIBLE);
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{	super.onProgressUpdate(values);
		}
	}
	
	private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener
	{

		@Override
		public void onPhotoTap(View view, float x, float y) 
		{
			MainActivity.hideMenu(false);
		}	
	}
}
