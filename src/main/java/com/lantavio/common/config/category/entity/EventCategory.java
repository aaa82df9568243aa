/*
 * Persists a tree of event categories with a database-generated id. Each node points to its parent
 * through a many-to-one link, and its children are loaded eagerly with separate selects through
 * the inverse side of that link.
 */
package com.lantavio.common.config.category.entity;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
public class EventCategory {
	@Id @GeneratedValue
	private Long eventId;
	private String eventName;
	private String categoryCodeRule;
	@ManyToOne
	private EventCategory parent;
	/**
	 * This is the inverse side of parent, so only setParent on a child changes the stored link;
	 * editing this list alone does not.
	 */
	@OneToMany(mappedBy = "parent", fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	private List<EventCategory> parentChildren;

	public Long getEventId() { return eventId; }
	public String getEventName() { return eventName; }
	public void setEventName(String eventName) { this.eventName = eventName; }
	public String getCategoryCodeRule() { return categoryCodeRule; }
	public void setCategoryCodeRule(String categoryCodeRule) { this.categoryCodeRule = categoryCodeRule; }
	public void setParent(EventCategory parent) { this.parent = parent; }
	public List<EventCategory> getParentChildren() { return parentChildren; }
}
