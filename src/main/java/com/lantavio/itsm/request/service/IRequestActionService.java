package com.lantavio.itsm.request.service;

import com.lantavio.itsm.request.dto.RequestDTO;

/**
 * 请求处理接口类
 */
public interface IRequestActionService {
	/**
	 * 请求的分配
	 * 
	 * @param dto
	 */
	public void requestAssgin(RequestDTO dto);

	/**
	 * 请求的审批
	 * 
	 * @param dto
	 */
	public void requestApproval(RequestDTO dto);
	
	/**
	 * 请求的审批结果
	 * 
	 * @param dto
	 */
	public void requestApprovalResult(RequestDTO dto);

	/**
	 * 领取
	 * 
	 * @param dto
	 */
	public void requestGet(RequestDTO dto);

	/**
	 * 请求退回组
	 * 
	 * @param dto
	 */
	public void requestBackGroup(RequestDTO dto);

	/**
	 * 请求退回
	 * 
	 * @param dto
	 */
	public void requestBack(RequestDTO dto);

	/**
	 * 确定完成
	 * 
	 * @param dto
	 */
	public void requestDealComplete(RequestDTO dto);

	/**
	 * 请求关闭
	 * 
	 * @param dto
	 */
	public void requestClose(RequestDTO dto);

	/**
	 * 请求升级
	 * 
	 * @param dto
	 */
	public void requestUpgrade(RequestDTO dto);

	/**
	 * 请求重开--请求回访不满意重新提交
	 * 
	 * @param dto
	 */
	public void requestReOpen(RequestDTO dto);

	/**
	 * 请求发起回访
	 * 
	 * @param dto
	 */
	public void requestVisit(RequestDTO dto);

	/**
	 * 请求再指派
	 * 
	 * @param dto
	 */
	public void requestAgainAssgin(RequestDTO dto);

	/**
	 * 快速关闭
	 * 
	 * @param dto
	 */
	public void requestDirectClose(RequestDTO dto);
	
	/**
	 * 移出挂起状态
	 * @param dto
	 */
	void requestHangRemove(RequestDTO dto);

	/**
	 * 修改 请求时间
	 * 
	 * @param dto
	 */
	public void editRequestSlaTime(RequestDTO dto);
	
	/**
	 *  关闭审核
	 * @param dto
	 */
	public void closeAudit(RequestDTO dto);
	
	/**
	 * 过程处理 使用者专用 
	 * @param dto
	 */
	public void processHandle(RequestDTO dto); 
}
