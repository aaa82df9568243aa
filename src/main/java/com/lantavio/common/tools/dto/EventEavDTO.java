/*
 * Groups the extended attributes of one event. EventEavService turns each entry of attrVals into
 * its own EventEav row under the same eno and eventType.
 */
package com.lantavio.common.tools.dto;

import java.util.Map;

public class EventEavDTO {
    private Long eno;
    private String eventType;
    private Map<String, String> attrVals;

    public Long getEno() { return eno; }
    public void setEno(Long eno) { this.eno = eno; }
    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public Map<String, String> getAttrVals() { return attrVals; }
    public void setAttrVals(Map<String, String> attrVals) { this.attrVals = attrVals; }
}
