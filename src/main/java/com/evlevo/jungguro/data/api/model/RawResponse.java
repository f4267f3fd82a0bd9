/*
 * Holds a record count, address, name, page unit and page number as public fields, with a toString
 * that prints all five.
 */
package com.evlevo.jungguro.data.api.model;

public class RawResponse {

  public int record_count;
  public String address;
  public String name;
  public int pageunit;
  public int page;


  @Override
  public String toString() {
    return "RawResponse{" +
        "record_count=" + record_count +
        ", address='" + address + '\'' +
        ", name='" + name + '\'' +
        ", pageunit=" + pageunit +
        ", page=" + page +
        '}';
  }
}
