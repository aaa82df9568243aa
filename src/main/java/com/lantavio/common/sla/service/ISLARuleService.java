/*
 * Service contract for importing SLA rules from CSV and rule text from a file path.
 */
package com.lantavio.common.sla.service;

/**
 * SLA 规则
 */
public interface ISLARuleService {

    public void importSLARule(String path) throws Exception;

    public void importSLARule_drl(String path, Long companyNo) throws Exception;
}
