/*
 * Declares a paged lookup of requests matching a saved filter, with or without a restriction to
 * company numbers.
 */
package com.lantavio.common.config.customfilter.service;

import com.lantavio.common.dto.PageDTO;

/**
 * 自定义过滤器查询; data 为 Request 实体
 */
public interface IFilterService {

    public PageDTO findPageByFilter(Long filterId, Long[] companyNos, int start, int limit, String sidx, String sord);

    public PageDTO findPageByFilter(Long filterId, int start, int limit, String sidx, String sord);
}
