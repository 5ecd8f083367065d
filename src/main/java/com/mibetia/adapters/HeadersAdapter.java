/*
 * Lists the avatar images from Consts.ImgRes.avatars and highlights the one chosen through
 * setSelection by drawing the image at the same index in avatars_selected instead. current starts
 * at 0, so the first avatar shows as selected until setSelection is called.
 */
package com.mibetia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mibetia.tongrenhealth.R;
import com.gardelio.clock.Consts;

public class HeadersAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private int current; // 当前被选中的项

    public HeadersAdapter(Context c) {
	mContext = c;
	this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
	return Consts.ImgRes.avatars.length;
    }

    @Override
    public Integer getItem(int position) {
	return Consts.ImgRes.avatars[position];
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    public void setSelection(int position) {
	current = position;
	notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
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
	// avatars_selected is indexed by the same position, so it needs at least as many entries as
	// avatars.
	if (current == position)
	    holder.im.setImageResource(Consts.ImgRes.avatars_selected[position]);
	else
	    holder.im.setImageResource(res_id);
	return convertView;
    }

    class ViewHolder {
	ImageView im;
    }
}
