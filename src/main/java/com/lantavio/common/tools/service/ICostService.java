/*
 * Contract for reading one event's cost records page by page and for saving a new record.
 */
package com.lantavio.common.tools.service;

import com.lantavio.common.dto.PageDTO;
import com.lantavio.common.tools.dto.CostDTO;

/**
 * 进展及成本; findPagerCost 的 data 为 CostDTO
 */
public interface ICostService {

    public PageDTO findPagerCost(CostDTO costDTO, int start, int limit, String sidx, String sord);

    public void saveCost(CostDTO costDTO);
}
