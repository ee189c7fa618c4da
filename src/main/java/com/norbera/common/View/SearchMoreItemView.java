/*
 * Draws a fixed list row, a faded asset icon beside one localized label in the banner colour, by
 * supplying the image and text layouts that EPBaseItemView asks for. The row carries no per-item
 * data: every download callback is empty, and the nested ViewHolder only creates or reuses the
 * view. Every row is created with a null handler and with every base flag false.
 */
package com.norbera.common.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbera.common.App;
import com.norbera.common.DownloadLibraryItem;
import com.norbera.common.Utils.EPLocal;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.FilesUtil;

public class SearchMoreItemView extends EPBaseItemView implements DownloadLibraryItem.DownloadLibraryHandler
{
    /**
     * Fixed sizes returned by getImageWidth and getRowHeight, and used to size the icon box here.
     */
    protected static int IMG_WIDTH = 55;
    protected static int ROW_HEIGHT = 55;
    
    @Override
    protected int getImageWidth() 
    {
        return IMG_WIDTH;
    }
    
    @Override
    protected int getRowHeight() 
    {
        return ROW_HEIGHT;
    }

    public SearchMoreItemView(Context context, EPListItemHandler handler) {
        super(context, handler, false, false, false, false, false, false, false);
    }
 
    @Override
    protected RelativeLayout getImageLayout(Context context) 
    {
        // The icon box is 5 wider than the image width: EPUtility.DP(60) wide by EPUtility.DP(55)
        // tall with the current constants.
        int imageWidth = EPUtility.DP(IMG_WIDTH+5);
        int imageHeight = EPUtility.DP(ROW_HEIGHT);
        
        RelativeLayout  layout = new RelativeLayout(context);
        layout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
        (
        		imageWidth,
        		imageHeight
        ); 
        layout.setLayoutParams(lp);
        
        //image for item        
        ImageView icon = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
        (
        		imageWidth,
        		imageHeight
		); 
        icon.setLayoutParams(layoutParams);
        Bitmap bmp = FilesUtil.getBitmapFromAssetImages("images/tab_findprogram_sta_b@2x");
        icon.setImageBitmap(bmp);
        // Alpha 80 of 255 dims the icon to about a third of full opacity.
        icon.setAlpha(80);
        layout.addView(icon);
        
        return layout;
    }

    @Override
    protected LinearLayout getTextLayout(Context context) 
    {
        LinearLayout layout = new LinearLayout(context);
        // The 30 of left padding separates the label from the icon box; the 10 on the right keeps
        // it off the edge.
        layout.setPadding(EPUtility.DP(30), 0, EPUtility.DP(10), 0);
        layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        
        //name
        TextView name = new TextView(context);
        name.setBackgroundColor(Color.TRANSPARENT);
        name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
         
        // The text comes from EPLocal string 319 and the colour from the BANNER_COLOR define, so
        // the label is the same on every row.
        name.setText(EPLocal.getString(319));
        name.setTextColor(App.data().defines().BANNER_COLOR);
        name.setPadding(EPUtility.DP(5), 0, 0, 0);
        layout.addView(name);
      
        return layout;
    }

    /**
     * Both icon paddings are fixed at EPUtility.DP(10), whatever the list settings are.
     */
    public int getLeftIconPad()
    {
        return EPUtility.DP(10);
    }
    
    protected int getTopBottomIconPad()
    {
        return EPUtility.DP(10);
    }
	/**
	 * DownloadLibraryHandler requires these callbacks, but this row shows no download state, so
	 * each one is left empty.
	 */
	@Override
	public void DownloadLibraryUpdate(String filepath) 
	{
	}

	@Override
	public void DownloadLibraryUpdateFailed(String filepath, boolean bFileNotFound) 
	{		
	}

	@Override
	public void DownloadLibraryAuthenticationError(String fileerror) 
	{		
	}

	@Override
	public void DownloadLibraryPermissionError(String fileerror) 
	{		
	}

	@Override
	public void DownloadLibraryFileNotFoundError(String fileerror) 
	{
	}

	@Override
	public void DownloadLibraryUpdatePercent(String filePath, int percent) 
	{
	}

    /**************************************************************************************
     * Class to handle recycling of views using the viewholder pattern
     *
     **************************************************************************************/
    
    public static class ViewHolder extends EPBaseItemView.ViewHolder
    {
        public static SearchMoreItemView CreateView(Context context, View convertView)
        {
            SearchMoreItemView view = null;
            
            // Reuses convertView only when its tag is this class's ViewHolder. An untagged row, or
            // one tagged with another item type's holder, fails the instanceof test, so a new row
            // is built instead of a wrong cast.
            if ((convertView == null) || (convertView.getTag() == null) || ((convertView.getTag() instanceof ViewHolder) == false))
            {
                //create the view
                view = new SearchMoreItemView(context, null);
                
                // The tag marks the new row as reusable for this type on later calls.
                view.setTag(new ViewHolder(view));
            }
            else
            {
                //recycle the view
                view = (SearchMoreItemView)convertView;
            }
            
            return view;    
        }
        
        public ViewHolder(View rowBase) 
        {
            // Registers the holder as SEARCH_MORE; the row has no child views to cache.
            super(rowBase, EPItemViews.TYPE.SEARCH_MORE);
        }
    }
}
