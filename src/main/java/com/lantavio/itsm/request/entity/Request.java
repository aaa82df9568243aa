/*
 * JPA entity for one request, mapped by field access since the annotations sit on fields. A
 * Compass mapping indexes eno as the id plus requestCode, etitle, edesc and companyNo. Lookup
 * values such as status and priority are many-to-one links to DataDictionaryItems, and people,
 * group, categories, SLA rule and service organization link to their own entities, each with an
 * explicit join column except slaRule and ci. Timing is kept both as Date columns and as Long
 * millisecond deadlines and durations, and the request DTOs read a subset of these getters.
 */
package com.lantavio.itsm.request.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.compass.annotations.Searchable;
import org.compass.annotations.SearchableId;
import org.compass.annotations.SearchableProperty;

import com.lantavio.common.config.category.entity.EventCategory;
import com.lantavio.common.config.dictionary.entity.DataDictionaryItems;
import com.lantavio.common.security.entity.Organization;
import com.lantavio.common.security.entity.OrganizationServices;
import com.lantavio.common.security.entity.User;
import com.lantavio.common.sla.entity.SLARule;
import com.lantavio.itsm.cim.entity.CI;

@Entity
@Searchable
public class Request {
	/**
	 * eno is both the generated primary key and the Compass id. An object has no eno until the
	 * provider assigns one on persist, and its search document is keyed by that value.
	 */
	@Id @GeneratedValue @SearchableId
	private Long eno;
	@SearchableProperty
	private String requestCode;
	@SearchableProperty
	private String etitle;
	/**
	 * The 4000 length applies to generated schema only, and the setter accepts any length. The
	 * same holds for solutions and visitRecord.
	 */
	@SearchableProperty @Column(length = 4000)
	private String edesc;
	private String address;
	private String effectRemark;
	private String keyWord;
	@SearchableProperty
	private Long companyNo;
	private String pid;

	/**
	 * Join column names are given explicitly, so renaming a field here does not change its column.
	 * All dictionary links point at the one DataDictionaryItems entity and are told apart only by
	 * column.
	 */
	@ManyToOne @JoinColumn(name = "status_no")
	private DataDictionaryItems status;
	@ManyToOne @JoinColumn(name = "remark_status_no")
	private DataDictionaryItems remarkStatus;
	@ManyToOne @JoinColumn(name = "imode_no")
	private DataDictionaryItems imode;
	@ManyToOne @JoinColumn(name = "priority_no")
	private DataDictionaryItems priority;
	@ManyToOne @JoinColumn(name = "level_no")
	private DataDictionaryItems level;
	@ManyToOne @JoinColumn(name = "seriousness_no")
	private DataDictionaryItems seriousness;
	@ManyToOne @JoinColumn(name = "effect_range_no")
	private DataDictionaryItems effectRange;
	@ManyToOne @JoinColumn(name = "sla_state_no")
	private DataDictionaryItems slaState;
	@ManyToOne
	private SLARule slaRule;

	@ManyToOne @JoinColumn(name = "created_by_no")
	private User createdBy;
	@ManyToOne @JoinColumn(name = "assignee_no")
	private User assignee;
	@ManyToOne @JoinColumn(name = "owner_no")
	private User owner;
	@ManyToOne @JoinColumn(name = "resolved_user_no")
	private User requestResolvedUser;
	@ManyToOne @JoinColumn(name = "assignee_group_no")
	private Organization assigneeGroup;
	@ManyToOne
	private CI ci;
	@ManyToOne @JoinColumn(name = "request_category_no")
	private EventCategory requestCategory;
	/**
	 * Two separate EventCategory links exist: requestCategory, whose name RequestDTO's
	 * requestCategoryNo follows, and eventCategory, which none of the request DTOs has a field
	 * for. Setting one leaves the other as it was.
	 */
	@ManyToOne @JoinColumn(name = "event_category_no")
	private EventCategory eventCategory;
	@ManyToOne @JoinColumn(name = "services_org_no")
	private OrganizationServices servicesOrg;

	/**
	 * createdOn starts null and is set only through setCreatedOn. createTime below instead gets
	 * new Date() at construction, has no setter and is excluded from updates by updatable = false.
	 * When a row is loaded, the provider overwrites that initial value with the stored one.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date createdOn;
	/** Stamped when the object is created; reFitSLA counts from it. */
	@Temporal(TemporalType.TIMESTAMP) @Column(updatable = false)
	private Date createTime = new Date();
	/**
	 * responsesTime, requestResolvedTime, closeTime, hangTime and lastUpdateTime are TIMESTAMP
	 * columns that start null on a new object.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date responsesTime;
	@Temporal(TemporalType.TIMESTAMP)
	private Date requestResolvedTime;
	@Temporal(TemporalType.TIMESTAMP)
	private Date closeTime;
	@Temporal(TemporalType.TIMESTAMP)
	private Date hangTime;
	@Temporal(TemporalType.TIMESTAMP)
	private Date lastUpdateTime;
	/** Deadlines, epoch ms. */
	private Long maxResponseTime;
	/**
	 * Like maxResponseTime, this holds an epoch-millisecond instant, so comparing it with
	 * System.currentTimeMillis() tells whether the deadline has passed. It is a Long that starts
	 * null, so that comparison needs a null check first.
	 */
	private Long maxCompleteTime;
	/** SLA durations, ms. */
	private Long maxResponseTimeBack;
	/**
	 * Durations are in milliseconds, so one hour is stored as 3,600,000. They are not instants
	 * like the deadline fields above.
	 */
	private Long maxCompleteTimeBack;

	private String approvalName;
	private String approvalState;
	@Column(length = 4000)
	private String solutions;
	/** 1: upgrade applied, 2: upgraded. */
	private Long upgradeApplySign;
	@Column(length = 4000)
	private String visitRecord;
	private String visitSign;
	/**
	 * fcr and hang are Boolean wrappers with no initial value, so a new or loaded request may hold
	 * null, while createdProblem below starts at false. RequestDTO's matching flags are primitive
	 * and cannot take that null.
	 */
	private Boolean fcr;
	private Boolean hang;
	private Boolean createdProblem = false;
	/**
	 * dataFlag starts at 0 on a new object and has a getter but no setter, so only the provider's
	 * field access writes it afterwards. A loaded row with a NULL column gives null, not 0.
	 */
	private Integer dataFlag = 0;

	public Long getEno() { return eno; }
	public void setEno(Long eno) { this.eno = eno; }
	public String getRequestCode() { return requestCode; }
	public void setRequestCode(String requestCode) { this.requestCode = requestCode; }
	public String getEtitle() { return etitle; }
	public void setEtitle(String etitle) { this.etitle = etitle; }
	public String getEdesc() { return edesc; }
	public void setEdesc(String edesc) { this.edesc = edesc; }
	public void setAddress(String address) { this.address = address; }
	public void setEffectRemark(String effectRemark) { this.effectRemark = effectRemark; }
	public Long getCompanyNo() { return companyNo; }
	public void setCompanyNo(Long companyNo) { this.companyNo = companyNo; }
	public String getPid() { return pid; }
	public void setPid(String pid) { this.pid = pid; }

	public DataDictionaryItems getStatus() { return status; }
	public void setStatus(DataDictionaryItems status) { this.status = status; }
	public DataDictionaryItems getRemarkStatus() { return remarkStatus; }
	public void setRemarkStatus(DataDictionaryItems remarkStatus) { this.remarkStatus = remarkStatus; }
	public DataDictionaryItems getImode() { return imode; }
	public void setImode(DataDictionaryItems imode) { this.imode = imode; }
	public DataDictionaryItems getPriority() { return priority; }
	public void setPriority(DataDictionaryItems priority) { this.priority = priority; }
	public DataDictionaryItems getLevel() { return level; }
	public void setLevel(DataDictionaryItems level) { this.level = level; }
	public DataDictionaryItems getSeriousness() { return seriousness; }
	public void setSeriousness(DataDictionaryItems seriousness) { this.seriousness = seriousness; }
	public DataDictionaryItems getEffectRange() { return effectRange; }
	public void setEffectRange(DataDictionaryItems effectRange) { this.effectRange = effectRange; }
	public DataDictionaryItems getSlaState() { return slaState; }
	public void setSlaState(DataDictionaryItems slaState) { this.slaState = slaState; }
	public SLARule getSlaRule() { return slaRule; }
	public void setSlaRule(SLARule slaRule) { this.slaRule = slaRule; }

	public User getCreatedBy() { return createdBy; }
	public void setCreatedBy(User createdBy) { this.createdBy = createdBy; }
	public User getAssignee() { return assignee; }
	public void setAssignee(User assignee) { this.assignee = assignee; }
	public User getOwner() { return owner; }
	public void setOwner(User owner) { this.owner = owner; }
	public void setRequestResolvedUser(User requestResolvedUser) { this.requestResolvedUser = requestResolvedUser; }
	public Organization getAssigneeGroup() { return assigneeGroup; }
	public void setAssigneeGroup(Organization assigneeGroup) { this.assigneeGroup = assigneeGroup; }
	public CI getCi() { return ci; }
	public void setCi(CI ci) { this.ci = ci; }
	public EventCategory getRequestCategory() { return requestCategory; }
	public void setRequestCategory(EventCategory requestCategory) { this.requestCategory = requestCategory; }
	public EventCategory getEventCategory() { return eventCategory; }
	public void setEventCategory(EventCategory eventCategory) { this.eventCategory = eventCategory; }
	public OrganizationServices getServicesOrg() { return servicesOrg; }
	public void setServicesOrg(OrganizationServices servicesOrg) { this.servicesOrg = servicesOrg; }

	public Date getCreatedOn() { return createdOn; }
	public void setCreatedOn(Date createdOn) { this.createdOn = createdOn; }
	public Date getCreateTime() { return createTime; }
	public Date getResponsesTime() { return responsesTime; }
	public void setResponsesTime(Date responsesTime) { this.responsesTime = responsesTime; }
	public Date getRequestResolvedTime() { return requestResolvedTime; }
	public void setRequestResolvedTime(Date requestResolvedTime) { this.requestResolvedTime = requestResolvedTime; }
	public Date getCloseTime() { return closeTime; }
	public void setCloseTime(Date closeTime) { this.closeTime = closeTime; }
	public Date getHangTime() { return hangTime; }
	public void setHangTime(Date hangTime) { this.hangTime = hangTime; }
	public void setLastUpdateTime(Date lastUpdateTime) { this.lastUpdateTime = lastUpdateTime; }
	public Long getMaxResponseTime() { return maxResponseTime; }
	public void setMaxResponseTime(Long maxResponseTime) { this.maxResponseTime = maxResponseTime; }
	public Long getMaxCompleteTime() { return maxCompleteTime; }
	public void setMaxCompleteTime(Long maxCompleteTime) { this.maxCompleteTime = maxCompleteTime; }
	public Long getMaxResponseTimeBack() { return maxResponseTimeBack; }
	public void setMaxResponseTimeBack(Long maxResponseTimeBack) { this.maxResponseTimeBack = maxResponseTimeBack; }
	public Long getMaxCompleteTimeBack() { return maxCompleteTimeBack; }
	public void setMaxCompleteTimeBack(Long maxCompleteTimeBack) { this.maxCompleteTimeBack = maxCompleteTimeBack; }

	public String getApprovalName() { return approvalName; }
	public void setApprovalName(String approvalName) { this.approvalName = approvalName; }
	public void setApprovalState(String approvalState) { this.approvalState = approvalState; }
	public String getSolutions() { return solutions; }
	public void setSolutions(String solutions) { this.solutions = solutions; }
	public void setUpgradeApplySign(Long upgradeApplySign) { this.upgradeApplySign = upgradeApplySign; }
	public String getVisitRecord() { return visitRecord; }
	public void setVisitRecord(String visitRecord) { this.visitRecord = visitRecord; }
	public String getVisitSign() { return visitSign; }
	public void setVisitSign(String visitSign) { this.visitSign = visitSign; }
	public void setFCR(Boolean fcr) { this.fcr = fcr; }
	public void setHang(Boolean hang) { this.hang = hang; }
	public Integer getDataFlag() { return dataFlag; }
}
