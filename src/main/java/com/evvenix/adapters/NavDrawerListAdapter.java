/*
 * Feeds a navigation drawer list with one row per NavDrawerItem, each row showing a glyph from a
 * bundled icon font and a title. The constructor loads the typeface once from assets. getView
 * reuses the recycled row it is given, or inflates a new one, and then fills both TextViews from
 * the item at that position. getCount reports zero rows when the list is null or empty, so the
 * list then shows nothing.
 */
package com.evvenix.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.dataobject.NavDrawerItem;
import com.evvenix.trackmytrick.R;

import java.util.ArrayList;

/**
 * ****************************************************************************
 * <p>
 * Purpose: Navigation drawer list, showing an icon-font glyph and a title per item.
 * <p>
 * <p>
 * *****************************************************************************
 */
public class NavDrawerListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NavDrawerItem> navDrawerItems;
    /**
     * Created once in the constructor and applied to the icon view of every row, so binding a row
     * never reloads the font asset.
     */
    private Typeface mFont;

    /**
     * @param context
     * @param navDrawerItems items shown in the drawer.
     */
    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
        // The font is read when the adapter is constructed, so the asset path must exist in the
        // app's assets folder or construction fails.
        mFont = Typeface.createFromAsset(context.getAssets(),
                "fonts/fontawesome-webfont.ttf");
    }

    @Override
    public int getCount() {
        return navDrawerItems != null && !navDrawerItems.isEmpty() ? navDrawerItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id stays tied to the same item only while the
        // list order does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A layout is inflated only when no recycled row is passed in; a reused row keeps its
        // views and just gets new text below.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.list_drawer_item, null);
        }

        TextView imgIcon = (TextView) convertView.findViewById(R.id.icon);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.title);

        // The icon is a Font Awesome glyph rendered as text
        imgIcon.setTypeface(mFont);
        imgIcon.setText(navDrawerItems.get(position).getIcon());

        txtTitle.setText(navDrawerItems.get(position).getTitle());

        return convertView;
    }

}
