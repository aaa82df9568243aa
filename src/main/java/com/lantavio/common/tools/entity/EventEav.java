/*
 * One extended attribute of one event, stored as a name and value row. An edit deletes all rows
 * for the event's eno and eventType and then writes the new set.
 */
package com.lantavio.common.tools.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * 事件扩展属性: 一个属性一行
 */
@Entity
public class EventEav {
	@Id @GeneratedValue
	private Long eavId;
	private Long eno;
	private String eventType;
	private String attrName;
	private String attrValue;

	public EventEav() {
	}
	public EventEav(Long eno, String eventType, String attrName, String attrValue) {
		this.eno = eno;
		this.eventType = eventType;
		this.attrName = attrName;
		this.attrValue = attrValue;
	}
}
