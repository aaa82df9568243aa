/*
 * Carries one received mail on its way to becoming a request. EmailService.store sets only mailId,
 * mailFrom, mailTitle and mailContent from the saved EmailMessage. Every other field keeps its
 * default until a caller fills it, so the boxed numbers stay null and convert stays false.
 */
package com.lantavio.common.tools.dto;

public class MailToRequestDTO {
    private String mailTitle;
    private String mailContent;
    private String etitle;
    private String edesc;
    /**
     * False by default, and store leaves it that way; only setConvert changes it.
     */
    private boolean convert = false;
    private Long createdByNo;
    /**
     * Holds only the address of the first From entry, or null when the mail has no From header.
     */
    private String mailFrom;
    private Long companyNo;
    private Long priorityNo;
    private Long seriousnessNo;
    private Long effectRangeNo;
    private Long requestCategoryNo;
    private Long levelNo;
    private Long imodeNo;
    /**
     * Generated id of the EmailMessage row saved by store. It is read after the save, so it can
     * link back to that row.
     */
    private Long mailId;

    public String getMailTitle() { return mailTitle; }
    public void setMailTitle(String mailTitle) { this.mailTitle = mailTitle; }
    public String getMailContent() { return mailContent; }
    public void setMailContent(String mailContent) { this.mailContent = mailContent; }
    public String getEtitle() { return etitle; }
    public void setEtitle(String etitle) { this.etitle = etitle; }
    public String getEdesc() { return edesc; }
    public void setEdesc(String edesc) { this.edesc = edesc; }
    /**
     * Named get rather than is, although the value is a primitive boolean. Java bean introspection
     * accepts both forms, so property copying still sees convert.
     */
    public boolean getConvert() { return convert; }
    public void setConvert(boolean convert) { this.convert = convert; }
    public Long getCreatedByNo() { return createdByNo; }
    public void setCreatedByNo(Long createdByNo) { this.createdByNo = createdByNo; }
    public String getMailFrom() { return mailFrom; }
    public void setMailFrom(String mailFrom) { this.mailFrom = mailFrom; }
    public Long getCompanyNo() { return companyNo; }
    public void setCompanyNo(Long companyNo) { this.companyNo = companyNo; }
    public Long getPriorityNo() { return priorityNo; }
    public void setPriorityNo(Long priorityNo) { this.priorityNo = priorityNo; }
    public Long getSeriousnessNo() { return seriousnessNo; }
    public void setSeriousnessNo(Long seriousnessNo) { this.seriousnessNo = seriousnessNo; }
    public Long getEffectRangeNo() { return effectRangeNo; }
    public void setEffectRangeNo(Long effectRangeNo) { this.effectRangeNo = effectRangeNo; }
    public Long getRequestCategoryNo() { return requestCategoryNo; }
    public void setRequestCategoryNo(Long requestCategoryNo) { this.requestCategoryNo = requestCategoryNo; }
    public Long getLevelNo() { return levelNo; }
    public void setLevelNo(Long levelNo) { this.levelNo = levelNo; }
    public Long getImodeNo() { return imodeNo; }
    public void setImodeNo(Long imodeNo) { this.imodeNo = imodeNo; }
    public Long getMailId() { return mailId; }
    public void setMailId(Long mailId) { this.mailId = mailId; }
}
