/*
 * Holds six string values for one record, all set together by the constructor and each readable
 * and replaceable through its own getter and setter pair. Nothing is validated or converted, so
 * null, empty or non-numeric text is stored and returned exactly as given, and any parsing is left
 * to callers.
 */
package com.brilabex.mess.model;

public class GetCommdFinderModel {

  String total;

  public GetCommdFinderModel(String total, String commdname, String available, String hospitalname, String lastupdated, String commcode) {
    this.total = total;
    this.commdname = commdname;
    this.available = available;
    this.hospitalname = hospitalname;
    this.lastupdated = lastupdated;
    this.commcode = commcode;
  }

  public String getTotal() {
    return total;
  }

  public void setTotal(String total) {
    this.total = total;
  }

  public String getCommdname() {
    return commdname;
  }

  public void setCommdname(String commdname) {
    this.commdname = commdname;
  }

  public String getAvailable() {
    return available;
  }

  public void setAvailable(String available) {
    this.available = available;
  }

  public String getHospitalname() {
    return hospitalname;
  }

  public void setHospitalname(String hospitalname) {
    this.hospitalname = hospitalname;
  }

  public String getLastupdated() {
    return lastupdated;
  }

  public void setLastupdated(String lastupdated) {
    this.lastupdated = lastupdated;
  }

  public String getCommcode() {
    return commcode;
  }

  public void setCommcode(String commcode) {
    this.commcode = commcode;
  }

  /**
   * Declared after the accessors and package-private, so other classes in this package can read or
   * write them directly without going through the setters.
   */
  String commdname;
  String available;
  String hospitalname;
  String lastupdated;
  String commcode;


}
