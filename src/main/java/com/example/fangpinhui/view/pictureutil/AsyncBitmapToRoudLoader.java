/*
 * Adds a static deletePicture to AsyncBitmapLoader that drops one URL from the shared cache; a
 * null URL does nothing.
 */
package com.example.fangpinhui.view.pictureutil;

import android.content.Context;

/**
 * 异步加载头像：用法与缓存同AsyncBitmapLoader（调用者自己转成圆形）；deletePicture删除某URL的缓存，下次重新下载。
 */
public class AsyncBitmapToRoudLoader extends AsyncBitmapLoader {

	public AsyncBitmapToRoudLoader(Context context) {
	}

	/** 修改头像后删除该URL缓存的头像 */
	public static void deletePicture(String imageURL) {
		if (imageURL != null) {
			imageCache.remove(imageURL);
		}
	}
}
