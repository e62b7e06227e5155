/*
 * Captures the current local date and time once, when the object is constructed, and keeps each
 * part as a string. The values come from a Calendar in the default time zone and are never
 * refreshed afterwards, so a later reading needs a new instance. Every part except the year is
 * zero-padded to two digits, and the setters can overwrite any part.
 */
package com.brinotor.moveservice.utils;

import java.util.Calendar;

public class CurrentDateTime {

    private String mYear,        //目前年份
                   mMonth,       //目前月份
                   mDay,         //目前天
                   mHour,        //目前小時
                   mMinute,      //目前分鐘
                   mSecond;      //目前秒鐘

    public CurrentDateTime() {
        Calendar mCalendar = Calendar.getInstance();
        setmYear(String.valueOf(mCalendar.get(Calendar.YEAR)));
        // Calendar.MONTH counts from 0, so one is added before padding: January reads 0 and is
        // stored as "01", and December reads 11 and is stored as "12".
        setmMonth(((mCalendar.get(Calendar.MONTH) + 1) < 10 ? ("0" + (mCalendar.get(Calendar.MONTH) + 1)) : String.valueOf(mCalendar.get(Calendar.MONTH) + 1)));
        setmDay((mCalendar.get(Calendar.DAY_OF_MONTH) < 10 ? ("0" + mCalendar.get(Calendar.DAY_OF_MONTH)) : String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH))));
        // HOUR_OF_DAY is the 24-hour value from 0 to 23, so 7 p.m. is stored as "19" and 7 a.m. as
        // "07". Every field reads the same Calendar snapshot, so the parts stay consistent with
        // one another.
        setmHour((mCalendar.get(Calendar.HOUR_OF_DAY) < 10 ? ("0" + mCalendar.get(Calendar.HOUR_OF_DAY)) : String.valueOf(mCalendar.get(Calendar.HOUR_OF_DAY))));
        setmMinute((mCalendar.get(Calendar.MINUTE) < 10 ? ("0" + mCalendar.get(Calendar.MINUTE)) : String.valueOf(mCalendar.get(Calendar.MINUTE))));
        setmSecond((mCalendar.get(Calendar.SECOND) < 10 ? ("0" + mCalendar.get(Calendar.SECOND)) : String.valueOf(mCalendar.get(Calendar.SECOND))));
    }

    //----------get set----------
    public String getmYear() {
        return mYear;
    }

    public void setmYear(String mYear) {
        this.mYear = mYear;
    }

    public String getmMonth() {
        return mMonth;
    }

    public void setmMonth(String mMonth) {
        this.mMonth = mMonth;
    }

    public String getmDay() {
        return mDay;
    }

    public void setmDay(String mDay) {
        this.mDay = mDay;
    }

    public String getmHour() {
        return mHour;
    }

    public void setmHour(String mHour) {
        this.mHour = mHour;
    }

    public String getmMinute() {
        return mMinute;
    }

    public void setmMinute(String mMinute) {
        this.mMinute = mMinute;
    }

    public String getmSecond() {
        return mSecond;
    }

    public void setmSecond(String mSecond) {
        this.mSecond = mSecond;
    }
    //----------------------------

}
