/*
 * Persists a dictionary group as a generated id, a name and a code. Items hold a group code as a
 * plain string, not as a mapped link.
 */
package com.lantavio.common.config.dictionary.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

@Entity
public class DataDictionaryGroup {
	@Id @GeneratedValue
	private Long id;
	private String name;
	private String code;

	public void setName(String name) { this.name = name; }
	public void setCode(String code) { this.code = code; }
}
