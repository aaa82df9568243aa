/*
 * Declares sending the notice chosen by a NoticeInfoDTO's rule number.
 */
package com.lantavio.common.noticeRule.service;

import com.lantavio.common.noticeRule.dto.NoticeInfoDTO;

/**
 * 通知规则
 */
public interface INoticeRuleService {

    public void commonNotice(NoticeInfoDTO noticeInfoDTO);
}
