/*
 * Carries one history log entry. HistoryRecordService copies it into a HistoryRecord entity by
 * property name and saves it, so a field reaches the entity only if it has a matching setter
 * there.
 */
package com.lantavio.common.tools.dto;

import java.util.Date;

public class HistoryRecordDTO {
    private Long eno;
    private String eventType;
    private Date createdTime;
    private String operator;
    private String logTitle;
    /**
     * The entity column for this holds at most 4000 characters.
     */
    private String logDetails;

    public Long getEno() { return eno; }
    public void setEno(Long eno) { this.eno = eno; }
    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public Date getCreatedTime() { return createdTime; }
    public void setCreatedTime(Date createdTime) { this.createdTime = createdTime; }
    public String getOperator() { return operator; }
    public void setOperator(String operator) { this.operator = operator; }
    public String getLogTitle() { return logTitle; }
    public void setLogTitle(String logTitle) { this.logTitle = logTitle; }
    public String getLogDetails() { return logDetails; }
    public void setLogDetails(String logDetails) { this.logDetails = logDetails; }
}
