/*
 * Persistent named role with a generated id; each row of the role import creates one.
 */
package com.lantavio.common.security.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

@Entity
public class Role {
	@Id @GeneratedValue
	private Long id;
	private String name;

	public void setName(String name) { this.name = name; }
}
