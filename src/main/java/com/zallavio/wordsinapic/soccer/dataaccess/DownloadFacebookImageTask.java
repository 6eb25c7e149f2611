package com.zallavio.wordsinapic.soccer.dataaccess;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.json.JSONObject;

/**
 * Shows a Facebook profile picture: the Graph URL, asked with redirect=false, answers JSON whose
 * data.url is the picture, which is downloaded once into the cache directory and read from there after.
 */
public class DownloadFacebookImageTask extends AsyncTask<String, Void, Bitmap> {
	
	private final ImageView imageView;
	private final File cacheDir;
	
	public DownloadFacebookImageTask(ImageView imageView, File cacheDir){
		this.imageView = imageView;
		this.cacheDir = cacheDir;
	}
	
	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			// The first URL answers JSON, not an image; only urls[0] is read.
			copy(new URL(urls[0]).openStream(), answer);
			String pictureUrl = new JSONObject(answer.toString("UTF-8")).getJSONObject("data").getString("url");
			
			// Named by the picture URL's hash, so a changed picture URL misses the cache and is
			// downloaded again.
			File cached = new File(cacheDir, "facebook_" + Integer.toHexString(pictureUrl.hashCode()));
			if(!cached.exists()){
				// Written under another name first, so a broken download is never taken for the picture.
				File download = new File(cacheDir, cached.getName() + ".part");
				copy(new URL(pictureUrl).openStream(), new FileOutputStream(download));
				download.renameTo(cached);
			}
			return BitmapFactory.decodeFile(cached.getPath());
		} catch (Exception e) {
			return null;
		}
	}
	
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if(bitmap != null)
			imageView.setImageBitmap(bitmap);
	}
	
	/**
	 * Closes both streams even when copying fails, so callers hand over fresh streams and don't
	 * reuse them.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int read;
			while((read = in.read(buffer)) != -1)
				out.write(buffer, 0, read);
		} finally {
			in.close();
			out.close();
		}
	}
}
