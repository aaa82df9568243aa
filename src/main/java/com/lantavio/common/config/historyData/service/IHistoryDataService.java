/*
 * Declares saving deleted records to the recycle bin, restoring them as objects of a named class,
 * and removing entries.
 */
package com.lantavio.common.config.historyData.service;

import com.lantavio.common.config.historyData.dto.HistoryDataDTO;

/**
 * 回收站数据
 */
public interface IHistoryDataService {

    public void saveHistoryData(HistoryDataDTO dto);

    /**
     * 恢复为 className 类的对象
     */
    public Object restore(Long id, String className);

    public void deleteHistoryData(Long[] ids);
}
