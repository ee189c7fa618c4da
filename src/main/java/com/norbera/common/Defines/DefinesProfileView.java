/*
 * Builds a fixed-height profile row in code, with a progress spinner or a 95dp image on the left,
 * an optional 30dp badge over the image's lower right, and three text lines to the right. The
 * setters only store values. BuildView creates the views and ends with BuildViewFromTags, which
 * binds the stored values to views found by their fixed ids and can be run again on a row built
 * earlier. Image download results and taps on the image are passed to the
 * DefinesProfileViewHandler given to the constructor.
 */
package com.norbera.common.Defines;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbera.common.App;
import com.norbera.common.DownloadLibrary;
import com.norbera.common.DownloadLibraryItem;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.FilesUtil;
import com.norbera.common.Utils.LogUtil;
import com.norbera.common.View.EPImageView;

public class DefinesProfileView extends DefinesImageView implements DownloadLibraryItem.DownloadLibraryHandler, EPImageView.Interface{

	private static final String TAG = "DefinesProfileView";

	/**
	 * Fixed view ids that BuildView assigns and BuildViewFromTags looks up. ICON_IMG_VIEW is
	 * package-visible and the rest are private.
	 */
	static final int ICON_IMG_VIEW = 101;
	private static final int BG_IMG_VIEW = 100;
	private static final int NAME_TEXT_VIEW = 102;
	private static final int TITLE_TEXT_VIEW = 103;
	private static final int ORG_TEXT_VIEW = 104;
	private static final int ICON_IMG_FG_VIEW = 105;

	private String first = "";
	private String last = "";
	private String name = "";
	private String title = "";
	private String subTitle = "";
	private EPImageView iconIv = null;
	private ImageView iconFgIv = null;
	private String iconImg = "";
	private String iconImgFg = "";
	private TextView nameTv=null;
	private TextView titleTv=null;
	private TextView subtitleTv=null;
	private DownloadLibrary imageLibrary=null; 
	private int defaultSpeakerImgRes=0;
	private String defaultSpeakerImgStr="";
	private DefinesProfileViewHandler handler = null; 
	private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
	private ProgressBar progressBar=null;
	/**
	 * Stored so the spinner state can be set before BuildView creates progressBar and iconIv;
	 * BuildView and BuildViewFromTags both apply it again.
	 */
	private boolean bProgVisible=false;

	protected String GetCellBackground(){return "profile_1";}

	public DefinesProfileView(DefinesProfileViewHandler handler) {
	  this.handler = handler;
		imageLibrary = App.data().getDownloadLibraryManager().getImageLibrary();
		defaultSpeakerImgStr ="default_speaker_w";
				// A white background selects the default image without the "_w" suffix. An
				// unparsable color string throws here.
				int colorNum=Color.parseColor(App.data().defines().EP_BACKGROUND_COLOR);
		 // The match is exact on all four channels: "#FFFFFF" parses to 0xFFFFFFFF and equals
		 // Color.WHITE, while "#FFFFFE" or a translucent "#80FFFFFF" keeps the "_w" name.
		 if(colorNum==Color.WHITE){
			 defaultSpeakerImgStr ="default_speaker";
			}
	}

	/**
	 * Stores first and last as given, without trimming, unlike the other setters. The views put
	 * first in the name line and last in the title line.
	 */
	public void SetParameters(String first, String last, String newTitle, String newSubTitle) {
	  
		this.first = first;
		this.last = last;
		SetTitle(newTitle);
		SetSubTitle(newSubTitle);
	}
	
	/**
	 * Trims the value, so a null argument throws NullPointerException; the same holds for SetTitle
	 * and SetSubTitle.
	 */
	public void SetName(String newName) {
		name = newName.trim();
	}

	public void SetTitle(String newTitle) {
		title = newTitle.trim();
	}

	public void SetSubTitle(String newSubTitle) {
		subTitle = newSubTitle.trim();
	}
	
	public void SetIconImage(String newIconImg) {
	  iconImg = newIconImg;
	}

	/**
	 * Before BuildView both views are still null, so only the flag changes. Afterwards the spinner
	 * and the image swap, with one GONE and the other VISIBLE.
	 */
	public void SetProgressVisible(boolean b) {
		bProgVisible=b;
		if(bProgVisible) {
		 if(progressBar!=null)
			 progressBar.setVisibility(View.VISIBLE);
		 if(iconIv!=null)
			 iconIv.setVisibility(View.GONE);
		}
		else {
			if(progressBar!=null)
				 progressBar.setVisibility(View.GONE);
			
			 if(iconIv!=null)
				 iconIv.setVisibility(View.VISIBLE);
		}
		}
	
	public void SetForegroundDrawable(String newIconImgFg) {
	  iconImgFg = newIconImgFg;
	}
	
  /**
   * Binds the stored values into v by id lookup and skips any view the layout lacks, so it also
   * works on a row built earlier that must show new data.
   */
  public View BuildViewFromTags(View v) {       
      EPImageView icon_iv = (EPImageView) v.findViewById(ICON_IMG_VIEW);
      if (icon_iv != null) {
       // Keeps the image hidden while the spinner is on, matching SetProgressVisible.
       icon_iv.setVisibility(bProgVisible ? View.GONE : View.VISIBLE);
        icon_iv.loadImage(iconImg);
      }

      ImageView icon_fg_iv = (ImageView) v.findViewById(ICON_IMG_FG_VIEW);
      if (icon_fg_iv != null) {

        try {
          // Reads the badge from the assets images folder. A decode that runs out of memory or
          // fails in another way is only logged and leaves the badge view as it was.
          Bitmap bitmap = FilesUtil.getBitmapFromAssetImages("images" + "/" + iconImgFg);
          icon_fg_iv.setImageBitmap(bitmap);
        }catch(OutOfMemoryError e) {
          LogUtil.e(TAG, "OutOfMemoryError: " + e.getLocalizedMessage());
        }catch(Exception e2) {
          LogUtil.e(TAG, "Exception: " + e2.getLocalizedMessage());
        }
      }
      
      TextView name_tv = (TextView) v.findViewById(NAME_TEXT_VIEW);
      if (name_tv != null) {
        name_tv.setText(first);
      }

      TextView title_tv = (TextView) v.findViewById(TITLE_TEXT_VIEW);
      if (title_tv != null) {
        title_tv.setText(last);
      }

      TextView sub_title_tv = (TextView) v.findViewById(ORG_TEXT_VIEW);
      if (sub_title_tv != null) {
        sub_title_tv.setText(subTitle);
      }
      
      
      return v;
    }
  
	/**
	 * IconImgFg is shown on the lower right hand corner
	 */
	@Override
	public View BuildView(Context cxt) {
		// Sizes are converted from dp once. With the spinner off, the left column is 50dp of
		// padding plus the 95dp image, centered in the 175dp row, so the image spans 50 to 145dp
		// across and 40 to 135dp down.
		int padding10 = EPUtility.DP(10);
		int padding20 = EPUtility.DP(20);
		
		int width30 = EPUtility.DP(30);
		int width40 = EPUtility.DP(40);
		int width50 = EPUtility.DP(50);
		int width60 = EPUtility.DP(60);
		int width95 = EPUtility.DP(95);
		int height175 = EPUtility.DP(175);
		
		RelativeLayout rl = new RelativeLayout(cxt);
		rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height175));
	 
		LinearLayout ll0b = new LinearLayout(cxt);
		ll0b.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ll0b.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		rl.addView(ll0b);
 		

		LinearLayout ll0 = new LinearLayout(cxt);
		ll0.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ll0.setPadding(width50, 0, 0, 0);
		ll0.setBackgroundColor(Color.TRANSPARENT);
		ll0.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    ll0b.addView(ll0);		
		
		progressBar = new ProgressBar(cxt);
		progressBar.setIndeterminate(true);
		ll0.addView(progressBar);
			
		//Left side icon	
		iconIv = new EPImageView(cxt, defaultSpeakerImgStr, this);
		iconIv.setLayoutParams(new LinearLayout.LayoutParams(width95, width95));
		iconIv.setId(DefinesProfileView.ICON_IMG_VIEW);
		iconIv.setScaleType(scaleType);
		iconIv.setOnClickListener(new View.OnClickListener() {
		  @Override
      public void onClick(View v) {
		    DefinesProfileView.this.handler.onDefinesProfileImageClick();
      }
		});
		
		ll0.addView(iconIv);
		
		//Set progressbar visibility
		SetProgressVisible(bProgVisible);
		
		// The badge layer is built only when a foreground name was set before BuildView. If one is
		// set later, iconFgIv stays null and Refresh skips it.
		if(!iconImgFg.equals("")) {
			//lower right icon over the profile image
			LinearLayout ll1 = new LinearLayout(cxt);
			// This overlay is a second child of the RelativeLayout at its top-left, 175dp by
			// 145dp, and pushes the 30dp badge to its lower right. The badge sits at 175-20-30 =
			// 125 to 155dp across and 145-10-30 = 105 to 135dp down, so it overlaps the image's
			// lower-right corner.
			ll1.setLayoutParams(new ViewGroup.LayoutParams(height175, EPUtility.DP(145)));
			ll1.setPadding(0, 0, padding20, padding10);
			ll1.setBackgroundColor(Color.TRANSPARENT);
			ll1.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
			 
			//fg icon
			iconFgIv = new ImageView(cxt);
			iconFgIv.setLayoutParams(new LinearLayout.LayoutParams(width30, width30));			
			iconFgIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iconFgIv.setId(DefinesProfileView.ICON_IMG_FG_VIEW);
			//set in BuildViewFromTags
			ll1.addView(iconFgIv);
			rl.addView(ll1);
			
		}//END: iconImgFg check
		
		// The text column sits to the right of the image column and starts 33dp down.
		LinearLayout ll2 = new LinearLayout(cxt);
		ll2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ll2.setOrientation(LinearLayout.VERTICAL);
		ll2.setPadding(padding20, EPUtility.DP(33), 0, 0);
		ll0b.addView(ll2);
		
		//Name
		nameTv = new TextView(cxt);
		nameTv.setTextSize(20);
		nameTv.setTextColor(Color.BLACK);
		nameTv.setText(first);
		nameTv.setId(DefinesProfileView.NAME_TEXT_VIEW);
		nameTv.setBackgroundColor(Color.TRANSPARENT);
		nameTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ll2.addView(nameTv);
		//Title
		titleTv = new TextView(cxt);
		titleTv.setTextSize(20);
		titleTv.setTextColor(Color.BLACK);
		titleTv.setBackgroundColor(Color.TRANSPARENT);
		titleTv.setText(last);
		titleTv.setId(DefinesProfileView.TITLE_TEXT_VIEW);
		titleTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ll2.addView(titleTv);
		//SubTitle
		subtitleTv = new TextView(cxt);
		subtitleTv.setPadding(padding20, padding10, 0, padding10);
		subtitleTv.setTextSize(14);
		subtitleTv.setTextColor(Color.GRAY);
		subtitleTv.setText(subTitle);
		subtitleTv.setId(DefinesProfileView.ORG_TEXT_VIEW);
		subtitleTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
		ll2.addView(subtitleTv);

		// Runs the same binding a reused row would get, which here also starts loading iconImg and
		// decodes the badge.
		return BuildViewFromTags(rl);
	} 
	@Override
	public void DownloadLibraryUpdate(String item) {
   if (item.equals(iconImg)) {
      if (handler != null)
        handler.onDefinesProfileViewUpdate(item);
    }
	}
	@Override
	public void DownloadLibraryUpdatePercent(String item, int percent) {
	}
	@Override
	public void DownloadLibraryUpdateFailed(String item, boolean suppressPrompt) {
    if(handler != null){
      handler.onDefinesProfileViewUpdateFailed(item);
    }
	}
  @Override
  public void DownloadLibraryFileNotFoundError(String item) {
  }
  /**
   * Drops the view and library references; after this, Refresh and SetProgressVisible no longer
   * touch the image.
   */
  public void Destroy(){
    iconIv = null;
    
    nameTv=null;
    titleTv=null;
    subtitleTv=null;
    imageLibrary=null; 
  }

  /**
   * Callbacks to the owner for finished or failed image loads and for taps on the profile image.
   */
  public static interface DefinesProfileViewHandler {
    public void onDefinesProfileViewUpdate(String item);
    public void onDefinesProfileViewUpdateFailed(String item);
    public void onDefinesProfileImageClick();
  }
  @Override
  public void onIconImageViewUpdate(String item) {
    handler.onDefinesProfileViewUpdate(item);
  }
  @Override
  public void SetScaleType(ImageView.ScaleType scaleType) {
    this.scaleType = scaleType;
    
  }
  /**
   * Reloads the current iconImg and the badge into the views kept from BuildView. Unlike
   * BuildViewFromTags, it catches nothing, so any error thrown by the badge decode reaches the
   * caller.
   */
  public void Refresh() {
    if(iconIv!=null)
      iconIv .loadImage(iconImg);
    if(iconFgIv!=null){
      Bitmap bitmap = FilesUtil.getBitmapFromAssetImages("images" + "/" + iconImgFg);
      iconFgIv.setImageBitmap(bitmap);
    }
    
  }
}
