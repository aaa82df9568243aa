/*
 * A persisted copy of one received mail, written by EmailService.store before the mail is deleted
 * from the server. Its generated id becomes the mailId handed on in MailToRequestDTO.
 */
package com.lantavio.common.tools.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
public class EmailMessage {
	@Id @GeneratedValue
	private Long emailMessageId;
	private String fromUser;
	private String subject;
	/**
	 * Mapped as a large object so that a long body fits.
	 */
	@Lob
	private String content;
	@Temporal(TemporalType.TIMESTAMP)
	private Date receiveDate;
	/**
	 * Defaults to false, and store also sets false explicitly.
	 */
	private Boolean toRequest = false;
	private String keyword;

	public Long getEmailMessageId() { return emailMessageId; }
	public String getFromUser() { return fromUser; }
	public void setFromUser(String fromUser) { this.fromUser = fromUser; }
	public String getSubject() { return subject; }
	public void setSubject(String subject) { this.subject = subject; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public void setReceiveDate(Date receiveDate) { this.receiveDate = receiveDate; }
	public void setToRequest(Boolean toRequest) { this.toRequest = toRequest; }
	public void setKeyword(String keyword) { this.keyword = keyword; }
}
