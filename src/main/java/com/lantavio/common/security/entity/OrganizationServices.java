/*
 * An organisation that provides services, with a weekly service schedule and a list of closed
 * days.
 */
package com.lantavio.common.security.entity;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
public class OrganizationServices extends Organization {
	/**
	 * Filled from Holiday.organizationServices and loaded eagerly with a separate select; adding
	 * to this list alone stores nothing.
	 */
	@OneToMany(mappedBy = "organizationServices", fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	private List<Holiday> holidays;
	/**
	 * Cascade ALL saves, updates and deletes the ServiceTime together with this organisation, so
	 * the importer never saves it on its own.
	 */
	@OneToOne(cascade = CascadeType.ALL)
	private ServiceTime serviceTime;

	public List<Holiday> getHolidays() { return holidays; }
	public ServiceTime getServiceTime() { return serviceTime; }
	public void setServiceTime(ServiceTime serviceTime) { this.serviceTime = serviceTime; }
}
