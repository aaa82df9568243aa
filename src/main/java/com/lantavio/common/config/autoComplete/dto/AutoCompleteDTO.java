/*
 * Holds one autocomplete suggestion as a display label and the value it stands for.
 */
package com.lantavio.common.config.autoComplete.dto;

public class AutoCompleteDTO {
    private String label;
    private String value;

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
