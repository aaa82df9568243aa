/*
 * Sends one plain-text mail per notice. commonNotice looks up the rule's subject and body
 * templates, which are loaded once from the classpath when the class loads, together with the mail
 * server settings. It then collects the recipients' distinct non-empty addresses, fills
 * placeholders through fill, and sends a single message to all of them over SMTP. A missing
 * template, server or recipient, and send errors, are logged rather than thrown.
 */
package com.lantavio.common.noticeRule.service;

import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import com.lantavio.common.noticeRule.dto.NoticeInfoDTO;
import com.lantavio.common.security.dao.IUserDAO;
import com.lantavio.common.security.entity.User;
import com.lantavio.common.tools.dto.EmailServerDTO;
import com.lantavio.common.tools.service.IEmailServerService;

/**
 * 通知: 模板在 notice-templates.properties (RULE.subject / RULE.body), 经 SMTP 发一封邮件给所有收件人
 */
public class NoticeRuleService implements INoticeRuleService {
	private static final Logger LOGGER = Logger.getLogger(NoticeRuleService.class);
	/**
	 * Matches ${name} made of word characters only, so a placeholder such as ${a-b} stays as
	 * literal text.
	 */
	private static final Pattern VAR = Pattern.compile("\\$\\{(\\w+)\\}");
	private static final Properties TEMPLATES = new Properties();
	static {
		try {
			// Read as UTF-8, unlike Properties.load on a raw stream, which uses ISO-8859-1. If the
			// resource is missing or unreadable, the error is logged and TEMPLATES stays empty, so
			// every notice is then skipped at the template check.
			Reader r = new InputStreamReader(NoticeRuleService.class.getResourceAsStream("/notice-templates.properties"), "UTF-8");
			TEMPLATES.load(r);
			r.close();
		} catch (Exception e) {
			LOGGER.error("cannot read notice-templates.properties", e);
		}
	}
	@Autowired
	private IUserDAO userDAO;
	@Autowired
	private IEmailServerService emailServerService;

	public void commonNotice(NoticeInfoDTO n) {
		// Rule R1 reads the keys R1.subject and R1.body; a null rule number looks up null.subject.
		String rule = n.getNoticeRuleNo(), subject = TEMPLATES.getProperty(rule + ".subject"), body = TEMPLATES.getProperty(rule + ".body");
		EmailServerDTO s = emailServerService.findEmail();
		if (subject == null || body == null || s == null) {
			LOGGER.info("notice " + rule + " not sent: no template or no mail server");
			return;
		}
		List<User> users = new ArrayList<User>();
		if (n.getLoginName() != null) {
			for (String l : n.getLoginName()) {
				// Null results are kept here and dropped by the address filter below.
				users.add(userDAO.findUniqueBy("loginName", l));
			}
		}
		if (n.getUserNo() != null) {
			users.add(userDAO.findById(n.getUserNo()));
		}
		if (n.getOrgNo() != null) {
			users.addAll(userDAO.findBy("orgnization.orgNo", n.getOrgNo()));
		}
		if (n.getUsers() != null) {
			users.addAll(n.getUsers());
		}
		// LinkedHashSet keeps first-seen order and drops duplicates, so a user reached through
		// both loginName and orgNo gets only one copy.
		Set<String> to = new LinkedHashSet<String>();
		for (User u : users) {
			if (u != null && u.getEmail() != null && u.getEmail().length() > 0) {
				to.add(u.getEmail());
			}
		}
		if (to.isEmpty()) {
			LOGGER.info("notice " + rule + " not sent: no recipient with an address");
			return;
		}
		try {
			Properties p = new Properties();
			p.put("mail.smtp.host", s.getSmtpServerAddress());
			p.put("mail.smtp.port", s.getSmtpServerPort());
			MimeMessage m = new MimeMessage(Session.getInstance(p));
			String from = s.getUserName();
			// A user name without @ gets @ plus the SMTP host appended, e.g. name n and host h
			// give n@h.
			m.setFrom(new InternetAddress(from.contains("@") ? from : from + "@" + s.getSmtpServerAddress()));
			// All recipients go in one TO header, so each recipient sees the others.
			m.setRecipients(Message.RecipientType.TO, InternetAddress.parse(String.join(",", to)));
			m.setSubject(fill(subject, n), "UTF-8");
			m.setText(fill(body, n), "UTF-8");
			Transport.send(m);
		} catch (Exception e) {
			LOGGER.error("notice " + rule + " not sent", e);
		}
	}

	/** ${name}: TemplateVariableDTO 的同名属性; ${visitPath}: lastUpdater */
	private String fill(String template, NoticeInfoDTO n) {
		// Without a TemplateVariableDTO, every placeholder except ${visitPath} becomes empty.
		BeanWrapperImpl vars = n.getTemplateVariableDTO() == null ? null : new BeanWrapperImpl(n.getTemplateVariableDTO());
		Matcher m = VAR.matcher(template);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String name = m.group(1);
			Object v = null;
			if ("visitPath".equals(name)) {
				v = n.getLastUpdater();
			} else if (vars != null && vars.isReadableProperty(name)) {
				v = vars.getPropertyValue(name);
			}
			if (v instanceof Date) {
				v = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(v);
			}
			// quoteReplacement keeps $ and backslash in values literal; e.g. template Hi ${etitle}
			// with etitle A$1 gives Hi A$1, while a null value or unknown name gives an empty
			// string.
			m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? "" : v.toString()));
		}
		return m.appendTail(sb).toString();
	}
}
