/*
 * Contract for saving one history entry of an event.
 */
package com.lantavio.common.tools.service;

import com.lantavio.common.tools.dto.HistoryRecordDTO;

/**
 * 历史记录
 */
public interface IHistoryRecordService {

    public void saveHistoryRecord(HistoryRecordDTO dto);
}
