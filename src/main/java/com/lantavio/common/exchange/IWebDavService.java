/*
 * Declares a connection test for a mail server setting and a scan that returns the received mails
 * as request data.
 */
package com.lantavio.common.exchange;

import com.lantavio.common.tools.dto.EmailServerDTO;
import com.lantavio.common.tools.dto.MailToRequestDTO;

import java.util.List;

/**
 * Exchange WebDAV 邮件
 */
public interface IWebDavService {

    public boolean emailConnTest(EmailServerDTO dto);

    public List<MailToRequestDTO> findEmail() throws Exception;
}
