/*
 * Lays out two 90dp tap areas, one at the left edge and one at the right edge of the screen width,
 * each holding an arrow image, and sends taps to a DefinesRightLeftButtonHandler. The screen width
 * is read once in the constructor and halved in BuildView, and the top padding must be set before
 * BuildView. Each BuildView shows the arrows at alpha 200 of 255 and fades them over 1.5 seconds.
 * It then leaves them at alpha 1: nearly invisible, but still tappable, because the click
 * listeners sit on the surrounding layouts.
 */
package com.norbera.common.Defines;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norbera.common.App;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.FilesUtil;

public class DefinesRightLeftButtonView extends DefinesView implements View.OnClickListener, Animation.AnimationListener {

	private int width = 0;
  private static final int FADE_DURATION = 1500; //in milliseconds
  /**
   * Alpha values for ImageView.setAlpha(int), on a scale of 0 to 255; 1 leaves the arrows almost
   * transparent.
   */
  private static final int ALPHA_LIGHT = 1;
  private static final int ALPHA_DARK = 200;
	private DefinesRightLeftButtonHandler handler = null;
	private ImageView leftButton = null;
	private ImageView rightButton = null;
	private int topPad = 0;
	
	public DefinesRightLeftButtonView(DefinesRightLeftButtonHandler handler) {
		this.handler = handler;
		Display display = ((WindowManager)App.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Pixel width of the default display at construction time; it is not read again later.
		width = display.getWidth();
	}
	
	/**
	 * The value is in dp and is converted in BuildView, so it must be set before BuildView to take
	 * effect.
	 */
	public void SetButtonTopPadding(int value) {
		topPad = value;
	}
	
	@Override
	public View BuildView(Context cxt) {
	  RelativeLayout RL = new RelativeLayout(cxt);
	  int width90  = EPUtility.DP(90);
	  int height90 = EPUtility.DP(90);
	  int pd_top   = EPUtility.DP(topPad);
	  // Each half gets exactly half the screen width in pixels. For example, 1080 px gives two 540
	  // px columns: one holds the left tap area at its left edge, the other holds the right tap
	  // area at its right edge.
	  int halfWidth = width/2;
		
	  
	  
		LinearLayout llh = new LinearLayout(cxt);
		llh.setOrientation(LinearLayout.HORIZONTAL);
		llh.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		RL.addView(llh);
		llh.setWeightSum(1f);
		
		LinearLayout ll1 = new LinearLayout(cxt);
		ll1.setLayoutParams(new ViewGroup.LayoutParams(halfWidth, ViewGroup.LayoutParams.MATCH_PARENT));
    ll1.setGravity(Gravity.LEFT);
    llh.addView(ll1);
	 
    LinearLayout ll2 = new LinearLayout(cxt);
    ll2.setLayoutParams(new ViewGroup.LayoutParams(halfWidth, ViewGroup.LayoutParams.MATCH_PARENT));
    ll2.setGravity(Gravity.RIGHT);
    llh.addView(ll2);
	  
    LinearLayout prev = new LinearLayout(cxt);
		prev.setLayoutParams(new ViewGroup.LayoutParams(width90,  ViewGroup.LayoutParams.MATCH_PARENT));
		prev.setGravity(Gravity.TOP|Gravity.LEFT);
		prev.setPadding(0, pd_top, 0, 0);
		// The tag tells onClick which tap area was pressed, since one listener serves both.
		prev.setTag("prevItem");
		prev.setOnClickListener(this);
		ll1.addView(prev);
		
		LinearLayout nxt = new LinearLayout(cxt);
		nxt.setLayoutParams(new ViewGroup.LayoutParams(width90, ViewGroup.LayoutParams.MATCH_PARENT));
		nxt.setGravity(Gravity.TOP|Gravity.RIGHT);
		nxt.setPadding(0, pd_top, 0, 0);
		nxt.setTag("nextItem");
		nxt.setOnClickListener(this);
		ll2.addView(nxt);

		leftButton = new ImageView(cxt);
		leftButton.setLayoutParams(new ViewGroup.LayoutParams(width90, height90));
		leftButton.setImageBitmap(FilesUtil.getBitmap("button_gray_left@2x"));
		leftButton.setAlpha(ALPHA_LIGHT);
		prev.addView(leftButton);
		
		rightButton = new ImageView(cxt);
		rightButton.setLayoutParams(new ViewGroup.LayoutParams(width90, height90));
		rightButton.setImageBitmap(FilesUtil.getBitmap("button_gray_right@2x"));
		rightButton.setAlpha(ALPHA_LIGHT);
		nxt.addView(rightButton);
		
		AnimateButtonFadeOut(cxt);
		

		return RL;
	}

	@Override
	public void onClick(View v) {
		// Only prev and nxt carry tags, and they are the only views this listener is set on.
		if(v.getTag().equals("prevItem")) {
			handler.OnLeftButtonClick();
		} else if(v.getTag().equals("nextItem")) {
			handler.OnRightButtonClick();
		}
	}

	public interface DefinesRightLeftButtonHandler {
		public void OnLeftButtonClick();
		public void OnRightButtonClick();
	}

	@SuppressWarnings("deprecation")
  @Override
  public void onAnimationEnd(Animation arg0) {
    leftButton.setAlpha(ALPHA_LIGHT);
    rightButton.setAlpha(ALPHA_LIGHT);
  }

  @Override
  public void onAnimationRepeat(Animation arg0) {
    
  }

  @Override
  public void onAnimationStart(Animation arg0) {
    
  }
  
  /**
   * Needs leftButton and rightButton, which BuildView creates. Both buttons share one fade-out
   * animation of FADE_DURATION. The animation's alpha applies only while it runs, so
   * onAnimationEnd sets alpha 1 to keep the arrows faded instead of jumping back to 200.
   */
  public void AnimateButtonFadeOut(Context cxt){
    leftButton.setAlpha(ALPHA_DARK);
    rightButton.setAlpha(ALPHA_DARK);
    Animation fadeOut = AnimationUtils.loadAnimation(cxt, android.R.anim.fade_out);
    fadeOut.setDuration(FADE_DURATION);
    fadeOut.setAnimationListener(this);
    leftButton.startAnimation(fadeOut);
    rightButton.startAnimation(fadeOut);
    
  }
}
