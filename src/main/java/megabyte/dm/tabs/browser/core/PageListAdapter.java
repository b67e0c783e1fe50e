/*
 * Builds each row from the browser_list_item layout, reusing a recycled row when one is passed in.
 * Every row's remove button shares the one listener the owner supplies, and that listener learns
 * which entry was tapped only from the button's tag.
 */
package megabyte.dm.tabs.browser.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import megabyte.dm.R;
import megabyte.dm.j.Bookmark;

/**
 * Rows of the tab list and of the bookmark list: icon, name and a remove button whose tag is the
 * row's position.
 */
final class PageListAdapter extends ArrayAdapter<Bookmark> {
    /**
     * Shared by all rows; WebController passes itself and reads the tag as an Integer.
     */
    private View.OnClickListener removeListener;

    PageListAdapter(Context context, View.OnClickListener removeListener) {
        super(context, R.layout.browser_list_item);
        this.removeListener = removeListener;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.browser_list_item, parent, false);
        Bookmark page = getItem(position);
        ((ImageView) row.findViewById(R.id.browserItemIcon)).setImageBitmap(page.getIcon());
        ((TextView) row.findViewById(R.id.browserItemName)).setText(page.getName());
        View removeButton = row.findViewById(R.id.browserItemRemove);
        // Set on every call, because a recycled row still carries the position of the row it
        // showed before.
        removeButton.setTag(position);
        removeButton.setOnClickListener(removeListener);
        return row;
    }
}
