/*
 * Contract for the mail scan that turns mailbox messages into requests.
 */
package com.lantavio.itsm.request.service;

public interface IConvertMailToRequestService {
	public void convertMail();
}
