/*
 * Hosts the picture book: a swipeable pager of ImageDetailFragment pages, a menu overlay with a
 * page seek bar, previous and next buttons, a music toggle and a website link, plus an ad banner
 * and a share action. onCreate builds the picture source first, because the adapter reads its size
 * when constructed, then restores or starts the music and the page, and only then wires the
 * listeners. The static currentPage is shared with the fragments, which use it to choose their
 * decode quality; it is set by getSavedInstance, the buttons, the seek bar and the adapter's
 * setPrimaryItem. audioState holds whether the user wants music and is carried across recreation
 * in the saved state bundle.
 */
package com.talmedor.mypuppydogs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements AdListener	
{
	 
	 /**
	  * Bundle keys for the music position, the page and the music choice; written in
	  * onSaveInstanceState and read back in getSavedInstance.
	  */
	 private final String CURRENTPOSITION = "msec";
	 private final String CURRENTPAGE = "currentpage";
	 private final String MUSICONOFF = "musiconoff";
	 
	 /**
	  * Static so the static hideMenu, called from the fragments' tap listener, can reach them;
	  * they hold the views of the most recently created activity.
	  */
	 static ImageButton menuButton;
	 public static LinearLayout menuLayout;
	 Button visitWebSite,nextButton,prevButton;
	 ImageButton musicOnOff;
	 SeekBar pageSeekBar;
	 TextView pageCurrent; 
	 private AdView adView;
	 /**
	  * -1 until an activity sets a real index; ImageDetailFragment.onActivityCreated compares its
	  * page number with it to pick HIGH for the current page.
	  */
	 public static int currentPage = -1;
	 CustomViewPager customViewPager;
	 ImageDetailFragment currentFragment;
	 private MyPuppyDogsImage myPuppyDogsImage;
	 private ImagePagerFragmentAdapter mAdapter;
	 private ShareActionProvider myShareActionProvider;
	 /**
	  * The user's music choice, not whether music is actually playing; onResume restarts playback
	  * only when it is true.
	  */
	 private boolean audioState = true;
	boolean res = true;
	 
	 	@Override
	    protected void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_main);
	        
	        // Create the adView
	        adView = new AdView(this, AdSize.SMART_BANNER, Settings.adUnitId);
	        adView.setAdListener(this);
	        AdRequest adRequest = new AdRequest();
	        adView.setGravity(Gravity.CENTER_HORIZONTAL);
	  
	        adView.loadAd(adRequest);
	    
	       
	        DisplayMetrics metrics = new DisplayMetrics();
	        // The display metrics go to the picture source before the adapter exists, so they are
	        // in place before any page is decoded.
	        getWindowManager().getDefaultDisplay().getMetrics(metrics);
	        
	        menuButton = (ImageButton)findViewById(R.id.menu_button);
	        menuLayout = (LinearLayout)findViewById(R.id.main_menu);
	        visitWebSite = (Button)findViewById(R.id.visit_website);
	        pageCurrent = (TextView)findViewById(R.id.page_current);
	        pageSeekBar = (SeekBar)findViewById(R.id.page_seekbar);
	        musicOnOff = (ImageButton)findViewById(R.id.musicOnOff);
	        prevButton = (Button)findViewById(R.id.prev_button);
	        nextButton = (Button)findViewById(R.id.next_button);
	       
	        myPuppyDogsImage= new MyPuppyDogsImage(getApplicationContext());
	   
	        myPuppyDogsImage.setMetrics(metrics);
	        customViewPager = (CustomViewPager)findViewById(R.id.customViewPager); 
	        customViewPager.setPageMargin(30); 	        
	      
	        // Must follow the MyPuppyDogsImage construction: the adapter's size field is read from
	        // it when the adapter is built, and a later size change is not seen.
	        mAdapter = new ImagePagerFragmentAdapter(getSupportFragmentManager());
	        customViewPager.setAdapter(mAdapter);  
	        
	        // Add the ad to the view hierarchy
	        customViewPager.addView(adView);
	        
	   
	  
	        // Runs before setListeners, so the seek bar and label start from the restored or first
	        // page.
	        getSavedInstance(savedInstanceState);  
	  
	        setListeners();

	       
	    }
	 	
	private void getSavedInstance(Bundle savedInstanceState) 
	{
		if(savedInstanceState != null ) 			// restoring a saved state
		{
			// A saved -1 means no page had been chosen, so the pager keeps its default first page.
			if(savedInstanceState.getInt(CURRENTPAGE) > -1)
			{
				customViewPager.setCurrentItem(savedInstanceState.getInt(CURRENTPAGE),true);
				currentPage = savedInstanceState.getInt(CURRENTPAGE);
			}
			// Music resumes from the saved position; if it was off, it waits paused for the music
			// button.
			audioState = savedInstanceState.getBoolean(MUSICONOFF);
			myPuppyDogsImage.playBackgroundMusic(savedInstanceState.getInt(CURRENTPOSITION));
			if(!audioState)
			{
				myPuppyDogsImage.audioPlayBack(AUDIO.PAUSE);
				musicOnOff.setImageResource(R.drawable.volume_muted);
			}
		} 
		else // first creation
		{
			// Fresh start: music from position 0 and the first page.
			myPuppyDogsImage.playBackgroundMusic(0);
			currentPage = 0;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		
		// Returning false leaves every menu selection to default handling; sharing is served by
		// the share action provider set up in onCreateOptionsMenu.
		return false;
		
	}
	
	 @Override
	 protected void onResume()
	 {
		 super.onResume();
		 if(audioState == true)
			myPuppyDogsImage.audioPlayBack(AUDIO.PLAY);
	 }
	 
		 
	 @Override
	 protected void onPause() 
	 {
		 super.onPause();
		 // Music pauses whenever the activity leaves the foreground, whatever audioState says;
		 // onResume restarts it only if the user left it on.
		 myPuppyDogsImage.audioPlayBack(AUDIO.PAUSE);
	 }
	 
	 @Override
	 protected void onDestroy() 
	 {
			if (adView != null)
			{
				adView.destroy();
			}
		 super.onDestroy();
		 myPuppyDogsImage.audioPlayBack(AUDIO.STOP);
	 }
	 
	 
	 @Override
		protected void onSaveInstanceState(Bundle outState)
		{
			//save the current position of the music
			outState.putInt(CURRENTPOSITION, myPuppyDogsImage.getCurrentPosition());
			// Saves the user's choice, not the player state, so a muted book stays muted after
			// recreation.
			outState.putBoolean(MUSICONOFF, audioState);
			outState.putInt(CURRENTPAGE, currentPage);
			super.onSaveInstanceState(outState);
		}
	 
		public void setListeners()
		{   
			// The bar runs from 0 to size-1 while the label counts from 1: with 12 pages and
			// currentPage 0 the bar sits at 0 of max 11 and the label reads Page 1 of 12.
			pageSeekBar.setMax(myPuppyDogsImage.getSize()-1);
			pageSeekBar.setProgress(currentPage);
			pageCurrent.setText("Page " + (currentPage + 1) + " of " + myPuppyDogsImage.getSize() );
			
			  menuButton.setOnClickListener(new View.OnClickListener()
		        { 
					
		            @Override
		            public void onClick(View v) 
		            {
		            	hideMenu(true);
		            }
		        }); 
			  
			  musicOnOff.setOnClickListener(new View.OnClickListener()
			  {
				 int drawableID;
				
				@Override
				public void onClick(View v) 
				{
					// Toggles on the player's real state rather than on audioState, then updates
					// audioState so onResume follows the new choice.
					if(myPuppyDogsImage.isPlayingMusic())
					{
						audioState = false;
						myPuppyDogsImage.audioPlayBack(AUDIO.PAUSE);
						drawableID = R.drawable.volume_muted;
					}else
					{
						audioState = true;
						myPuppyDogsImage.audioPlayBack(AUDIO.PLAY);
						drawableID = R.drawable.volume_on;
					}
						musicOnOff.setImageResource(drawableID);

				}
			  });		 
			  
			  visitWebSite.setOnClickListener(new View.OnClickListener()
			  {

				@Override
				public void onClick(View v) 
				{
					 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.store.example/"));
					 browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 startActivity(browserIntent);
				}
				  
			  });
			  
			  prevButton.setOnClickListener(new View.OnClickListener()
			  {

				@Override
				public void onClick(View v) 
				{
					// Clamps at the first page: from page 0 it drops to -1 and is reset to 0, so
					// the pager is asked to stay where it is.
					currentPage--;
					if(currentPage == -1) currentPage = 0;
				customViewPager.setCurrentItem(currentPage,true);	
				}
				  
			  });
			  
			  nextButton.setOnClickListener(new View.OnClickListener() 
			  {
				
				@Override
				public void onClick(View v) 
				{
					currentPage++;
					
					// Clamps at the last page: with 12 pages, going forward from 11 reaches 12 and
					// is set back to 11.
					if(currentPage >= mAdapter.getCount()) currentPage = mAdapter.getCount() - 1;
					customViewPager.setCurrentItem(currentPage,true);
					
				}
			  });
			  
			  pageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
				{
					// Stays -1 until the bar's progress changes once, so releasing a thumb that
					// never moved does not jump the pager.
					int currentProgress=-1;
					
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) 
				{
					if(currentProgress != -1)
						{
						// The pager jumps only when the thumb is released; dragging alone just
						// updates the label.
						customViewPager.setCurrentItem(currentProgress,true);	
						currentPage = currentProgress;
						}
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser)
				{
				// Also runs when setPrimaryItem calls setProgress after a swipe, so the label
				// follows page changes as well as drags; progress 4 shows Page 5.
				currentProgress = progress;
				int index = currentProgress + 1;
				
				pageCurrent.setText("Page " + index + " of "+myPuppyDogsImage.getSize());
				}
			});	  
			 
		}
		
		/**
		 * With allowShow true it toggles the menu between shown and hidden; with false, as from a
		 * photo tap, it always hides. The button icon follows: the cancel icon while the menu is
		 * shown, the menu icon while it is hidden.
		 */
		public static void hideMenu(boolean allowShow)
		{
			   
			   int drawableIDButton;
			     
				// Show the menu only if it is hidden and showing is allowed
				if(menuLayout.getVisibility() == View.GONE && allowShow)
				{
					menuLayout.setVisibility(View.VISIBLE);
					drawableIDButton = R.drawable.navigation_cancel;
				}
				else 
				{
					menuLayout.setVisibility(View.GONE);
					drawableIDButton = R.drawable.menu_gray;
				}
				menuButton.setImageResource(drawableIDButton);
			    
		}
		 
	    
	    public class ImagePagerFragmentAdapter extends FragmentStatePagerAdapter
	    {
	    	/**
	    	 * Fixed when the adapter is built; getCount returns this value every time.
	    	 */
	    	int size = myPuppyDogsImage.getSize();
	    	
	        public ImagePagerFragmentAdapter(FragmentManager fm)
	        {
	            super(fm);
	        }

	        @Override
	        public Fragment getItem(int position)
	        {
	            // Each new page receives the activity's picture source, which newInstance stores
	            // in a field shared by all pages.
	            return ImageDetailFragment.newInstance(position,myPuppyDogsImage);
	        }

	        @Override
	        public int getCount()
	        {
	            return size;
	        }
	        
	        @Override
	        public void destroyItem(ViewGroup container, int position, Object object)
	        {
	            super.destroyItem(container, position, object);
	            ImageDetailFragment fragment = (ImageDetailFragment)object;		   
	            // After the state adapter has handled the fragment, the page's view is removed and
	            // the bitmap its task decoded is recycled to release its memory; pages that never
	            // finished a decode are skipped.
	            container.removeView(fragment.getView());
	            if(fragment.drawable!=null)
	            fragment.drawable.getBitmap().recycle();
	        }
	        
	        
	        
			@Override
			public Fragment instantiateItem(ViewGroup container, int position) 
			{
				 res = true;
				return (Fragment)super.instantiateItem(container, position);
			}
			
			@Override
			public void setPrimaryItem(ViewGroup container, int position,Object object) 
			{   
				super.setPrimaryItem(container, position, object);			
			    // Runs as the pager settles on a page, so currentPage and the seek bar track
			    // swipes as well as button and bar jumps.
			    currentFragment = (ImageDetailFragment) object;
			    currentPage = position;
			    pageSeekBar.setProgress(position);

			    if(currentPage == size)
			    	res = true;
			}

			@Override
			public void finishUpdate(ViewGroup container) {
				super.finishUpdate(container);	
				// After each pager update the visible page is upgraded to HIGH if it was first
				// built as a LOW neighbour; setImageRes itself does nothing when HIGH was already
				// started.
				if(currentFragment!= null)
				{
					if(currentFragment.imageQualityHigh == false)
						currentFragment.setImageRes();
			
					res= false;
				}
			}
			
	        
	    }
	    
	    
	    /**
	     * The ad callbacks are all empty, so ad loading, failures and screen changes cause no
	     * reaction in the activity.
	     */
	    @Override
	    public void onDismissScreen(Ad ad)
	    {
	    	
	    }

	    @Override
	    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error)
	    {	
	    	
	    }

	    @Override
	    public void onLeaveApplication(Ad ad)
	    {
	    	
	    }

	    @Override
	    public void onPresentScreen(Ad ad)
	    {
	    	
	    }

	    @Override
	    public void onReceiveAd(Ad ad)
	    {
	    	
	    }
	    
	
		@Override
		public boolean onCreateOptionsMenu(Menu menu)
		{
		    // Inflate the menu; this adds items to the action bar if it is present.
		    getMenuInflater().inflate(R.menu.activity_main, menu);
		 
		    //Initialize shareActionProvider
		    //for each action, there can be one ActionProvider
			MenuItem item = menu.findItem(R.id.menu_settings);
		    // Takes the share action provider from the menu_settings item, so that entry acts as
		    // the share button.
		    myShareActionProvider = (ShareActionProvider) item.getActionProvider();
		 
		    //Set history filename
		    myShareActionProvider.setShareHistoryFileName("share_history.xml");
		 
		    //Set Share intent
		    myShareActionProvider.setShareIntent(createShareIntent());
		 
		    return true;
		}
		
		private Intent createShareIntent(){
		    Intent shareIntent=new Intent(Intent.ACTION_SEND);
		    // Shares a plain-text web address, the same one the website button opens.
		    shareIntent.setType("text/plain");
		    shareIntent.putExtra(Intent.EXTRA_TEXT, "http://www.store.example/");
		    return shareIntent;
		}
		//END OF CLASS
}
