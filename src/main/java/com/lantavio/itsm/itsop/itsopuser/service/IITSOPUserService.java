package com.lantavio.itsm.itsop.itsopuser.service;

/**
 * 外包客户
 */
public interface IITSOPUserService {

    /**
     * 用户可见的公司编号
     */
    public Long[] findMyAllCustomer(String loginName);
}
