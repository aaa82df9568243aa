/*
 * Service contract for importing organisations from a CSV file given by path.
 */
package com.lantavio.common.security.service;

/**
 * 机构
 */
public interface IOrganizationService {

    public void importOrganization(String path) throws Exception;
}
