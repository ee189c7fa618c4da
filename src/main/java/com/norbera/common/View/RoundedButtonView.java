/*
 * Builds a rounded two-tone button: this RelativeLayout holds a LinearLayout backdrop, and the
 * backdrop holds the real Button. Both constructors call CreateButton, so the inner button exists
 * before setText, SetTextColor or setTag can run. The caller's click listener goes on the inner
 * Button, so onClick receives that button. For that reason setTag puts the tag on the button,
 * where the listener can read it back. The text colour is also kept in a field, so the colour is
 * stored even when the button does not exist yet.
 */
package com.norbera.common.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norbera.common.Utils.EPUtility;

/******************************************************************
 * Class to display a Rounded Button
 *
 */
public class RoundedButtonView extends RelativeLayout
{
	
    /**
     * Holds the button; its rounded background is the dark rim that shows around the button.
     */
    LinearLayout buttonBG = null;
    Button downloadButton = null;
    /**
     * Colour given to the button text when the button is built; SetTextColor also stores into it.
     */
    int textColor = Color.WHITE;
    
    public RoundedButtonView(Context c, View.OnClickListener listener, int col1, int col2)
    {
        super(c);

    	// Defaults for the short constructor: a minimum width of 100 and height of 40, each passed
    	// through EPUtility.DP, and an opaque dark grey backdrop.
    	int minWidth = 100;
    	int minHeight = 40;
    	int buttonBackgroundColor = 0xFF222222;
    	
    	CreateButton(c, listener, col1, col2, buttonBackgroundColor, minWidth, minHeight);
    }
    
    public RoundedButtonView(Context c, View.OnClickListener listener, int col1, int col2, int buttonBackgroundColor, int minWidth, int minHeight)
    {
        super(c);

    	CreateButton(c, listener, col1, col2, buttonBackgroundColor, minWidth, minHeight);
    }

    /***********************************************************
     * Create the button
     */
    private void CreateButton(Context c, View.OnClickListener listener, int col1, int col2, int buttonBackgroundColor, int minWidth, int minHeight)
    {    	
 
    	// Offset of the button inside the backdrop; it is applied only on the left and top below.
    	int bgPadding = EPUtility.DP(1.0f);
    	
        setMinimumWidth(EPUtility.DP(minWidth));
        setMinimumHeight(EPUtility.DP(minHeight));
        setGravity(Gravity.CENTER);
        
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams
        (
        		LayoutParams.WRAP_CONTENT,
        		LayoutParams.WRAP_CONTENT
		); 

        setLayoutParams(relParams);
        
        //to create background
        int[] backgroundColors = new int[] {0, 0};
        // Both gradient stops get the same colour, so the backdrop is a flat colour. Alpha 204 of
        // 255 makes it about 80% opaque, and its radius of 5 is one more than the button's 4, so
        // the rim follows the button's corners.
        backgroundColors[0] = buttonBackgroundColor;
        backgroundColors[1] = buttonBackgroundColor;
        GradientDrawable backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, backgroundColors);

        backgroundDrawable.setAlpha(204);
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setCornerRadius(EPUtility.DP(5));
        
        //create the main background for the button
        buttonBG = new LinearLayout(c);
        buttonBG.setGravity(Gravity.CENTER);
        buttonBG.setMinimumWidth(EPUtility.DP(minWidth));
        buttonBG.setMinimumHeight(EPUtility.DP(minHeight));
        buttonBG.setPadding(bgPadding, bgPadding, 0, 0);
        buttonBG.setBackgroundColor(Color.BLACK);
        buttonBG.setBackgroundDrawable(backgroundDrawable);
        
        //to create button
        int[] buttonColors = new int[] {0, 0};
        // The button face fades from col1 at the top to col2 at the bottom.
        buttonColors[0] = col1;
        buttonColors[1] = col2;
        GradientDrawable buttonDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, buttonColors);
        
        buttonDrawable.setAlpha(204);
        buttonDrawable.setShape(GradientDrawable.RECTANGLE);
        buttonDrawable.setCornerRadius(EPUtility.DP(4));
        

        //create button
        int buttonWidth = EPUtility.DP(minWidth - 2);
        // The button is 2 smaller than the backdrop in each direction, which leaves a thin rim of
        // backdrop around it. For example, minWidth 100 gives EPUtility.DP(98) for the button
        // against EPUtility.DP(100) for the backdrop.
        int buttonHeight = EPUtility.DP(minHeight - 2);
        downloadButton = new Button(c);

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams
        (
        		buttonWidth,
        		buttonHeight
		); 

        
        downloadButton.setLayoutParams(buttonParams);
        downloadButton.setMinimumWidth(buttonWidth);
        downloadButton.setMinimumHeight(buttonHeight);
        downloadButton.setTextColor(textColor);
        // The size is in dip, so the user's font scale setting does not change it.
        downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
        downloadButton.setGravity(Gravity.CENTER);
        downloadButton.setOnClickListener(listener);
        downloadButton.setBackgroundDrawable(buttonDrawable);
        
        buttonBG.addView(downloadButton);
        
        addView(buttonBG);
    }
    
    public void setText(String t)
    {
        downloadButton.setText(t);
        // The size is applied again on every text change, so it stays at 13 dip.
        downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
    }

    public void SetTextColor(int color) 
    {
    	// Covers the case where the button does not exist yet; the field is updated either way, so
    	// a later build uses this colour.
    	if (downloadButton != null)
    	{
    		downloadButton.setTextColor(color);
    	}
    	
    	textColor = color;
	}

	/**
	 * Overloads View.setTag(Object) for String arguments only and puts the tag on the inner button
	 * rather than on this layout, so onClick can read it from the view it receives.
	 */
	public void setTag(String tag)
    {
        downloadButton.setTag (tag);
    }
}
