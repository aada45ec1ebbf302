/*
 * Drives the vote screen and the venue map against the test server held in the server field, using
 * waitFor to wait out each asynchronous load. The vote test answers the queue item by item and
 * then reads the votes the server stored for the user. The map test taps venue rows and checks the
 * marker, camera, navigation intent or image that each row brings up.
 */
package com.obtaren.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.origamilabs.library.views.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Vote and map. */
public class VoteMapTest extends AppTestBase {

	/**
	 * The cast assumes the latest toast's view is itself a TextView.
	 */
	private String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/**
	 * Lists the token's votes as recommend and status pairs, in the order the server stored them,
	 * so a yes on 1 and a no on 2 give "[1 yes, 2 no]".
	 */
	private String votes(String token) {
		StringBuilder out = new StringBuilder();
		for (JsonElement element : server.state().getAsJsonArray("votes")) {
			JsonObject vote = element.getAsJsonObject();
			if (vote.get("userToken").getAsString().equals(token)) {
				out.append(out.length() == 0 ? "[" : ", ").append(vote.get("recommend").getAsString()).append(' ').append(vote.get("status").getAsString());
			}
		}
		return out.append(']').toString();
	}

	/**
	 * Returns only once the first item's name shows, which proves the queue has loaded.
	 */
	private ActivityVote vote(String expectedName) {
		ActivityVote vote = Robolectric.buildActivity(ActivityVote.class).setup().get();
		waitFor(() -> text(vote, R.id.tv_profile_username).equals(expectedName));
		return vote;
	}

	@Test
	public void votesTheQueueOnce() throws Exception {
		String token = signedInUser("vote@example.com");
		ActivityVote vote = vote("Valeria Ortiz");
		assertEquals("¿Quieres ver a Valeria en el próximo festival?", text(vote, R.id.tv_vota_qes));
		vote.findViewById(R.id.btn_tick_vote).performClick();
		// Each click sends the vote and moves on to the next item; waiting for the next name lets
		// the answer arrive before the toast is read.
		waitFor(() -> text(vote, R.id.tv_profile_username).equals("Andrés Peña"));
		assertEquals("¡Gracias por tu voto!", toast());
		vote.findViewById(R.id.btn_cross_vote).performClick();
		waitFor(() -> text(vote, R.id.tv_profile_username).equals("Colectivo Ruido Blanco"));
		assertEquals("Tu voto quedó registrado.", toast());
		assertEquals("[1 yes, 2 no]", votes(token));
		vote.findViewById(R.id.btn_compartir).performClick();
		Intent share = shadowOf(vote).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The share text names the item now showing, which after two votes is the third.
		assertEquals("Vota en TAG por\n Colectivo Ruido Blanco", share.getStringExtra(Intent.EXTRA_TEXT));

		// A new screen shows only the item not voted yet; voting it leaves nothing, and the screen closes.
		ActivityVote again = vote("Colectivo Ruido Blanco");
		again.findViewById(R.id.btn_tick_vote).performClick();
		waitFor(again::isFinishing);
		ActivityVote empty = Robolectric.buildActivity(ActivityVote.class).setup().get();
		// The dialog appears only after the empty answer arrives, so the wait lasts until a dialog
		// with the message view exists.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.textview_error_message) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("No hay nada más por votar", ((TextView) dialog.findViewById(R.id.textview_error_message)).getText().toString());
		dialog.findViewById(R.id.textview_popup_ok).performClick();
		assertTrue(empty.isFinishing());
	}

	@Test
	public void showsVenuesOnMapOrImage() {
		ActivityMap map = Robolectric.buildActivity(ActivityMap.class).setup().get();
		HorizontalListView venues = (HorizontalListView) map.findViewById(R.id.lv_map);
		waitFor(() -> venues.getChildCount() == 3);
		assertEquals("Foro Digital", ((TextView) venues.getChildAt(1).findViewById(R.id.tv_item)).getText().toString());
		GoogleMap googleMap = map.getMap();
		assertEquals(1, googleMap.getMarkers().size());
		assertEquals("Teatro de la Ciudad", googleMap.getMarkers().get(0).getTitle());

		venues.getChildAt(1).performClick();
		// A tap replaces the marker instead of adding one and moves the camera onto it; one string
		// compares all four coordinates at once.
		assertEquals(1, googleMap.getMarkers().size());
		LatLng marker = googleMap.getMarkers().get(0).getPosition();
		LatLng camera = googleMap.getCameraPosition().target;
		assertEquals("19.427 -99.1677 19.427 -99.1677", marker.latitude + " " + marker.longitude + " " + camera.latitude + " " + camera.longitude);
		map.findViewById(R.id.iv_maps_navigation).performClick();
		Intent navigation = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navigation.getAction());
		// The destination is written with four decimals, so latitude 19.427 becomes 19.4270.
		assertEquals("http://maps.google.com/maps?daddr=19.4270,-99.1677 ()", navigation.getDataString());

		venues.getChildAt(2).performClick();
		// Tapping row 2 hides the map and the navigation button and shows the image view, then the
		// test waits until ServicesTest.shows finds that file in it.
		assertEquals(View.GONE, map.findViewById(R.id.ll_map).getVisibility());
		assertEquals(View.GONE, map.findViewById(R.id.iv_maps_navigation).getVisibility());
		ImageView image = (ImageView) map.findViewById(R.id.iv_maps);
		assertEquals(View.VISIBLE, image.getVisibility());
		waitFor(() -> ServicesTest.shows(image, "plano-pabellon.png"));
	}
}
