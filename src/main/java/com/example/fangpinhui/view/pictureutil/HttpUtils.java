/*
 * Opens an HTTP connection to an image URL and logs a file path built from the URL's last segment
 * together with the size in whole kilobytes. It returns the response stream, or null on any
 * exception.
 */
package com.example.fangpinhui.view.pictureutil;

import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	public static InputStream getStreamFromURL(String imageURL) {
		InputStream in = null;
		try {
			URL url = new URL(imageURL);
			File file = new File("/mnt/sdcard/test/"
					+ imageURL.substring(imageURL.lastIndexOf("/") + 1));
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			int contentLength = urlConn.getContentLength();
			// Integer division: 5000 bytes logs 4kb, and an unknown length of -1 logs 0.
			int kb = contentLength / 1024;
			Log.i("log=图片大小==>>", "======InputStream" + file + "==" + kb + "kb");
			in = urlConn.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return in;
	}
}
