/*
 * Carries a deleted record into the recycle bin: its id and entity name, a display title and its
 * JSON form. All four are fixed at construction.
 */
package com.lantavio.common.config.historyData.dto;

public class HistoryDataDTO {
    private Long id;
    private String entityName;
    private String title;
    private String json;

    public HistoryDataDTO(Long id, String entityName, String title, String json) {
        this.id = id;
        this.entityName = entityName;
        this.title = title;
        this.json = json;
    }

    public Long getId() { return id; }
    public String getEntityName() { return entityName; }
    public String getTitle() { return title; }
    public String getJson() { return json; }
}
