/*
 * Persists a service directory entry as a generated id and a name.
 */
package com.lantavio.common.config.serviceDirectory.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

@Entity
public class ServiceDirectory {
	@Id @GeneratedValue
	private Long id;
	private String name;

	public void setName(String name) { this.name = name; }
}
