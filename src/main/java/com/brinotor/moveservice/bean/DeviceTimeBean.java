package com.brinotor.moveservice.bean;

/**
 * One time schedule of a device, an element of the /wifiAP/getTimeSet/ reply parsed with Gson, e.g.
 * {"week":"1,2,3,4,5","starttime":"8:00","endtime":"17:30","status":true}.
 * week holds the days 1 (Monday) to 7 (Sunday), comma-separated; status is the on/off switch.
 */
public class DeviceTimeBean {
    private String week;
    private String starttime;
    private String endtime;
    private boolean status;

    public String getWeek() {
        return week;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
