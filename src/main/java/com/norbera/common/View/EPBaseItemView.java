/*
 * Lays out a horizontal row: the subclass's image layout, its text layout stretched over the free
 * width, and a vertical strip of five 14 dp state icons with fixed ids. Subclasses supply the
 * layouts, sizes and padding, and show or hide icons by id with setIconGoneById or
 * setIconInvisibleById. The row also receives EPImageView callbacks, which it ignores unless a
 * subclass overrides them.
 */
package com.norbera.common.View;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.FilesUtil;

/**
 * A list row: the image layout, the text layout and a column of the five state icons (note,
 * like, message, new message, blocked), which start hidden.
 */
public abstract class EPBaseItemView extends LinearLayout implements EPImageView.Interface {
    /**
     * Fixed ids let findViewById reach each icon inside the row. They must not clash with ids used
     * in the subclass layouts, or the lookup may find the wrong view.
     */
    public static final int NOTE_IV_ID = 11010;
    public static final int STAR_IV_ID = 11011;
    public static final int MSG_IV_ID = 11012;
    public static final int NEWMSG_IV_ID = 11013;
    public static final int BLOCKED_IV_ID = 11014;
    private static final int[] ICON_IDS = {NOTE_IV_ID, STAR_IV_ID, MSG_IV_ID, NEWMSG_IV_ID, BLOCKED_IV_ID};
    private static final String[] ICON_IMAGES = {"icon_note", "icon_star", "icon_msg", "icon_newmsg", "icon_blocked"};

    protected boolean bListPadding;
    protected EPListItemHandler handler;

    /** Told about the row's events by the screen that lists it. */
    public interface EPListItemHandler {
    }

    public EPBaseItemView(Context context, EPListItemHandler handler, boolean bListPadding, boolean bShowMessages,
            boolean bShowArrow, boolean bCheckable, boolean bAllowMsgAll, boolean bShowBlocked, boolean bShowNotes) {
        // Rows made through this constructor always pass false for bShowLiked.
        this(context, handler, bListPadding, bShowMessages, bShowArrow, bCheckable, bAllowMsgAll, bShowBlocked, bShowNotes, false);
    }

    public EPBaseItemView(Context context, EPListItemHandler handler, boolean bListPadding, boolean bShowMessages,
            boolean bShowArrow, boolean bCheckable, boolean bAllowMsgAll, boolean bShowBlocked, boolean bShowNotes, boolean bShowLiked) {
        super(context);
        this.handler = handler;
        this.bListPadding = bListPadding;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // These calls run inside the base constructor, so the subclass overrides run before the
        // subclass's own fields are set and can rely only on constants or arguments.
        setMinimumHeight(EPUtility.DP(getRowHeight()));
        // Right padding is always 0, and top and bottom share one value, which is 0 unless
        // overridden.
        setPadding(getLeftIconPad(), getTopBottomIconPad(), 0, getTopBottomIconPad());
        addView(getImageLayout(context));
        // Width 0 with weight 1 gives the text layout all the width left after the image and the
        // icons.
        addView(getTextLayout(context), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        LinearLayout icons = new LinearLayout(context);
        icons.setOrientation(VERTICAL);
        for (int i = 0; i < ICON_IDS.length; i++) {
            ImageView icon = new ImageView(context);
            icon.setId(ICON_IDS[i]);
            icon.setImageBitmap(FilesUtil.getBitmap(ICON_IMAGES[i]));
            icon.setLayoutParams(new LayoutParams(EPUtility.DP(14), EPUtility.DP(14)));
            // Icons start as GONE and take no space until a subclass shows them.
            icon.setVisibility(View.GONE);
            icons.addView(icon);
        }
        addView(icons);
    }

    protected abstract int getImageWidth();

    protected abstract int getRowHeight();

    protected abstract RelativeLayout getImageLayout(Context context);

    protected abstract LinearLayout getTextLayout(Context context);

    public abstract int getLeftIconPad();

    protected int getTopBottomIconPad() {
        return 0;
    }

    /** Sets the row from a bundle; rows that show item data override it. */
    public void fill(Context context, Bundle data) {
    }

    protected void setTextById(int id, String text) {
        TextView tv = (TextView) findViewById(id);
        // A missing id is ignored, so rows without that text view can make the same call.
        if (tv != null)
            tv.setText(text);
    }

    protected void setIconInvisibleById(int id, boolean bInvisible) {
        // INVISIBLE keeps the icon's 14 dp of space, while the GONE in setIconGoneById gives that
        // space up.
        findViewById(id).setVisibility(bInvisible ? View.INVISIBLE : View.VISIBLE);
    }

    protected void setIconGoneById(int id, boolean bGone) {
        findViewById(id).setVisibility(bGone ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onIconImageViewUpdate(String item) {
    }

    @Override
    public void SetScaleType(ImageView.ScaleType scaleType) {
    }

    /** Marks a row for recycling with its type. */
    public static class ViewHolder {
        public final View rowBase;
        public final EPItemViews.TYPE type;

        public ViewHolder(View rowBase, EPItemViews.TYPE type) {
            this.rowBase = rowBase;
            this.type = type;
        }
    }
}
