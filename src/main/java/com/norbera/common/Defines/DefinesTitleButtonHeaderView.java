/*
 * Builds a horizontal header row: a home button when bRoot is false, then a centred white title
 * that takes the spare width, then the configured right-hand buttons. Buttons and colours are set
 * by position before BuildView, and each built button is kept so a later colour change reaches it.
 */
package com.norbera.common.Defines;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbera.common.Activity.NorbeRaActivity;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.FilesUtil;

/**
 * A screen's header: a home button unless the screen is a root, the title, and image buttons on
 * the right. Each button's click reaches the activity's onClick with the button's tag.
 */
public class DefinesTitleButtonHeaderView extends DefinesView {
    public static final int BUTTON_RIGHT_1 = 0;
    /**
     * Only one slot exists, so BUTTON_RIGHT_1 (0) is the only valid position; any other index
     * throws ArrayIndexOutOfBoundsException in the setters.
     */
    private static final int NUM_BUTTONS = 1;

    private final NorbeRaActivity activity;
    private final boolean bRoot;
    private String title = "";
    private final String[] tags = new String[NUM_BUTTONS];
    private final String[] images = new String[NUM_BUTTONS];
    /**
     * Integer rather than int, so that null can mean no colour was set and no filter is applied.
     */
    private final Integer[] colors = new Integer[NUM_BUTTONS];
    /**
     * Filled by BuildView, so SetImgColor can recolour a button that is already on screen.
     */
    private final ImageView[] buttons = new ImageView[NUM_BUTTONS];

    public DefinesTitleButtonHeaderView(NorbeRaActivity activity, boolean bRoot) {
        this.activity = activity;
        this.bRoot = bRoot;
    }

    public void SetTitle(String title) {
        this.title = title;
    }

    public void SetButtonImg(String tag, String image, int position) {
        tags[position] = tag;
        images[position] = image;
    }

    public void SetImgColor(int position, int color) {
        // Stored first so a later build still uses the colour, then applied at once if the button
        // exists.
        colors[position] = color;
        if (buttons[position] != null)
            buttons[position].setColorFilter(color);
    }

    private ImageView Button(Context cxt, String tag, String image) {
        ImageView button = new ImageView(cxt);
        button.setLayoutParams(new LinearLayout.LayoutParams(EPUtility.DP(44), EPUtility.DP(44)));
        button.setImageBitmap(FilesUtil.getBitmap(image));
        button.setTag(tag);
        // The activity's onClick reads the tag; a "HomeButton" tag is what sends the user to the
        // main tabs.
        button.setOnClickListener(activity);
        return button;
    }

    @Override
    public View BuildView(Context cxt) {
        LinearLayout layout = new LinearLayout(cxt);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        if (!bRoot)
            layout.addView(Button(cxt, "HomeButton", "sp_tb_home"));
        TextView titleTv = new TextView(cxt);
        titleTv.setText(title);
        titleTv.setTextColor(Color.WHITE);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleTv.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 lets the title take whatever the buttons leave, keeping the
        // right-hand buttons at the edge.
        titleTv.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(titleTv);
        for (int i = 0; i < NUM_BUTTONS; i++) {
            // A slot never given a button by SetButtonImg is skipped.
            if (tags[i] == null)
                continue;
            buttons[i] = Button(cxt, tags[i], images[i]);
            if (colors[i] != null)
                buttons[i].setColorFilter(colors[i]);
            layout.addView(buttons[i]);
        }
        return layout;
    }
}
