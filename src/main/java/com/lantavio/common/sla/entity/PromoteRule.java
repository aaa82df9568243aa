/*
 * Escalation setting attached to an SLA contract: which point it refers to, whether before or
 * after it, an offset in seconds, whether holidays count, and an UpdateLevel. SLAContractService
 * creates one per CSV row that names a rule.
 */
package com.lantavio.common.sla.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import com.lantavio.itsm.config.updatelevel.entity.UpdateLevel;

@Entity
public class PromoteRule {
	@Id @GeneratedValue
	private Long id;
	private String ruleName;
	/** "response" or "complete". */
	private String referType;
	/**
	 * SLAContractService stores true for "after" and false for anything else, so null appears only
	 * when set directly.
	 */
	private Boolean beforeOrAfter;
	/** Seconds. */
	@Column(name = "promote_time")
	private Long time;
	/**
	 * Wrapper Boolean, so it can be null; the importer fills it with Boolean.valueOf, true only
	 * for "true" in any letter case.
	 */
	private Boolean isIncludeHoliday;
	@ManyToOne
	private UpdateLevel updateLevel;
	/**
	 * Owning side of SLAContract.promoteRule; setting this reference is what links the rule to its
	 * contract.
	 */
	@ManyToOne
	private SLAContract slaContract;

	public String getRuleName() { return ruleName; }
	public void setRuleName(String ruleName) { this.ruleName = ruleName; }
	public String getReferType() { return referType; }
	public void setReferType(String referType) { this.referType = referType; }
	public Boolean getBeforeOrAfter() { return beforeOrAfter; }
	public void setBeforeOrAfter(Boolean beforeOrAfter) { this.beforeOrAfter = beforeOrAfter; }
	public Long getTime() { return time; }
	public void setTime(Long time) { this.time = time; }
	public Boolean getIsIncludeHoliday() { return isIncludeHoliday; }
	public void setIsIncludeHoliday(Boolean isIncludeHoliday) { this.isIncludeHoliday = isIncludeHoliday; }
	public UpdateLevel getUpdateLevel() { return updateLevel; }
	public void setUpdateLevel(UpdateLevel updateLevel) { this.updateLevel = updateLevel; }
	public SLAContract getSlaContract() { return slaContract; }
	public void setSlaContract(SLAContract slaContract) { this.slaContract = slaContract; }
}
