/*
 * Turns a saved filter into a paged Hibernate query over requests. Each condition becomes an
 * equality or substring restriction, and optional company numbers add an in-list. The same
 * criteria is then run once as a row count and once for the page of entities.
 */
package com.lantavio.common.config.customfilter.service;

import com.lantavio.common.config.customfilter.entity.CustomFilter;
import com.lantavio.common.config.customfilter.entity.FilterCondition;
import com.lantavio.common.dto.PageDTO;
import com.lantavio.itsm.request.entity.Request;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StringRepresentableType;
import org.hibernate.type.Type;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * 过滤器条件 (AND) 作为 Request 的 Criteria 条件
 */
public class FilterService implements IFilterService {
    @Autowired
    private HibernateTemplate hibernateTemplate;

    @Transactional
    public PageDTO findPageByFilter(Long filterId, Long[] companyNos, int start, int limit, String sidx, String sord) {
        DetachedCriteria dc = DetachedCriteria.forClass(Request.class);
        Set<String> aliases = new HashSet<String>();
        for (FilterCondition c : hibernateTemplate.get(CustomFilter.class, filterId).getConditions()) {
            String prop = c.getPropertyName();
            Object value = c.getPropertyValue();
            // A dotted name such as status.dno joins the part before the dot once, under an alias
            // of the same name, so the dotted path resolves. Its value stays the stored string.
            if (prop.contains(".")) {
                String path = prop.substring(0, prop.indexOf('.'));
                if (aliases.add(path)) {
                    dc.createAlias(path, path);
                }
            } else {
                // For a plain property, the stored string is converted to the mapped type whenever
                // that type can parse itself from a string.
                Type type = hibernateTemplate.getSessionFactory().getClassMetadata(Request.class).getPropertyType(prop);
                if (type instanceof StringRepresentableType) {
                    value = ((StringRepresentableType<?>) type).fromStringValue((String) value);
                }
            }
            // Any operator other than like falls back to equality. Like matches the value anywhere
            // in the property.
            dc.add("like".equals(c.getOperator()) ? Restrictions.like(prop, (String) value, MatchMode.ANYWHERE) : Restrictions.eq(prop, value));
        }
        if (companyNos != null && companyNos.length > 0) {
            dc.add(Restrictions.in("companyNo", companyNos));
        }
        PageDTO page = new PageDTO();
        // The count runs first with a row-count projection. The projection is then cleared and the
        // root-entity transformer restored, so the same criteria returns Request objects.
        page.setTotalSize(((Number) hibernateTemplate.findByCriteria(dc.setProjection(Projections.rowCount())).get(0)).intValue());
        dc.setProjection(null).setResultTransformer(Criteria.ROOT_ENTITY);
        // Ordering is added only after counting, so the count query has no order by.
        if (sidx != null) {
            dc.addOrder("desc".equals(sord) ? Order.desc(sidx) : Order.asc(sidx));
        }
        page.setData(hibernateTemplate.findByCriteria(dc, start, limit));
        // The page number is derived from the offset: start 40 with limit 20 gives page 3.
        page.setPage(limit > 0 ? start / limit + 1 : 1);
        page.setRows(limit);
        return page;
    }

    @Transactional
    public PageDTO findPageByFilter(Long filterId, int start, int limit, String sidx, String sord) {
        return findPageByFilter(filterId, null, start, limit, sidx, sord);
    }
}
