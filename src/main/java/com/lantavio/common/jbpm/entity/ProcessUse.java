/*
 * JPA entity holding one use name and its request, change and problem process keys, with an id
 * generated on save; ProcessUseService fills it from a ProcessUseDTO.
 */
package com.lantavio.common.jbpm.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

@Entity
public class ProcessUse {
	/**
	 * Stays null until the entity is saved.
	 */
	@Id @GeneratedValue
	private Long id;
	private String useName;
	private String requestProcessKey;
	private String changeProcessKey;
	private String problemProcessKey;

	public void setUseName(String useName) { this.useName = useName; }
	public String getRequestProcessKey() { return requestProcessKey; }
	public void setRequestProcessKey(String requestProcessKey) { this.requestProcessKey = requestProcessKey; }
	public void setChangeProcessKey(String changeProcessKey) { this.changeProcessKey = changeProcessKey; }
	public void setProblemProcessKey(String problemProcessKey) { this.problemProcessKey = problemProcessKey; }
}
