/*
 * Feeds the More list: titles and icons are parallel lists read by position, and the count comes
 * from titles. Each getView inflates a new item_icon_text row, sets its text, and fills its icon
 * from an http URL, from an asset image or not at all.
 */
package com.norbera.common.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbera.common.R;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.FilesUtil;
import com.norbera.common.View.EPImageView;

import java.util.ArrayList;

/**
 * The More list's rows: an icon (an asset path, an http URL or "" for none) and a title.
 */
public class MoreAdapter extends BaseAdapter {
    private final ArrayList<String> titles;
    private final ArrayList<String> icons;

    /**
     * icons must hold at least as many entries as titles, since getView reads both at the same
     * position.
     */
    public MoreAdapter(ArrayList<String> titles, ArrayList<String> icons) {
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates its own row, so swapping the icon view below changes only this row.
        LinearLayout row = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_icon_text, parent, false);
        ((TextView) row.findViewById(R.id.text)).setText(titles.get(position));
        ImageView icon = (ImageView) row.findViewById(R.id.icon);
        String image = icons.get(position);
        if (EPUtility.IsHTTP(image)) {
            // An http icon is shown by an EPImageView in the icon's place.
            EPImageView httpIcon = new EPImageView(parent.getContext(), "", null);
            httpIcon.setLayoutParams(icon.getLayoutParams());
            // Taking over R.id.icon keeps the new view findable by the same id the layout's
            // ImageView had.
            httpIcon.setId(R.id.icon);
            row.removeView(icon);
            // Index 0 puts the new view first in the row, sized by the removed icon's layout
            // params.
            row.addView(httpIcon, 0);
            httpIcon.loadImage(image);
        } else if (!image.isEmpty()) {
            icon.setImageBitmap(FilesUtil.getBitmapFromAssetImages(image));
        }
        return row;
    }
}
