/*
 * Service contract for listing all functions and importing them from a CSV file path.
 */
package com.lantavio.common.security.service;

import java.util.List;

/**
 * 功能
 */
public interface IFunctionService {

    public List<?> findAllFunction();

    public void importFunction(String path) throws Exception;
}
