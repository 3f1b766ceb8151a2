/*
 * Shows each MenuItem2 as a row of menu_row_layout, with the item's icon resource in the image
 * view and its name in the text view. A row is inflated only when the list offers no view to
 * reuse. Its two child views are then looked up once and kept in a ViewHolder set as the view's
 * tag, so a reused row is rebound through that tag without searching the layout again.
 */
package com.dravevo.isolutions.cablenotes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MenuAdapter extends ArrayAdapter<MenuItem2> {

	public MenuAdapter(Context context, ArrayList<MenuItem2> menuList) {
		super(context, R.layout.menu_row_layout, menuList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuItem2 menu = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(R.layout.menu_row_layout, parent,
					false);
			viewHolder.iconView = (ImageView) convertView
					.findViewById(R.id.iconImageView);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.nameTextView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.iconView.setImageResource(menu.getIconResId());
		viewHolder.nameView.setText(menu.getName());
		return convertView;
	}

	private class ViewHolder {
		ImageView iconView;
		TextView nameView;
	}
}
