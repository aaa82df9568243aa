/*
 * Reads and writes one event's cost records through HibernateTemplate, converting between Cost and
 * CostDTO by copying properties with the same names. findPagerCost loads every matching row
 * already sorted, cuts one page out in memory, and reports the full count with it.
 */
package com.lantavio.common.tools.service;

import com.lantavio.common.dto.PageDTO;
import com.lantavio.common.tools.dto.CostDTO;
import com.lantavio.common.tools.entity.Cost;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

public class CostService implements ICostService {
    @Autowired
    private HibernateTemplate hibernateTemplate;

    /**
     * 该事件 (eno, eventType) 的成本记录; sidx 为空时按 costId 排序
     */
    @Transactional
    public PageDTO findPagerCost(CostDTO costDTO, int start, int limit, String sidx, String sord) {
        DetachedCriteria dc = DetachedCriteria.forClass(Cost.class)
                .add(Restrictions.eq("eno", costDTO.getEno())).add(Restrictions.eq("eventType", costDTO.getEventType()));
        // A non-null sidx names the property to sort by. A sord equal to desc sorts descending;
        // any other value, null included, sorts ascending.
        String order = sidx == null ? "costId" : sidx;
        dc.addOrder("desc".equals(sord) ? Order.desc(order) : Order.asc(order));
        List<CostDTO> data = new ArrayList<CostDTO>();
        List<?> all = hibernateTemplate.findByCriteria(dc);
        // Both ends are clamped to the list size, so a start past the end gives an empty page. For
        // example, 25 rows with start 20 and limit 10 give rows 20 to 24.
        for (Object entity : all.subList(Math.min(start, all.size()), Math.min(start + limit, all.size()))) {
            CostDTO dto = new CostDTO();
            BeanUtils.copyProperties(entity, dto);
            data.add(dto);
        }
        PageDTO page = new PageDTO();
        page.setData(data);
        page.setTotalSize(all.size());
        // rows is the requested limit, not the number of items on this page.
        page.setRows(limit);
        return page;
    }

    @Transactional
    public void saveCost(CostDTO costDTO) {
        Cost entity = new Cost();
        BeanUtils.copyProperties(costDTO, entity);
        hibernateTemplate.save(entity);
    }
}
