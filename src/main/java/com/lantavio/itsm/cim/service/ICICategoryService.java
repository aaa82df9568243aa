/*
 * Contract for importing categories from a file; the import may throw any exception.
 */
package com.lantavio.itsm.cim.service;

import java.io.File;

/**
 * 配置项分类
 */
public interface ICICategoryService {

    public void importCiCategory(File file) throws Exception;
}
