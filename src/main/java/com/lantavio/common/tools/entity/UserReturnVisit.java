/*
 * Persisted return visit of an entity, identified by entityType and eno. UserReturnVisitService
 * fills it from UserReturnVisitDTO and reads back the generated visitId after saving.
 */
package com.lantavio.common.tools.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 用户回访
 */
@Entity
public class UserReturnVisit {
	/**
	 * Assigned by Hibernate on save. It has only a getter, so property copying from the DTO reads
	 * it but never writes it.
	 */
	@Id @GeneratedValue
	private Long visitId;
	@Temporal(TemporalType.TIMESTAMP)
	private Date returnVisitSubmitTime;
	private String returnVisitUser;
	private String returnVisitSubmitUser;
	private String entityType;
	private Long eno;

	public Long getVisitId() { return visitId; }
	public void setReturnVisitSubmitTime(Date returnVisitSubmitTime) { this.returnVisitSubmitTime = returnVisitSubmitTime; }
	public void setReturnVisitUser(String returnVisitUser) { this.returnVisitUser = returnVisitUser; }
	public void setReturnVisitSubmitUser(String returnVisitSubmitUser) { this.returnVisitSubmitUser = returnVisitSubmitUser; }
	public void setEntityType(String entityType) { this.entityType = entityType; }
	public void setEno(Long eno) { this.eno = eno; }
}
