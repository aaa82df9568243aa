/*
 * Adds four String fields to RequestDetailDTO and inherits all its ids, labels and entity2dto
 * copies, none of which touch these four. statusDno is a String separate from the inherited Long
 * statusNo.
 */
package com.lantavio.itsm.request.dto;

public class RequestGridDTO extends RequestDetailDTO {
    private String requesterGroup;
    private String mode;
    private String statusDno;
    private String slaStateColor;

    public String getRequesterGroup() { return requesterGroup; }
    public void setRequesterGroup(String requesterGroup) { this.requesterGroup = requesterGroup; }
    public String getMode() { return mode; }
    public void setMode(String mode) { this.mode = mode; }
    public String getStatusDno() { return statusDno; }
    public void setStatusDno(String statusDno) { this.statusDno = statusDno; }
    public String getSlaStateColor() { return slaStateColor; }
    public void setSlaStateColor(String slaStateColor) { this.slaStateColor = slaStateColor; }
}
