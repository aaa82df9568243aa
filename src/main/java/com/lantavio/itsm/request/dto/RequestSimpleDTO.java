/*
 * Carries only a request's eno, etitle and createdByName as a plain bean with no mapping method,
 * so callers set each value themselves.
 */
package com.lantavio.itsm.request.dto;

public class RequestSimpleDTO {
    private Long eno;
    private String etitle;
    private String createdByName;

    public Long getEno() { return eno; }
    public void setEno(Long eno) { this.eno = eno; }
    public String getEtitle() { return etitle; }
    public void setEtitle(String etitle) { this.etitle = etitle; }
    public String getCreatedByName() { return createdByName; }
    public void setCreatedByName(String createdByName) { this.createdByName = createdByName; }
}
