/*
 * Declares the import of event categories from a CSV file.
 */
package com.lantavio.common.config.category.service;

import java.io.File;

/**
 * 事件分类
 */
public interface IEventCategoryService {

    public void importEventCategory(File file) throws Exception;
}
