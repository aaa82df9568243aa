/*
 * One attachment row of an event. EventAttachmentService writes one row per uploaded id, with a
 * null fileName, and one row per listed name, with a null aid.
 */
package com.lantavio.common.tools.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * 事件附件: 已上传附件的 id (aid) 或附件名
 */
@Entity
public class EventAttachment {
	@Id @GeneratedValue
	private Long id;
	private Long eno;
	private String eventType;
	private Long aid;
	private String fileName;
	private String createdByName;

	public EventAttachment() {
	}
	public EventAttachment(Long eno, String eventType, Long aid, String fileName, String createdByName) {
		this.eno = eno;
		this.eventType = eventType;
		this.aid = aid;
		this.fileName = fileName;
		this.createdByName = createdByName;
	}
}
