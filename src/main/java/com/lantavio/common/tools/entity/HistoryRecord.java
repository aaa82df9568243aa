/*
 * Persisted history entry of an event, built by HistoryRecordService from HistoryRecordDTO through
 * property copying. It has only setters, so values flow into the entity but are not read back
 * here.
 */
package com.lantavio.common.tools.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 历史记录 (履历)
 */
@Entity
public class HistoryRecord {
	@Id @GeneratedValue
	private Long hisId;
	private Long eno;
	private String eventType;
	@Temporal(TemporalType.TIMESTAMP)
	private Date createdTime;
	private String operator;
	private String logTitle;
	/**
	 * The column is limited to 4000 characters, and nothing here shortens longer details before
	 * the save.
	 */
	@Column(length = 4000)
	private String logDetails;

	public void setEno(Long eno) { this.eno = eno; }
	public void setEventType(String eventType) { this.eventType = eventType; }
	public void setCreatedTime(Date createdTime) { this.createdTime = createdTime; }
	public void setOperator(String operator) { this.operator = operator; }
	public void setLogTitle(String logTitle) { this.logTitle = logTitle; }
	public void setLogDetails(String logDetails) { this.logDetails = logDetails; }
}
