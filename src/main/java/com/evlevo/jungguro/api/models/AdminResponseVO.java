/*
 * Carries a response's code, message and data as private fields, with getters, setters and a
 * toString that quotes each value; data is read back as an Object but can be set only from a
 * String.
 */
package com.evlevo.jungguro.api.models;

public class AdminResponseVO {

  private String CODE;
  private   Object DATA;
  private  String MSG;

  public String getCODE() {
    return CODE;
  }

  public void setCODE(String CODE) {
    this.CODE = CODE;
  }

  public String getMSG() {
    return MSG;
  }

  public void setMSG(String MSG) {
    this.MSG = MSG;
  }

  public Object getDATA() {
    return DATA;
  }

  public void setDATA(String DATA) {
    this.DATA = DATA;
  }

  @Override
  public String toString() {
    return "AdminResponseVO{" +
        "CODE='" + CODE + '\'' +
        ", MSG='" + MSG + '\'' +
        ", DATA='" + DATA + '\'' +
        '}';
  }
}
