/*
 * Lists map items as single text rows on ArrayAdapter, which holds the given list and supplies
 * getItem. getView names each row and colours its background blue when the item is selected and
 * white otherwise.
 */
package com.obtaren.tag.adaptors;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obtaren.tag.R;
import com.obtaren.tag.models.ModelMapResponce;

import java.util.List;

public class MapItemsArrayAdapter extends ArrayAdapter<ModelMapResponce.ModelMapItem> {
	private LayoutInflater mInflater;
	private int standardBlueColor;
	
	public MapItemsArrayAdapter(Context context, List<ModelMapResponce.ModelMapItem> mapItemsList) {
		super(context, R.layout.layout_item_map, mapItemsList);
			mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Resolved once here so each bind reuses the same colour value.
			standardBlueColor = context.getResources().getColor(R.color.color_standard_blue_tabs);
	
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_item_map, parent, false);
			holder = new Holder();
			holder.textView = (TextView) convertView.findViewById(R.id.tv_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();

		}
		try {
			holder.textView.setText(getItem(position).getName());
			// Both branches set a colour, so a recycled row never keeps the highlight of the item
			// it showed before.
			if(getItem(position).isSelected()){
				holder.textView.setBackgroundColor(standardBlueColor);
			}
			else{
				holder.textView.setBackgroundColor(Color.WHITE);
			}
		} catch (Exception e) {
		}
		return convertView;
	}
	/**
	 * Caches the row's text view in the view tag so findViewById runs only when a row is inflated.
	 */
	private static class Holder {
		public TextView textView;
	}
}
