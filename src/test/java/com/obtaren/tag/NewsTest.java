/*
 * Checks three screens filled from the server: sponsors grouped into rows, the notices list with
 * its detail and an RSS variant that opens an agenda day, and the social feed. The helpers wait
 * for an adapter to reach an exact count and draw rows straight from the adapter. They also
 * simulate a row tap and return the activity it started, so the test can build that next screen
 * from the same intent.
 */
package com.obtaren.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Sponsors, notices and the social feed. */
public class NewsTest extends AppTestBase {

	/**
	 * The lookup runs on the given view, not the activity, so it reads a field inside one row.
	 */
	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The list of a screen once it holds count rows. */
	private ListView list(Activity activity, int id, int count) {
		ListView list = activity.findViewById(id);
		// The count must match exactly; a list that loads more or fewer rows never meets the
		// condition.
		waitFor(() -> list.getAdapter().getCount() == count);
		return list;
	}

	/** A row as the list's adapter draws it (rows below the screen's end are not laid out). */
	private View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row, so positions past the visible
		// area can still be read.
		return list.getAdapter().getView(position, null, list);
	}

	private Intent click(Activity activity, ListView list, int position) {
		// The drawn row is passed as the clicked view with id 0; the listener acts on the
		// position.
		list.performItemClick(row(list, position), position, 0);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void sponsorsInRowsByPriority() {
		Activity sponsors = Robolectric.buildActivity(ActivitySponcers.class).setup().get();
		ViewGroup rows = sponsors.findViewById(R.id.ll_contaner_sponcers);
		// Three rows: the first holds a single lead sponsor, and later rows hold up to three in
		// the sec_one, sec_two and sec_three slots; the last row has only two, so its third slot
		// is empty.
		waitFor(() -> rows.getChildCount() == 3);
		assertEquals("Cervecería Volcán", text(rows.getChildAt(0), R.id.tv_sponcer_name));
		assertEquals("Radio Aurora", text(rows.getChildAt(1), R.id.tv_home_sec_one));
		assertEquals("Café Nube", text(rows.getChildAt(1), R.id.tv_home_sec_two));
		assertEquals("Estudio Norte", text(rows.getChildAt(2), R.id.tv_home_sec_one));
		assertEquals("Librería Faro", text(rows.getChildAt(2), R.id.tv_home_sec_two));
		assertEquals("", text(rows.getChildAt(2), R.id.tv_home_sec_three));
	}

	@Test
	public void noticesOpenDetailAndAgendaDay() throws Exception {
		signedInUser("news@example.com");
		Activity notices = Robolectric.buildActivity(ActivityNotices.class).setup().get();
		ListView posts = list(notices, R.id.listview_feeds, 3);
		assertEquals("Nuevo taller de prototipos", text(row(posts, 1), R.id.tv_spekar_name));
		// The detail is built from the intent the tap on row 0 started, so it receives exactly the
		// extras the list put there.
		Activity detail = Robolectric.buildActivity(ActivityNoticesDetail.class, click(notices, posts, 0)).setup().get();
		ListView sponsors = detail.findViewById(R.id.listview_speakers);
		// header + the sponsor of news/101
		waitFor(() -> sponsors.getAdapter().getCount() == 2);
		assertEquals("Cervecería Volcán", text(row(sponsors, 1), R.id.tv_sponcer_name));
		assertEquals("Abren las puertas del festival", text(detail.getWindow().getDecorView(), R.id.tv_text_title));
		assertEquals("2015-06-30", text(detail.getWindow().getDecorView(), R.id.tv_date_time));
		WebView body = detail.findViewById(R.id.webView_notices_detail);
		// The body is loaded as HTML data, so markup such as bold in the news text is kept.
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<b>30 de junio</b>"));

		Activity rss = Robolectric.buildActivity(ActivityNoticesRSS.class).setup().get();
		ListView same = list(rss, R.id.listview_feeds, 3);
		assertEquals("Cierre con performance", text(row(same, 2), R.id.tv_spekar_name));
		// A tap in the RSS list opens the agenda detail for a day instead of a news detail,
		// passing the date as "agenda_date".
		Intent day = click(rss, same, 1);
		assertEquals(ActivityAgendaDetail.class.getName(), day.getComponent().getClassName());
		assertEquals("2015-07-01", day.getStringExtra("agenda_date"));
		// that day: Taller de prototipos and Cine y código
		list(Robolectric.buildActivity(ActivityAgendaDetail.class, day).setup().get(), R.id.listview_speakers, 2);
	}

	@Test
	public void socialFeedItems() throws Exception {
		signedInUser("social@example.com");
		Activity feed = Robolectric.buildActivity(ActivityFeedSocial.class).setup().get();
		// The feed has three items; the title and description of rows 1 and 2 come from their own
		// fields.
		ListView items = list(feed, R.id.listview_feeds, 3);
		assertEquals("Festival de Arte y Tecnología", text(row(items, 1), R.id.tv_feed_title));
		assertEquals("Mira las fotos del montaje en el Pabellón Central.", text(row(items, 1), R.id.tv_feed_desc));
		assertEquals("Los talleres tienen cupo limitado.", text(row(items, 2), R.id.tv_feed_desc));
	}
}
