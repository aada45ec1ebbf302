/*
 * Tests the speaker list, speaker detail and favourites screens against the favorites array of the
 * signed-in user's stored record. A favourite tap changes the row's selection at once and the
 * server record later; a refused change turns the row back and shows a message. Favourites reloads
 * when the detail screen returns its result, so an unmarked speaker leaves the list. Here rows are
 * the list's laid-out children, waited on until present, rather than rows drawn from the adapter.
 */
package com.obtaren.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Speakers, speaker detail and favourites. */
public class SpeakersTest extends AppTestBase {

	/**
	 * Looks the user up each call, so changes made to the record between calls are seen.
	 */
	private JsonArray favorites(String token) {
		return stored("users", "userToken", token).getAsJsonArray("favorites");
	}

	/** The list's row at a position, once the list has laid it out. */
	private View row(ListView list, int position) {
		// getChildAt counts visible children, so this matches the adapter position only while the
		// list sits at its top.
		waitFor(() -> list.getChildCount() > position);
		return list.getChildAt(position);
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private Intent click(Activity activity, ListView list, int position) {
		list.performItemClick(row(list, position), position, 0);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void speakersToggleAndOpenDetail() throws Exception {
		String token = signedInUser("speakers@example.com");
		ActivitySpeakers speakers = Robolectric.buildActivity(ActivitySpeakers.class).setup().get();
		ListView list = speakers.findViewById(R.id.listview_speakers);
		// Four speakers are served; the first row is marked as a favourite by its own button, not
		// by a row tap.
		waitFor(() -> list.getAdapter().getCount() == 4);
		View first = row(list, 0);
		assertEquals("Lucía Hernández", text(first, R.id.tv_spekar_name));
		// The tap flips selection at once, before any reply; the wait then checks that id "1"
		// reached the stored favorites.
		assertFalse(first.findViewById(R.id.tv_fav_speaker_list).isSelected());
		first.findViewById(R.id.tv_fav_speaker_list).performClick();
		assertTrue(first.findViewById(R.id.tv_fav_speaker_list).isSelected());
		waitFor(() -> favorites(token).contains(new JsonPrimitive("1")));

		Intent intent = click(speakers, list, 1);
		// Row 1 opens the speaker with id "2".
		assertEquals("2", intent.getStringExtra("speaker_id"));
		ActivitySpeakerDetail detail = Robolectric.buildActivity(ActivitySpeakerDetail.class, intent).setup().get();
		ListView info = detail.findViewById(R.id.listview_speakers);
		// header + contents 2 and 6 + the sponsor Radio Aurora + footer
		waitFor(() -> info.getAdapter().getCount() == 5);
		assertEquals("Mateo Ruiz", text(detail.getWindow().getDecorView(), R.id.tv_text_title));
		assertTrue(text(detail.getWindow().getDecorView(), R.id.tv_dis_bio).startsWith("Mateo compone"));
		// Unchecked because only id "1" was marked, not this speaker.
		assertFalse(((CheckBox) detail.findViewById(R.id.cb_fav_speaker_detail)).isChecked());
		ListAdapter rows = info.getAdapter();
		// Positions 1 to 3 follow the header: two contents, then the sponsor.
		assertEquals("Sintetizadores en vivo", text(rows.getView(1, null, info), R.id.tv_info_title));
		assertEquals("Cuerpo sonoro", text(rows.getView(2, null, info), R.id.tv_info_title));
		assertEquals("Radio Aurora", text(rows.getView(3, null, info), R.id.tv_info_title));
		// Mateo has Instagram and YouTube addresses only.
		assertEquals(View.GONE, detail.findViewById(R.id.iv_fb_bottom).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.iv_twitter_bottom).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_instagram_bottom).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_youtube_bottom).getVisibility());
	}

	@Test
	public void refusedFavouriteGoesBack() throws Exception {
		String token = signedInUser("refused@example.com");
		ActivitySpeakers speakers = Robolectric.buildActivity(ActivitySpeakers.class).setup().get();
		ListView list = speakers.findViewById(R.id.listview_speakers);
		waitFor(() -> list.getAdapter().getCount() == 4);
		// The server no longer knows the user, so it refuses the change.
		stored("users", "userToken", token).addProperty("userToken", "gone");
		row(list, 0).findViewById(R.id.tv_fav_speaker_list).performClick();
		// Selection flips right away, then turns back once the server refuses.
		assertTrue(row(list, 0).findViewById(R.id.tv_fav_speaker_list).isSelected());
		waitFor(() -> !row(list, 0).findViewById(R.id.tv_fav_speaker_list).isSelected());
		assertEquals("Regístrate para guardar tus ponentes favoritos.", dialogText());
	}

	@Test
	public void unmarkedFavouriteLeavesAfterReload() throws Exception {
		String token = signedInUser("favourites@example.com");
		// Two favourites are stored, "1" and "3", and the list shows them in that order.
		favorites(token).add("1");
		favorites(token).add("3");
		ActivityFavourites favourites = Robolectric.buildActivity(ActivityFavourites.class).setup().get();
		ListView list = favourites.findViewById(R.id.listview_speakers);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("Sofía Castañeda", text(row(list, 1), R.id.tv_spekar_name));

		Intent intent = click(favourites, list, 0);
		ActivitySpeakerDetail detail = Robolectric.buildActivity(ActivitySpeakerDetail.class, intent).setup().get();
		CheckBox box = detail.findViewById(R.id.cb_fav_speaker_detail);
		// The box is checked once the detail has loaded that this speaker is a favourite.
		waitFor(() -> box.isChecked());
		box.performClick();
		// isUpated is polled as the sign that the unmark reached the server.
		waitFor(() -> detail.isUpated);
		assertFalse(favorites(token).contains(new JsonPrimitive("1")));
		detail.findViewById(R.id.ib_back).performClick();
		// Going back sets RESULT_OK, which is what makes favourites reload.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// The two activities are built separately, so the test hands the detail's result to the
		// list itself; the list then reloads to one row.
		shadowOf(favourites).receiveResult(intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("Sofía Castañeda", text(row(list, 0), R.id.tv_spekar_name));
	}
}
