/*
 * Holds the criteria and paging window for a request search: start and limit, single and array
 * forms of company and category ids, code, title and keyword text, dictionary ids, people names,
 * org ids and a date range. It is a plain bean with no checks. Defaulting, combining the single
 * and array forms, and handling unset fields are all done by the code that reads it. Unlike
 * RequestDTO it does not implement Serializable.
 */
package com.lantavio.itsm.request.dto;

import java.util.Date;

public class RequestQueryDTO {
    /**
     * Primitive ints default to 0, so a query whose start and limit were never set cannot be told
     * apart from one that asked for 0. For example, omitting limit makes getLimit() return 0.
     */
    private int start;
    private int limit;
    /**
     * Both an array and a single company id are kept, and nothing here keeps them consistent. The
     * setter stores the caller's array, so later edits to it change this query.
     */
    private Long[] companyNos;
    private Long companyNo;
    /**
     * The category ids follow the same pattern: an array beside the single ecategoryNo, with no
     * check that the single value is in the array.
     */
    private Long[] categoryNos;
    private Long ecategoryNo;
    private String requestCode;
    private String keyWord;
    private String etitle;
    private Long statusNo;
    private Long imodeNo;
    private Long priorityNo;
    private Long levelNo;
    private Long seriousnessNo;
    private Long effectRangeNo;
    private Long slaStateNo;
    private String countQueryType;
    private String createdByName;
    private String assigneeName;
    private String ownerName;
    /**
     * Each person has a name field and a FullName field, held independently. Either, both or
     * neither may be set, and this class does not derive one from the other.
     */
    private String createdByFullName;
    private String assigneeFullName;
    private String ownerFullName;
    private Long requestorOrgNo;
    private Long assigneeGroupNo;
    private Long ciId;
    private Long orgNo;
    /**
     * No check orders the range, so endTime may precede startTime or either may be null. The Date
     * objects are stored as given, not copied.
     */
    private Date startTime;
    private Date endTime;
    private String currentUser;
    private String loginName;
    private String technicianName;
    /**
     * queryTag is the only String field given an initial value, so getQueryTag() on a fresh query
     * returns a non-null String, while every other String getter returns null until set.
     */
    private String queryTag = "";
    private Long filterId;
    private String lastUpdater;

    public int getStart() { return start; }
    public void setStart(int start) { this.start = start; }
    public int getLimit() { return limit; }
    public void setLimit(int limit) { this.limit = limit; }
    public Long[] getCompanyNos() { return companyNos; }
    public void setCompanyNos(Long[] companyNos) { this.companyNos = companyNos; }
    public Long getCompanyNo() { return companyNo; }
    public void setCompanyNo(Long companyNo) { this.companyNo = companyNo; }
    public Long[] getCategoryNos() { return categoryNos; }
    public void setCategoryNos(Long[] categoryNos) { this.categoryNos = categoryNos; }
    public Long getEcategoryNo() { return ecategoryNo; }
    public void setEcategoryNo(Long ecategoryNo) { this.ecategoryNo = ecategoryNo; }
    public String getRequestCode() { return requestCode; }
    public void setRequestCode(String requestCode) { this.requestCode = requestCode; }
    public String getKeyWord() { return keyWord; }
    public void setKeyWord(String keyWord) { this.keyWord = keyWord; }
    public String getEtitle() { return etitle; }
    public void setEtitle(String etitle) { this.etitle = etitle; }
    public Long getStatusNo() { return statusNo; }
    public void setStatusNo(Long statusNo) { this.statusNo = statusNo; }
    public Long getImodeNo() { return imodeNo; }
    public void setImodeNo(Long imodeNo) { this.imodeNo = imodeNo; }
    public Long getPriorityNo() { return priorityNo; }
    public void setPriorityNo(Long priorityNo) { this.priorityNo = priorityNo; }
    public Long getLevelNo() { return levelNo; }
    public void setLevelNo(Long levelNo) { this.levelNo = levelNo; }
    public Long getSeriousnessNo() { return seriousnessNo; }
    public void setSeriousnessNo(Long seriousnessNo) { this.seriousnessNo = seriousnessNo; }
    public Long getEffectRangeNo() { return effectRangeNo; }
    public void setEffectRangeNo(Long effectRangeNo) { this.effectRangeNo = effectRangeNo; }
    public Long getSlaStateNo() { return slaStateNo; }
    public void setSlaStateNo(Long slaStateNo) { this.slaStateNo = slaStateNo; }
    public String getCountQueryType() { return countQueryType; }
    public void setCountQueryType(String countQueryType) { this.countQueryType = countQueryType; }
    public String getCreatedByName() { return createdByName; }
    public void setCreatedByName(String createdByName) { this.createdByName = createdByName; }
    public String getAssigneeName() { return assigneeName; }
    public void setAssigneeName(String assigneeName) { this.assigneeName = assigneeName; }
    public String getOwnerName() { return ownerName; }
    public void setOwnerName(String ownerName) { this.ownerName = ownerName; }
    public String getCreatedByFullName() { return createdByFullName; }
    public void setCreatedByFullName(String createdByFullName) { this.createdByFullName = createdByFullName; }
    public String getAssigneeFullName() { return assigneeFullName; }
    public void setAssigneeFullName(String assigneeFullName) { this.assigneeFullName = assigneeFullName; }
    public String getOwnerFullName() { return ownerFullName; }
    public void setOwnerFullName(String ownerFullName) { this.ownerFullName = ownerFullName; }
    public Long getRequestorOrgNo() { return requestorOrgNo; }
    public void setRequestorOrgNo(Long requestorOrgNo) { this.requestorOrgNo = requestorOrgNo; }
    public Long getAssigneeGroupNo() { return assigneeGroupNo; }
    public void setAssigneeGroupNo(Long assigneeGroupNo) { this.assigneeGroupNo = assigneeGroupNo; }
    public Long getCiId() { return ciId; }
    public void setCiId(Long ciId) { this.ciId = ciId; }
    public Long getOrgNo() { return orgNo; }
    public void setOrgNo(Long orgNo) { this.orgNo = orgNo; }
    public Date getStartTime() { return startTime; }
    public void setStartTime(Date startTime) { this.startTime = startTime; }
    public Date getEndTime() { return endTime; }
    public void setEndTime(Date endTime) { this.endTime = endTime; }
    public String getCurrentUser() { return currentUser; }
    public void setCurrentUser(String currentUser) { this.currentUser = currentUser; }
    public String getLoginName() { return loginName; }
    public void setLoginName(String loginName) { this.loginName = loginName; }
    public String getTechnicianName() { return technicianName; }
    public void setTechnicianName(String technicianName) { this.technicianName = technicianName; }
    public String getQueryTag() { return queryTag; }
    public void setQueryTag(String queryTag) { this.queryTag = queryTag; }
    public Long getFilterId() { return filterId; }
    public void setFilterId(Long filterId) { this.filterId = filterId; }
    public String getLastUpdater() { return lastUpdater; }
    public void setLastUpdater(String lastUpdater) { this.lastUpdater = lastUpdater; }
}
