/*
 * Covers the entry screens: the tutorial pager and its dot indicator, the guest home with its
 * tiles, links and social icons, the signed-in home's countdown, the "¿Qué es TAG?" screen and the
 * gallery for one year. Most checks click a view and read the intent Robolectric recorded instead
 * of opening the next screen. Views filled from the local API server are awaited with waitFor. The
 * gallery test also feeds its own image array into the screen to check how images are grouped into
 * rows.
 */
package com.obtaren.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtaren.utils.ApiUrls;
import com.obtaren.utils.DialogImageDisplay;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Tutorials, home, "¿Qué es TAG?" and the gallery. */
public class HomeTest extends AppTestBase {

	/** Clicks the view and returns the screen it started (null if none). */
	private Intent click(Activity activity, View view) {
		view.performClick();
		// Returns null when the click started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	private Intent click(Activity activity, int id) {
		return click(activity, activity.findViewById(id));
	}

	private static String screen(Intent intent) {
		// Throws a NullPointerException for an intent without a component, such as the browser
		// intents below.
		return intent.getComponent().getClassName();
	}

	/** Draws the dots and returns, per dot, whether it is filled (the current page). */
	private static List<Boolean> dots(final View indicator) {
		final List<Boolean> dots = new ArrayList<Boolean>();
		// The indicator draws onto a Canvas subclass that records each circle in draw order
		// instead of painting it, so the result is one entry per dot.
		indicator.draw(new Canvas() {
			@Override
			public void drawCircle(float x, float y, float radius, Paint paint) {
				// Every dot, filled or outlined, must use the c_header colour.
				assertEquals(indicator.getResources().getColor(R.color.c_header), paint.getColor());
				dots.add(paint.getStyle() == Paint.Style.FILL);
			}
		});
		return dots;
	}

	@Test
	public void tutorialsPagesDotsAndLinks() {
		FragmentActivityTutorials tutorials = Robolectric.buildActivity(FragmentActivityTutorials.class).setup().get();
		final ViewPager pager = (ViewPager) tutorials.findViewById(R.id.pager);
		waitFor(() -> pager.getAdapter().getCount() == 3);
		View indicator = tutorials.findViewById(R.id.indicator);
		// Three pages give three dots, and the first page is current on start.
		assertEquals(List.of(true, false, false), dots(indicator));
		pager.setCurrentItem(1);
		assertEquals(List.of(false, true, false), dots(indicator));
		// Runs any posted main-thread work before the close click is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(ActivityLogin.class.getName(), screen(click(tutorials, R.id.iv_close)));
		assertTrue(tutorials.isFinishing());

		FragmentActivityTutorials second = Robolectric.buildActivity(FragmentActivityTutorials.class).setup().get();
		// A fresh tutorial is built for each link because the first one is already finishing.
		assertEquals(ActivityRegistrar.class.getName(), screen(click(second, R.id.tv_registrar)));
		FragmentActivityTutorials third = Robolectric.buildActivity(FragmentActivityTutorials.class).setup().get();
		assertEquals(ActivityLogin.class.getName(), screen(click(third, R.id.tv_login)));
		assertTrue(third.isFinishing());
	}

	@Test
	public void guestHomeTilesBannerAndLinks() {
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		final LinearLayout tiles = (LinearLayout) home.findViewById(R.id.ll_dynamic_tabs_container);
		// The tiles come from a server reply, so the test waits for all three rows.
		waitFor(() -> tiles.getChildCount() == 3);
		// The register bar shows for a guest; the countdown test checks that it is GONE once a
		// user is signed in.
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_registrater).getVisibility());

		// A rectangle row (speaker 1), a pair of squares (content 2, a plain tile), a rectangle (content 3).
		TextView speakerTile = (TextView) tiles.getChildAt(0).findViewById(R.id.tv_home_rect);
		assertEquals("Lucía Hernández abre el festival", speakerTile.getText().toString());
		Intent speaker = click(home, speakerTile);
		assertEquals(ActivitySpeakerDetail.class.getName(), screen(speaker));
		assertEquals("1", speaker.getStringExtra("speaker_id"));
		Intent content = click(home, tiles.getChildAt(1).findViewById(R.id.tv_home_sec_one));
		assertEquals(ActivityContentDetail.class.getName(), screen(content));
		assertEquals("2", content.getStringExtra("content_id"));
		TextView plain = (TextView) tiles.getChildAt(1).findViewById(R.id.tv_home_sec_two);
		assertEquals("Mapa de sedes", plain.getText().toString());
		// A tile with no target starts nothing, so click returns null.
		assertNull(click(home, plain));

		// The key extra carries the year, the same extra the gallery test passes to
		// ActivityGallery.
		assertEquals("2013", click(home, R.id.rl_home_note_2013).getStringExtra("key"));
		assertEquals("2014", click(home, R.id.rl_home_note_2014).getStringExtra("key"));
		assertEquals(ActivityMap.class.getName(), screen(click(home, R.id.ll_auditrio)));
		assertEquals(ActivityVote.class.getName(), screen(click(home, R.id.tv_descurbe_y_vota)));
		assertEquals(ActivityNotices.class.getName(), screen(click(home, R.id.tv_notices)));
		assertEquals(ActivityAgenda.class.getName(), screen(click(home, R.id.tv_agenda)));
		assertEquals(ActivityQuesTag.class.getName(), screen(click(home, R.id.iv_buble_registrar)));
		int[] icons = { R.id.iv_fb_bottom, R.id.iv_twitter_bottom, R.id.iv_instagram_bottom, R.id.iv_youtube_bottom };
		// The expected links are read from ApiUrls, so the icons are checked against whatever it
		// returns.
		String[] links = { ApiUrls.getFbLink(), ApiUrls.getTwitterLink(), ApiUrls.getInsagramLink(), ApiUrls.getYoutubeLink() };
		for (int i = 0; i < icons.length; i++) {
			Intent browser = click(home, icons[i]);
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals(links[i], browser.getDataString());
		}
		assertEquals(ActivityLogin.class.getName(), screen(click(home, R.id.ll_registrater)));
	}

	@Test
	public void userHomeCountdown() throws Exception {
		signedInUser("home@example.com");
		Calendar target = Calendar.getInstance(Locale.ENGLISH);
		target.set(Calendar.MONTH, 5);
		target.set(Calendar.DAY_OF_MONTH, 30);
		target.set(Calendar.HOUR_OF_DAY, 6);
		target.set(Calendar.MINUTE, 45);
		// The target is 30 June at 06:45 in the current year and default time zone, with MONTH 5
		// being June because months count from zero; left is the milliseconds until then and is
		// negative once that moment has passed.
		long left = target.getTimeInMillis() - System.currentTimeMillis();
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		assertEquals(View.GONE, home.findViewById(R.id.ll_registrater).getVisibility());
		TextView days = (TextView) home.findViewById(R.id.tv_days);
		TextView hours = (TextView) home.findViewById(R.id.tv_hours);
		TextView seconds = (TextView) home.findViewById(R.id.tv_seconds);
		if (left > 0) {
			assertEquals(String.format("%02d", TimeUnit.MILLISECONDS.toDays(left)), days.getText().toString());
			// Days and hours are shown as two digits, with hours taken modulo 24; for example, 50
			// hours left shows 02 days and 02 hours.
			assertEquals(String.format("%02d", TimeUnit.MILLISECONDS.toHours(left) % 24), hours.getText().toString());
		} else {
			// The date has passed this year: no timer runs, the layout's "00" stays.
			assertEquals("00", days.getText().toString());
		}
		// The timer itself, on the screen's fields, with a known time left: 1 d 02:03:04.
		FragmentHomeScreen fragment = (FragmentHomeScreen) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// ((26*60+3)*60+4)*1000 is 93,784,000 ms, which is 1 day 2 h 3 min 4 s, ticking each 1000
		// ms; the inner-class instance is bound to this fragment, so its ticks write into the home
		// screen's views.
		fragment.new CounterClass(((26 * 60 + 3) * 60 + 4) * 1000L, 1000).start();
		// Idling delivers the first tick, which shows the full time left.
		ShadowLooper.idleMainLooper();
		assertEquals("01 02 03 04", days.getText() + " " + hours.getText() + " " + ((TextView) home.findViewById(R.id.tv_min)).getText() + " " + seconds.getText());
		// Advancing the looper one second delivers the next tick, so 04 seconds becomes 03.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("03", seconds.getText().toString());
	}

	@Test
	public void quesTagTexts() {
		ActivityQuesTag ques = Robolectric.buildActivity(ActivityQuesTag.class).setup().get();
		final TextView bottom = (TextView) ques.findViewById(R.id.tv_last_desc_value);
		// The test waits on the bottom text and then reads the other fields without waiting.
		waitFor(() -> bottom.getText().length() > 0);
		assertTrue(((TextView) ques.findViewById(R.id.tv_tag_1st_desc)).getText().toString().startsWith("El Festival de Arte y Tecnología"));
		assertEquals("Del 30 de junio al 2 de julio de 2015.", ((TextView) ques.findViewById(R.id.tv_quanto_value)).getText().toString());
		assertTrue(((TextView) ques.findViewById(R.id.tv_donda_value)).getText().toString().startsWith("Teatro de la Ciudad"));
		assertTrue(bottom.getText().toString().startsWith("Entrada con abono"));
		assertEquals(View.VISIBLE, ques.findViewById(R.id.info_contaner).getVisibility());
	}

	@Test
	public void galleryRowsVideoAndImageDialog() throws Exception {
		ActivityGallery gallery = Robolectric.buildActivity(ActivityGallery.class, new Intent(app(), ActivityGallery.class).putExtra("key", "2013")).setup().get();
		final ListView list = (ListView) gallery.findViewById(R.id.listview_gallery);
		waitFor(() -> list.getAdapter() != null);
		// 6 images: pair, single, pair, single (plus the video header).
		assertEquals(5, list.getAdapter().getCount());
		// The video embed URL carries the year from the key extra.
		assertTrue(shadowOf((android.webkit.WebView) gallery.findViewById(R.id.webview_gallery)).getLastLoadDataWithBaseURL().data.contains("embed/tagdf2013?"));
		View pair = list.getAdapter().getView(1, null, list);
		View single = list.getAdapter().getView(2, null, list);
		// Each image view's tag holds its image URL; row 1 is the first pair and row 2 a single,
		// whose second view has no tag.
		assertTrue(pair.findViewById(R.id.iv_gallery_2).getTag().toString().endsWith("galeria-2013-2.png"));
		assertTrue(single.findViewById(R.id.iv_gallery_1).getTag().toString().endsWith("galeria-2013-3.png"));
		assertNull(single.findViewById(R.id.iv_gallery_2).getTag());
		// A single image spans its row, leaving no empty cell to tap.
		single.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(0, single.findViewById(R.id.iv_gallery_2).getMeasuredWidth());
		assertTrue(single.findViewById(R.id.iv_gallery_1).getMeasuredWidth() > 470);
		pair.findViewById(R.id.iv_gallery_2).performClick();
		// The latest dialog is cast, so any other dialog type here fails with a
		// ClassCastException.
		DialogImageDisplay dialog = (DialogImageDisplay) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ImageView image = (ImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		// startsWith allows extra text after the image URL in the loader's URI.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(image).startsWith(server.baseUrl() + "img/galeria-2013-2.png"));
		// Four images: a pair, a single, and the fourth in a row of its own.
		JSONArray four = new JSONArray();
		for (int i = 1; i <= 4; i++) {
			four.put(new JSONObject().put("square", server.baseUrl() + "img/g" + i));
		}
		// Called directly with four square URLs; the list then holds the header plus three rows.
		gallery.processImagesArray(four);
		assertEquals(4, list.getAdapter().getCount());
		// Row 3's first image tag is g4, showing the fourth image starts its own row.
		assertEquals(server.baseUrl() + "img/g4", list.getAdapter().getView(3, null, list).findViewById(R.id.iv_gallery_1).getTag());
	}
}
