/*
 * Stores a saved filter as a generated id plus an eagerly loaded list of embedded conditions. The
 * filter service adds every condition to one request query, so all of them must hold.
 */
package com.lantavio.common.config.customfilter.entity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * 自定义过滤器: 对 Request 的条件 (AND)
 */
@Entity
public class CustomFilter {
	@Id @GeneratedValue
	private Long filterId;
	@ElementCollection(fetch = FetchType.EAGER)
	private List<FilterCondition> conditions = new ArrayList<FilterCondition>();

	public Long getFilterId() { return filterId; }
	public List<FilterCondition> getConditions() { return conditions; }
}
