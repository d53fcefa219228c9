package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dataobject.DrawerItem;

import java.util.List;

/**
 * Left-menu rows, one label each; the row layout's root is the TextView. Clicks go to the
 * ListView's item listener, which maps them by position.
 */
public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {

	Context context;
	int layoutResourceID;

	public CustomDrawerAdapter(Context context, int layoutResourceID, List<DrawerItem> drawerItemList) {
		super(context, layoutResourceID, drawerItemList);
		this.context = context;
		this.layoutResourceID = layoutResourceID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TextView rowView = (TextView) inflater.inflate(layoutResourceID, parent, false);
		rowView.setText(getItem(position).getItemName());
		return rowView;
	}
}
