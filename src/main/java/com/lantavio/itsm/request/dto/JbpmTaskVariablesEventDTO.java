/*
 * Holds an event's eno, ecode and etitle together with approval and assignee details, all of them
 * nullable. It implements Serializable, so every field type must stay serializable, as Long and
 * String are.
 */
package com.lantavio.itsm.request.dto;

import java.io.Serializable;

public class JbpmTaskVariablesEventDTO implements Serializable {
    /**
     * Fixed version id; changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private Long eno;
    private String ecode;
    private String etitle;
    private Long approvalNo;
    private String approvalName;
    private String assigneeName;
    private String assigneeGroupName;

    public Long getEno() { return eno; }
    public void setEno(Long eno) { this.eno = eno; }
    public String getEcode() { return ecode; }
    public void setEcode(String ecode) { this.ecode = ecode; }
    public String getEtitle() { return etitle; }
    public void setEtitle(String etitle) { this.etitle = etitle; }
    public Long getApprovalNo() { return approvalNo; }
    public void setApprovalNo(Long approvalNo) { this.approvalNo = approvalNo; }
    public String getApprovalName() { return approvalName; }
    public void setApprovalName(String approvalName) { this.approvalName = approvalName; }
    public String getAssigneeName() { return assigneeName; }
    public void setAssigneeName(String assigneeName) { this.assigneeName = assigneeName; }
    public String getAssigneeGroupName() { return assigneeGroupName; }
    public void setAssigneeGroupName(String assigneeGroupName) { this.assigneeGroupName = assigneeGroupName; }
}
