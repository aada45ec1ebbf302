/*
 * Checks the home screen's sliding menu for a signed-in user and for a guest. Every entry must
 * start its own screen, and logout must reset the stored login and return to the login screen. The
 * account-only entries must show a register prompt to a guest and start nothing.
 */
package com.obtaren.tag;

import static com.obtaren.tag.AccountTest.click;
import static com.obtaren.tag.AccountTest.next;
import static com.obtaren.tag.AccountTest.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obtaren.utils.LoginUserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The sliding menu inside the home screen. */
public class MenuTest extends AppTestBase {

	/**
	 * Entries that need an account; the guest test walks them, and the signed-in test appends them
	 * to its own entry list.
	 */
	private static final int[] PRIVATE = { R.id.iv_profile_image, R.id.iv_profile_menu, R.id.iv_fav_menu, R.id.iv_agenda_menu };

	@Test
	public void menuOpensScreensAndLogsOut() throws Exception {
		signedInUser("menu@example.com");
		HomeScreenActivity a = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		assertEquals("Ana Pérez", text(a, R.id.tv_user_name));
		// Parallel to screens: the index pairs an entry with the activity it must start, so both
		// arrays must change together; the profile image and the profile icon both lead to
		// ActivityProfile.
		int[] entries = { R.id.tv_ques_es_menu, R.id.tv_crea_un_gif, R.id.tv_agenda_menu, R.id.tv_conferencs_menu, R.id.tv_notices_menu,
				R.id.tv_desc_vota, R.id.tv_social_media_menu, R.id.tv_bolet_checkin_menu, R.id.tv_ubision, R.id.tv_pre_frec_menu,
				R.id.tv_contacto_menu, R.id.tv_sponcers, R.id.tv_streamings, PRIVATE[0], PRIVATE[1], PRIVATE[2], PRIVATE[3] };
		Class<?>[] screens = { ActivityQuesTag.class, ActivityCreateGif.class, ActivityAgenda.class, ActivitySpeakers.class, ActivityNotices.class,
				ActivityVote.class, ActivityFeedSocial.class, ActivityBolitesCheckIn.class, ActivityMap.class, ActivityFaqs.class,
				ActivityContact.class, ActivitySponcers.class, ActivityStreaming.class, ActivityProfile.class, ActivityProfile.class,
				ActivityFavourites.class, ActivityMyAgendas.class };
		for (int i = 0; i < entries.length; i++) {
			click(a, entries[i]);
			assertEquals(screens[i].getName(), next(a));
		}
		// This entry only shows the in-progress dialog and opens no screen.
		click(a, R.id.tv_noticies_menu);
		assertEquals(str(R.string.in_progress_app), dialogText());
		click(a, R.id.tv_logout);
		// Logout leaves the token as "anonymus" and the first name as an empty string, not null.
		assertEquals("anonymus", LoginUserInfo.getLoginUserToken(app()));
		assertEquals("", LoginUserInfo.getLoginUserFirstName(app()));
		assertEquals(ActivityLogin.class.getName(), next(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void guestIsAskedToRegister() {
		HomeScreenActivity a = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		for (int id : PRIVATE) {
			click(a, id);
			assertEquals(str(R.string.please_register_to_have_profil), dialogText());
			// Dismissing each prompt lets the next dialogText read a fresh dialog; next must be
			// null, proving no screen was started.
			ShadowDialog.getLatestDialog().dismiss();
			assertNull(next(a));
		}
	}
}
