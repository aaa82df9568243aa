/*
 * Runs a paged Compass full-text search. The query string is wrapped in a search helper whose
 * query building is overridden to add a company restriction. The helper's results for one page are
 * returned unchanged.
 */
package com.lantavio.common.compass.service;

import com.lantavio.common.compass.dto.CompassQueryDTO;

import org.compass.core.Compass;
import org.compass.core.CompassQuery;
import org.compass.core.CompassQueryBuilder;
import org.compass.core.CompassQueryBuilder.CompassBooleanQueryBuilder;
import org.compass.core.CompassSession;
import org.compass.core.support.search.CompassSearchCommand;
import org.compass.core.support.search.CompassSearchHelper;
import org.compass.core.support.search.CompassSearchResults;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 全文检索 Request 索引; 命中限于 companyNos 的公司; page 从 1 起
 */
public class CompassSearchService implements ICompassSearchService {
    @Autowired
    private Compass compass;

    /**
     * Callers give a 1-based page and Compass takes a 0-based one, so page 3 is sent as index 2.
     * The rows value is the page size the helper is built with.
     */
    public CompassSearchResults doSearch(final CompassQueryDTO queryDTO, int page, int rows) {
        CompassSearchHelper helper = new CompassSearchHelper(compass, rows) {
            @Override
            protected CompassQuery buildQuery(CompassSearchCommand command, CompassSession session) {
                CompassQueryBuilder qb = session.queryBuilder();
                CompassBooleanQueryBuilder query = qb.bool().addMust(qb.queryString(command.getQuery()).toQuery());
                // A null company array leaves hits unrestricted. Otherwise the should clauses are
                // wrapped in one must clause, so a hit has to match at least one listed companyNo.
                if (queryDTO.getCompanyNos() != null) {
                    CompassBooleanQueryBuilder companies = qb.bool();
                    for (Long no : queryDTO.getCompanyNos()) {
                        companies.addShould(qb.term("companyNo", no));
                    }
                    query.addMust(companies.toQuery());
                }
                return query.toQuery();
            }
        };
        return helper.search(new CompassSearchCommand(queryDTO.getQueryString(), page - 1));
    }
}
