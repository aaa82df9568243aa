/*
 * Root of the organisation hierarchy: each row names an organisation and points to its parent, and
 * Company and OrganizationServices rows share this table.
 */
package com.lantavio.common.security.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToOne;

/**
 * SINGLE_TABLE stores every subclass in one table, told apart by a discriminator column, so
 * queries on Organization also return subclass rows.
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public class Organization {
	@Id @GeneratedValue
	private Long orgNo;
	private String orgName;
	/**
	 * Null for a top-level organisation; there is no child list, so children are found by querying
	 * this reference.
	 */
	@ManyToOne
	private Organization parentOrg;

	public Long getOrgNo() { return orgNo; }
	public String getOrgName() { return orgName; }
	public void setOrgName(String orgName) { this.orgName = orgName; }
	public void setParentOrg(Organization parentOrg) { this.parentOrg = parentOrg; }
}
