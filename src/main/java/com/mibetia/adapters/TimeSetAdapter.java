/*
 * Shows 24 hourly slots as labels and tracks which slot positions are checked. backShow and
 * addToChecked mark slots and replace their labels with chosen times; checkedClick toggles a
 * single slot. setTimings then turns each checked position into a Timing by parsing that label's
 * hour and minute. Because of this, every label must keep the "h:mm" form followed by a morning or
 * afternoon marker.
 */
package com.mibetia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibetia.entity.Timing;
import com.mibetia.tongrenhealth.R;
import com.mibetia.utils.AppUtil;

import java.util.ArrayList;

public class TimeSetAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * An index here is the slot position stored in Timing.posintl. The array belongs to this
     * adapter and is edited in place by setItem, backShow and addToChecked.
     */
    private String[] times = { "6:00\n上午", "7:00\n上午", "8:00\n上午", "9:00\n上午", "10:00\n上午", "11:00\n上午",
	    "12:00\n上午", "1:00\n下午", "2:00\n下午", "3:00\n下午", "4:00\n下午", "5:00\n下午", "6:00\n下午", "7:00\n下午",
	    "8:00\n下午", "9:00\n下午", "10:00\n下午", "11:00\n下午", "00:00\n上午", "1:00\n上午", "2:00\n上午", "3:00\n上午",
	    "4:00\n上午", "5:00\n上午" };

    /**
     * Holds boxed positions in the order they were checked; entries are matched by value.
     */
    private ArrayList<Integer> checkedList = new ArrayList<Integer>();

    public TimeSetAdapter(Context c) {
	mContext = c;
	this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
	return times.length;
    }

    @Override
    public String getItem(int position) {
	return times[position];
    }

    public void setItem(int idx, String timestr) {
	// The replacement text must keep the "h:mm" plus marker form, or getHour and getMinute cannot
	// parse it later.
	times[idx] = timestr;
	notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	TsViewHolder holder;
	if (convertView == null) {
	    holder = new TsViewHolder();
	    convertView = mInflater.inflate(R.layout.item_time_set, parent, false);
	    holder.ts_tv = (TextView) convertView.findViewById(R.id.ts_tv);
	    convertView.setTag(holder);
	} else {
	    holder = (TsViewHolder) convertView.getTag();
	}
	holder.ts_tv.setText(getItem(position));
	// 根据checkedList来设置选中背景
	holder.ts_tv.setBackgroundResource(R.drawable.timeset_unchecked);
	if (checkedList.contains(position))
	    holder.ts_tv.setBackgroundResource(R.drawable.timeset_checked);
	else
	    holder.ts_tv.setBackgroundResource(R.drawable.timeset_unchecked);

	return convertView;
    }

    /**
     * 后台数据显示
     * 
     * @param timings
     */
    public void backShow(ArrayList<Timing> timings) {
	for (int i = 0; i < timings.size(); i++) {
	    Timing tm = timings.get(i);
	    // Each timing's position is marked and its slot relabelled from the timing, so a restored
	    // schedule shows its own times instead of the default hours.
	    checkedList.add(tm.posintl);
	    times[tm.posintl] = AppUtil.getItemTimeStr(tm);
	}
	notifyDataSetChanged();
    }

    /**
     * 添加到列表数据进行显示 选中的和其点击的position一一对应
     * 
     * @param ps
     * @param timeselected
     */
    public void addToChecked(int[] ps, String[] timeselected) {
	// Each text goes to the slot its position names; ps must be at least as long as
	// timeselected.
	for (int i = 0; i < timeselected.length; i++) {
	    int po = ps[i];
	    checkedList.add(po);
	    times[po] = timeselected[i];
	}
	notifyDataSetChanged();
    }

    /**
     * 切换某个时间的选中状态 选中的有不同背景
     * 
     * @param p
     */
    public void checkedClick(int p) {
	if (checkedList.contains(p))
	    checkedList.remove((Integer) p);
	else
	    checkedList.add(p);
	notifyDataSetChanged();
    }

    /**
     * 生成Timings集合
     * 
     * @param midValue
     *            关联父类
     * @return
     */
    public ArrayList<Timing> setTimings(int midValue) {
	ArrayList<Timing> timings = new ArrayList<Timing>();
	// One Timing is built per checkedList entry, in checking order, each with count "1" and tmid
	// set to midValue. An empty list is returned when nothing is checked.
	if (!checkedList.isEmpty()) {
	    for (int i = 0; i < checkedList.size(); i++) {
		Timing tm = new Timing();
		int p = checkedList.get(i);
		String value = getItem(p);
		tm.tmid = midValue;
		tm.hour = getHour(value);
		tm.minutes = getMinute(value);
		tm.count = "1";
		tm.posintl = p;
		timings.add(tm);
	    }
	    return timings;
	} else
	    return timings;
    }

    /**
     * 获取时间的分钟
     * 
     * @param time
     */
    public static int getMinute(String time) {
	int idx = time.indexOf(":");
	// Exactly the two characters after the colon are taken: "10:00\n下午" gives "00", which is 0.
	String minutesStr = time.substring(idx + 1, idx + 3);
	return Integer.parseInt(minutesStr);
    }

    /**
     * 获取时间的小时
     * 
     * @param time
     */
    public static int getHour(String time) {
	int idx = time.indexOf(":");
	String hourStr = time.substring(0, idx);
	int h = Integer.parseInt(hourStr);
	// The afternoon marker "下午" adds 12: "3:00\n下午" gives 15, "12:00\n上午" gives 12, and
	// "00:00\n上午" gives 0.
	if (time.contains("下午"))
	    h += 12;
	return h;
    }

    public boolean isCheckedEmpty() {
	return checkedList.isEmpty();
    }

    public ArrayList<Integer> getCheckedList() {
	// Returns the adapter's own list, so changes made by a caller alter which slots are checked,
	// though the view is not refreshed.
	return checkedList;
    }

    class TsViewHolder {
	TextView ts_tv;
    }

}
