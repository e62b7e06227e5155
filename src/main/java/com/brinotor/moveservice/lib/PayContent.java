package com.brinotor.moveservice.lib;

/**
 * One row of a bill list: a head row (id, sum) or a body row (name, period, amount, state,
 * barcodes). Every field starts as "", not null, because callers call equals() on fields a row
 * never set (getSumdeter on head rows, getBarcode2/getBarcode3 when only barcode1 was set).
 */
public class PayContent {

    String id = "";
    String name = "";
    String time = "";
    String totale = "";
    String state = "";
    String sum = "";
    String sumdeter = "";
    String barcode1 = "";
    String barcode2 = "";
    String barcode3 = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTotale() {
        return totale;
    }

    public void setTotale(String totale) {
        this.totale = totale;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getSumdeter() {
        return sumdeter;
    }

    public void setSumdeter(String sumdeter) {
        this.sumdeter = sumdeter;
    }

    public String getBarcode1() {
        return barcode1;
    }

    public void setBarcode1(String barcode1) {
        this.barcode1 = barcode1;
    }

    public String getBarcode2() {
        return barcode2;
    }

    public void setBarcode2(String barcode2) {
        this.barcode2 = barcode2;
    }

    public String getBarcode3() {
        return barcode3;
    }

    public void setBarcode3(String barcode3) {
        this.barcode3 = barcode3;
    }
}
