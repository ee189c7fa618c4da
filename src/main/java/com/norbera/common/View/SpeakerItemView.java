/*
 * Renders a speaker row: a portrait on the left, and on the right a name, title and subtitle
 * stacked, with the like, note, message and blocked icons from EPBaseItemView. The child views are
 * built once, through the image and text layout methods, and tagged with fixed IDs. Data is pushed
 * in later by one of two paths: fill takes a Bundle of ready-made flags, while ViewHolder.fill
 * works the flags out from a SpeakerData and the current user profile. Both paths find children by
 * the same static IDs, so those IDs must stay unique within a row.
 */
package com.norbera.common.View;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbera.common.App;
import com.norbera.common.Data.SpeakerData;
import com.norbera.common.Data.UserProfileItem;
import com.norbera.common.R;
import com.norbera.common.UserProfile;
import com.norbera.common.UserProfileHelper;
import com.norbera.common.Utils.EPUtility;

public class SpeakerItemView extends EPBaseItemView
{
    /**
     * IDs for the child views, assigned in the static block below: 11002 to 11005 in declaration
     * order.
     */
    public static int ICON_IV_ID;
    public static int NAME_TV_ID;
    public static int TITLE_TV_ID;
    public static int SUBTITLE_TV_ID;
    /**
     * Filled in by the first call to getDefaultImage and reused after that.
     */
    private static String defaultSpeakerImgStr;

    static 
    {
        // The IDs count up from 11002; a new ID added at the end leaves the existing ones
        // unchanged.
        int curId = 11002;
        ICON_IV_ID = curId++;
        NAME_TV_ID = curId++;
        TITLE_TV_ID = curId++;
        SUBTITLE_TV_ID = curId++;
    }

    protected static int ROW_HEIGHT = 75;
    protected static int IMG_PADDING = 5;
    /**
     * Ratio of portrait height to width.
     */
    protected static float IMG_ASPECT = 7.0f/6.0f;
    /**
     * Evaluated once, when the class loads, not for each view.
     */
    public static int nTitlePadding = EPUtility.DP(7);
    
    @Override
    protected int getImageWidth() 
    {
        // The width follows from the height and the aspect: (75 - 2*5) / (7/6) = 55.7, truncated
        // to 55.
        return (int) (getImageHeight()/IMG_ASPECT);
    }

    protected int getImageHeight() 
    {
        // Row height minus padding above and below, which is 65 with the current constants.
        return ROW_HEIGHT-IMG_PADDING*2;
    }
    
    @Override
    protected int getRowHeight() 
    {
        return ROW_HEIGHT;
    }
    
    protected SpeakerItemView(Context context, EPListItemHandler handler, 
            boolean bListPadding, boolean bShowMessages, boolean bAllowMsgAll, boolean bShowNotes, boolean bShowBlocked, boolean bShowLiked) 
    {
        // The base constructor takes its flags in its own order: two false values go in third and
        // fourth place, and bShowBlocked is passed before bShowNotes. These positions decide which
        // flag drives which feature.
        super(context, handler, bListPadding, bShowMessages, false, false, bAllowMsgAll, bShowBlocked, bShowNotes, bShowLiked);
    }

    protected static synchronized String getDefaultImage()
    {
        // The name is chosen once, and synchronized stops two first calls from racing. A later
        // change to EP_BACKGROUND_COLOR does not update the cached name.
        if (defaultSpeakerImgStr == null)
        {
            defaultSpeakerImgStr = "default_speaker_w";
            
            // Only an exact white background selects default_speaker; any other colour keeps
            // default_speaker_w, which is already in the field if parsing throws.
            if (Color.parseColor(App.data().defines().EP_BACKGROUND_COLOR) == Color.WHITE)
            {
                defaultSpeakerImgStr = "default_speaker";
            }
        }
        
        return defaultSpeakerImgStr;
    }
    
    @Override
    protected RelativeLayout getImageLayout(Context context) 
    {
        int imageWidth = EPUtility.DP(getImageWidth());
        int imageHeight = EPUtility.DP(getImageHeight());
        
        RelativeLayout  layout = new RelativeLayout(context);
        layout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
        (
        		imageWidth,
        		imageHeight
        ); 
        layout.setLayoutParams(lp);
        
        // An inner LinearLayout centres the portrait; both boxes are the same size as the image.
        LinearLayout  layout2 = new LinearLayout(context);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams
        (
        		imageWidth,
        		imageHeight
        ); 
        layout2.setLayoutParams(lp2);
        layout2.setGravity(Gravity.CENTER);
        layout.addView(layout2);
        
        //image for item        
        EPImageView icon = new EPImageView(context, getDefaultImage(), this);
        // This ID is how fill and ViewHolder find the portrait later.
        icon.setId(ICON_IV_ID);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
        (
        		imageWidth,
        		imageHeight   			
        ); 
        icon.setLayoutParams(layoutParams);
        icon.setCustomScaleType(EPImageView.CustomScaleType.CENTER_CROP);
        layout2.addView(icon);

        return layout;
    }
    
    @Override
    public void fill(Context context, 
            Bundle data) {
        // A missing string key comes back null and shows as "null" in the joined name. A missing
        // boolean key reads as false, which hides the matching icon.
        String first = data.getString("firstname");
        String last = data.getString("lastname");
        String title = data.getString("title");
        String subtitle = data.getString("subtitle");
        String imagePath = data.getString("image");
        boolean bLiked = data.getBoolean("like");
        boolean bHasNote = data.getBoolean("note");
        boolean bHasNewMsg = data.getBoolean("newmsg");
        boolean bHasIcon = data.getBoolean("msg");
        boolean bBlocked = data.getBoolean("blocked");
        
        setTextById(NAME_TV_ID, first + " " + last);
        setTextById(TITLE_TV_ID, title);
        setTextById(SUBTITLE_TV_ID, subtitle);
        
        // The star and note go through setIconInvisibleById, while the message and blocked icons
        // go through setIconGoneById; each call gets the negated flag.
        setIconInvisibleById(STAR_IV_ID, !bLiked);
        setIconInvisibleById(NOTE_IV_ID, !bHasNote);
        setIconGoneById(NEWMSG_IV_ID, !bHasNewMsg);
        setIconGoneById(MSG_IV_ID, !bHasIcon);
        setIconGoneById(BLOCKED_IV_ID, !bBlocked);

        // The portrait is looked up on each call rather than cached; when it is found, it is made
        // visible and given the new image path.
        EPImageView iconIV = (EPImageView) findViewById(ICON_IV_ID);
        if (iconIV != null)
        {
            iconIV.setVisibility(View.VISIBLE);
            iconIV.loadImage(imagePath);
        }
    }

    @Override
    protected LinearLayout getTextLayout(Context context) 
    {
        // The same padding goes on all three text lines, so they line up with one another.
        int paddingPixels = EPUtility.DP(IMG_PADDING);
        
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams
        (
        		LinearLayout.LayoutParams.MATCH_PARENT,
        		LinearLayout.LayoutParams.MATCH_PARENT
		); 
        layout.setLayoutParams(linearParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.LEFT);
        
        //name
        TextView name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        
        // The name colour is parsed from the EP_FOREGROUND_COLOR define each time the layout is
        // built; an unparseable value throws here.
        int textColor = Color.parseColor(App.data().defines().EP_FOREGROUND_COLOR);
        
        name.setTextColor(textColor);
        name.setId(NAME_TV_ID);
        name.setBackgroundColor(Color.TRANSPARENT);
        name.setSingleLine();
        name.setGravity(Gravity.TOP);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setPadding(paddingPixels, 0, 0, 0);   
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
        (
        		LinearLayout.LayoutParams.WRAP_CONTENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT,
        		0.0f
        ); 
        name.setLayoutParams(lp);
        // Turning off font padding lets the name sit right at the top of the text column.
        name.setIncludeFontPadding(false);
        layout.addView(name);
      
        //title (function)
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        title.setTextColor(Color.GRAY);
        title.setId(TITLE_TV_ID);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        // nTitlePadding puts a gap between the title and the name above it.
        title.setPadding(paddingPixels, nTitlePadding, 0, 0);
        // The title has weight 1 and takes all leftover height, which keeps the name at the top
        // and pushes the subtitle to the bottom.
        lp = new LinearLayout.LayoutParams
        (
        		LinearLayout.LayoutParams.WRAP_CONTENT,
        		LinearLayout.LayoutParams.MATCH_PARENT,
        		1.0f
        ); 
        title.setLayoutParams(lp);
        layout.addView(title);
        
        //subtitle (Organization)
        TextView subtitle = new TextView(context);
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        subtitle.setTextColor(Color.GRAY);
        subtitle.setId(SUBTITLE_TV_ID);
        subtitle.setSingleLine();
        subtitle.setEllipsize(TextUtils.TruncateAt.END);
        subtitle.setPadding(paddingPixels, 0, 0, 0);
        lp = new LinearLayout.LayoutParams
        (
        		LinearLayout.LayoutParams.WRAP_CONTENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT,
        		0.0f
        ); 
        subtitle.setLayoutParams(lp);
        // Bottom gravity keeps the subtitle text against the bottom edge.
        subtitle.setGravity(Gravity.BOTTOM);
        layout.addView(subtitle);
        
        return layout;
    }

    public int getLeftIconPad()
    {
        // bListPadding comes from the base class. List rows get the small image padding, and all
        // other rows get the StandardLeftPadding dimension, truncated to int.
        if (bListPadding)
        {
            return EPUtility.DP(IMG_PADDING);
        }

        return (int) getContext().getResources().getDimension(R.dimen.StandardLeftPadding);
    }
    
    /**************************************************************************************
     * Class to handle recycling of views using the viewholder pattern
     *
     **************************************************************************************/
    
    public static class ViewHolder extends EPBaseItemView.ViewHolder
    {
        /**
         * References are looked up once, when the holder is built, so fill does no lookups of its
         * own.
         */
        EPImageView iconIv;
        TextView nameTv;
        TextView titleTv;
        TextView subtitleTv;
        ImageView noteIv;
        ImageView starIv;
        ImageView msgIv;
        ImageView newMsgIv;
        ImageView blockedIv;
        
        /**
         * showNoteAndMsg only affects newly built rows; a recycled row keeps the flags it was
         * created with.
         */
        public static SpeakerItemView createView(Context context, View convertView, boolean showNoteAndMsg)
        {
        	SpeakerItemView view = null;
            
            // Only a row tagged with this class's ViewHolder is reused; any other row falls
            // through to building a new one.
            if ((convertView == null) || (convertView.getTag() == null) || ((convertView.getTag() instanceof ViewHolder) == false))
            {
            	// The arguments map, in order, to bListPadding, bShowMessages, bAllowMsgAll,
            	// bShowNotes, bShowBlocked and bShowLiked.
            	view = new SpeakerItemView(context, null, true, true, true, showNoteAndMsg, true, showNoteAndMsg);
                view.setTag(new ViewHolder(view));
            }
            else
            {
                //recycle the view
                view = (SpeakerItemView)convertView;
            }
            return view;
        }
        
        public ViewHolder(View rowBase) 
        {
            super(rowBase, EPItemViews.TYPE.SPEAKER);
            
            iconIv = (EPImageView) rowBase.findViewById(ICON_IV_ID);
            nameTv = (TextView) rowBase.findViewById(NAME_TV_ID);
            titleTv = (TextView) rowBase.findViewById(TITLE_TV_ID);
            subtitleTv = (TextView) rowBase.findViewById(SUBTITLE_TV_ID);
            noteIv = (ImageView) rowBase.findViewById(NOTE_IV_ID);
            starIv = (ImageView) rowBase.findViewById(STAR_IV_ID);
            msgIv = (ImageView) rowBase.findViewById(MSG_IV_ID);
            newMsgIv = (ImageView) rowBase.findViewById(NEWMSG_IV_ID);
            blockedIv= (ImageView) rowBase.findViewById(BLOCKED_IV_ID);
        }
        
        /**
         * Lets subclasses reuse this layout under a different item type; the lookups are the same
         * as in the other constructor.
         */
        public ViewHolder(View rowBase, EPItemViews.TYPE type) 
        {
            super(rowBase, type);
            
            iconIv = (EPImageView) rowBase.findViewById(ICON_IV_ID);
            nameTv = (TextView) rowBase.findViewById(NAME_TV_ID);
            titleTv = (TextView) rowBase.findViewById(TITLE_TV_ID);
            subtitleTv = (TextView) rowBase.findViewById(SUBTITLE_TV_ID);
            noteIv = (ImageView) rowBase.findViewById(NOTE_IV_ID);
            starIv = (ImageView) rowBase.findViewById(STAR_IV_ID);
            msgIv = (ImageView) rowBase.findViewById(MSG_IV_ID);
            newMsgIv = (ImageView) rowBase.findViewById(NEWMSG_IV_ID);
            blockedIv= (ImageView) rowBase.findViewById(BLOCKED_IV_ID);
        }
        
        /**
         * fromKey picks the profile category whose note and like records are checked against this
         * speaker's id.
         */
        public void fill(Context ctx, String fromKey, SpeakerData sd)
        {
        	{
                nameTv.setText(sd.GetFirstName() + " " + sd.GetLastName());
                titleTv.setText(sd.GetTitle());
                subtitleTv.setText(sd.GetOrg());
                
                // Detail screens are detected when the context's toString contains either activity
                // class name, as the default Object.toString does. On those screens the icon
                // visibilities are left as they were.
                boolean isDetailView = ctx.toString().indexOf("SpeakerDetailActivity") != -1 || ctx.toString().indexOf("AttendeeDetailActivity") != -1;
                if (!isDetailView)
                {
                	// Determine whether or not we should show note and star (like) icons
    				UserProfile up = App.data().getUserProfile();
    				
    				UserProfileItem item = up.GetItem(fromKey, "note", sd.GetId());
                	// A note counts only when a record exists and its value is non-empty.
                	if (item != null ? !item.GetVal().equals("") : false)
                		noteIv.setVisibility(View.VISIBLE);
                	else 
                		noteIv.setVisibility(View.INVISIBLE);
    				
    				// Like is only a check that the record exists; its value is not read.
    				if (up.ItemExists(fromKey, "like", sd.GetId())) { // If the corresponding like record exists
    					starIv.setVisibility(View.VISIBLE);
    				} else {
    					starIv.setVisibility(View.INVISIBLE);
    				}

    	            // Show Messaging Icon and New Message Icon
    	            msgIv.setVisibility(View.INVISIBLE);
    	            // All three message-related icons are reset first, so a recycled row does not
    	            // keep the last speaker's icons when the checks below are skipped.
    	            newMsgIv.setVisibility(View.INVISIBLE);
    	            blockedIv.setVisibility(View.INVISIBLE);
    	            // Message and blocked state apply only to speakers linked to a profile id that
    	            // is not the current user's.
    	            if (sd.GetUpId() != null && sd.GetUpId().length() > 0 && !up.IsMyId(sd.GetUpId())) {
    	                if (up.ItemExists("message", "from", sd.GetUpId())) {
    	                    // A new-message record wins; the plain message icon shows only when
    	                    // there is an older-message record and no new one.
    	                    if (up.ItemExistsWithPerm("nfrom", "message", "from", sd.GetUpId())) {
    	                        newMsgIv.setVisibility(View.VISIBLE);
    	                    } else if (up.ItemExistsWithPerm("ofrom", "message",
    	                            "from", sd.GetUpId())) {
    	                        msgIv.setVisibility(View.VISIBLE);
    	                    }
    	                }
    	                
                        // Blocked state is keyed on the speaker's profile id, not on sd.GetId().
                        if (UserProfileHelper.isUserBlocked(up, sd.GetUpId())) {
                            blockedIv.setVisibility(View.VISIBLE);
                        } else {
                            blockedIv.setVisibility(View.INVISIBLE);
                        }
    	            }
                }
                
                // The portrait is reloaded on every fill, detail screens included.
                if (iconIv != null)
                {
                    iconIv.setVisibility(View.VISIBLE);
                    
                    iconIv.loadImage(sd.GetImage());
                }
        	}   
        }
    }
}
