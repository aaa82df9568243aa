/*
 * Runs one query over Company and copies the orgNo values, in ascending order, into an array; with
 * no companies the array is empty.
 */
package com.lantavio.itsm.itsop.itsopuser.service;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class ITSOPUserService implements IITSOPUserService {
    @Autowired
    private HibernateTemplate hibernateTemplate;

    /**
     * 系统中所有公司的编号
     */
    @SuppressWarnings("unchecked")
    public Long[] findMyAllCustomer(String loginName) {
        List<Long> nos = hibernateTemplate.find("select c.orgNo from Company c order by c.orgNo");
        return nos.toArray(new Long[nos.size()]);
    }
}
