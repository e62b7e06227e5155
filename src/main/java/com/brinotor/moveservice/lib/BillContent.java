/*
 * Holds a receive number, a display option and a list of BlxEntity. Both strings default to empty,
 * while the list stays null until setBlxEntity is called, so callers of getBlxEntity must handle
 * null.
 */
package com.brinotor.moveservice.lib;

import java.util.List;

public class BillContent {

    String rcvNo="";
    String showOption="";

    List<BlxEntity> blxEntity = null;

    public String getRcvNo() {
        return rcvNo;
    }

    public void setRcvNo(String rcvNo) {
        this.rcvNo = rcvNo;
    }

    public String getShowOption() {
        return showOption;
    }

    public void setShowOption(String showOption) {
        this.showOption = showOption;
    }

    public List<BlxEntity> getBlxEntity() {
        return blxEntity;
    }

    public void setBlxEntity(List<BlxEntity> blxEntity) {
        this.blxEntity = blxEntity;
    }
}
