/*
 * JPA entity for one event row with a generated id, eno, type and creation timestamp. Only eno and
 * type have setters, and the id is assigned on persist.
 */
package com.lantavio.itsm.request.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
public class EventCount {
	@Id @GeneratedValue
	private Long id;
	private Long eno;
	private String type;
	/** Stamped on creation: the request-code sequence counts today's rows by it. */
	@Temporal(TemporalType.TIMESTAMP)
	private Date eventCreateDate = new Date();

	public void setEno(Long eno) { this.eno = eno; }
	public void setType(String type) { this.type = type; }
}
