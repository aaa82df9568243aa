package com.lantavio.common.compass.dto;

public class CompassQueryDTO {
    private Long[] companyNos;
    private String lastUpdater;

    public Long[] getCompanyNos() { return companyNos; }
    public void setCompanyNos(Long[] companyNos) { this.companyNos = companyNos; }
    public String getLastUpdater() { return lastUpdater; }
    public void setLastUpdater(String lastUpdater) { this.lastUpdater = lastUpdater; }
}
