/*
 * Robolectric tests of IOUtils' copies, storage figures, pictures folder and gallery saving. The
 * copy test chains all four copy forms through files and a byte buffer, so one byte lost in any
 * form changes the final file. The gallery test feeds one picture that decodes, one that doesn't
 * and one path with no file, then checks the resolver's inserts and the messages logged under
 * "save_picture".
 */
package com.sytelix.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class IOUtilsTest {
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	@Test
	public void copiesEachFormAndCountsTheBytes() throws Exception {
		// The only non-zero byte is the last one, so a copy that drops or zeroes the tail fails
		// the final compare.
		byte[] data = new byte[20000];
		data[19999] = 7;
		String in = folder.getRoot() + "/in", out = folder.getRoot() + "/out", last = folder.getRoot() + "/last";
		ByteArrayOutputStream sink = new ByteArrayOutputStream();
		
		// The forms are stream to path, path to path, path to stream and stream to stream, and
		// each must return the full count of 20000.
		assertEquals(20000, IOUtils.copy(new ByteArrayInputStream(data), in));
		assertEquals(20000, IOUtils.copy(in, out));
		assertEquals(20000, IOUtils.copy(out, sink));
		assertEquals(20000, IOUtils.copy(new ByteArrayInputStream(sink.toByteArray()), new FileOutputStream(last)));
		assertArrayEquals(data, Files.readAllBytes(Path.of(last)));
	}
	
	@Test
	public void readsTheStorageFiguresOfThePath() {
		// The arguments are block count, free blocks and available blocks, with the shadow's
		// 4096-byte blocks; free bytes must come from the 10 available blocks (40960), not the 20
		// free ones, and total from the 100 blocks (409600).
		ShadowStatFs.registerStats("/data", 100, 20, 10);
		assertEquals(10 * 4096, IOUtils.get_free_bytes("/data"));
		assertEquals(100 * 4096, IOUtils.get_total_bytes("/data"));
	}
	
	@Test
	public void givesThePicturesFolder() {
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath(), IOUtils.get_pictures_directory());
	}
	
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void savesOnlyDecodablePicturesToTheGallery() throws Exception {
		String shot = folder.getRoot() + "/shot.png", junk = folder.getRoot() + "/junk.png", none = folder.getRoot() + "/none.png";
		// A 4x4 PNG that decodes; the junk file's three bytes don't, and the third path is never
		// created.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(shot));
		Files.write(Path.of(junk), new byte[] {1, 2, 3});
		Context context = RuntimeEnvironment.getApplication();
		for(String path : new String[] {shot, junk, none})
			IOUtils.save_picture_to_gallery(context, path);
		
		ShadowContentResolver resolver = shadowOf(context.getContentResolver());
		// Only the decodable picture reaches the resolver, under its file name.
		assertEquals(1, resolver.getInsertStatements().size());
		assertEquals("shot.png", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
		// These are the second and third entries under the tag, so one entry is logged before the
		// junk file's.
		assertEquals("Couldn't decode bitmap at: " + junk, ShadowLog.getLogsForTag("save_picture").get(1).msg);
		assertEquals("No file at path: " + none, ShadowLog.getLogsForTag("save_picture").get(2).msg);
	}
}
