/*
 * Holds the values that NoticeRuleService.fill puts into notice templates. A placeholder ${x} is
 * replaced by the value of the readable bean property x, found through its getter, so ${etitle}
 * reads getEtitle(). Placeholders match only word characters. A property that is null, or a name
 * with no getter, becomes an empty string. The DTO itself is optional; without it only
 * ${visitPath} gets a value.
 */
package com.lantavio.common.noticeRule.dto;

import java.util.Date;

public class TemplateVariableDTO {
    /**
     * Read by ${eventType}. Every String field here is inserted as it stands, with no escaping,
     * into a plain-text mail.
     */
    private String eventType;
    private String ecode;
    private String etitle;
    private String edesc;
    private String solutions;
    private String createdByName;
    private String createdByPhone;
    private String createdByEmail;
    private String ecategoryName;
    private String priorityName;
    private String levelName;
    private String statusName;
    private String technicianName;
    private String seriousnessName;
    private String imodeName;
    private String assigneeGroupName;
    /**
     * fill never falls back from one field to another; e.g. an empty assigneeName leaves
     * ${assigneeName} blank even if assigneeGroupName is set.
     */
    private String assigneeName;
    private String remark;
    private String ciname;
    /**
     * Any value that is not a Date is written with toString, so eno prints as plain digits, e.g.
     * 42.
     */
    private Long eno;
    /**
     * Date is the only type fill formats specially, as yyyy-MM-dd HH:mm:ss instead of through
     * toString.
     */
    private Date createDate;

    /**
     * Renaming a getter here renames its placeholder, and templates that still use the old name
     * then silently get an empty string.
     */
    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public String getEcode() { return ecode; }
    public void setEcode(String ecode) { this.ecode = ecode; }
    public String getEtitle() { return etitle; }
    public void setEtitle(String etitle) { this.etitle = etitle; }
    public String getEdesc() { return edesc; }
    public void setEdesc(String edesc) { this.edesc = edesc; }
    public String getSolutions() { return solutions; }
    public void setSolutions(String solutions) { this.solutions = solutions; }
    public String getCreatedByName() { return createdByName; }
    public void setCreatedByName(String createdByName) { this.createdByName = createdByName; }
    public String getCreatedByPhone() { return createdByPhone; }
    public void setCreatedByPhone(String createdByPhone) { this.createdByPhone = createdByPhone; }
    public String getCreatedByEmail() { return createdByEmail; }
    public void setCreatedByEmail(String createdByEmail) { this.createdByEmail = createdByEmail; }
    public String getEcategoryName() { return ecategoryName; }
    public void setEcategoryName(String ecategoryName) { this.ecategoryName = ecategoryName; }
    public String getPriorityName() { return priorityName; }
    public void setPriorityName(String priorityName) { this.priorityName = priorityName; }
    public String getLevelName() { return levelName; }
    public void setLevelName(String levelName) { this.levelName = levelName; }
    public String getStatusName() { return statusName; }
    public void setStatusName(String statusName) { this.statusName = statusName; }
    public String getTechnicianName() { return technicianName; }
    public void setTechnicianName(String technicianName) { this.technicianName = technicianName; }
    public String getSeriousnessName() { return seriousnessName; }
    public void setSeriousnessName(String seriousnessName) { this.seriousnessName = seriousnessName; }
    public String getImodeName() { return imodeName; }
    public void setImodeName(String imodeName) { this.imodeName = imodeName; }
    public String getAssigneeGroupName() { return assigneeGroupName; }
    public void setAssigneeGroupName(String assigneeGroupName) { this.assigneeGroupName = assigneeGroupName; }
    public String getAssigneeName() { return assigneeName; }
    public void setAssigneeName(String assigneeName) { this.assigneeName = assigneeName; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public String getCiname() { return ciname; }
    public void setCiname(String ciname) { this.ciname = ciname; }
    public Long getEno() { return eno; }
    public void setEno(Long eno) { this.eno = eno; }
    public Date getCreateDate() { return createDate; }
    public void setCreateDate(Date createDate) { this.createDate = createDate; }
}
