/*
 * Backs an endlessly scrolling picture strip. It reports Integer.MAX_VALUE items and maps every
 * position onto the drawable ids in imgs by modulo, so the pictures repeat. The position passed to
 * setSelcton is drawn through createScaledImag at one and a half times its size, while every other
 * position shows its resource directly.
 */
package com.mibetia.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mibetia.tongrenhealth.R;

import java.util.ArrayList;

public class GallaryAdapter extends BaseAdapter {

    private int current; // 被选中的图片位置，该位置的图片会被放大显示
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<Integer> imgs = new ArrayList<Integer>();

    public GallaryAdapter(Context c, ArrayList<Integer> res) {
	mContext = c;
	this.mInflater = LayoutInflater.from(mContext);
	imgs = res;
    }

    public void setImgs(ArrayList<Integer> imgs) {
	this.imgs = imgs;
	this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
	return Integer.MAX_VALUE;
    }

    @Override
    public Integer getItem(int position) {
	// For example, with 3 ids, position 7 gives 7 % 3 = 1. imgs must be non-empty, or the modulo
	// divides by zero.
	return imgs.get(position % imgs.size());
    }

    @Override
    public long getItemId(int position) {
	return position % imgs.size();
    }

    public void setSelcton(int position) {
	current = position;
	notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	int res_id = getItem(position);
	ViewHolder holder;
	if (convertView == null) {
	    holder = new ViewHolder();
	    convertView = mInflater.inflate(R.layout.item_med_img, parent, false);
	    holder.im = (ImageView) convertView.findViewById(R.id.meds_im);
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	// current is compared with the raw position, not the wrapped index, so only that one
	// occurrence is enlarged and not every repeat of the same picture.
	if (current == position)
	    createScaledImag(mContext, res_id, holder.im);
	else
	    holder.im.setImageResource(res_id);

	return convertView;
    }

    /**
     * 放大选中的图片
     * 
     * @param imageId
     */
    public void createScaledImag(Context mContext, int imageId, ImageView im) {
	// The full resource is decoded and a new bitmap is built through the scale matrix, so 100x80
	// becomes 150x120. This happens again on every bind of the selected position.
	Bitmap originalImage = BitmapFactory.decodeResource(mContext.getResources(), imageId);
	int width = originalImage.getWidth();
	int height = originalImage.getHeight();

	Matrix matrix = new Matrix();
	matrix.setScale(1.5f, 1.5f);

	Bitmap bitmap = Bitmap.createBitmap(originalImage, 0, 0, width, height, matrix, false);

	im.setImageBitmap(bitmap);
	((BitmapDrawable) im.getDrawable()).setAntiAlias(true);
    }

    class ViewHolder {
	ImageView im;
    }

}
