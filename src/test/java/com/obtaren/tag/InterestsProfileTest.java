/*
 * Drives the interests, profile and edit-profile screens under Robolectric and checks both what
 * they show and what the signed-in user's stored record holds afterwards. Each test signs a user
 * in and edits that user's JSON record directly to set up state such as interests. It then builds
 * the activity and waits for its asynchronous loads before asserting. Navigation is checked
 * through the next activity started, and form checks through the text of the latest dialog.
 */
package com.obtaren.tag;

import static com.obtaren.tag.AccountTest.click;
import static com.obtaren.tag.AccountTest.next;
import static com.obtaren.tag.AccountTest.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obtaren.utils.LoginUserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Interests, profile and edit profile. */
public class InterestsProfileTest extends AppTestBase {

	@Test
	public void interestsCheckedFromStoreAndSaved() throws Exception {
		// A guest's save is refused: the server's message shows on the screen, which stays open.
		ActivityProfileTitleSelection guest = Robolectric.buildActivity(ActivityProfileTitleSelection.class).setup().get();
		click(guest, R.id.btn_continue_sel);
		waitFor(() -> "Inicia sesión para guardar tus intereses.".equals(dialogText()));
		assertFalse(guest.isFinishing());

		// The save is verified on this same object at the end, so the test relies on it reflecting
		// what the server writes for this user; adding "5" here makes it the user's only stored
		// interest before the screen loads.
		JsonObject user = stored("users", "userToken", signedInUser("gustos@example.com"));
		user.getAsJsonArray("interests").add("5");
		ActivityProfileTitleSelection a = Robolectric.buildActivity(ActivityProfileTitleSelection.class).setup().get();
		CheckBox cine = (CheckBox) a.findViewById(R.id.checkBox_cine), musica = (CheckBox) a.findViewById(R.id.checkBox_musica);
		// Ticking is asynchronous: the cinema box becomes checked from stored id "5", while music,
		// not stored, stays unchecked.
		waitFor(cine::isChecked);
		assertFalse(musica.isChecked());
		// Ticking music adds id "3"; the saved list is then ["5","3"], so the stored id keeps its
		// place and the new one is appended after it.
		musica.performClick();
		click(a, R.id.btn_continue_sel);
		// The progress dialog closes when the save is answered.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(a.isFinishing());
		assertEquals("[\"5\",\"3\"]", user.get("interests").toString());
		// next(a) yields the home screen and then null, proving the save starts exactly one
		// activity.
		assertEquals(HomeScreenActivity.class.getName(), next(a));
		assertNull(next(a));
	}

	@Test
	public void profileShowsInterestsAndOpensItsScreens() throws Exception {
		// The stored interest "1" differs from the cached profile JSON set next (id "5"), so the
		// test can tell cached text from text loaded from the server.
		stored("users", "userToken", signedInUser("perfil@example.com")).getAsJsonArray("interests").add("1");
		LoginUserInfo.setProfileJson("[{\"id\":\"5\",\"name\":\"Cine\",\"user_status\":\"1\"}]");
		ActivityController<ActivityProfile> c = Robolectric.buildActivity(ActivityProfile.class).create();
		ActivityProfile a = c.get();
		// After create alone the label shows the cached name; only once the screen is resumed does
		// the server's interest replace it.
		assertEquals("Cine", text(a, R.id.tv_interestes).trim());
		c.start().resume().visible();
		assertEquals("Ana Pérez", text(a, R.id.tv_profile_username));
		waitFor(() -> text(a, R.id.tv_interestes).trim().equals("Tecnología"));
		click(a, R.id.ll_interest_container);
		Intent interests = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityProfileTitleSelection.class.getName(), interests.getComponent().getClassName());
		assertTrue(interests.hasExtra("is_from_profile"));
		// entries and screens are parallel arrays, so clicking entries[i] must start screens[i];
		// keep both in the same order and length.
		int[] entries = { R.id.tv_editor, R.id.tv_misfav, R.id.tv_mi_agenda };
		Class<?>[] screens = { ActivityEditProfile.class, ActivityFavourites.class, ActivityMyAgendas.class };
		for (int i = 0; i < entries.length; i++) {
			click(a, entries[i]);
			assertEquals(screens[i].getName(), next(a));
		}
	}

	@Test
	public void editProfileChecksAndSaves() throws Exception {
		JsonObject user = stored("users", "userToken", signedInUser("editar@example.com"));
		user.getAsJsonArray("interests").add("4");
		ActivityEditProfile a = Robolectric.buildActivity(ActivityEditProfile.class).setup().get();
		assertEquals("Ana", text(a, R.id.et_nombre));
		assertEquals("Pérez", text(a, R.id.et_appelios));
		waitFor(() -> text(a, R.id.tv_interestes).trim().equals("Diseño"));
		// Password checks run in a fixed order: too short is refused first, then a confirmation
		// that differs; only when both pass does the save go out with the typed name and phone.
		type(a, R.id.et_contrasea, "corta");
		click(a, R.id.brn_gardner);
		assertEquals(str(R.string.pass_too_short), dialogText());
		type(a, R.id.et_contrasea, "nuevaclave1");
		type(a, R.id.et_confirm_contrasea, "nuevaclave2");
		click(a, R.id.brn_gardner);
		assertEquals(str(R.string.pass_filed_not_match), dialogText());
		type(a, R.id.et_confirm_contrasea, "nuevaclave1");
		type(a, R.id.et_nombre, "Ana Sofía");
		type(a, R.id.et_telephone, "5551234");
		click(a, R.id.brn_gardner);
		// The phone number arriving is the sign the save reached the server; name and password are
		// then read from the same record.
		waitFor(() -> user.get("telephone").getAsString().equals("5551234"));
		assertEquals("Ana Sofía", user.get("firstname").getAsString());
		assertEquals("nuevaclave1", user.get("password").getAsString());
	}

	@Test
	public void editProfileUploadsChosenPhoto() throws Exception {
		String token = signedInUser("foto@example.com");
		File photo = new File(app().getCacheDir(), "foto.png");
		// A real 64×48 PNG is written to the cache, so the picked file has a width that can be
		// checked once it is shown again.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
		ActivityEditProfile a = Robolectric.buildActivity(ActivityEditProfile.class).setup().get();
		click(a, R.id.iv_pf_change);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_image_from_gallry).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		// Answers the gallery request with RESULT_OK and the file's Uri, as if the user had picked
		// it.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		click(a, R.id.brn_gardner);
		// The profile image token turning non-empty marks the upload as finished; it must then
		// match the user's stored picture.
		waitFor(() -> !LoginUserInfo.getLoginUserProfileImageToken(app()).isEmpty());
		String picture = stored("users", "userToken", token).get("picture").getAsString();
		assertEquals(picture, LoginUserInfo.getLoginUserProfileImageToken(app()));
		JsonObject upload = null;
		// Keeps the last upload whose url equals the picture; if none matches, upload stays null
		// and the next assert throws.
		for (JsonElement u : server.state().getAsJsonArray("uploads")) {
			upload = u.getAsJsonObject().get("url").getAsString().equals(picture) ? u.getAsJsonObject() : upload;
		}
		// The upload must have carried this device's GCM token.
		assertEquals(LoginUserInfo.getDeviceGCMToken(app()), upload.get("deviceToken").getAsString());
		// The picture the stand-in serves back (the 64 px photo), not the failure icon.
		ImageView hero = (ImageView) a.findViewById(R.id.iv_pf_hero);
		waitFor(() -> hero.getDrawable() != null && hero.getDrawable().getIntrinsicWidth() == 64);
		// The photo went up once: the next save sends the typed name.
		type(a, R.id.et_nombre, "Ana María");
		click(a, R.id.brn_gardner);
		waitFor(() -> stored("users", "userToken", token).get("firstname").getAsString().equals("Ana María"));
	}
}
