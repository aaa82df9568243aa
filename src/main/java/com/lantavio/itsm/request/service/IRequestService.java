package com.lantavio.itsm.request.service;

import com.lantavio.common.compass.dto.CompassQueryDTO;
import com.lantavio.common.config.autoComplete.dto.AutoCompleteDTO;
import com.lantavio.common.dto.PageDTO;
import com.lantavio.common.jbpm.dao.JBPMTaskDTO;
import com.lantavio.common.noticeRule.dto.TemplateVariableDTO;
import com.lantavio.common.tools.dto.HistoryRecordDTO;
import com.lantavio.common.tools.dto.StatResultDTO;
import com.lantavio.itsm.itsop.itsopuser.dto.CustomerDataCountDTO;
import com.lantavio.itsm.request.dto.RequestCountResultDTO;
import com.lantavio.itsm.request.dto.RequestDTO;
import com.lantavio.itsm.request.dto.RequestDetailDTO;
import com.lantavio.itsm.request.dto.RequestQueryDTO;
import com.lantavio.itsm.request.dto.RequestSimpleDTO;
import com.lantavio.itsm.request.entity.Request;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

/**
 * 请求接口
 */
public interface IRequestService {

    /**
     * 根据分页条件查询请求列表  请求搜索专用
     *
     * @param queryDTO
     * @param sortField
     * @param sortOrder
     * @return
     */
    public PageDTO findRequestByPage(RequestQueryDTO queryDTO, String sortField, String sortOrder);
    
    /**
     * 根据分页条件查询请求列表-移动的自定义检索 请求管理、故障管理专用 
     * 
     * @param queryDTO
     * @param sortField
     * @param sortOrder
     * @return
     */
    public PageDTO findRequestPagerByCustomtFilter(RequestQueryDTO queryDTO, String sortField, String sortOrder) ;

    /**
     * 保存请求
     *
     * @param requestDTO
     * @return
     */
    public Long saveRequest(RequestDTO requestDTO);

    /**
     * 根据请求ID，查询请求详细信息
     *
     * @param requestId
     * @return
     */
    public RequestDetailDTO findRequestById(Long requestId);

    /**
     * 请求修改
     *
     * @param requestDTO
     */
    public void updateRequest(RequestDTO requestDTO);

    /**
     * 删除请求
     *
     * @param requestIds
     */
    public void deleteRequests(Long[] requestIds);

    /**
     * 请求统计数量
     *
     * @param queryDTO
     * @return
     */
    public RequestCountResultDTO countRequest(RequestQueryDTO queryDTO);

    /**
     * jbpm请求统计数量
     *
     * @param queryDTO
     * @return
     */
    public RequestCountResultDTO countRequestFlowTask(RequestQueryDTO queryDTO);


    /**
     * 取得审批的决定条件
     *
     * @param pid
     * @return
     */
    public Set<String> getOutcomes(String pid);

    /**
     * save the new solutions.
     *
     * @param requestDTO
     */
    public void saveSolutions(RequestDTO requestDTO);

    /**
     * portal查询请求
     *
     * @param queryDTO
     * @return
     */
    public List<RequestSimpleDTO> findRequestPortal(RequestQueryDTO queryDTO);

    /**
     * 公共的请求处理(在portal中处理请求前需要调用)
     *
     * @param dto
     * @param hisDto
     */
    public void requestAction(RequestDTO dto, HistoryRecordDTO hisDto);

    /**
     * 回访请求(visitRecord为回访记录)
     *
     * @param eno
     * @param visitRecord
     */
    public boolean requestVisitByEmail(Long eno, String visitRecord);

	/**
	 * 导出请求
	 */
    public InputStream exportRequestItems(RequestQueryDTO queryDTO, String sortField, String sortOrder);
    
    /**
	 * 全文检索
	 * @param compassQueryDTO
	 * @return
     * @param pageNo
     * @param pageSize
     */
    public PageDTO fullSearch(CompassQueryDTO compassQueryDTO, int pageNo, int pageSize);
    
    
    @Transactional
    public Long saveRequestTest(RequestDTO requestDTO);
    
    /**
     * 请求信息转化模板变量
     * @param requestId
     * @return
     */
    public TemplateVariableDTO request2TemplateVariableDTO(Long requestId);
    
    /**
     * 统计公司中的数据量
     * @param loginName
     * @return
     */
    public List<CustomerDataCountDTO> requestDataCountByCompanyNo(String loginName);
    
    /**
     * 恢复回收站数据
     * @param ids
     */
    public void restoreData(Long[] ids);
    
    /**
     * 请求自动补全
     * 
     * @param propertyName
     * @param term
     * @return
     */
    public List<AutoCompleteDTO> findRequestAutoComplete(String propertyName,String term);

	/**
	 * 请求统计
	 * @param reqQueryDto
	 * @return
	 */
	public List<StatResultDTO> requestStat(RequestQueryDTO reqQueryDto);
    
    /**
	 * 导出请求
	 */
	public InputStream exportRequestItems(Long filterId, String sortField,String sortOrder);
	
	/**
	 * 导出请求
	 */
    public InputStream exportRequestItems(CompassQueryDTO queryDTO);
    
    /**
     * 查询请求创建所关联的JBPMTask的临时方案
     * @param pid
     * @return
     */
    public JBPMTaskDTO findJBPMTaskByPid(String pid);
    
    /**
     * 获取请求当前的SLA状态(正常，将超时，已超时，响应超时，完成超时)
     * @param request
     * @return
     */
    public String getSlaStatus(Request request);
    
    /**
     * 更新请求的SLA状态
     */
    public void updateRequestSLAStatus();
    
    /**
     * GTASK添加请求修改通知
     */
    public void addRequestNotice(Request request,RequestDTO requestDTO);
    
    /**
     * Fit type "0" gives the request the SLA rule slaNo; any other type fits it again by the rules
     * of its SLA rule's package. The history record logs the change.
     */
    public void reFitSLA(String fitType, Long requestId, Long slaNo, HistoryRecordDTO hisDto);
    
    /**
     * 导入事件
     * @param file
     * @return
     */
    public String importRequest(File file);
    
    
    
    /**
     * 保存请求到回收站
     * @param nos
     */
    public void saveHistoryData(Long[] nos);

    /**
     * DTO 转为实体
     */
    public void dto2entity(RequestDTO dto, Request request);

    /**
     * 匹配服务机构
     */
    public void requestFitServiceOrg(RequestDTO dto) throws NullPointerException;

    /**
     * 匹配优先级矩阵
     */
    public void fitPriorityMatrix(RequestDTO dto);

    /**
     * 匹配SLA规则
     */
    public void requestFitRuleName(RequestDTO dto);

    /**
     * 计算SLA时间
     */
    public void calcRequestSLATime(RequestDTO dto);

    /**
     * 新增请求时 DTO 转为实体
     */
    public void addRequestDTO2Entity(RequestDTO dto, Request request);

    /**
     * 启动请求流程
     */
    public void startRequestProcess(Request request, RequestDTO dto);

    /**
     * 保存历史记录
     */
    public void saveHistoryRecord(Long eno, HistoryRecordDTO historyRecordDTO);

    /**
     * 公司的请求数量
     */
    public Integer countResult(Long companyNo);
}
