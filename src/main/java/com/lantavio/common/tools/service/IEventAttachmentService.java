/*
 * Contract for recording an event's attachments, either from uploaded ids and names or from names
 * alone.
 */
package com.lantavio.common.tools.service;

/**
 * 事件附件
 */
public interface IEventAttachmentService {

    public void saveEventAttachment(String createdByName, Long[] aids, String attachmentStr, Long eno, String eventType);

    public void saveEventAttachment(String attachmentStr, Long eno, String eventType);
}
