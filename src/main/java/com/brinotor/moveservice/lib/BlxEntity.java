package com.brinotor.moveservice.lib;

/**
 * One product line (blxEntity) of a bill, as XmlParserBill reads it. Values stay text exactly as
 * parsed; fees is parsed as an int by Payable.
 */
public class BlxEntity {

    String proName = "";
    String sdate = "";
    String edate = "";
    String status = "";
    String fees = "";

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFees() {
        return fees;
    }

    public void setFees(String fees) {
        this.fees = fees;
    }
}
