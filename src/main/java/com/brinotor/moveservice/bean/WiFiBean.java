/*
 * Gson-mapped model of one access point and the devices attached to it. The @SerializedName keys
 * tie each field to its JSON name. Each object also carries a fixed view-type tag: "TYPE_HEADER"
 * for the access point and "TYPE_ITEM" for each nested Hostnode. A list can therefore mix both
 * kinds and tell them apart.
 */
package com.brinotor.moveservice.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WiFiBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable after compatible edits to
     * this class.
     */
    static final long serialVersionUID = 727566175025940650L;
    /**
     * Gson reads and writes this field under the key "APOnline" rather than the field name.
     */
    @SerializedName("APOnline")
    private boolean aponline;
    @SerializedName("APMac")
    private String apmac;
    @SerializedName("AMName")
    private String amname;
    @SerializedName("hostNumber")
    private int hostnumber;
    @SerializedName("hostNode")
    private List<Hostnode> hostnode=new ArrayList<>();
    /**
     * Has a getter but no setter; it contrasts with the "TYPE_ITEM" tag on each Hostnode.
     */
    private String viewType="TYPE_HEADER";

    public void setAponline(boolean aponline) {
        this.aponline = aponline;
    }
    public boolean getAponline() {
        return aponline;
    }

    public void setApmac(String apmac) {
        this.apmac = apmac;
    }
    public String getApmac() {
        return apmac;
    }

    public void setAmname(String amname) {
        this.amname = amname;
    }
    public String getAmname() {
        return amname;
    }

    public void setHostnumber(int hostnumber) {
        this.hostnumber = hostnumber;
    }
    public int getHostnumber() {
        return hostnumber;
    }

    public void setHostnode(List<Hostnode> hostnode) {
        this.hostnode = hostnode;
    }
    public List<Hostnode> getHostnode() {
        return hostnode;
    }

    public String getViewType() {
        return viewType;
    }

    // Device List
    public static class Hostnode implements Serializable {
        static final long serialVersionUID = 727566175025940653L;
        /**
         * Each device entry maps its own JSON keys, independent of the enclosing access point's
         * fields.
         */
        @SerializedName("deviceName")
        private String devicename;
        @SerializedName("deviceMac")
        private String devicemac;
        @SerializedName("onlineStatus")
        private boolean onlinestatus;
        /**
         * Uses the same "APMac" key as the outer bean, so a device entry can carry the
         * access-point MAC it belongs to.
         */
        @SerializedName("APMac")
        private String apmac;

        /**
         * With no annotation, Gson maps these by their field names. status is separate from
         * onlinestatus, which comes from "onlineStatus".
         */
        private int id;
        private boolean status;
        private String viewType="TYPE_ITEM";

        public void setId(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }

        public void setOnlinestatus(boolean onlinestatus) {
            this.onlinestatus = onlinestatus;
        }
        public boolean getOnlinestatus() {
            return onlinestatus;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }
        public boolean getStatus() {
            return status;
        }

        public void setDevicemac(String devicemac) {
            this.devicemac = devicemac;
        }
        public String getDevicemac() {
            return devicemac;
        }

        public void setDevicename(String devicename) {
            this.devicename = devicename;
        }
        public String getDevicename() {
            return devicename;
        }

        public String getViewType() {
            return viewType;
        }

        public String getApmac() {
            return apmac;
        }

        public void setApmac(String apmac) {
            this.apmac = apmac;
        }
    }
}
