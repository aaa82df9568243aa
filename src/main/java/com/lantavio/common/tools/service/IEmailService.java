/*
 * Contract for testing a POP3 login and for draining the inbox into stored mails, which are
 * returned as MailToRequestDTO.
 */
package com.lantavio.common.tools.service;

import com.lantavio.common.tools.dto.EmailConnectionDTO;
import com.lantavio.common.tools.dto.MailToRequestDTO;

import java.util.List;

/**
 * POP3 邮件
 */
public interface IEmailService {

    /**
     * 0 表示连接成功
     */
    public int emailConnTest(EmailConnectionDTO dto);

    public List<MailToRequestDTO> scanEmail(EmailConnectionDTO dto);
}
