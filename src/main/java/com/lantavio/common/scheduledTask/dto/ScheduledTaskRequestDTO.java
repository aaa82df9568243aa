/*
 * Carries the values of one request as plain bean properties: companyNo and companyName, etitle
 * and edesc, the numbers ecategoryNo, imodeNo, priorityNo, levelNo, effectRangeNo and
 * seriousnessNo, createdByName, ciId, attachmentStr and a string-to-string attrVals map. It
 * implements Serializable, so instances can pass through Java serialization along with every
 * field.
 */
package com.lantavio.common.scheduledTask.dto;

import java.io.Serializable;
import java.util.Map;

public class ScheduledTaskRequestDTO implements Serializable {
    /**
     * Fixed so the serialized form stays readable across compatible field changes; change it only
     * when a change breaks that form.
     */
    private static final long serialVersionUID = 1L;
    private Long companyNo;
    private String companyName;
    private String etitle;
    private String edesc;
    /**
     * The number fields are Long rather than long, so each of them may be null.
     */
    private Long ecategoryNo;
    private Long imodeNo;
    private Long priorityNo;
    private Long levelNo;
    private Long effectRangeNo;
    private Long seriousnessNo;
    private String createdByName;
    private Long ciId;
    private String attachmentStr;
    /**
     * Serializing the DTO also serializes this map, so it needs a Serializable map implementation
     * such as HashMap.
     */
    private Map<String, String> attrVals;

    public Long getCompanyNo() { return companyNo; }
    public void setCompanyNo(Long companyNo) { this.companyNo = companyNo; }
    public String getCompanyName() { return companyName; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }
    public String getEtitle() { return etitle; }
    public void setEtitle(String etitle) { this.etitle = etitle; }
    public String getEdesc() { return edesc; }
    public void setEdesc(String edesc) { this.edesc = edesc; }
    public Long getEcategoryNo() { return ecategoryNo; }
    public void setEcategoryNo(Long ecategoryNo) { this.ecategoryNo = ecategoryNo; }
    public Long getImodeNo() { return imodeNo; }
    public void setImodeNo(Long imodeNo) { this.imodeNo = imodeNo; }
    public Long getPriorityNo() { return priorityNo; }
    public void setPriorityNo(Long priorityNo) { this.priorityNo = priorityNo; }
    public Long getLevelNo() { return levelNo; }
    public void setLevelNo(Long levelNo) { this.levelNo = levelNo; }
    public Long getEffectRangeNo() { return effectRangeNo; }
    public void setEffectRangeNo(Long effectRangeNo) { this.effectRangeNo = effectRangeNo; }
    public Long getSeriousnessNo() { return seriousnessNo; }
    public void setSeriousnessNo(Long seriousnessNo) { this.seriousnessNo = seriousnessNo; }
    public String getCreatedByName() { return createdByName; }
    public void setCreatedByName(String createdByName) { this.createdByName = createdByName; }
    public Long getCiId() { return ciId; }
    public void setCiId(Long ciId) { this.ciId = ciId; }
    public String getAttachmentStr() { return attachmentStr; }
    public void setAttachmentStr(String attachmentStr) { this.attachmentStr = attachmentStr; }
    /**
     * The getter and setter hand over the same map instance, so changes made through either side
     * show in the other.
     */
    public Map<String, String> getAttrVals() { return attrVals; }
    public void setAttrVals(Map<String, String> attrVals) { this.attrVals = attrVals; }
}
