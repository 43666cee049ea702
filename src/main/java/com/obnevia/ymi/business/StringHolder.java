/*
 * Holds four pieces of text, a label, a value, a unit and a detail, with plain getters and
 * setters.
 */
package com.obnevia.ymi.business;

public class StringHolder {

  /**
   * Fields start as empty strings, so a getter returns null only after its setter was given null.
   */
  String label = "";

  String value = "";

  String unit = "";

  String detail = "";

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getUnit() {
    return unit;
  }

  public void setUnit(String unit) {
    this.unit = unit;
  }

  public String getDetail() {
    return detail;
  }

  public void setDetail(String detail) {
    this.detail = detail;
  }
}
