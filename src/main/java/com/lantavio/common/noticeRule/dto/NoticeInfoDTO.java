/*
 * Describes one notice for NoticeRuleService.commonNotice. noticeRuleNo chooses the RULE.subject
 * and RULE.body templates, templateVariableDTO and lastUpdater supply the placeholder values, and
 * the recipients are the union of loginName, userNo, orgNo and users.
 */
package com.lantavio.common.noticeRule.dto;

import java.util.List;
import com.lantavio.common.security.entity.User;

public class NoticeInfoDTO {
    private String noticeRuleNo;
    private TemplateVariableDTO templateVariableDTO;
    /**
     * Each login is looked up on its own, and a lookup that yields null is dropped before mailing.
     */
    private List<String> loginName;
    private Long userNo;
    /**
     * Adds every user whose organisation has this orgNo.
     */
    private Long orgNo;
    private List<User> users;
    private Long companyNo;
    private String companyName;
    /**
     * Fills ${visitPath}, and takes precedence over any template property of that name.
     */
    private String lastUpdater;

    public String getNoticeRuleNo() { return noticeRuleNo; }
    public void setNoticeRuleNo(String noticeRuleNo) { this.noticeRuleNo = noticeRuleNo; }
    public TemplateVariableDTO getTemplateVariableDTO() { return templateVariableDTO; }
    public void setTemplateVariableDTO(TemplateVariableDTO templateVariableDTO) { this.templateVariableDTO = templateVariableDTO; }
    public List<String> getLoginName() { return loginName; }
    public void setLoginName(List<String> loginName) { this.loginName = loginName; }
    public Long getUserNo() { return userNo; }
    public void setUserNo(Long userNo) { this.userNo = userNo; }
    public Long getOrgNo() { return orgNo; }
    public void setOrgNo(Long orgNo) { this.orgNo = orgNo; }
    public List<User> getUsers() { return users; }
    public void setUsers(List<User> users) { this.users = users; }
    public void setCompanyNo(Long companyNo) { this.companyNo = companyNo; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }
    public String getLastUpdater() { return lastUpdater; }
    public void setLastUpdater(String lastUpdater) { this.lastUpdater = lastUpdater; }
}
