package com.lantavio.common.exchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import com.lantavio.common.tools.dao.IEmailDAO;
import com.lantavio.common.tools.dto.EmailServerDTO;
import com.lantavio.common.tools.dto.MailToRequestDTO;
import com.lantavio.common.tools.service.EmailService;
import com.lantavio.common.tools.service.IEmailServerService;

/**
 * Exchange WebDAV 收件: pop3 地址/端口为 WebDAV 服务器, 用户名/密码为 Basic 认证;
 * PROPFIND 收件箱, GET 每封邮件 (javax.mail 解析), 存为 EmailMessage 后 DELETE.
 * HttpURLConnection 不接受 PROPFIND: 用 socket 发 HTTP/1.0.
 */
public class WebDavService implements IWebDavService {
	private static final Logger LOGGER = Logger.getLogger(WebDavService.class);
	private static final Pattern HREF = Pattern.compile("<(?:\\w+:)?href>([^<]+)</(?:\\w+:)?href>", Pattern.CASE_INSENSITIVE);
	@Autowired
	private IEmailServerService emailServerService;
	@Autowired
	private IEmailDAO emailDAO;

	/** 整个响应 (ISO-8859-1, 字节不变); 非 2xx 抛异常 */
	private String http(EmailServerDTO s, String method, String path) throws Exception {
		Socket so = new Socket(s.getPop3ServerAddress(), Integer.parseInt(s.getPop3ServerPort()));
		try {
			String auth = Base64.getEncoder().encodeToString((s.getUserName() + ":" + s.getPassword()).getBytes("UTF-8"));
			OutputStream out = so.getOutputStream();
			out.write((method + " " + path + " HTTP/1.0\r\nHost: " + s.getPop3ServerAddress() + "\r\nAuthorization: Basic " + auth
					+ "\r\nDepth: 1\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
			out.flush();
			InputStream in = so.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			String r = buf.toString("ISO-8859-1");
			if (!r.split(" ", 3)[1].startsWith("2")) {
				throw new Exception(method + " " + path + ": " + r.split("\r\n")[0]);
			}
			return r.substring(r.indexOf("\r\n\r\n") + 4);
		} finally {
			so.close();
		}
	}

	private String inbox(EmailServerDTO s) {
		return "/exchange/" + s.getUserName() + "/Inbox/";
	}

	public boolean emailConnTest(EmailServerDTO dto) {
		try {
			http(dto, "PROPFIND", inbox(dto));
			return true;
		} catch (Exception e) {
			LOGGER.error("WebDAV connection failed: " + e.getMessage());
			return false;
		}
	}

	// Commits the stored mails on its own, so the save of each request, in a transaction of its own, finds its mail.
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public List<MailToRequestDTO> findEmail() throws Exception {
		EmailServerDTO s = emailServerService.findEmail();
		List<MailToRequestDTO> list = new ArrayList<MailToRequestDTO>();
		Matcher m = HREF.matcher(http(s, "PROPFIND", inbox(s)));
		Session session = Session.getInstance(new Properties());
		while (m.find()) {
			String href = m.group(1).trim().replaceFirst("^https?://[^/]+", "");
			if (href.endsWith("/")) {
				continue;
			}
			try {
				byte[] eml = http(s, "GET", href).getBytes("ISO-8859-1");
				list.add(EmailService.store(emailDAO, new MimeMessage(session, new ByteArrayInputStream(eml))));
				http(s, "DELETE", href);
			} catch (Exception e) {
				// the mails read so far are kept (they are gone from the server); the rest wait for the next scan
				LOGGER.error("WebDAV read of " + href + " failed", e);
				break;
			}
		}
		return list;
	}
}
