package com.lantavio.common.tools.service;

import com.lantavio.common.tools.dto.EmailServerDTO;

/**
 * 邮件服务器设置
 */
public interface IEmailServerService {

    /**
     * 未设置时返回 null
     */
    public EmailServerDTO findEmail();
}
