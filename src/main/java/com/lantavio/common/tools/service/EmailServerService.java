/*
 * Builds an EmailServerDTO from configuration on each call, with no caching. A null or blank
 * email.emailType means mail is not set up and yields null. The other entries are copied exactly
 * as returned, with no check.
 */
package com.lantavio.common.tools.service;

import com.lantavio.common.config.util.AppConfigUtils;
import com.lantavio.common.tools.dto.EmailServerDTO;

/**
 * 邮件服务器设置: app.properties 的 email.* (同名系统属性优先)
 */
public class EmailServerService implements IEmailServerService {

	public EmailServerDTO findEmail() {
		AppConfigUtils c = AppConfigUtils.getInstance();
		String type = c.getProperty("email.emailType");
		if (type == null || type.trim().length() == 0) {
			return null;
		}
		EmailServerDTO dto = new EmailServerDTO();
		// Only the type is trimmed; addresses, ports and credentials keep any surrounding spaces.
		dto.setEmailType(type.trim());
		dto.setSmtpServerAddress(c.getProperty("email.smtpServerAddress"));
		dto.setSmtpServerPort(c.getProperty("email.smtpServerPort"));
		dto.setPop3ServerAddress(c.getProperty("email.pop3ServerAddress"));
		dto.setPop3ServerPort(c.getProperty("email.pop3ServerPort"));
		dto.setUserName(c.getProperty("email.userName"));
		dto.setPassword(c.getProperty("email.password"));
		return dto;
	}
}
