/*
 * Declares the import of dictionary groups from a CSV file.
 */
package com.lantavio.common.config.dictionary.service;

import java.io.File;

/**
 * 数据字典分组
 */
public interface IDataDictionaryGroupService {

    public void importDataDictionaryGroup(File file) throws Exception;
}
