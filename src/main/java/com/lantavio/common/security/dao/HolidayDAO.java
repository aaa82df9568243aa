/*
 * Holiday DAO with one HQL query that binds servicesOrgNo positionally to
 * organizationServices.orgNo and returns the matches in ascending hdate order.
 */
package com.lantavio.common.security.dao;

import com.lantavio.common.dao.BaseDAOImplHibernate;
import com.lantavio.common.security.entity.Holiday;

import java.util.List;

/**
 * 节假日数据访问
 */
public class HolidayDAO extends BaseDAOImplHibernate<Holiday> {

    /**
     * 服务机构的节假日, 按日期排序
     */
    @SuppressWarnings("unchecked")
    public List<Holiday> findHolidayByServicesNo(Long servicesOrgNo) {
        return getHibernateTemplate().find("from Holiday h where h.organizationServices.orgNo = ? order by h.hdate", servicesOrgNo);
    }
}
