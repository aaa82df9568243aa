/*
 * Keeps deleted records as JSON and rebuilds them. Saving copies a DTO into a new entry. Restoring
 * instantiates a class by name and fills it from the parsed JSON with the Struts JSON populator.
 * Deleting removes entries by id.
 */
package com.lantavio.common.config.historyData.service;

import com.lantavio.common.config.historyData.dto.HistoryDataDTO;
import com.lantavio.common.config.historyData.entity.HistoryData;
import com.lantavio.common.exception.ApplicationException;

import java.util.Map;

import org.apache.struts2.json.JSONPopulator;
import org.apache.struts2.json.JSONUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

public class HistoryDataService implements IHistoryDataService {
    @Autowired
    private HibernateTemplate hibernateTemplate;

    @Transactional
    public void saveHistoryData(HistoryDataDTO dto) {
        HistoryData entity = new HistoryData();
        entity.setEntityId(dto.getId());
        entity.setEntityName(dto.getEntityName());
        entity.setTitle(dto.getTitle());
        entity.setJson(dto.getJson());
        hibernateTemplate.save(entity);
    }

    /**
     * 取回 JSON 为 className 类的新对象 (回收站记录由调用者删除)
     */
    @Transactional
    public Object restore(Long id, String className) {
        HistoryData entity = hibernateTemplate.get(HistoryData.class, id);
        try {
            // The class needs an accessible no-argument constructor. Any failure here is rethrown
            // as an ApplicationException with code ERROR_RESTORE_HISTORY_DATA, including an
            // unknown class, unparsable JSON, or an id with no entry, whose null is read inside
            // the try.
            Object obj = Class.forName(className).newInstance();
            new JSONPopulator().populateObject(obj, (Map<?, ?>) JSONUtil.deserialize(entity.getJson()));
            return obj;
        } catch (Exception e) {
            throw new ApplicationException("ERROR_RESTORE_HISTORY_DATA", e);
        }
    }

    @Transactional
    public void deleteHistoryData(Long[] ids) {
        // Ids with no entry are skipped, so a repeated delete does nothing.
        for (Long id : ids) {
            HistoryData entity = hibernateTemplate.get(HistoryData.class, id);
            if (entity != null) {
                hibernateTemplate.delete(entity);
            }
        }
    }
}
