/*
 * Stores one event's attachment rows in a single transaction: one row per uploaded id, then one
 * per non-blank name in attachmentStr. The three-argument form passes only names, with a null
 * creator.
 */
package com.lantavio.common.tools.service;

import com.lantavio.common.tools.entity.EventAttachment;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * attachmentStr: 附件名, 以 "-s-" 或 "," 分隔; aids: 已上传附件的 id
 */
public class EventAttachmentService implements IEventAttachmentService {
    @Autowired
    private HibernateTemplate hibernateTemplate;

    @Transactional
    public void saveEventAttachment(String createdByName, Long[] aids, String attachmentStr, Long eno, String eventType) {
        if (aids != null) {
            for (Long aid : aids) {
                hibernateTemplate.save(new EventAttachment(eno, eventType, aid, null, createdByName));
            }
        }
        // The literal text null counts as no names. The pattern splits on either separator, so
        // a.doc-s-b.txt,c.pdf gives three trimmed names, and empty pieces such as those from ",,"
        // are skipped.
        if (attachmentStr != null && !"null".equals(attachmentStr)) {
            for (String name : attachmentStr.split("-s-|,")) {
                if (StringUtils.hasText(name)) {
                    hibernateTemplate.save(new EventAttachment(eno, eventType, null, name.trim(), createdByName));
                }
            }
        }
    }

    @Transactional
    public void saveEventAttachment(String attachmentStr, Long eno, String eventType) {
        saveEventAttachment(null, null, attachmentStr, eno, eventType);
    }
}
