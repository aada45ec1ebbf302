/*
 * Drives the agenda screens through Robolectric against the local API server from AppTestBase. The
 * agenda list opens a day, the day screen's filter dialogs narrow its entries, and its diary icons
 * change the user's diary on the server. The my-agenda screen then lists and filters that diary. A
 * second test opens a content detail, checks its texts, image and sponsors, then toggles the
 * favourite checkbox and checks the result code on finish. Helpers read rows by building each
 * adapter view directly, and waitFor from the base class lets asynchronous HTTP replies land
 * before each check.
 */
package com.obtaren.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Agenda, its day, filters, diary and my agenda; content detail. */
public class AgendaTest extends AppTestBase {

	/**
	 * The two entries the seeded data lists on 30 June, in list order; filter results are checked
	 * as single members of this list by index.
	 */
	private static final List<String> JUNE_30 = List.of("Ciudades que sienten", "Sintetizadores en vivo");

	/**
	 * The agenda, day, my-agenda and content detail screens all use the list id listview_speakers,
	 * so this one helper serves all of them.
	 */
	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.listview_speakers);
	}

	private static View row(Activity activity, int position) {
		// Builds a fresh row from the adapter with no recycled view, so the text reflects the
		// adapter's current data even though no layout pass has run.
		return list(activity).getAdapter().getView(position, null, list(activity));
	}

	private static List<String> titles(Activity activity) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list(activity).getAdapter().getCount(); i++) {
			// Reading tv_agenda_name assumes every row uses the agenda row layout; a row without
			// that view would throw here.
			titles.add(((TextView) row(activity, i).findViewById(R.id.tv_agenda_name)).getText().toString());
		}
		return titles;
	}

	/** Toggles one value of a filter in its dialog, presses Done and returns the titles listed then. */
	private List<String> filter(final Activity activity, final int filterId, int position) {
		// Until the filter's values have arrived the screen asks the user to wait.
		waitFor(() -> {
			// Clicked again on each poll because a click made before the filter's values arrive
			// shows a wait message instead of the filter dialog.
			activity.findViewById(filterId).performClick();
			return ShadowDialog.getLatestDialog() instanceof DialogFilterSelections;
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView values = (ListView) dialog.findViewById(R.id.lv_ubers_products);
		// Clicking the checkbox toggles it, so the same call turns a value on and, when repeated,
		// off again; position counts rows in the dialog's adapter order.
		values.getAdapter().getView(position, null, values).findViewById(R.id.checkBox_row_tv).performClick();
		dialog.findViewById(R.id.btn_done).performClick();
		// Pressing Done shows a progress dialog while the list reloads; it is captured at once so
		// the wait watches that dialog and not one shown later.
		final Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		return titles(activity);
	}

	/**
	 * Reads the diary from the server's state rather than from the app, so assertions check what
	 * the server stored; yields ids as strings, and an empty list when no user has the token.
	 */
	private List<String> diary(String token) {
		List<String> ids = new ArrayList<String>();
		for (JsonElement user : server.state().getAsJsonArray("users")) {
			if (user.getAsJsonObject().get("userToken").getAsString().equals(token)) {
				for (JsonElement id : user.getAsJsonObject().getAsJsonArray("diary")) {
					ids.add(id.getAsString());
				}
			}
		}
		return ids;
	}

	@Test
	public void agendaDayFiltersDiaryAndMyAgenda() throws Exception {
		final String token = signedInUser("agenda@example.com");
		final ActivityAgenda agenda = Robolectric.buildActivity(ActivityAgenda.class).setup().get();
		// Three rows, one per festival day, with row 0 being the first day.
		waitFor(() -> list(agenda).getAdapter().getCount() == 3);
		assertEquals("Martes", ((TextView) row(agenda, 0).findViewById(R.id.tv_spekar_name)).getText().toString());
		assertEquals("30 de junio", ((TextView) row(agenda, 0).findViewById(R.id.tv_spekar_desc)).getText().toString());
		shadowOf(list(agenda)).performItemClick(0);
		Intent dayIntent = shadowOf(agenda).getNextStartedActivity();
		assertEquals("2015-06-30", dayIntent.getStringExtra("agenda_date"));

		final ActivityAgendaDetail day = Robolectric.buildActivity(ActivityAgendaDetail.class, dayIntent).setup().get();
		waitFor(() -> list(day).getAdapter().getCount() > 0);
		assertEquals(JUNE_30, titles(day));
		// mood Relajado, interest Música, tipo Conferencia, venue Foro Digital; each on, then off again.
		int[][] filters = { { R.id.tv_mood_filter, 0, 0 }, { R.id.tv_intereste_filter, 2, 1 }, { R.id.tv_tipo, 0, 0 }, { R.id.tv_venue, 1, 1 } };
		for (int[] f : filters) {
			assertEquals(List.of(JUNE_30.get(f[2])), filter(day, f[0], f[1]));
			// Toggling the same row again clears the value, so the full list must come back and
			// the next filter starts from no selection.
			assertEquals(JUNE_30, filter(day, f[0], f[1]));
		}

		// The diary icons add both entries to the user's diary; my agenda lists them and filters them.
		row(day, 0).findViewById(R.id.iv_diary).performClick();
		row(day, 1).findViewById(R.id.iv_diary).performClick();
		// Each icon click sends its own request, so the test waits until the server holds both ids
		// instead of checking right after the clicks.
		waitFor(() -> diary(token).size() == 2);
		final ActivityMyAgendas mine = Robolectric.buildActivity(ActivityMyAgendas.class).setup().get();
		waitFor(() -> list(mine).getAdapter().getCount() > 0);
		assertEquals(JUNE_30, titles(mine));
		// In my agenda, mood row 1 leaves only the second entry; the row click that follows
		// therefore hits that entry, whose content id is 2.
		assertEquals(List.of("Sintetizadores en vivo"), filter(mine, R.id.tv_mood_filter, 1));
		shadowOf(list(mine)).performItemClick(0);
		assertEquals("2", shadowOf(mine).getNextStartedActivity().getStringExtra("content_id"));

		// The icon again removes the entry; a row opens its content for a result.
		row(day, 1).findViewById(R.id.iv_diary).performClick();
		waitFor(() -> diary(token).equals(List.of("1")));
		shadowOf(list(day)).performItemClick(0);
		Intent content = shadowOf(day).getNextStartedActivity();
		assertEquals(ActivityContentDetail.class.getName(), content.getComponent().getClassName());
		assertEquals("1", content.getStringExtra("content_id"));
	}

	@Test
	public void contentDetailAndFavourite() throws Exception {
		final String token = signedInUser("content@example.com");
		final ActivityContentDetail detail = Robolectric.buildActivity(ActivityContentDetail.class,
				new Intent(app(), ActivityContentDetail.class).putExtra("content_id", "1")).setup().get();
		final TextView name = (TextView) detail.findViewById(R.id.tv_text_title);
		// The name and the list are both polled so that later assertions never read a screen where
		// only one of them has been filled.
		waitFor(() -> name.getText().length() > 0 && list(detail).getAdapter().getCount() > 1);
		assertEquals("Lucía Hernández", name.getText().toString());
		assertEquals("Ciudades que sienten", ((TextView) detail.findViewById(R.id.tv_title_desc)).getText().toString());
		assertEquals("Una charla sobre arte con datos abiertos de la ciudad.", ((TextView) detail.findViewById(R.id.tv_discription)).getText().toString());
		// The date text joins day and time, then a space and newline, then the duration.
		assertEquals("30 de junio, 10:00 \n60 min", ((TextView) detail.findViewById(R.id.tv_date_time)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.tv_about)).getText().toString().startsWith("Lucía crea"));
		final ImageView image = (ImageView) detail.findViewById(R.id.iv_speaker);
		// Passes only once the ImageView holds a bitmap that ImageLoader's memory cache also holds
		// under the content's image URL, so a placeholder drawable does not satisfy it.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(server.baseUrl() + "img/contenido-1.png",
				ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) image.getDrawable()).getBitmap()));
		// Sponsor Cervecería Volcán under its title.
		assertEquals(2, list(detail).getAdapter().getCount());
		assertEquals("Cervecería Volcán", ((TextView) row(detail, 1).findViewById(R.id.tv_sponcer_name)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_sponcers).getVisibility());

		detail.findViewById(R.id.cb_fav_speaker_detail).performClick();
		// The wait needs both the server's diary and the activity's isUpated field, read directly.
		waitFor(() -> diary(token).equals(List.of("1")) && detail.isUpated);
		// A refused change shows the server's message and the checkbox goes back.
		stored("users", "userToken", token).addProperty("userToken", "unknown");
		detail.findViewById(R.id.cb_fav_speaker_detail).performClick();
		waitFor(() -> "Regístrate para armar tu agenda.".equals(dialogText()));
		// The box was checked by the first click; still being checked after the refused second
		// click shows the toggle was undone.
		assertTrue(((CheckBox) detail.findViewById(R.id.cb_fav_speaker_detail)).isChecked());
		detail.finish();
		// RESULT_OK follows from the favourite that did change while this screen was open.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

		// Content 4 has no sponsors: the title hides. Nothing changed: the caller is told so.
		final ActivityContentDetail other = Robolectric.buildActivity(ActivityContentDetail.class,
				new Intent(app(), ActivityContentDetail.class).putExtra("content_id", "4")).setup().get();
		waitFor(() -> other.findViewById(R.id.tv_sponcers).getVisibility() == View.GONE
				&& ((TextView) other.findViewById(R.id.tv_text_title)).getText().toString().equals("Diego Morales"));
		other.finish();
		// Content 4 was only viewed, so finishing reports RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
	}
}
