/*
 * Persisted level record whose approval field links many-to-one to a User, so several rows can
 * point at the same User.
 */
package com.lantavio.itsm.config.updatelevel.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import com.lantavio.common.security.entity.User;

@Entity
public class UpdateLevel {
	@Id @GeneratedValue
	private Long ulId;
	@ManyToOne
	private User approval;

	public User getApproval() { return approval; }
	public void setApproval(User approval) { this.approval = approval; }
}
