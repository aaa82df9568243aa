/*
 * Persists one recycle-bin entry under its own generated id, kept apart from the deleted record's
 * entityId. The JSON is mapped as a large object so long records can be stored.
 */
package com.lantavio.common.config.historyData.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;

/**
 * 回收站数据: 被删记录 (entityName, entityId) 的 JSON
 */
@Entity
public class HistoryData {
	@Id @GeneratedValue
	private Long historyDataId;
	private Long entityId;
	private String entityName;
	private String title;
	@Lob
	private String json;

	public void setEntityId(Long entityId) { this.entityId = entityId; }
	public void setEntityName(String entityName) { this.entityName = entityName; }
	public void setTitle(String title) { this.title = title; }
	public String getJson() { return json; }
	public void setJson(String json) { this.json = json; }
}
