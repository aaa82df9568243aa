/*
 * Declares saving one process-use record built from a ProcessUseDTO.
 */
package com.lantavio.common.jbpm.service;

import com.lantavio.common.jbpm.dto.ProcessUseDTO;

/**
 * 流程使用
 */
public interface IProcessUseService {

    public void processUseSave(ProcessUseDTO dto);
}
