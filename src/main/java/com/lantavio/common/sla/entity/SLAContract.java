/*
 * An SLA contract between a service organisation and, optionally, one requesting organisation,
 * carrying a rule package and a list of escalation rules. SLAContractDAO picks a contract for a
 * service and requester pair, preferring one bound to that requester over one with no requester.
 */
package com.lantavio.common.sla.entity;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import com.lantavio.common.rules.entity.RulePackage;
import com.lantavio.common.security.entity.OrganizationServices;

@Entity
public class SLAContract {
	@Id @GeneratedValue
	private Long contractNo;
	private String contractName;
	/**
	 * Typed as OrganizationServices, so only service organisations can be the providing side.
	 */
	@ManyToOne
	private OrganizationServices serviceOrg;
	/** The requester's organisation the contract is for; null: any. */
	private Long requesterOrgNo;
	/**
	 * SLARule rows imported for this contract copy this package at import time.
	 */
	@ManyToOne
	private RulePackage rulePackage;
	/**
	 * Loaded eagerly by a separate select and filled from PromoteRule.slaContract; adding to the
	 * list alone stores nothing.
	 */
	@OneToMany(mappedBy = "slaContract", fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	private List<PromoteRule> promoteRule;

	public void setContractName(String contractName) { this.contractName = contractName; }
	public void setServiceOrg(OrganizationServices serviceOrg) { this.serviceOrg = serviceOrg; }
	public void setRequesterOrgNo(Long requesterOrgNo) { this.requesterOrgNo = requesterOrgNo; }
	public RulePackage getRulePackage() { return rulePackage; }
	public void setRulePackage(RulePackage rulePackage) { this.rulePackage = rulePackage; }
	public List<PromoteRule> getPromoteRule() { return promoteRule; }

	/**
	 * Gives e.g. "SLAContract[12] Gold"; before the first save contractNo is null and prints as
	 * null.
	 */
	@Override
	public String toString() { return "SLAContract[" + contractNo + "] " + contractName; }
}
