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

/**
 * Lists filter values through ListAdaptorMoods. Done hands the same list back to the listener.
 */
public class DialogFilterSelections extends Dialog implements android.view.View.OnClickListener {

	private Context context;
	private Button btnCancel;
	private ListView lvSharedOffers;
	private ProductSelectListener uberProductListner;
	private ListAdaptorMoods listviewAaptor;

	private List<ModelFilterValueItem> listEntriesUberProductsModels;

	public DialogFilterSelections(Context context, String title, List<ModelFilterValueItem> listEntriesUberProductsModels, ProductSelectListener uberProductListner) {
		// The layout must be set before setScreenViews, because findViewById searches it.
		super(context, R.style.dialog_style_animation);
		setContentView(R.layout.dialog_rows_selection);
		this.context = context;
		this.uberProductListner = uberProductListner;
		this.listEntriesUberProductsModels = listEntriesUberProductsModels;
		setScreenViews(title);
	}

	private void setScreenViews(String title) {
		btnCancel = (Button) findViewById(R.id.btn_done);
		btnCancel.setOnClickListener(this);
		this.lvSharedOffers = (ListView) findViewById(R.id.lv_ubers_products);
		this.listviewAaptor = new ListAdaptorMoods(context);
		listviewAaptor.setProductsArray(listEntriesUberProductsModels);
		this.lvSharedOffers.setAdapter(listviewAaptor);
		
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(title);
	}

	@Override
	public void onClick(View clickedView) {
		if (clickedView == btnCancel) {
			if (uberProductListner != null) {
				// The listener is optional. It receives the exact list object given to the
				// constructor.
				uberProductListner.onDone(listEntriesUberProductsModels);
			}
			// cancel() also fires any OnCancelListener before dismissing.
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
