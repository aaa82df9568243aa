/*
 * Service contract for importing SLA contracts and their escalation rules from a CSV file path.
 */
package com.lantavio.common.sla.service;

/**
 * SLA 协议
 */
public interface ISLAContractService {

    public void importSLA(String path) throws Exception;
}
