/*
 * Binds a JSONArray of FAQ entries to list rows, each showing an object's "question" and "answer"
 * strings. The array starts empty, so no rows appear until setFaqs stores new data and tells the
 * list to rebind; a null array also counts as zero rows. getView inflates a row once, keeps its
 * two TextViews in a holder stored as the view's tag, and reuses that holder when the list hands
 * back a recycled row.
 */
package com.obtaren.tag.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtaren.tag.R;

import org.json.JSONArray;

public class AdaptorFaqsListview extends BaseAdapter {

	private Context activityContext;
	private JSONArray arraysList;
	private LayoutInflater layoutInflator;

	public AdaptorFaqsListview(Context context) {
		super();
		this.activityContext = context;
		this.arraysList = new JSONArray();
		layoutInflator = (LayoutInflater) activityContext.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	class CountriesViewHolder {
		public TextView tvQuestion,tvAnswer;
	}

	@Override
	public int getCount() {
		return this.arraysList != null ? this.arraysList.length() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Rows are built straight from the array by position, so no item or id is exposed through
		// the adapter.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		CountriesViewHolder faqItemView;
		if (convertView == null) {
			convertView = layoutInflator.inflate(
					R.layout.layout_faq_list_item, parent, false);
			faqItemView = new CountriesViewHolder();
			faqItemView.tvQuestion = (TextView) convertView
					.findViewById(R.id.tv_question);
			faqItemView.tvAnswer = (TextView) convertView
					.findViewById(R.id.tv_ansewer);
		
		
			convertView.setTag(faqItemView);
		} else {

			faqItemView = (CountriesViewHolder) convertView.getTag();
			// A recycled row is blanked first, so if the lookup below throws, the row shows empty
			// text instead of the entry it held before.
			faqItemView.tvQuestion.setText("");
			faqItemView.tvAnswer.setText("");
		}
		try {
			faqItemView.tvQuestion.setText(this.arraysList.getJSONObject(position).getString("question"));
			faqItemView.tvAnswer.setText(this.arraysList.getJSONObject(position).getString("answer"));
		
		} catch (Exception e) {

		}
		return convertView;
	}

	public void setFaqs(JSONArray arrayList) {
		this.arraysList = arrayList;
		this.notifyDataSetChanged();
	}

}
