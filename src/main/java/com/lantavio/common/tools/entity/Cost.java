/*
 * A persisted cost record of one event, found by the pair eno and eventType. CostService reads
 * rows by that pair and creates them from CostDTO by copying properties with matching names.
 */
package com.lantavio.common.tools.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 进展及成本; actualTime 为分钟
 */
@Entity
public class Cost {
	/**
	 * Generated on save and has no accessors, so property copying to or from CostDTO never touches
	 * it. CostService still sorts by it through its field name.
	 */
	@Id @GeneratedValue
	private Long costId;
	private Long eno;
	private String eventType;
	private String type;
	private long actualTime;
	private double totalFees;
	private Long userId;
	@Temporal(TemporalType.TIMESTAMP)
	private Date startTime;
	@Temporal(TemporalType.TIMESTAMP)
	private Date endTime;
	/**
	 * Stored as given; nothing here derives it from startTime and endTime.
	 */
	private long startToEedTime;
	/**
	 * Primitive, so an unset value is saved as 0, not null; actualTime, startToEedTime and
	 * totalFees behave the same way.
	 */
	private long status;
	private String stage;

	public Long getEno() { return eno; }
	public void setEno(Long eno) { this.eno = eno; }
	public String getEventType() { return eventType; }
	public void setEventType(String eventType) { this.eventType = eventType; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public long getActualTime() { return actualTime; }
	public void setActualTime(long actualTime) { this.actualTime = actualTime; }
	public double getTotalFees() { return totalFees; }
	public void setTotalFees(double totalFees) { this.totalFees = totalFees; }
	public Long getUserId() { return userId; }
	public void setUserId(Long userId) { this.userId = userId; }
	public Date getStartTime() { return startTime; }
	public void setStartTime(Date startTime) { this.startTime = startTime; }
	public Date getEndTime() { return endTime; }
	public void setEndTime(Date endTime) { this.endTime = endTime; }
	public long getStartToEedTime() { return startToEedTime; }
	public void setStartToEedTime(long startToEedTime) { this.startToEedTime = startToEedTime; }
	public long getStatus() { return status; }
	public void setStatus(long status) { this.status = status; }
	public String getStage() { return stage; }
	public void setStage(String stage) { this.stage = stage; }
}
