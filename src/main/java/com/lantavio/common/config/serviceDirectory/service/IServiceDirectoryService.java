/*
 * Declares the import of service directory entries from a CSV file.
 */
package com.lantavio.common.config.serviceDirectory.service;

import java.io.File;

/**
 * 服务目录
 */
public interface IServiceDirectoryService {

    public void importServiceDirectory(File file) throws Exception;
}
