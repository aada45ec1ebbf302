/*
 * Shows a list of filter values as rows of a name and a check box, and keeps each value's selected
 * flag in step with its box. setProductsArray fills the adapter's own list and refreshes it.
 * getView binds each row from that list and stores the row position in the check box tag. The
 * check box listener reads that tag back to find which value to flip, then refreshes the list so
 * the rows are bound again.
 */
package com.obtaren.tag.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obtaren.tag.R;
import com.obtaren.tag.models.ModelAgendaFilterApiResponce;

import java.util.ArrayList;
import java.util.List;

public class ListAdaptorMoods extends BaseAdapter{
	/**
	 * Owned by the adapter and filled only through setProductsArray, so it starts empty and
	 * getCount reports 0 until that call.
	 */
	private List<ModelAgendaFilterApiResponce.ModelFilterValueItem> valuesList = new ArrayList<ModelAgendaFilterApiResponce.ModelFilterValueItem>();
	private LayoutInflater layoutInflator;
	 
	public ListAdaptorMoods(Context activityContext) {
	      layoutInflator = (LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	 
	public int getCount() {
		return (valuesList != null)?valuesList.size():0;
	}
	 
	public Object getItem(int position) {
	      return null;
	}
	 
	public long getItemId(int position) {
	      return 0;
	}
	 
	public View getView(int position, View convertView, ViewGroup parent) {
	      UberProdViewHolder valueViewHolder;
	      if(convertView == null){
	            convertView = layoutInflator.inflate(R.layout.layout_item_tv_check,  parent,false);
	            valueViewHolder = new UberProdViewHolder();
	            valueViewHolder.tvValueName = (TextView)convertView.findViewById(R.id.tv_name);
	            valueViewHolder.cbRow = (CheckBox)convertView.findViewById(R.id.checkBox_row_tv);
	             convertView.setTag(valueViewHolder);
	      }
	      else{
	            valueViewHolder = (UberProdViewHolder)convertView.getTag();
	            // A recycled row is blanked first, so if binding below throws, the row shows no
	            // name rather than the previous value's name.
	            valueViewHolder.tvValueName.setText("");
	      }
	      try {
	    	  // The tag text wins over the name whenever it is non-null.
	    	  if(valuesList.get(position).getTag() != null){
	    		  valueViewHolder.tvValueName.setText(valuesList.get(position).getTag());
	    	  }
	    	  else{
	    		  valueViewHolder.tvValueName.setText( valuesList.get(position).getName());
	    	  }
		          // detach the recycled row's listener so binding does not toggle the previous item
		          valueViewHolder.cbRow.setOnCheckedChangeListener(null);
		          valueViewHolder.cbRow.setChecked(valuesList.get(position).isSelected());
		          // The position stored here is how the shared listener finds the value to update.
		          valueViewHolder.cbRow.setTag(position);
		          setCheckBoxListener(valueViewHolder.cbRow);
		          parent.setSelected(true);
	      } catch (Exception e) {
	      }
	      return convertView;
	}
	 
	private void setCheckBoxListener(CheckBox cbRow) {
		try {
	      cbRow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	            @Override
	            public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
	            	try {
	            		int position = (Integer)btn.getTag();
	            		// Flips the stored flag and notifies, so getView binds the visible rows
	            		// again from the updated list.
	            		valuesList.get(position).setSelected(!valuesList.get(position).isSelected());
						notifyDataSetChanged();
					} catch (Exception e) {
					}
	            }
	      });
		} catch (Exception e) {
		}
	}
	public class UberProdViewHolder{
	      public TextView tvValueName;
	      public CheckBox cbRow;
	}
	public void setProductsArray(
			List<ModelAgendaFilterApiResponce.ModelFilterValueItem> filterValuesList) {
		// Replaces the contents rather than appending. The adapter keeps its own list, so later
		// changes to the caller's list are not seen until this is called again.
		valuesList.clear();
		valuesList.addAll(filterValuesList);
		notifyDataSetChanged();
	}
}
