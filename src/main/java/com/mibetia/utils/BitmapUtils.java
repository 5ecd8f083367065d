/*
 * Colors medicine shape images, either by tinting an ImageView or by recoloring the pixels of a
 * decoded bitmap.
 */
package com.mibetia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * 药品图片：形状图按颜色资源着色。
 */
public class BitmapUtils {

	/** 用颜色资源给ImageView里的药品形状着色 */
	public static void setColorFilter(Context context, int colorRes, ImageView iv) {
		iv.setColorFilter(context.getResources().getColor(colorRes));
	}

	/** 生成药品图片：形状drawable的每个像素保留透明度、换成颜色资源的颜色 */
	public static Bitmap makeMpic(Context context, int shape, int color) {
		// The decoded image is copied as a mutable ARGB_8888 bitmap because setPixels only works
		// on a mutable bitmap.
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), shape).copy(Bitmap.Config.ARGB_8888, true);
		int rgb = context.getResources().getColor(color) & 0xFFFFFF;
		int w = bmp.getWidth(), h = bmp.getHeight();
		int[] px = new int[w * h];
		bmp.getPixels(px, 0, w, 0, 0, w, h);
		for (int i = 0; i < px.length; i++)
			px[i] = px[i] & 0xFF000000 | rgb;
		bmp.setPixels(px, 0, w, 0, 0, w, h);
		return bmp;
	}

}
