/*
 * Saves process-use settings: processUseSave copies a ProcessUseDTO's use name and its three
 * process keys into a new ProcessUse and saves it through the DAO.
 */
package com.lantavio.common.jbpm.service;

import com.lantavio.common.jbpm.dao.IProcessUseDAO;
import com.lantavio.common.jbpm.dto.ProcessUseDTO;
import com.lantavio.common.jbpm.entity.ProcessUse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * 流程使用
 */
public class ProcessUseService implements IProcessUseService {
    @Autowired
    private IProcessUseDAO processUseDAO;

    /**
     * Runs in one transaction. Each call inserts a new record, so saving the same DTO twice stores
     * two records.
     */
    @Transactional
    public void processUseSave(ProcessUseDTO dto) {
        ProcessUse use = new ProcessUse();
        use.setUseName(dto.getUseName());
        use.setRequestProcessKey(dto.getRequestProcessKey());
        use.setChangeProcessKey(dto.getChangeProcessKey());
        use.setProblemProcessKey(dto.getProblemProcessKey());
        processUseDAO.save(use);
    }
}
