/*
 * Persistent user account in table T_USER, holding login and contact details and the organisation
 * the user belongs to. Users are created by UserInfoService's CSV import and found again by
 * loginName, both there and in SLAContractService.
 */
package com.lantavio.common.security.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "T_USER")
public class User {
	@Id @GeneratedValue
	private Long userId;
	/**
	 * Lookup key: UserInfoService matches it against the authenticated name, and
	 * SLAContractService finds approvers by it.
	 */
	private String loginName;
	private String fullName;
	private String firstName;
	private String lastName;
	private String phone;
	private String email;
	/**
	 * Any Organization subtype can be referenced; the import resolves it by orgName.
	 */
	@ManyToOne
	private Organization orgnization;

	public Long getUserId() { return userId; }
	public String getLoginName() { return loginName; }
	public void setLoginName(String loginName) { this.loginName = loginName; }
	public String getFullName() { return fullName; }
	public void setFullName(String fullName) { this.fullName = fullName; }
	public String getFirstName() { return firstName; }
	public void setFirstName(String firstName) { this.firstName = firstName; }
	public String getLastName() { return lastName; }
	public void setLastName(String lastName) { this.lastName = lastName; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public Organization getOrgnization() { return orgnization; }
	public void setOrgnization(Organization orgnization) { this.orgnization = orgnization; }
}
