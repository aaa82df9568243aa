/*
 * Service contract for importing companies from a CSV file given by path.
 */
package com.lantavio.common.security.service;

/**
 * 公司
 */
public interface ICompanyService {

    public void importCompanyInfo(String path) throws Exception;
}
