/*
 * Feeds the navigation drawer list: each position is drawn from the DrawerItem at that index as a
 * drawer_item TextView with its label and a start icon. The click listener looks entries up by
 * position in MainActivity.drawerItems, so that list must match this one entry for entry.
 */
package megabyte.dm.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import megabyte.dm.R;

final class DrawerAdapter extends BaseAdapter {
    private final List items;
    private final LayoutInflater inflater;

    DrawerAdapter(List items, LayoutInflater inflater) {
        this.items = items;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only its text and icon are reset, so the
        // drawer_item layout's root must be a TextView for this cast.
        TextView view = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.drawer_item, parent, false));
        DrawerItem item = (DrawerItem) items.get(position);
        view.setText(item.labelRes);
        view.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
        return view;
    }
}
