package com.lantavio.common.config.customfilter.entity;

import javax.persistence.Embeddable;

/**
 * 过滤条件: Request 的属性 (可为 "status.dno"), 运算 eq / like, 值
 */
@Embeddable
public class FilterCondition {
	private String propertyName;
	private String operator;
	private String propertyValue;

	public String getPropertyName() { return propertyName; }
	public String getOperator() { return operator; }
	public String getPropertyValue() { return propertyValue; }
}
