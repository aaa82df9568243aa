/*
 * Service contract for importing operations from a CSV file given by path.
 */
package com.lantavio.common.security.service;

/**
 * 操作
 */
public interface IOperationService {

    public void importOperation(String path) throws Exception;
}
