/*
 * Lets the user pick a start and end date, shown as text in the "yyyy年MM月dd日" pattern, and then
 * either returns the edited m to the caller or passes m and u on to SetTimeActivity. The date
 * fields are filled from m.stime and m.etime or from the current day. A tap opens CalendarActivity
 * for a result, and the request code (1 or 2) picks which field and which m time is updated.
 * nextOrSave runs check before copying both field texts back into m. The displayed text is the
 * only source for both validation and saving, so the two getTime overloads must keep the same
 * pattern.
 */
package com.mibetia.tongrenhealth;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mibetia.utils.AppUtil;
import com.mibetia.utils.CalendarUtil;
import com.mibetia.views.DcalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SetDateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to setResult by editUpdate so the caller can recognise this screen's result.
     */
    private static final int SD_RESULT_CODE = 21;
    
    private TextView uname;
    private ImageView minus, plus;
    private TextView sd_date,sd_enddate;
    private RelativeLayout days_choose;
    private TextView days_interval;

    private View calView;
    private DcalendarView calendarView;
    private PopupWindow popupWindow;
    private ImageView pre_mon, next_mon;
    private TextView current_month;

    /**
     * Captured once in onCreate, so getTime() formats the moment the activity was created, not the
     * moment it is called.
     */
    private Calendar mCalendar;
    private ToggleButton tBtn;

    /**
     * Chooses in nextOrSave between clearing m.period with ptype 1 and reading the interval with
     * ptype 2; it is set true in onCreate and not reassigned elsewhere in this class.
     */
    private boolean cycle_type = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setdate);
        // Must run before u and m are read below, since the texts shown come from them.
        checkAndSetData(getIntent());
        setSaveAction();
        title.setText(getResources().getString(R.string.setdate));
        uname = (TextView) findViewById(R.id.sd_uname);
        if (u.uname != null)
            uname.setText(u.uname);
        mCalendar = Calendar.getInstance(Locale.getDefault());
        minus = (ImageView) findViewById(R.id.sd_minus);
        plus = (ImageView) findViewById(R.id.sd_plus);
        sd_date = (TextView) findViewById(R.id.sd_date);
        sd_enddate = (TextView) findViewById(R.id.sd_edate);
        
        // Saved dates are restored only when both exist; otherwise both fields start on today, so
        // check sees non-empty text.
        if(m.stime!=null && m.etime!=null){
            sd_date.setText(m.stime);
            sd_enddate.setText(m.etime);
        }else {
            sd_date.setText(getTime());
            sd_enddate.setText(getTime());
        }
        

        days_choose = (RelativeLayout) findViewById(R.id.days_choose);

        tBtn = (ToggleButton) findViewById(R.id.type_switch);
        // Forces the first cycle type, which is why the interval chooser row is hidden right
        // after.
        m.ptype = 1;
        cycle_type = true;
        days_choose.setVisibility(View.GONE);
        days_interval = (TextView) findViewById(R.id.days_count);
        // A period of 0 keeps the layout's own text, which cPlus and cMinus then parse as an
        // integer.
        if (m.period != 0) {
            days_interval.setText(m.period + "");
        }

        minus.setOnClickListener(this);
        plus.setOnClickListener(this);
        sd_date.setOnClickListener(this);
        sd_enddate.setOnClickListener(this);
        back.setOnClickListener(this);
        nsa.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.sd_date:
            openDateChoose(1);
            break;

        case R.id.sd_minus:
            cMinus();
            break;

        case R.id.sd_plus:
            cPlus();
            break;
        
        case R.id.sd_edate:
            openDateChoose(2);
            break;
            
        case R.id.mback:
            dealBack();
            finish();
            break;

        case R.id.nsa:
            nextOrSave();
            break;

        default:
            break;
        }
    }

    /**
     * flag 1 targets the start field and m.stime, and 2 the end field and m.etime; any other value
     * changes nothing.
     */
    private void setStartAndEnd(int flag, String time) {
        if (flag == 1) {
            sd_date.setText(time);
            m.stime = time;
        } else if (flag == 2) {
            sd_enddate.setText(time);
            m.etime = time;
        }
    }

    /**
     * Shows a calendar popup below the start field whatever flag is; flag only decides which field
     * the picked date is written to through setStartAndEnd.
     */
    public void createPopCalender(final int flag) {

        calView = getLayoutInflater().inflate(R.layout.pop_calender, null,
                false);
        calendarView = (DcalendarView) calView.findViewById(R.id.calender);
        calendarView.setOnItemClickListener(new DcalendarView.OnItemClickListener() {
            @Override
            public void onItemClick(Date date) {
                String dateText = getTime(date);
                // The popup is closed before the text is updated, so one tap both picks a date and
                // dismisses.
                popupWindow.dismiss();
                setStartAndEnd(flag, dateText);
            }
        });

        pre_mon = (ImageView) calView.findViewById(R.id.pre_cal);
        next_mon = (ImageView) calView.findViewById(R.id.next_cal);
        current_month = (TextView) calView.findViewById(R.id.cur_sel_date);
        current_month.setText(getTime());

        pre_mon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String t = calendarView.clickLeftMonth();
                current_month.setText(t);
            }
        });

        next_mon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String t = calendarView.clickRightMonth();
                current_month.setText(t);
            }

        });

        popupWindow = new PopupWindow(calView);
        popupWindow.setOutsideTouchable(true);
        // A non-null background lets the outside-touch and focus settings dismiss the popup when
        // the user taps elsewhere.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(sd_date);
    }

    /**
     * setResult must come before finish so the caller's onActivityResult receives SD_RESULT_CODE
     * with the updated "medicine" extra.
     */
    private void editUpdate(){
        Intent data = new Intent();
        data.putExtra("medicine", m);
        setResult(SD_RESULT_CODE,data);
        finish();
    }
    /**
     * Only after check passes does it write the interval type and both date texts into m, then
     * either returns m when openEdit is set or moves on to the time screen.
     */
    private void nextOrSave() {
        boolean flag = check();
        if (flag) {
            if (cycle_type) {
                m.period = 0;
                m.ptype = 1;
            } else {
                // Integer.parseInt throws NumberFormatException if days_count does not hold a
                // plain integer.
                m.period = Integer.parseInt(days_interval.getText().toString());
                m.ptype = 2;
            }  
            m.stime = sd_date.getText().toString();
            m.etime = sd_enddate.getText().toString();
            if(openEdit){
                editUpdate();
            }else {
                goSetTime();
            }          
        }
    }

    private void goSetTime() {
        Intent sdIntent = new Intent(this, SetTimeActivity.class);
        sdIntent.putExtra("medicine", m);
        sdIntent.putExtra("user", u);
        startActivity(sdIntent);
    }

    /**
     * Same pattern as the Date overload, so today's text can be compared directly with picked
     * dates.
     */
    private String getTime() {
        long time = mCalendar.getTimeInMillis();
        Date date = new Date(time);

        SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日",
                Locale.getDefault());
        String timestring = f.format(date);
        return timestring;
    }
    private String getTime(Date date) {
        
        SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日",
                Locale.getDefault());
        String timestring = f.format(date);
        return timestring;
    }

    /**
     * No upper bound: the text is trimmed, parsed, incremented and written back, so "3" becomes
     * "4".
     */
    private void cPlus() {
        String count = days_interval.getText().toString().trim();
        int c = Integer.parseInt(count);
        c++;
        days_interval.setText(c + "");
    }

    private void cMinus() {
        String count = days_interval.getText().toString().trim();
        int c = Integer.parseInt(count);
        // Floor of 1: from "1" the result stays "1", and from "5" it becomes "4".
        c--;
        if (c < 1)
            c = 1;
        days_interval.setText(c + "");
    }

    /**
     * Checks run in order and stop at the first failure, which is the only one toasted: empty
     * text, then a start before today, then an end not after the start.
     */
    private boolean check() {
        boolean flag = false;
        String start = sd_date.getText().toString();
        String end = sd_enddate.getText().toString();
        if(TextUtils.isEmpty(start)||TextUtils.isEmpty(end)){
            AppUtil.toast(SetDateActivity.this, "开始或结束时间为空");
        }else if(!checkStart()){
            AppUtil.toast(SetDateActivity.this, "开始时间已过时");
        }else if(!compareStartEnd()){
            AppUtil.toast(SetDateActivity.this, "开始时间不小于结束时间");
        }else{
            flag = true;
        }
        
        return flag;
    }
    
    private boolean checkStart(){//开始时间不能是今天之前
        String start = sd_date.getText().toString();
        boolean flag = CalendarUtil.compareTwoDay(start, getTime());        
        return flag;
    }
    
    private boolean compareStartEnd(){
        String start = sd_date.getText().toString();
        String end = sd_enddate.getText().toString();
        // Same argument order as checkStart, with the date that must be later passed first.
        boolean flag = CalendarUtil.compareTwoDay(end, start);
        return flag;
    }

    /**
     * The tag becomes the request code, so onActivityResult knows which field the returned date
     * belongs to.
     */
    private void openDateChoose(int tag){
        Intent i = new Intent(this,CalendarActivity.class);
        startActivityForResult(i, tag);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without a "date" extra leaves both fields untouched;
        // resultCode is not consulted.
        Date date = data == null ? null : (Date) data.getSerializableExtra("date");
        if(date!=null){
            String dateText = getTime(date);
            Log.i("setted result time", dateText);
            switch (requestCode) {
                case 1:
                    sd_date.setText(dateText);
                    m.stime = dateText;
                    break;
                
                case 2:                
                    sd_enddate.setText(dateText);
                    m.etime = dateText;
                    break;

                default:
                    break;
                }
        }
        
    }
}
