/*
 * Runs the download task on local file URLs: a JSON answer file names a PNG file as data.url. Each
 * run executes the task, waits for it, then idles the main looper so onPostExecute sets the image.
 * The first test checks that the picture is shown and cached as the only file in the cache
 * directory, and is still shown from the cache once the source is deleted. The second checks that
 * an error answer leaves the view empty and writes no file.
 */
package com.zallavio.wordsinapic.soccer.dataaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadFacebookImageTaskTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void pictureNamedByTheJsonIsShownAndCached() throws Exception {
		File picture = folder.newFile("picture.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A 4 by 4 bitmap, saved as PNG so BitmapFactory can decode the cached copy.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		File answer = folder.newFile("picture.json");
		// data.url is the picture's file URI, which URL.openStream reads the same way as a
		// download.
		Files.writeString(answer.toPath(), "{\"data\":{\"url\":\"" + picture.toURI() + "\"}}");
		File cacheDir = folder.newFolder("cache");

		assertNotNull(show(answer, cacheDir).getDrawable());
		// Only the renamed picture remains; no .part file is left behind.
		assertEquals(1, cacheDir.list().length);

		// With the source gone, the second show must come from the cache: the answer names the
		// same URL, so it maps to the same cache name.
		picture.delete();
		assertNotNull(show(answer, cacheDir).getDrawable());
	}

	@Test
	public void answerWithoutAPictureLeavesTheViewEmpty() throws Exception {
		File answer = folder.newFile("error.json");
		Files.writeString(answer.toPath(), "{\"error\":{\"message\":\"Invalid token\"}}");
		File cacheDir = folder.newFolder("cache");

		assertNull(show(answer, cacheDir).getDrawable());
		// getJSONObject("data") throws before any picture file is opened, so the cache stays
		// empty.
		assertEquals(0, cacheDir.list().length);
	}

	private static ImageView show(File answer, File cacheDir) throws Exception {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		// get waits for doInBackground to finish; onPostExecute is posted to the main looper and
		// runs on the idle below.
		new DownloadFacebookImageTask(view, cacheDir).execute(answer.toURI() + "?redirect=false").get();
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}
}
