/*
 * Extends RequestDTO with String labels, contact strings, a creation Date and a dataFlag, so one
 * object carries a request's ids together with the names that go with them. Its own entity2dto
 * runs the parent copy, then adds createdOn and two names read through the entity's assignee and
 * remarkStatus links. Every other label, such as statusName or priorityName, is left for other
 * code to set.
 */
package com.lantavio.itsm.request.dto;

import java.util.Date;
import com.lantavio.itsm.request.entity.Request;

public class RequestDetailDTO extends RequestDTO {
    /**
     * createdOn is a Date copied from the entity's createdOn. It is separate from the inherited
     * Long createTime, which entity2dto does not set.
     */
    private Date createdOn;
    private String technicianName;
    private String remarkStatusName;
    private String statusName;
    private String priorityName;
    private String levelName;
    private String seriousnessName;
    private String imodeName;
    private String assigneeGroupName;
    private String assigneeName;
    private String ciName;
    private String requestCategoryName;
    private String createdByPhone;
    private String createdByEmail;
    private String statusCode;
    private String effectRangeName;
    private String fullName;
    private String ownerName;
    private String slaState;
    private String slaLevelName;
    /**
     * These two are Strings and differ by one letter from the inherited Long maxResponseTime and
     * maxCompleteTime. They are separate fields, and setting one pair does not update the other.
     */
    private String maxResponsesTime;
    private String maxCompletesTime;
    private Integer dataFlag;

    /**
     * This static method overloads RequestDTO.entity2dto rather than overriding it, so the version
     * that runs is chosen at compile time from the declared type of dto. Passing a
     * RequestDetailDTO held in a RequestDTO variable runs only the six-field parent copy.
     */
    public static void entity2dto(Request entity, RequestDetailDTO dto) {
        RequestDTO.entity2dto(entity, dto);
        dto.setCreatedOn(entity.getCreatedOn());
        // A request with no assignee skips this step instead of throwing, leaving technicianName
        // as it was, which is null on a fresh object. The value taken is the user's login name,
        // and assigneeName is not filled here.
        if (entity.getAssignee() != null) {
            dto.setTechnicianName(entity.getAssignee().getLoginName());
        }
        // Same guard for remarkStatus: when the link is null, remarkStatusName keeps its earlier
        // value, and otherwise it takes the dictionary item's dname.
        if (entity.getRemarkStatus() != null) {
            dto.setRemarkStatusName(entity.getRemarkStatus().getDname());
        }
    }

    public Date getCreatedOn() { return createdOn; }
    public void setCreatedOn(Date createdOn) { this.createdOn = createdOn; }
    public String getTechnicianName() { return technicianName; }
    public void setTechnicianName(String technicianName) { this.technicianName = technicianName; }
    public String getRemarkStatusName() { return remarkStatusName; }
    public void setRemarkStatusName(String remarkStatusName) { this.remarkStatusName = remarkStatusName; }
    public String getStatusName() { return statusName; }
    public void setStatusName(String statusName) { this.statusName = statusName; }
    public String getPriorityName() { return priorityName; }
    public void setPriorityName(String priorityName) { this.priorityName = priorityName; }
    public String getLevelName() { return levelName; }
    public void setLevelName(String levelName) { this.levelName = levelName; }
    public String getSeriousnessName() { return seriousnessName; }
    public void setSeriousnessName(String seriousnessName) { this.seriousnessName = seriousnessName; }
    public String getImodeName() { return imodeName; }
    public void setImodeName(String imodeName) { this.imodeName = imodeName; }
    public String getAssigneeGroupName() { return assigneeGroupName; }
    public void setAssigneeGroupName(String assigneeGroupName) { this.assigneeGroupName = assigneeGroupName; }
    public String getAssigneeName() { return assigneeName; }
    public void setAssigneeName(String assigneeName) { this.assigneeName = assigneeName; }
    public String getCiName() { return ciName; }
    public void setCiName(String ciName) { this.ciName = ciName; }
    public String getRequestCategoryName() { return requestCategoryName; }
    public void setRequestCategoryName(String requestCategoryName) { this.requestCategoryName = requestCategoryName; }
    public String getCreatedByPhone() { return createdByPhone; }
    public void setCreatedByPhone(String createdByPhone) { this.createdByPhone = createdByPhone; }
    public String getCreatedByEmail() { return createdByEmail; }
    public void setCreatedByEmail(String createdByEmail) { this.createdByEmail = createdByEmail; }
    public String getStatusCode() { return statusCode; }
    public void setStatusCode(String statusCode) { this.statusCode = statusCode; }
    public String getEffectRangeName() { return effectRangeName; }
    public void setEffectRangeName(String effectRangeName) { this.effectRangeName = effectRangeName; }
    public String getFullName() { return fullName; }
    public void setFullName(String fullName) { this.fullName = fullName; }
    public String getOwnerName() { return ownerName; }
    public void setOwnerName(String ownerName) { this.ownerName = ownerName; }
    public String getSlaState() { return slaState; }
    public void setSlaState(String slaState) { this.slaState = slaState; }
    public String getSlaLevelName() { return slaLevelName; }
    public void setSlaLevelName(String slaLevelName) { this.slaLevelName = slaLevelName; }
    public String getMaxResponsesTime() { return maxResponsesTime; }
    public void setMaxResponsesTime(String maxResponsesTime) { this.maxResponsesTime = maxResponsesTime; }
    public String getMaxCompletesTime() { return maxCompletesTime; }
    public void setMaxCompletesTime(String maxCompletesTime) { this.maxCompletesTime = maxCompletesTime; }
    public Integer getDataFlag() { return dataFlag; }
    public void setDataFlag(Integer dataFlag) { this.dataFlag = dataFlag; }
}
