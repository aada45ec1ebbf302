/*
 * Robolectric tests that drive the account screens through their views against a server whose
 * state is read as JSON. They check which screen opens next, the message dialogs shown, the user
 * stored in LoginUserInfo and the records on the server. The helpers here click views by id, read
 * the class name of the next started activity and read string resources; app(), server, type,
 * waitFor, dialogText, stored and signedInUser are inherited from AppTestBase. Each test builds
 * its activity with setup(), which runs the lifecycle through resume, and then waits on conditions
 * because replies arrive asynchronously.
 */
package com.obtaren.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Session;
import com.google.gson.JsonObject;
import com.obtaren.utils.LoginUserInfo;
import com.obtaren.utils.TermsDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Device registration, sign up, login, forgotten password and Facebook login. */
public class AccountTest extends AppTestBase {

	/**
	 * performClick runs the click listener straight away, so any validation message is already
	 * showing when it returns.
	 */
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call yields the next screen
	 * started, or null when none is left.
	 */
	static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Types all five fields and then submits, so passing empty strings tests which field
	 * validation reports first.
	 */
	private void fill(Activity a, String name, String last, String email, String pass, String confirm) {
		type(a, R.id.et_nombre, name);
		type(a, R.id.et_appelios, last);
		type(a, R.id.et_email, email);
		type(a, R.id.et_contrasea, pass);
		type(a, R.id.et_confirm_contrasea, confirm);
		click(a, R.id.btn_registrar_done);
	}

	@Test
	public void signUpRegistersDeviceAndStoresUser() {
		// The splash has read the stored user: no device yet.
		assertEquals("null", LoginUserInfo.getDeviceGCMToken(app()));
		ActivityRegistrar a = Robolectric.buildActivity(ActivityRegistrar.class).setup().get();
		// Registration runs asynchronously, so the test waits until a real token is stored.
		waitFor(() -> !LoginUserInfo.getDeviceGCMToken(app()).equals("null"));
		String device = LoginUserInfo.getDeviceGCMToken(app());
		// The server's device list has to hold an object whose id is that token.
		assertTrue(server.state().getAsJsonArray("devices").toString().contains("{\"id\":\"" + device + "\""));

		// An empty form gives the all-fields message; with only the first name filled, the
		// last-name message comes next, before any check on email or password.
		click(a, R.id.btn_registrar_done);
		assertEquals(str(R.string.fill_in_all_fields), dialogText());
		fill(a, "Luz", "", "", "", "");
		assertEquals(str(R.string.apellidos_filed_req), dialogText());
		fill(a, "Luz", "Ríos", "alta@example.com", "clave1234", "clave9999");
		assertEquals(str(R.string.pass_filed_not_match), dialogText());
		fill(a, "Luz", "Ríos", "alta@example.com", "clave1234", "clave1234");
		// A successful sign-up finishes the screen, and the account is then checked on the server
		// and in local storage.
		waitFor(a::isFinishing);
		assertEquals(ActivityProfileTitleSelection.class.getName(), next(a));
		JsonObject user = stored("users", "email", "alta@example.com");
		assertEquals(user.get("userToken").getAsString(), LoginUserInfo.getLoginUserToken(app()));
		assertEquals("Luz", LoginUserInfo.getLoginUserFirstName(app()));
		// The new server user is linked to the device registered above.
		assertEquals(device, user.get("device").getAsString());
	}

	@Test
	public void signUpShowsTermsAndRefusesTakenEmail() throws Exception {
		// Creates an account with the email used below, so the sign-up has to be refused.
		signedInUser("tomado@example.com");
		ActivityRegistrar a = Robolectric.buildActivity(ActivityRegistrar.class).setup().get();
		click(a, R.id.tv_terms_conditons);
		Dialog terms = ShadowDialog.getLatestDialog();
		assertTrue(terms instanceof TermsDialog);
		// The terms text loads after the dialog opens, so the test waits for it to fill in.
		waitFor(() -> ((TextView) terms.findViewById(R.id.tv_terms_value)).getText().toString().startsWith("Al usar esta aplicación aceptas"));
		fill(a, "Otra", "Persona", "tomado@example.com", "clave1234", "clave1234");
		// The server's message is shown as it is, and the screen stays open.
		waitFor(() -> "Ya existe una cuenta con el correo tomado@example.com.".equals(dialogText()));
		assertFalse(a.isFinishing());
	}

	/**
	 * Logs in through a new login screen and returns the class of the screen it opens once it
	 * finishes.
	 */
	private String login(String email, String pass) {
		ActivityLogin a = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		type(a, R.id.et_login_email, email);
		type(a, R.id.et_pass, pass);
		click(a, R.id.brn_login_done);
		waitFor(a::isFinishing);
		return next(a);
	}

	@Test
	public void loginStoresUserAndOpensNextScreen() throws Exception {
		String token = signedInUser("entra@example.com");
		// Logging out clears the stored user, so the login below starts without saved credentials.
		LoginUserInfo.logoutUser(app());
		// A user with no interests goes to title selection; after an interest is added on the
		// server, the same login goes to the home screen.
		assertEquals(ActivityProfileTitleSelection.class.getName(), login("entra@example.com", "secreto123"));
		assertEquals(token, LoginUserInfo.getLoginUserToken(app()));
		assertEquals("Ana", LoginUserInfo.getLoginUserFirstName(app()));
		stored("users", "email", "entra@example.com").getAsJsonArray("interests").add("3");
		assertEquals(HomeScreenActivity.class.getName(), login("entra@example.com", "secreto123"));
	}

	@Test
	public void loginRefusalsAndLinks() {
		ActivityLogin a = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		// Empty fields give the all-fields message; wrong credentials give the server's message,
		// the screen stays open and nothing starts.
		click(a, R.id.brn_login_done);
		assertEquals(str(R.string.fill_in_all_fields), dialogText());
		type(a, R.id.et_login_email, "nadie@example.com");
		type(a, R.id.et_pass, "incorrecta");
		click(a, R.id.brn_login_done);
		waitFor(() -> "El correo o la contraseña no son correctos.".equals(dialogText()));
		assertFalse(a.isFinishing());
		assertNull(next(a));
		// tv_back goes to the tutorials; tv_next skips login, opens the home screen and stores the
		// token "anonymus".
		click(a, R.id.tv_back);
		assertEquals(FragmentActivityTutorials.class.getName(), next(a));
		click(a, R.id.tv_next);
		assertEquals(HomeScreenActivity.class.getName(), next(a));
		assertEquals("anonymus", LoginUserInfo.getLoginUserToken(app()));
	}

	@Test
	public void forgottenPassword() throws Exception {
		signedInUser("ines+tag@correo.mx");
		ActivityLogin a = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		click(a, R.id.tv_forget_pass);
		Dialog forget = ShadowDialog.getLatestDialog();
		EditText email = (EditText) forget.findViewById(R.id.et_email_forget_pass);
		// An empty email gives the required-field message before any request is sent.
		forget.findViewById(R.id.textview_popup_yes).performClick();
		assertEquals(str(R.string.email_filed_req), dialogText());
		email.setText("nadie@example.com");
		forget.findViewById(R.id.textview_popup_yes).performClick();
		waitFor(() -> "No existe ninguna cuenta con el correo nadie@example.com.".equals(dialogText()));
		email.setText("ines+tag@correo.mx");
		forget.findViewById(R.id.textview_popup_yes).performClick();
		waitFor(() -> String.valueOf(dialogText()).startsWith("Te enviamos un correo a ines+tag@correo.mx"));
		// The forgotten-password dialog stays open under the confirmation, and pressing the
		// confirmation's OK closes it as well.
		assertTrue(forget.isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.textview_popup_ok).performClick();
		assertFalse(forget.isShowing());
	}

	@Test
	public void facebookLogin() throws Exception {
		// Facebook gives no "me" user: the wait ends with a message and the screen stays.
		ActivityLogin failed = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		click(failed, R.id.tv_facebook_login);
		// Runs main looper tasks one at a time until the first dialog appears, before the session
		// is changed.
		while (ShadowDialog.getLatestDialog() == null) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Sets the active Session's private accessToken to null by reflection; the test then
		// expects the request_failed message.
		Field accessToken = Session.class.getDeclaredField("accessToken");
		accessToken.setAccessible(true);
		accessToken.set(Session.getActiveSession(), null);
		waitFor(() -> str(R.string.request_failed).equals(dialogText()));
		assertFalse(failed.isFinishing());

		// A second attempt, left to run normally, creates a server user with a non-empty fb_id and
		// the first name "Usuario".
		assertEquals(ActivityProfileTitleSelection.class.getName(), facebookSignIn());
		String token = LoginUserInfo.getLoginUserToken(app());
		JsonObject user = stored("users", "userToken", token);
		assertFalse(user.get("fb_id").getAsString().isEmpty());
		assertEquals("Usuario", LoginUserInfo.getLoginUserFirstName(app()));
		// The same person returns after picking interests and logging out.
		user.getAsJsonArray("interests").add("3");
		LoginUserInfo.logoutUser(app());
		assertEquals(HomeScreenActivity.class.getName(), facebookSignIn());
		// The same token means the returning sign-in reached the same server user.
		assertEquals(token, LoginUserInfo.getLoginUserToken(app()));
	}

	/**
	 * Signs in with Facebook on a new login screen and returns the class of the screen opened once
	 * it finishes.
	 */
	private String facebookSignIn() {
		ActivityLogin a = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		click(a, R.id.tv_facebook_login);
		waitFor(a::isFinishing);
		return next(a);
	}
}
