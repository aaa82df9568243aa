/*
 * Response and completion time limits of an SLA, in seconds, tied to a contract and a rule
 * package. SLARuleService sets the package from the contract's package when the rule is imported,
 * so both references are set together.
 */
package com.lantavio.common.sla.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import com.lantavio.common.rules.entity.RulePackage;

@Entity
public class SLARule {
	@Id @GeneratedValue
	private Long ruleNo;
	private String ruleName;
	/** Seconds. */
	private Long respondTime;
	/** Seconds. */
	private Long finishTime;
	/**
	 * Wrapper Boolean filled by Boolean.valueOf, so only "true" in any case yields true.
	 */
	private Boolean includeHoliday;
	/**
	 * Copied from the contract at import; changing the contract's package later leaves this
	 * reference as it was.
	 */
	@ManyToOne
	private RulePackage rulePackage;
	/**
	 * Owning reference to the contract; SLAContract maps no collection back to SLARule.
	 */
	@ManyToOne
	private SLAContract slaContract;

	public Long getRuleNo() { return ruleNo; }
	public String getRuleName() { return ruleName; }
	public void setRuleName(String ruleName) { this.ruleName = ruleName; }
	public Long getRespondTime() { return respondTime; }
	public void setRespondTime(Long respondTime) { this.respondTime = respondTime; }
	public Long getFinishTime() { return finishTime; }
	public void setFinishTime(Long finishTime) { this.finishTime = finishTime; }
	public Boolean getIncludeHoliday() { return includeHoliday; }
	public void setIncludeHoliday(Boolean includeHoliday) { this.includeHoliday = includeHoliday; }
	public RulePackage getRulePackage() { return rulePackage; }
	public void setRulePackage(RulePackage rulePackage) { this.rulePackage = rulePackage; }
	public SLAContract getSlaContract() { return slaContract; }
	public void setSlaContract(SLAContract slaContract) { this.slaContract = slaContract; }
}
