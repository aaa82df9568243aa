/*
 * Carries a return visit to and from UserReturnVisitService. That service copies matching
 * properties into a UserReturnVisit entity, saves it, and then writes the generated id back into
 * visitId of this same object.
 */
package com.lantavio.common.tools.dto;

import java.util.Date;

public class UserReturnVisitDTO {
    /**
     * A value here before saving is not copied to the entity, which has no setter for it; the save
     * then overwrites it with the generated id.
     */
    private Long visitId;
    private Date returnVisitSubmitTime;
    private String returnVisitUser;
    private String returnVisitSubmitUser;
    private String entityType;
    private Long eno;

    public Long getVisitId() { return visitId; }
    public void setVisitId(Long visitId) { this.visitId = visitId; }
    public Date getReturnVisitSubmitTime() { return returnVisitSubmitTime; }
    public void setReturnVisitSubmitTime(Date returnVisitSubmitTime) { this.returnVisitSubmitTime = returnVisitSubmitTime; }
    public String getReturnVisitUser() { return returnVisitUser; }
    public void setReturnVisitUser(String returnVisitUser) { this.returnVisitUser = returnVisitUser; }
    public String getReturnVisitSubmitUser() { return returnVisitSubmitUser; }
    public void setReturnVisitSubmitUser(String returnVisitSubmitUser) { this.returnVisitSubmitUser = returnVisitSubmitUser; }
    public String getEntityType() { return entityType; }
    public void setEntityType(String entityType) { this.entityType = entityType; }
    public Long getEno() { return eno; }
    public void setEno(Long eno) { this.eno = eno; }
}
