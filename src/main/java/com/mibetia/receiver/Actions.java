/*
 * Holds the broadcast action strings for alarm alert, dismiss and done, plus plain action names
 * for killed alarms and next-time updates.
 */
package com.mibetia.receiver;

public class Actions {

    public static final String ALARM_ALERT_ACTION = "com.mibetia.tongrenhealth.ALARM_ALERT";
    public static final String ALARM_DISMISS_ACTION = "com.mibetia.tongrenhealth.ALARM_DISMISS";
    public static final String ALARM_DONE_ACTION = "com.mibetia.tongrenhealth.ALARM_DONE";

    public static final String ALARM_KILLED = "alarm_killed";
    public static final String NEXT_TIME_UPDATE = "next_time_update";

}
