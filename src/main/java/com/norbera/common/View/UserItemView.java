/*
 * Builds a standalone AttendeeItemView for one user. It reads the current user profile into the
 * Bundle keys that SpeakerItemView.fill reads, except title and subtitle. Each call makes a new
 * view; nothing is recycled.
 */
package com.norbera.common.View;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norbera.common.App;
import com.norbera.common.Data.UserData;
import com.norbera.common.Data.UserProfileItem;
import com.norbera.common.UserProfile;
import com.norbera.common.UserProfileHelper;

/******************************************************************
 * Helper to build an attendee item view for a user
 *
 */

public class UserItemView 
{
    public static View getView(Context ctx, UserData ud)
    {
        //get UserProfileData to figure out which images to show
        UserProfile up = App.data().getUserProfile();
        // A note counts only when it exists and is non-empty; the like and blocked checks use the
        // user's own id, with "user" as the category.
        UserProfileItem item = up.GetItem("user", "note", ud.GetId());
        boolean bHasNote = (item != null ? !item.GetVal().equals("") : false);
        boolean bIsLiked =  up.ItemExists("user", "like", ud.GetId()); 
        boolean bIsBlocked = UserProfileHelper.isUserBlocked(up, ud.GetId());
        
        // Show Messaging Icon and New Message Icon
        boolean bIconImage = false;
        boolean bNewMsgImage = false;
        // Message icons are skipped for the current user, and a new-message record takes
        // precedence over an older one.
        if (!up.IsMyId(ud.GetId())) {
       
            if (up.ItemExists("message", "from", ud.GetId())) {
                if (up.ItemExistsWithPerm("nfrom", "message", "from", ud.GetId())) {
                    bNewMsgImage = true;
                } else if (up.ItemExistsWithPerm("ofrom", "message",
                		"from", ud.GetId())) {
                    bIconImage = true;
                }
            }
        }
        
        Bundle bundle = new Bundle();
        bundle.putString("firstname", ud.GetFirst());
        bundle.putString("lastname", ud.GetLast());
        bundle.putString("image", ud.GetImage());
        
        bundle.putBoolean("like", bIsLiked);
        bundle.putBoolean("note", bHasNote);
        bundle.putBoolean("newmsg", bNewMsgImage);
        bundle.putBoolean("msg", bIconImage);
        bundle.putBoolean("blocked", bIsBlocked);
        
        AttendeeItemView v = new AttendeeItemView(ctx, null, false, false, true, true, true);
        v.fill(ctx, bundle);

        return v;
    }
}
