/*
 * DAO contract for Request entities. On top of the generic entity operations, it declares paged
 * and portal queries, counts and statistics, auto-complete lookups, and lookups of unresolved
 * requests, requests for SLA status and requests by id array. It also declares the daily sequence
 * used to build service-request numbers.
 */
package com.lantavio.itsm.request.dao;

import com.lantavio.common.dao.IEntityDAO;
import com.lantavio.common.dto.PageDTO;
import com.lantavio.common.tools.dto.StatResultDTO;
import com.lantavio.itsm.request.dto.RequestCountResultDTO;
import com.lantavio.itsm.request.dto.RequestQueryDTO;
import com.lantavio.itsm.request.entity.Request;

import java.util.List;

public interface IRequestDAO extends IEntityDAO<Request> {
    /**
     * 分页查询请求
     * @param requestQueryDTO
     * @param sortField
     * @param sortOrder
     * @return
     */
    public PageDTO findPager(RequestQueryDTO requestQueryDTO, String sortField, String sortOrder);

    public void saveRequest(Request request);

    /**
     * Takes the same query DTO as findPager, but returns totals in a RequestCountResultDTO instead
     * of a page.
     */
    public RequestCountResultDTO countRequest(RequestQueryDTO requestQueryDTO);
    
    /**
     * 服务单编号: 编号规则(默认Ref)-当天日期-当天序号
     */
    public String dayRequestCount(String categoryCodeRule);
    public List<Request> findRequestPortal(RequestQueryDTO requestQueryDTO);
    public List<Request> findAutoupdateRequest();
    public List<Request> findRequestAutoComplete(String propertyName,String term);
    /**
     * Returns statistics as a list of StatResultDTO rows, built from the same query DTO type as
     * the other queries.
     */
    public List<StatResultDTO> requestStat(RequestQueryDTO dto);
    public List<Request> findUnresolved(Long dateLong);
	 public List<Request> findSLAStatusRequest();
	 public List<Request> findByIds(Long[] ids);
}
