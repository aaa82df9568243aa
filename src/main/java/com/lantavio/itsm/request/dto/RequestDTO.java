/*
 * Carries one request's values as a Serializable bean: numeric Long ids named after the Request
 * entity's linked records (statusNo, assigneeNo, slaNo and others), free text, attribute values,
 * attachment ids, timing values, and process and operation strings. Its static entity2dto copies a
 * fixed set of six scalar fields from a Request and leaves every other field as it was, so callers
 * fill the ids, names and times themselves. RequestDetailDTO and, through it, RequestGridDTO
 * extend this class, so fields added here appear in every subtype and in its serialized form.
 */
package com.lantavio.itsm.request.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;
import com.lantavio.itsm.request.entity.Request;

public class RequestDTO implements Serializable {
    /**
     * Java serialization accepts a stream only when this value matches the class's, and it stays
     * 1L however the fields change. A stream written before a field was added loads with that
     * field at its Java default, while a changed field type makes reading fail.
     */
    private static final long serialVersionUID = 1L;
    private Long eno;
    private String pid;
    private String etitle;
    private String edesc;
    private String address;
    private String requestCode;
    private String effectRemark;
    private Long companyNo;
    private String companyName;
    private Long organizationNo;
    /**
     * servicesNo starts at 0L, as do approvalNo and updateLevelNo, so on a fresh object these
     * three getters return 0 instead of null. A null test therefore cannot tell whether they were
     * ever set, while every other Long field here starts null.
     */
    private Long servicesNo = 0L;
    private Long slaNo;
    private String matchRuleName;
    private Long effectRangeNo;
    private Long seriousnessNo;
    private Long priorityNo;
    private Long imodeNo;
    private Long levelNo;
    private Long requestCategoryNo;
    private Long ciId;
    private Long assigneeNo;
    private Long assigneeGroupNo;
    private Long ownerNo;
    private Long statusNo;
    private Long slaStatusNo;
    private Long createdByNo;
    private String createdByName;
    private String creator;
    private String actionName;
    private Long approvalNo = 0L;
    private String approvalName;
    private String approvalResult;
    private Long updateLevelNo = 0L;
    /**
     * The setter keeps the caller's map itself, so later changes by either side show through. For
     * serialization the map's runtime class must implement Serializable, or writing the object
     * throws NotSerializableException.
     */
    private Map<String, String> attrVals;
    private String attachmentStr;
    /**
     * Stored and returned as the same array, so a caller that edits the returned array changes
     * this object's contents too.
     */
    private Long[] aids;
    private Long emailMessage;
    private String solutions;
    private Long responseTime;
    private Long completeTime;
    private Long createTime;
    /**
     * These three share names with Request's SLA deadline and duration fields, but entity2dto
     * copies none of them and this class has no maxResponseTimeBack. Their values therefore come
     * only from the code that sets them.
     */
    private Long maxResponseTime;
    private Long maxCompleteTime;
    private Long maxCompleteTimeBack;
    /**
     * These Dates sit beside the Long timing fields above. The setters store the caller's Date
     * object, so mutating it afterwards, for example with setTime, changes what this object
     * returns.
     */
    private Date requestResponseTime;
    private Date requestCompleteTime;
    private Date requestResolvedTime;
    private Long requestResolvedUserNo;
    private Date closeTime;
    private String processKey;
    private String processNextStep;
    private String optType;
    private String currentUser;
    private String visitPath;
    /**
     * A primitive long, so it holds 0 until setCurrTime is called and can never be null.
     */
    private long currTime;
    /**
     * These three flags are primitives that default to false, while Request stores fcr and hang as
     * Boolean wrappers that can be null. Passing such a null straight to setFCR or setHang throws
     * NullPointerException on unboxing.
     */
    private boolean fcr;
    private boolean hang;
    private boolean auditResult;

    /** Copies the properties that callers read but do not set themselves. */
    public static void entity2dto(Request entity, RequestDTO dto) {
        // Both arguments must be non-null, or the first getter or setter call throws
        // NullPointerException. Trace: an entity with eno 42 and a title yields a dto holding 42
        // and that title, while servicesNo stays 0 and statusNo keeps whatever it held. No linked
        // record such as status or assignee is read here.
        dto.setEno(entity.getEno());
        dto.setRequestCode(entity.getRequestCode());
        dto.setEtitle(entity.getEtitle());
        dto.setEdesc(entity.getEdesc());
        dto.setCompanyNo(entity.getCompanyNo());
        dto.setSolutions(entity.getSolutions());
    }

    public Long getEno() { return eno; }
    public void setEno(Long eno) { this.eno = eno; }
    public String getPid() { return pid; }
    public void setPid(String pid) { this.pid = pid; }
    public String getEtitle() { return etitle; }
    public void setEtitle(String etitle) { this.etitle = etitle; }
    public String getEdesc() { return edesc; }
    public void setEdesc(String edesc) { this.edesc = edesc; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getRequestCode() { return requestCode; }
    public void setRequestCode(String requestCode) { this.requestCode = requestCode; }
    public String getEffectRemark() { return effectRemark; }
    public void setEffectRemark(String effectRemark) { this.effectRemark = effectRemark; }
    public Long getCompanyNo() { return companyNo; }
    public void setCompanyNo(Long companyNo) { this.companyNo = companyNo; }
    public String getCompanyName() { return companyName; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }
    public Long getOrganizationNo() { return organizationNo; }
    public void setOrganizationNo(Long organizationNo) { this.organizationNo = organizationNo; }
    public Long getServicesNo() { return servicesNo; }
    public void setServicesNo(Long servicesNo) { this.servicesNo = servicesNo; }
    public Long getSlaNo() { return slaNo; }
    public void setSlaNo(Long slaNo) { this.slaNo = slaNo; }
    public String getMatchRuleName() { return matchRuleName; }
    public void setMatchRuleName(String matchRuleName) { this.matchRuleName = matchRuleName; }
    public Long getEffectRangeNo() { return effectRangeNo; }
    public void setEffectRangeNo(Long effectRangeNo) { this.effectRangeNo = effectRangeNo; }
    public Long getSeriousnessNo() { return seriousnessNo; }
    public void setSeriousnessNo(Long seriousnessNo) { this.seriousnessNo = seriousnessNo; }
    public Long getPriorityNo() { return priorityNo; }
    public void setPriorityNo(Long priorityNo) { this.priorityNo = priorityNo; }
    public Long getImodeNo() { return imodeNo; }
    public void setImodeNo(Long imodeNo) { this.imodeNo = imodeNo; }
    public Long getLevelNo() { return levelNo; }
    public void setLevelNo(Long levelNo) { this.levelNo = levelNo; }
    public Long getRequestCategoryNo() { return requestCategoryNo; }
    public void setRequestCategoryNo(Long requestCategoryNo) { this.requestCategoryNo = requestCategoryNo; }
    public Long getCiId() { return ciId; }
    public void setCiId(Long ciId) { this.ciId = ciId; }
    public Long getAssigneeNo() { return assigneeNo; }
    public void setAssigneeNo(Long assigneeNo) { this.assigneeNo = assigneeNo; }
    public Long getAssigneeGroupNo() { return assigneeGroupNo; }
    public void setAssigneeGroupNo(Long assigneeGroupNo) { this.assigneeGroupNo = assigneeGroupNo; }
    public Long getOwnerNo() { return ownerNo; }
    public void setOwnerNo(Long ownerNo) { this.ownerNo = ownerNo; }
    public Long getStatusNo() { return statusNo; }
    public void setStatusNo(Long statusNo) { this.statusNo = statusNo; }
    public Long getSlaStatusNo() { return slaStatusNo; }
    public void setSlaStatusNo(Long slaStatusNo) { this.slaStatusNo = slaStatusNo; }
    public Long getCreatedByNo() { return createdByNo; }
    public void setCreatedByNo(Long createdByNo) { this.createdByNo = createdByNo; }
    public String getCreatedByName() { return createdByName; }
    public void setCreatedByName(String createdByName) { this.createdByName = createdByName; }
    public String getCreator() { return creator; }
    public void setCreator(String creator) { this.creator = creator; }
    public String getActionName() { return actionName; }
    public void setActionName(String actionName) { this.actionName = actionName; }
    public Long getApprovalNo() { return approvalNo; }
    public void setApprovalNo(Long approvalNo) { this.approvalNo = approvalNo; }
    public String getApprovalName() { return approvalName; }
    public void setApprovalName(String approvalName) { this.approvalName = approvalName; }
    public String getApprovalResult() { return approvalResult; }
    public void setApprovalResult(String approvalResult) { this.approvalResult = approvalResult; }
    public Long getUpdateLevelNo() { return updateLevelNo; }
    public void setUpdateLevelNo(Long updateLevelNo) { this.updateLevelNo = updateLevelNo; }
    public Map<String, String> getAttrVals() { return attrVals; }
    public void setAttrVals(Map<String, String> attrVals) { this.attrVals = attrVals; }
    public String getAttachmentStr() { return attachmentStr; }
    public void setAttachmentStr(String attachmentStr) { this.attachmentStr = attachmentStr; }
    public Long[] getAids() { return aids; }
    public void setAids(Long[] aids) { this.aids = aids; }
    public Long getEmailMessage() { return emailMessage; }
    public void setEmailMessage(Long emailMessage) { this.emailMessage = emailMessage; }
    public String getSolutions() { return solutions; }
    public void setSolutions(String solutions) { this.solutions = solutions; }
    public Long getResponseTime() { return responseTime; }
    public void setResponseTime(Long responseTime) { this.responseTime = responseTime; }
    public Long getCompleteTime() { return completeTime; }
    public void setCompleteTime(Long completeTime) { this.completeTime = completeTime; }
    public Long getCreateTime() { return createTime; }
    public void setCreateTime(Long createTime) { this.createTime = createTime; }
    public Long getMaxResponseTime() { return maxResponseTime; }
    public void setMaxResponseTime(Long maxResponseTime) { this.maxResponseTime = maxResponseTime; }
    public Long getMaxCompleteTime() { return maxCompleteTime; }
    public void setMaxCompleteTime(Long maxCompleteTime) { this.maxCompleteTime = maxCompleteTime; }
    public Long getMaxCompleteTimeBack() { return maxCompleteTimeBack; }
    public void setMaxCompleteTimeBack(Long maxCompleteTimeBack) { this.maxCompleteTimeBack = maxCompleteTimeBack; }
    public Date getRequestResponseTime() { return requestResponseTime; }
    public void setRequestResponseTime(Date requestResponseTime) { this.requestResponseTime = requestResponseTime; }
    public Date getRequestCompleteTime() { return requestCompleteTime; }
    public void setRequestCompleteTime(Date requestCompleteTime) { this.requestCompleteTime = requestCompleteTime; }
    public Date getRequestResolvedTime() { return requestResolvedTime; }
    public void setRequestResolvedTime(Date requestResolvedTime) { this.requestResolvedTime = requestResolvedTime; }
    public Long getRequestResolvedUserNo() { return requestResolvedUserNo; }
    public void setRequestResolvedUserNo(Long requestResolvedUserNo) { this.requestResolvedUserNo = requestResolvedUserNo; }
    public Date getCloseTime() { return closeTime; }
    public void setCloseTime(Date closeTime) { this.closeTime = closeTime; }
    public String getProcessKey() { return processKey; }
    public void setProcessKey(String processKey) { this.processKey = processKey; }
    public String getProcessNextStep() { return processNextStep; }
    public void setProcessNextStep(String processNextStep) { this.processNextStep = processNextStep; }
    public String getOptType() { return optType; }
    public void setOptType(String optType) { this.optType = optType; }
    public String getCurrentUser() { return currentUser; }
    public void setCurrentUser(String currentUser) { this.currentUser = currentUser; }
    public String getVisitPath() { return visitPath; }
    public void setVisitPath(String visitPath) { this.visitPath = visitPath; }
    public void setCurrTime(long currTime) { this.currTime = currTime; }
    /**
     * Under JavaBeans naming these accessors expose a property called FCR, not fcr, because a name
     * whose first two letters are capitals keeps its case. Code that binds or copies properties by
     * the name fcr will not reach this flag.
     */
    public boolean isFCR() { return fcr; }
    public void setFCR(boolean fcr) { this.fcr = fcr; }
    public boolean isHang() { return hang; }
    public void setHang(boolean hang) { this.hang = hang; }
    /**
     * auditResult is a plain flag with no link to approvalResult, which is a separate String, so
     * setting one does not change the other.
     */
    public boolean isAuditResult() { return auditResult; }
    public void setAuditResult(boolean auditResult) { this.auditResult = auditResult; }
}
