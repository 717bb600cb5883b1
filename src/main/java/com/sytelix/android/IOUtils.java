/*
 * Copies bytes between file paths and streams, reports free and total storage through StatFs, and
 * decodes an image file into the media store. The three path-taking copy overloads open the files
 * they name, hand the streams to the stream-to-stream copy, and close only what they opened. The
 * storage queries use byte-level StatFs calls from API 18 and block counts before that.
 */
package com.sytelix.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {
	
	private static final int BUFFER_SIZE = 8192;

	// Copy one file into another.
	public static long copy(String in_file, String out_file) throws IOException {
		FileInputStream fis = new FileInputStream(in_file);
		
		// The finally closes the input even when the copy throws; the byte count comes from the
		// stream-to-stream copy.
		try {
			return copy(fis, out_file);
		}
		finally {
			fis.close();
		}
	}
	
	// Copy a stream into an output file.
	public static long copy(InputStream is, String out_file) throws IOException {
		FileOutputStream fos = new FileOutputStream(out_file);
		
		try {
			return copy(is, fos);
		}
		finally {
			fos.close();
		}
	}
	
	// Copy an input file into a stream.
	public static long copy(String in_file, OutputStream os) throws IOException {
		FileInputStream fis = new FileInputStream(in_file);
		
		try {
			return copy(fis, os);
		}
		finally {
			fis.close();
		}
	}
	
	// Copy from an input stream, into an output stream.
	public static long copy(InputStream is, OutputStream os) throws IOException {
		// Reads up to 8192 bytes per pass until read returns -1, summing what was written; a
		// 20000-byte source takes passes of 8192, 8192 and 3616 and returns 20000. Neither stream
		// is closed here; the output is only flushed.
		byte [] buf = new byte[BUFFER_SIZE];
		long total = 0;
		
		while(true) {
			int read = is.read(buf);
			
			if(read == -1) {
				break;
			}
			
			os.write(buf, 0, read);
			total += read;
		}
		
		os.flush();
		
		return total;
	}
	
	
	// Free bytes at the given path...
	public static long get_free_bytes(String path) throws IllegalArgumentException {
		StatFs stat = new StatFs(path);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
			return stat.getAvailableBytes();
		else
			return stat.getAvailableBlocks() * (long)stat.getBlockSize();
	}
	
	// Total number of bytes at the given path...
	public static long get_total_bytes(String path) throws IllegalArgumentException {
		StatFs stat = new StatFs(path);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
			return stat.getTotalBytes();
		else
			return stat.getBlockCount() * (long)stat.getBlockSize();
	}
	
	// Get system pictures directory.
	public static String get_pictures_directory() {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		
		return pictures.getPath();
	}
	
	
	public static void save_picture_to_gallery(Context context, String path) {
		File f = new File(path);
		String tag = "save_picture";
		
		// Failures are only logged, never thrown, and the file name becomes the stored image's
		// title.
		if(f.exists()) {
			Bitmap b = BitmapFactory.decodeFile(path);
			
			if(b != null) {
				Log.v(tag, "Storing bitmap in media store: " + path);
				MediaStore.Images.Media.insertImage(context.getContentResolver(), b, f.getName(), "Exampleworks");
			}
			else {
				Log.e(tag, "Couldn't decode bitmap at: " + path);
			}
		}
		else {
			Log.e(tag, "No file at path: " + path);
		}
	}
}
