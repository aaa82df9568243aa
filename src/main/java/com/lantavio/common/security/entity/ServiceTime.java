/*
 * Weekly service schedule: a start and end clock time, an all-day flag and one flag per weekday.
 * Hours and minutes are stored separately and combined by getStartTime and getEndTime, e.g. 08:30
 * gives 8 × 3600000 + 30 × 60000 = 30600000.
 */
package com.lantavio.common.security.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

@Entity
public class ServiceTime {
	@Id @GeneratedValue
	private Long id;
	/**
	 * No setter checks ranges, so an hour of 25 is kept as given and its time lies past one day;
	 * the long multipliers make those products long, so they cannot overflow int.
	 */
	private int startHour;
	private int startMinute;
	private int endHour;
	private int endMinute;
	/**
	 * Primitive flag, so it reads false for a new instance.
	 */
	private boolean allday;
	/**
	 * The day flags are primitive booleans, so a new schedule has every day off until set;
	 * OrganizationService sets them from day names in its CSV.
	 */
	private boolean monday;
	private boolean tuesday;
	private boolean wednesday;
	private boolean thursday;
	private boolean friday;
	private boolean saturday;
	private boolean sunday;

	public int getStartHour() { return startHour; }
	public void setStartHour(int startHour) { this.startHour = startHour; }
	public int getStartMinute() { return startMinute; }
	public void setStartMinute(int startMinute) { this.startMinute = startMinute; }
	public int getEndHour() { return endHour; }
	public void setEndHour(int endHour) { this.endHour = endHour; }
	public int getEndMinute() { return endMinute; }
	public void setEndMinute(int endMinute) { this.endMinute = endMinute; }
	/** Milliseconds since midnight, from startHour/startMinute. */
	public long getStartTime() { return startHour * 3600000L + startMinute * 60000L; }
	/** Milliseconds since midnight, from endHour/endMinute. */
	public long getEndTime() { return endHour * 3600000L + endMinute * 60000L; }
	public boolean getAllday() { return allday; }
	public boolean getMonday() { return monday; }
	public void setMonday(boolean monday) { this.monday = monday; }
	public boolean getTuesday() { return tuesday; }
	public void setTuesday(boolean tuesday) { this.tuesday = tuesday; }
	public boolean getWednesday() { return wednesday; }
	public void setWednesday(boolean wednesday) { this.wednesday = wednesday; }
	public boolean getThursday() { return thursday; }
	public void setThursday(boolean thursday) { this.thursday = thursday; }
	public boolean getFriday() { return friday; }
	public void setFriday(boolean friday) { this.friday = friday; }
	public boolean getSaturday() { return saturday; }
	public void setSaturday(boolean saturday) { this.saturday = saturday; }
	public boolean getSunday() { return sunday; }
	public void setSunday(boolean sunday) { this.sunday = sunday; }
}
