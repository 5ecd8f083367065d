/*
 * Shows selectable time slots in a grid backed by TimeSetAdapter: a tap toggles a slot, and a long
 * press opens a dialog that rewrites that slot's minutes. Saving needs at least one checked slot,
 * has the adapter build timings, and checks them against m.etime with AppUtil.checkTime before
 * going on to MedicUnitActivity. In edit mode the next screen is started for a result.
 * onActivityResult passes its timings and m straight back to this screen's caller and finishes, so
 * edits travel back up the chain of screens.
 */
package com.mibetia.tongrenhealth;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mibetia.adapters.TimeSetAdapter;
import com.mibetia.utils.AppUtil;
import com.mibetia.views.CustomDialog;
import com.gardelio.clock.Consts;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetTimeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for MedicUnitActivity in edit mode; onActivityResult acts only on this code.
     */
    private static final int SEQ_REQ_CODE = 30;
    private static final int ST_RESULT_CODE = 31;
    
    private GridView ts_GridView;
    private TimeSetAdapter mAdapter;

    private TextView uname;

    private CustomDialog mDialog;
    private View dialogView;

    private TextView hour_setted;
    private EditText set_minite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeset);
        checkAndSetData(getIntent());
        title.setText(getResources().getString(R.string.settime));
        ts_GridView = (GridView) findViewById(R.id.ts_gridview);
        mAdapter = new TimeSetAdapter(this);
        ts_GridView.setAdapter(mAdapter);
        uname = (TextView) findViewById(R.id.user_name);
        if (u.uname != null)
            uname.setText(u.uname);
        
        ts_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            mAdapter.checkedClick(position);
            }
        });
        
        ts_GridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                String item = mAdapter.getItem(position);            
                createTimerDialog(item,position);
                return true;
            }
        });
        
        // Saved timings are loaded into the adapter only when editing and the list is non-empty.
        if(openEdit){
            if(!timings.isEmpty()){
                mAdapter.backShow(timings);
            }
        }
        back.setOnClickListener(this);
        nsa.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mback:
            dealBack();
            finish();
            break;

        case R.id.nsa:
            boolean isOktime;
            if(mAdapter.isCheckedEmpty()){
                AppUtil.toast(this, "请选择时间");
            }else {
                // New entries use 0 and edited ones keep m.mid, which setTimings receives for the
                // timings it builds.
                int temp_mid = 0;
                if(openEdit)
                    temp_mid = m.mid;
                timings = mAdapter.setTimings(temp_mid);
                // Both the end date and the chosen slots feed the check; a failure only toasts and
                // stays on this screen.
                isOktime = AppUtil.checkTime(m.etime, timings);
                if(isOktime)
                    next();
                else
                    AppUtil.toast(this, "时间点或日期已过");
            }
            
            break;

        default:
            break;
        }

    }
    
    private void createTimerDialog(final String item, final int p){
        // The hour is the text before the first ':' of the slot label, so the label must contain a
        // colon.
        final String hour = getHour(item);
        CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);       
        dialogView = getLayoutInflater().inflate(R.layout.dialog_exacttime, null, false);
        hour_setted = (TextView) dialogView.findViewById(R.id.setted_hour);
        hour_setted.setText(hour+"");
        set_minite = (EditText) dialogView.findViewById(R.id.set_minite);
        mBuilder.setTitle("输入具体时间");
        mBuilder.setContentView(dialogView);
        mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();   
            }
        });
        mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String minutes = set_minite.getText().toString().trim();
                if(TextUtils.isEmpty(minutes)){
                    mDialog.dismiss();
                    return;
                }else {
                    //分钟匹配的正则表达式
                    Pattern pattern = Pattern.compile("([0-5]?[0-9])");  
                    Matcher matcher = pattern.matcher(minutes);
                    if(matcher.matches()){
                        // The pattern accepts 0 to 59 with one or two digits, such as "7" or "59",
                        // but not "60"; single digits are padded, so "7" becomes "07".
                        if(minutes.length() == 1){
                            minutes = "0"+minutes;
                        }
                        // The rebuilt label keeps the hour and the 上午/下午 marker of the old item,
                        // so hour "8" and minutes "05" give "8:05", then a newline and the marker.
                        String newItem = hour+":"+minutes+"\n"+getAmpm(item);
                        mAdapter.setItem(p,newItem);
                        mDialog.dismiss();
                    }else {
                        // Invalid input only shows an error on the field; dismiss is not called on
                        // this path.
                        set_minite.setError("分钟格式有误");
                    }
                }
            }
        });
        mDialog = mBuilder.create();
        mDialog.show();
    }

    private void next(){
        Intent intent = new Intent(this, MedicUnitActivity.class);
        
        // Edit mode tells the next screen to open as an update and starts it for a result, so its
        // outcome can be passed back.
        if(openEdit){
            intent.putExtra("open_type", Consts.OPEN_UPDATE);
            intent.putExtra("opentype_exp", true);
        }
        intent.putExtra("medicine", m);
        intent.putExtra("user", u);
        intent.putParcelableArrayListExtra("timing", timings);
        
        if(openEdit){
            startActivityForResult(intent, SEQ_REQ_CODE);            
        }else {
            startActivity(intent);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored, and missing extras keep the current timings and m; the pair is
        // then returned with ST_RESULT_CODE and this screen finishes.
        if(data!=null&&requestCode==SEQ_REQ_CODE){
            if(data.hasExtra("timing")){
                timings = data.getParcelableArrayListExtra("timing");
            }
            if(data.hasExtra("medicine")){
                m = data.getParcelableExtra("medicine");
            }
            
            Intent i = new Intent();
            i.putParcelableArrayListExtra("timing", timings);
            i.putExtra("medicine", m);
            setResult(ST_RESULT_CODE,i);
            finish();
        }
    }

    /**
     * Returns an empty string when the item has neither marker, which leaves the rebuilt label
     * without one.
     */
    private String getAmpm(String item){
        String ampm = "";
        if(item.contains("上午"))
            ampm = "上午";
        else if(item.contains("下午"))
            ampm = "下午";
        return ampm;
    }
    
    /**
     * indexOf returns -1 when there is no colon, and substring then throws
     * StringIndexOutOfBoundsException.
     */
    private String getHour(String item){
        int idx = item.indexOf(":");
        String hour = item.substring(0, idx);
        return hour;
    }
}
