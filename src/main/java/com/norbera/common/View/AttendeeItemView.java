/*
 * Builds an attendee row by passing its flags on to SpeakerItemView, whose constructor takes one
 * more flag than this one.
 */
package com.norbera.common.View;

import android.content.Context;

/**
 * The attendee row: a speaker row without title or organisation.
 */
public class AttendeeItemView extends SpeakerItemView {
    public AttendeeItemView(Context context, EPListItemHandler handler, boolean bListPadding, boolean bShowMessages,
            boolean bShowNotes, boolean bShowBlocked, boolean bShowLiked) {
        super(context, handler, bListPadding, bShowMessages, bShowMessages, bShowNotes, bShowBlocked, bShowLiked);
    }
}
