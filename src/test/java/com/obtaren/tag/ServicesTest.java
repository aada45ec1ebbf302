/*
 * Covers the tickets, streaming, contact and FAQ screens: the images and texts they load, form
 * checks read from dialog text, and what the server stores after a send. The local click helper
 * returns the dialog text right after the tap, which suits checks answered at once. Sends that
 * reach the server are tapped directly and then waited on. The FAQ test reads its expected
 * questions from the same JSON data file the server uses, so the two stay in step.
 */
package com.obtaren.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obtaren.utils.WebviewDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileReader;

/** Tickets, streaming, contact and FAQ. */
public class ServicesTest extends AppTestBase {

	/**
	 * Reads the dialog straight after the tap without waiting, so it only fits checks the screen
	 * answers synchronously.
	 */
	private String click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return dialogText();
	}

	/** Whether the view shows the stand-in's image of that name (one colour from the name's hash). */
	static boolean shows(ImageView view, String image) {
		// Each served image is one colour: the name's hashCode with the top byte forced to 0xff,
		// so a name whose hash is 0x12345678 must give pixel 0xff345678; any non-bitmap drawable
		// fails.
		return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1) == (0xff000000 | image.hashCode());
	}

	@Test
	public void ticketsBuyAndCheckIn() {
		ActivityBolitesCheckIn tickets = Robolectric.buildActivity(ActivityBolitesCheckIn.class).setup().get();
		// Parallel to views: images[i] plus ".png" is the image view i must show.
		String[] images = { "boletos-cabecera", "boletos-comprar", "boton-comprar", "boton-registro" };
		int[] views = { R.id.iv_img_vota_head, R.id.iv_comprar_image, R.id.iv_comprar_button, R.id.iv_checkin_button };
		for (int i = 0; i < views.length; i++) {
			ImageView view = (ImageView) tickets.findViewById(views[i]);
			// A fresh local per pass gives the lambda an effectively final value.
			String image = images[i] + ".png";
			waitFor(() -> shows(view, image));
		}
		// The two radio buttons switch which container is visible; each tap hides the other
		// container.
		tickets.findViewById(R.id.radiobtn_checkin).performClick();
		assertEquals(View.GONE, tickets.findViewById(R.id.container_comprar).getVisibility());
		assertEquals(View.VISIBLE, tickets.findViewById(R.id.container_checkin).getVisibility());
		tickets.findViewById(R.id.radiobtn_comprar).performClick();
		assertEquals(View.VISIBLE, tickets.findViewById(R.id.container_comprar).getVisibility());
		assertEquals(View.GONE, tickets.findViewById(R.id.container_checkin).getVisibility());

		tickets.findViewById(R.id.iv_comprar_button).performClick();
		WebviewDialog buy = (WebviewDialog) ShadowDialog.getLatestDialog();
		assertTrue(buy.isShowing());
		// The buy page is a WebView URL built on the server's base URL.
		assertEquals(server.baseUrl() + "pages/comprar.html", shadowOf((WebView) buy.findViewById(R.id.webview_fragmnet)).getLastLoadedUrl());

		// Checks run in a fixed order: all empty gives the general message, then name, then last
		// name, then email; an email of one space counts as empty.
		assertEquals("Por favor llena todos los campos", click(tickets, R.id.iv_checkin_button));
		type(tickets, R.id.et_email, "lucia@example.com");
		assertEquals("El campo Nombre es obligatorio", click(tickets, R.id.iv_checkin_button));
		type(tickets, R.id.et_nombre, "Lucía");
		assertEquals("El campo Apellidos es obligatorio", click(tickets, R.id.iv_checkin_button));
		type(tickets, R.id.et_applio, "Soto");
		type(tickets, R.id.et_email, " ");
		assertEquals("El campo Email es obligatorio", click(tickets, R.id.iv_checkin_button));
		type(tickets, R.id.et_email, "lucia@example.com");
		// With every field valid the form goes to the server, and the thanks message uses the
		// first name.
		tickets.findViewById(R.id.iv_checkin_button).performClick();
		waitFor(() -> "Gracias Lucía, tu registro quedó guardado.".equals(dialogText()));
		// The check-in record is found by its email and must carry the last name and a ticket
		// type.
		JsonObject checkin = stored("checkins", "email", "lucia@example.com");
		assertEquals("Soto", checkin.get("lastname").getAsString());
		assertNotNull(checkin.get("ticket_type"));
	}

	@Test
	public void streamingSwitchesAndShares() {
		ActivityStreaming streaming = Robolectric.buildActivity(ActivityStreaming.class).setup().get();
		waitFor(() -> text(streaming, R.id.tv_text_title).equals("Transmisión en vivo"));
		assertEquals("Sigue las charlas del Teatro de la Ciudad desde cualquier lugar.", text(streaming, R.id.tv_guide_value));
		WebView video = (WebView) streaming.findViewById(R.id.webview_video);
		// Each tab loads embed HTML for its own room, so switching tabs reloads the same WebView.
		assertTrue(shadowOf(video).getLastLoadDataWithBaseURL().data.contains("embed/sala-principal?"));
		streaming.findViewById(R.id.rbtn_map_tab2).performClick();
		assertTrue(shadowOf(video).getLastLoadDataWithBaseURL().data.contains("embed/foro-digital?"));
		streaming.findViewById(R.id.iv_share).performClick();
		// Sharing starts a chooser whose EXTRA_INTENT holds the ACTION_SEND; its text is the video
		// address of the selected tab.
		Intent share = shadowOf(streaming).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(server.baseUrl() + "video/foro-digital", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void contactSendsMessage() throws Exception {
		signedInUser("contact@example.com");
		ActivityContact contact = Robolectric.buildActivity(ActivityContact.class).setup().get();
		waitFor(() -> text(contact, R.id.tv_guide_value).equals("Lunes a viernes de 10:00 a 18:00 en el Pabellón Central."));
		assertEquals("contacto@festapp.example", text(contact, R.id.tv_escrbeonis_value));
		// Name and email are prefilled from the signed-in user, so only the message must be typed.
		assertEquals("Ana Pérez", text(contact, R.id.et_nombre_contact));
		assertEquals("contact@example.com", text(contact, R.id.et_email_contact));
		// With the message still empty the send is refused before anything reaches the server.
		assertEquals("Por favor llena todos los campos", click(contact, R.id.brn_envorn_contacto));
		type(contact, R.id.et_contact_msg, "¿Hay estacionamiento?");
		contact.findViewById(R.id.brn_envorn_contacto).performClick();
		waitFor(() -> "Gracias Ana Pérez, recibimos tu mensaje.".equals(dialogText()));
		JsonObject message = stored("messages", "email", "contact@example.com");
		assertEquals("Ana Pérez: ¿Hay estacionamiento?", message.get("name").getAsString() + ": " + message.get("message").getAsString());
		// A message the server fails to keep is told as such.
		JsonElement messages = server.state().remove("messages");
		contact.findViewById(R.id.brn_envorn_contacto).performClick();
		waitFor(() -> dialogText() != null && dialogText().startsWith("Error del servidor"));
		server.state().add("messages", messages);
	}

	@Test
	public void faqListsEveryQuestion() throws Exception {
		ActivityFaqs faqs = Robolectric.buildActivity(ActivityFaqs.class).setup().get();
		ListView list = (ListView) faqs.findViewById(R.id.lv_faqs);
		// The path is relative to the working directory the tests run in.
		JsonArray served = JsonParser.parseReader(new FileReader("stubs/server/festival-data.json")).getAsJsonObject().getAsJsonArray("faq");
		// The adapter holds one extra row ahead of the questions, so the count is the served size
		// plus one and question rows start at position 1.
		waitFor(() -> list.getAdapter().getCount() == served.size() + 1);
		int row = 1;
		for (JsonElement faq : served) {
			View view = list.getAdapter().getView(row++, null, list);
			assertEquals(faq.getAsJsonObject().get("question").getAsString(), ((TextView) view.findViewById(R.id.tv_question)).getText().toString());
			assertEquals(faq.getAsJsonObject().get("answer").getAsString(), ((TextView) view.findViewById(R.id.tv_ansewer)).getText().toString());
		}
	}
}
