/*
 * A dialog that lists filter values through ListAdaptorMoods under a given title. The Done button
 * hands the list back to the caller's listener and then cancels the dialog. The constructor
 * inflates the layout before setScreenViews looks up its views.
 */
package com.obtaren.tag;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obtaren.tag.adaptors.ListAdaptorMoods;
import com.obtaren.tag.models.ModelAgendaFilterApiResponce.ModelFilterValueItem;

import java.util.List;

public class DialogFilterSelections extends Dialog implements android.view.View.OnClickListener {

	private Context context;
	private Button btnDone;
	private ListView lvFilterValues;
	private ProductSelectListener selectListener;
	private ListAdaptorMoods listviewAdaptor;

	private List<ModelFilterValueItem> filterValuesList;

	public DialogFilterSelections(Context context, String title, List<ModelFilterValueItem> filterValuesList, ProductSelectListener selectListener) {
		super(context, R.style.dialog_style_animation);
		// The content view must be set before setScreenViews, because findViewById needs the
		// inflated layout.
		setContentView(R.layout.dialog_rows_selection);
		this.context = context;
		this.selectListener = selectListener;
		this.filterValuesList = filterValuesList;
		setScreenViews(title);
	}

	private void setScreenViews(String title) {
		btnDone = (Button) findViewById(R.id.btn_done);
		btnDone.setOnClickListener(this);
		this.lvFilterValues = (ListView) findViewById(R.id.lv_ubers_products);
		this.listviewAdaptor = new ListAdaptorMoods(context);
		listviewAdaptor.setProductsArray(filterValuesList);
		this.lvFilterValues.setAdapter(listviewAdaptor);
		
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(title);
	}

	@Override
	public void onClick(View clickedView) {
		// The listener is optional; with none, Done only closes the dialog.
		if (clickedView == btnDone) {
			if (selectListener != null) {
				// Passes the same list instance that the constructor received, not a copy, so the
				// caller sees the items as they stand when Done is pressed.
				selectListener.onDone(filterValuesList);
			}
			cancel();
		}
	}

	public void showCommonDialog() {
		show();
	}

	public interface ProductSelectListener {
		public void onDone(List<ModelFilterValueItem> products);
	}
}
