/*
 * Persisted entity with a generated id and a name, both readable only through getters.
 */
package com.lantavio.itsm.cim.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

@Entity
public class CI {
	@Id @GeneratedValue
	private Long ciId;
	private String ciname;

	public Long getCiId() { return ciId; }
	public String getCiname() { return ciname; }
}
