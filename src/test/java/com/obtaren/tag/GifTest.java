/*
 * Follows the GIF path from the home menu. The create screen lists three frames, one is chosen,
 * and two photos are added, one as a gallery file and one as a camera bitmap. Creating the GIF
 * starts the display screen with the file path, and the file is decoded with ImageIO. On the
 * display screen the test waits for the upload to reach the server, compares the served bytes with
 * the local file, and checks the share text.
 */
package com.obtaren.tag;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

/** The menu's "crea un gif", a frame and two photos make a GIF that is shown, uploaded and shared. */
public class GifTest extends AppTestBase {

	/** Picks a photo through the chooser dialog's button and answers the launch with the result. */
	private void addPhoto(ActivityCreateGif screen, int button, Intent result) {
		// The add-photo click opens a chooser dialog, whose button then starts an activity for
		// result that is answered directly through the shadow.
		screen.findViewById(R.id.btn_add_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		ShadowActivity.IntentForResult launch = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).receiveResult(launch.intent, Activity.RESULT_OK, result);
		// The returned intent is discarded; taking it off the queue keeps the later wait for the
		// display screen from returning it.
		shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void createsShowsUploadsAndSharesGif() throws Exception {
		String user = signedInUser("gif@example.com");
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		home.findViewById(R.id.tv_crea_un_gif).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityCreateGif.class.getName(), open.getComponent().getClassName());
		ActivityCreateGif screen = Robolectric.buildActivity(ActivityCreateGif.class, open).setup().get();
		ListView frames = (ListView) screen.findViewById(R.id.lv_frames);
		waitFor(() -> frames.getAdapter() != null);
		assertEquals(3, frames.getAdapter().getCount());
		shadowOf(frames).performItemClick(1);
		for (int i = 0; i < 3; i++) {
			View row = frames.getAdapter().getView(i, null, frames);
			// Only the clicked row, index 1, may have a non-zero background colour; the cast
			// requires every row background to be a ColorDrawable.
			assertEquals(i == 1, ((ColorDrawable) row.getBackground()).getColor() != 0);
		}

		File picture = new File(screen.getCacheDir(), "foto.png");
		// A blank 512 by 384 PNG written to the cache directory is handed back as the gallery
		// pick's data URI.
		ImageIO.write(new BufferedImage(512, 384, BufferedImage.TYPE_INT_RGB), "png", picture);
		addPhoto(screen, R.id.btn_image_from_gallry, new Intent().setData(Uri.fromFile(picture)));
		// The camera branch gets its photo as a bitmap in the "data" extra rather than as a URI.
		addPhoto(screen, R.id.btn_image_capture, new Intent().putExtra("data", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
		assertEquals("Fotos: 2", ((TextView) screen.findViewById(R.id.tv_photo_count)).getText().toString());
		screen.findViewById(R.id.btn_create_gif).performClick();
		Intent[] shown = new Intent[1];
		// The one-slot array lets the lambda keep the intent it polled, since a local variable it
		// captures must be effectively final.
		waitFor(() -> (shown[0] = shadowOf(screen).getNextStartedActivity()) != null);
		assertEquals(ActivityGifDisplay.class.getName(), shown[0].getComponent().getClassName());
		File gif = new File(shown[0].getStringExtra("gif_path"));
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(ImageIO.createImageInputStream(gif));
		// getNumImages(true) scans the whole file and must find two frames, one per photo; a width
		// of 256 for frame 0 shows the output size is not either source's width.
		assertEquals(2, reader.getNumImages(true));
		assertEquals(256, reader.getWidth(0));

		ActivityGifDisplay display = Robolectric.buildActivity(ActivityGifDisplay.class, shown[0]).setup().get();
		assertTrue(shadowOf((WebView) display.findViewById(R.id.webView_gif)).getLastLoadDataWithBaseURL().data.contains("file://" + gif.getPath()));
		View share = display.findViewById(R.id.tv_share);
		waitFor(() -> share.getVisibility() == View.VISIBLE);
		// The newest upload record, last in the server's uploads array, is the one this display
		// made.
		JsonObject upload = server.state().getAsJsonArray("uploads").get(server.state().getAsJsonArray("uploads").size() - 1).getAsJsonObject();
		assertEquals("selfie", upload.get("kind").getAsString());
		assertEquals(user, upload.get("userToken").getAsString());
		// Fetching the stored URL and matching its bytes shows the server kept exactly the local
		// file.
		try (InputStream served = new URL(upload.get("url").getAsString()).openStream()) {
			assertArrayEquals(Files.readAllBytes(gif.toPath()), served.readAllBytes());
		}
		share.performClick();
		// The share click starts a chooser whose EXTRA_INTENT holds the actual send intent.
		Intent sent = shadowOf(display).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Mira mi GIF del festival \n" + upload.get("url").getAsString(), sent.getStringExtra(Intent.EXTRA_TEXT));
	}
}
