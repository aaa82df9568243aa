/*
 * Saves one history entry per call by copying same-named properties from the DTO into a new
 * HistoryRecord. The entity has no getter for its id, so the generated hisId is not handed back.
 */
package com.lantavio.common.tools.service;

import com.lantavio.common.tools.dto.HistoryRecordDTO;
import com.lantavio.common.tools.entity.HistoryRecord;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

public class HistoryRecordService implements IHistoryRecordService {
    @Autowired
    private HibernateTemplate hibernateTemplate;

    @Transactional
    public void saveHistoryRecord(HistoryRecordDTO dto) {
        HistoryRecord entity = new HistoryRecord();
        BeanUtils.copyProperties(dto, entity);
        hibernateTemplate.save(entity);
    }
}
