/*
 * One closed date of a service organisation, stored without a time of day.
 */
package com.lantavio.common.security.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
public class Holiday {
	@Id @GeneratedValue
	private Long id;
	/**
	 * TemporalType.DATE keeps only the calendar day, so any time part of the Date is dropped when
	 * stored.
	 */
	@Temporal(TemporalType.DATE)
	private Date hdate;
	/**
	 * Owning side of OrganizationServices.holidays: this reference, not that list, writes the
	 * foreign key.
	 */
	@ManyToOne
	private OrganizationServices organizationServices;

	public Date getHdate() { return hdate; }
	public void setHdate(Date hdate) { this.hdate = hdate; }
	public void setOrganizationServices(OrganizationServices organizationServices) { this.organizationServices = organizationServices; }
}
