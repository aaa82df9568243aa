/*
 * Writes an event's extended attributes as one EventEav row per map entry, and replaces all of
 * them on edit.
 */
package com.lantavio.common.tools.service;

import com.lantavio.common.tools.dto.EventEavDTO;
import com.lantavio.common.tools.entity.EventEav;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

public class EventEavService implements IEventEavService {
    @Autowired
    private HibernateTemplate hibernateTemplate;

    @Transactional
    public void saveEventEav(EventEavDTO dto) {
        // attrVals must be non-null; an empty map saves no rows.
        for (Map.Entry<String, String> e : dto.getAttrVals().entrySet()) {
            hibernateTemplate.save(new EventEav(dto.getEno(), dto.getEventType(), e.getKey(), e.getValue()));
        }
    }

    /**
     * 以新属性替换原有属性
     */
    @Transactional
    public void editEventEav(EventEavDTO dto) {
        // Every row for this eno and eventType is deleted first, so a name missing from the new
        // map is dropped. The delete and the inserts share this transaction.
        hibernateTemplate.bulkUpdate("delete from EventEav where eno = ? and eventType = ?", dto.getEno(), dto.getEventType());
        saveEventEav(dto);
    }
}
