/*
 * Holds a single type string and nothing else.
 */
package com.lantavio.itsm.request.dto;

public class EventCountDTO {
    private String type;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
