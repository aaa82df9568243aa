/*
 * Declares the paged full-text search, with a 1-based page number, returning Compass search
 * results.
 */
package com.lantavio.common.compass.service;

import com.lantavio.common.compass.dto.CompassQueryDTO;

import org.compass.core.support.search.CompassSearchResults;

/**
 * 全文检索
 */
public interface ICompassSearchService {

    public CompassSearchResults doSearch(CompassQueryDTO queryDTO, int page, int rows);
}
