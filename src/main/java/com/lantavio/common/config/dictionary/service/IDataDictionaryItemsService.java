/*
 * Declares the import of dictionary items from a CSV file.
 */
package com.lantavio.common.config.dictionary.service;

import java.io.File;

/**
 * 数据字典项
 */
public interface IDataDictionaryItemsService {

    public void importDataDictionaryItems(File file) throws Exception;
}
