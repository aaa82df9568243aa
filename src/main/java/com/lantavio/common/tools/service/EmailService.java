/*
 * Connects to a POP3 mailbox with the settings in EmailConnectionDTO, either only to test the
 * login or to drain the inbox. scanEmail hands each message to store, which saves an EmailMessage
 * and builds a MailToRequestDTO, and then marks the message deleted. Closing the folder with
 * expunge removes the marked messages. text finds the body with a depth-first search for the first
 * text part.
 */
package com.lantavio.common.tools.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import com.lantavio.common.tools.dao.IEmailDAO;
import com.lantavio.common.tools.dto.EmailConnectionDTO;
import com.lantavio.common.tools.dto.MailToRequestDTO;
import com.lantavio.common.tools.entity.EmailMessage;

/**
 * POP3 收件: 每封邮件存为 EmailMessage 后从服务器删除
 */
public class EmailService implements IEmailService {
	private static final Logger LOGGER = Logger.getLogger(EmailService.class);
	@Autowired
	private IEmailDAO emailDAO;

	/**
	 * Each call makes a new Session and a new store, so nothing is shared between calls; the
	 * caller must close the returned store.
	 */
	private Store connect(EmailConnectionDTO dto) throws MessagingException {
		Store store = Session.getInstance(new Properties()).getStore("pop3");
		store.connect(dto.getPop3host(), dto.getPop3port(), dto.getUsername(), dto.getPassword());
		return store;
	}

	public int emailConnTest(EmailConnectionDTO dto) {
		try {
			// The store is closed at once. Any MessagingException from connecting or closing gives
			// 1, and only its message is logged.
			connect(dto).close();
			return 0;
		} catch (MessagingException e) {
			LOGGER.error("POP3 login failed: " + e.getMessage());
			return 1;
		}
	}

	// Commits the stored mails on its own, so the save of each request, in a transaction of its own, finds its mail.
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public List<MailToRequestDTO> scanEmail(EmailConnectionDTO dto) {
		List<MailToRequestDTO> list = new ArrayList<MailToRequestDTO>();
		try {
			Store store = connect(dto);
			try {
				Folder inbox = store.getFolder("INBOX");
				inbox.open(Folder.READ_WRITE);
				try {
					// A message is marked only after store succeeds, so a mail whose save throws
					// stays on the server. The exception ends the loop and is caught below, and
					// the mails saved before it are still returned.
					for (Message m : inbox.getMessages()) {
						list.add(store(emailDAO, m));
						m.setFlag(Flags.Flag.DELETED, true);
					}
				} finally {
					// the mails read so far leave the server, so they are not read again
					inbox.close(true);
				}
			} finally {
				store.close();
			}
		} catch (Exception e) {
			LOGGER.error("POP3 scan failed", e);
		}
		return list;
	}

	/** 存一封邮件, 返回其 MailToRequestDTO (WebDavService 也用) */
	public static MailToRequestDTO store(IEmailDAO emailDAO, Message m) throws Exception {
		EmailMessage em = new EmailMessage();
		// Keeps only the first From address; the cast throws if that address is not an
		// InternetAddress.
		em.setFromUser(m.getFrom() == null ? null : ((InternetAddress) m.getFrom()[0]).getAddress());
		em.setSubject(m.getSubject());
		em.setContent(text(m));
		em.setReceiveDate(new Date());
		em.setToRequest(false);
		emailDAO.save(em);
		MailToRequestDTO dto = new MailToRequestDTO();
		dto.setMailId(em.getEmailMessageId());
		dto.setMailFrom(em.getFromUser());
		dto.setMailTitle(em.getSubject());
		dto.setMailContent(em.getContent());
		return dto;
	}

	private static String text(Part p) throws Exception {
		if (p.isMimeType("text/*")) {
			return (String) p.getContent();
		}
		if (p.isMimeType("multipart/*")) {
			Multipart mp = (Multipart) p.getContent();
			for (int i = 0; i < mp.getCount(); i++) {
				String s = text(mp.getBodyPart(i));
				if (s != null) {
					return s;
				}
			}
		}
		return null;
	}
}
