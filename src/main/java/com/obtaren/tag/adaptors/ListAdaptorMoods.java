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

/**
 * Adapter for a checkable list of filter values. Each row shows the item's tag, or its name when
 * the tag is null, and a checkbox that mirrors the item's selected flag.
 */
public class ListAdaptorMoods extends BaseAdapter{
	/**
	 * Starts empty, so getCount is 0 before any data arrives. setProductsArray copies elements
	 * into this list and never keeps the caller's list.
	 */
	private List<ModelAgendaFilterApiResponce.ModelFilterValueItem> prodList = new ArrayList<ModelAgendaFilterApiResponce.ModelFilterValueItem>();
	private LayoutInflater layoutInflator;
	 
	public ListAdaptorMoods(Context activityContext) {
	      layoutInflator = (LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	 
	public int getCount() {
		return (prodList != null)?prodList.size():0;
	}
	 
	public Object getItem(int position) {
	      return null;
	}
	 
	public long getItemId(int position) {
	      return 0;
	}
	 
	public View getView(int position, View convertView, ViewGroup parent) {
	      UberProdViewHolder offersViewHolder;
	      if(convertView == null){
	            convertView = layoutInflator.inflate(R.layout.layout_item_tv_check,  parent,false);
	            offersViewHolder = new UberProdViewHolder();
	            offersViewHolder.tvProductName = (TextView)convertView.findViewById(R.id.tv_name);
	            offersViewHolder.cbRow = (CheckBox)convertView.findViewById(R.id.checkBox_row_tv);
	             convertView.setTag(offersViewHolder);
	      }
	      else{
	            offersViewHolder = (UberProdViewHolder)convertView.getTag();
	            // Cleared on reuse so that a row whose binding throws below does not keep the
	            // previous item's label.
	            offersViewHolder.tvProductName.setText("");
	      }
	      try {
	    	  if(prodList.get(position).getTag() != null){
	    		  offersViewHolder.tvProductName.setText(prodList.get(position).getTag());
	    	  }
	    	  else{
	    		  offersViewHolder.tvProductName.setText( prodList.get(position).getName());
	    	  }
		          // detach the recycled row's listener so binding does not toggle the previous item
		          offersViewHolder.cbRow.setOnCheckedChangeListener(null);
		          offersViewHolder.cbRow.setChecked(prodList.get(position).isSelected());
		          // The position is stored on the checkbox so the shared listener knows which item
		          // to flip. It is rewritten on every bind because rows are recycled.
		          offersViewHolder.cbRow.setTag(position);
		          setCheckBoxListener(offersViewHolder.cbRow);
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
	            		// This flips the stored flag instead of reading isChecked. The two stay in
	            		// step only because the listener is detached while setChecked syncs the
	            		// box to the model.
	            		prodList.get(position).setSelected(!prodList.get(position).isSelected());
						notifyDataSetChanged();
					} catch (Exception e) {
					}
	            }
	      });
		} catch (Exception e) {
		}
	}
	public class UberProdViewHolder{
	      public TextView tvProductName;
	      public CheckBox cbRow;
	}
	/**
	 * Replaces all items and refreshes the list. A null argument makes addAll throw after the list
	 * has already been cleared.
	 */
	public void setProductsArray(
			List<ModelAgendaFilterApiResponce.ModelFilterValueItem> listEntriesUberProductsModels) {
		prodList.clear();
		prodList.addAll(listEntriesUberProductsModels);
		notifyDataSetChanged();
	}
}
