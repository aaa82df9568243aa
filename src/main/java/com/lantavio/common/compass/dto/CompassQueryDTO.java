/*
 * Carries the inputs of a full-text search to the search service: the query string handed to the
 * Compass query parser, the company numbers that restrict hits, and a last-updater string.
 */
package com.lantavio.common.compass.dto;

public class CompassQueryDTO {
    private Long[] companyNos;
    private String lastUpdater;
    private String queryString;

    public Long[] getCompanyNos() { return companyNos; }
    public void setCompanyNos(Long[] companyNos) { this.companyNos = companyNos; }
    public String getLastUpdater() { return lastUpdater; }
    public void setLastUpdater(String lastUpdater) { this.lastUpdater = lastUpdater; }
    public String getQueryString() { return queryString; }
    public void setQueryString(String queryString) { this.queryString = queryString; }
}
