/*
 * Escalates overdue requests. autoUpdateRequest loads the candidate requests, and
 * autoUpdatefitOwner walks the SLA contract's promote rules in order and picks the first rule
 * whose escalation moment has passed. The request's owner is then set to that rule's level
 * approver, and the creator is notified. One of three helpers computes the moment: calcTime adds
 * plain milliseconds, while calcBeforeUpdate and calcAfterUpdate go through CalcPredictTimeUtils
 * with the service organization's holidays and service time. A returned owner id of 0 means no
 * escalation throughout.
 */
package com.lantavio.itsm.request.service;

import com.lantavio.common.noticeRule.dto.NoticeInfoDTO;
import com.lantavio.common.noticeRule.service.INoticeRuleService;
import com.lantavio.common.security.dao.IUserDAO;
import com.lantavio.common.security.entity.Holiday;
import com.lantavio.common.security.entity.ServiceTime;
import com.lantavio.common.sla.entity.PromoteRule;
import com.lantavio.itsm.request.dao.IRequestDAO;
import com.lantavio.itsm.request.entity.Request;
import com.lantavio.itsm.request.utils.CalcPredictTimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class AutoUpdateRequestService{
	
	public static final Logger LOGGER = Logger.getLogger(AutoUpdateRequestService.class);
	
	/**
	 * Shared by both holiday-aware calculations.
	 */
	private CalcPredictTimeUtils calcPredictTimeUtils = new CalcPredictTimeUtils();
	
	@Autowired
	private IRequestDAO requestDAO;
	
	@Autowired
 	private IUserDAO userDAO;

	@Autowired
	private INoticeRuleService noticeRuleService;

	@Autowired
	private IRequestService requestService;
	
	
	/**
	 * 请求自动升级
	 */
	@Transactional
	public void autoUpdateRequest() throws Exception{
		// 查询需要自动升级的请求
		List<Request> requests = requestDAO.findAutoupdateRequest();
		for (Request rq : requests) {
			Long ownerId = this.autoUpdatefitOwner(rq);
			// Escalate only when a rule produced an approver who differs from the current owner. A
			// request already owned by that approver is therefore neither reassigned nor notified
			// again on later runs.
			if (ownerId != 0) {
				if(rq.getOwner()==null ||( ownerId.longValue() != rq.getOwner().getUserId())){
					//执行自动升级
					rq.setOwner(userDAO.findById(ownerId));
					rq.setUpgradeApplySign(2L);//记录请求为自动升级
					//进行自动提醒
					this.autoUpdateNotice(rq);
				}
			}
		}
	}

	
	/**
	 * 自动升级请求
	 * return 升级至的owner
	 */
	public Long autoUpdatefitOwner(Request rq) {
		// 0 means no upgrade, otherwise it holds the approver's user id.
		Long ownerId = 0L;
		if (rq.getMaxCompleteTime() == null|| rq.getServicesOrg()==null||rq.getSlaRule()==null) {
			return ownerId;//如果没有自动升级规则，或者没有最晚完成时间，或没有服务组织，则不进行自动升级
		}
		// All times compared here are epoch milliseconds.
		Long currentTime = new Date().getTime();// 获取当前时间
		List<PromoteRule> prlist = rq.getSlaRule().getSlaContract().getPromoteRule();// 获取升级策略
		List<Holiday> holidays = rq.getServicesOrg().getHolidays();//获取节假日
		ServiceTime serviceTime = rq.getServicesOrg().getServiceTime();//获取服务时间
		LOGGER.info("::::::::::::::::::::::::自动升级列表长度" + (prlist == null ? 0 : prlist.size()));
		if (prlist != null && prlist.size() > 0) {
			// Both are declared outside the loop, so a rule whose referType matches neither branch
			// reuses the previous rule's times, or 0 for the first rule.
			Long basedTime = 0L;//升级参考时间(最迟响应时间 或者最迟完成时间)
			Long basedTime2 = 0L;//升级参考时间(最迟响应时间 或者最迟完成时间)--------为减去节假日时间刚好对应响应时间
			for (PromoteRule p : prlist) {
				LOGGER.info("::::::::::::::::::::::::Name:" + p.getRuleName() + ":::::::::::::referType:" + p.getReferType());
				String referType = p.getReferType();
				System.out.println("::::::::::::::::::::::::升级依据" + referType);
				// basedTime depends on beforeOrAfter (the max time itself or its Back value).
				// basedTime2 is always the max time itself and is used only by calcTime.
				if ("response".equals(referType)) {
					//根据响应时间自动升级
					if(p.getBeforeOrAfter()){
						//升到下一级响应时间之前
						basedTime = new Date(rq.getMaxResponseTime()).getTime();
					}else{
						//下一级响应时间升到下一级
						basedTime = rq.getMaxResponseTimeBack();
					}
					basedTime2 = rq.getMaxResponseTime();
				}if ("complete".equals(referType)) {
					//根据完成时间自动升级
					if(p.getBeforeOrAfter()){
						//升到下一级完成时间之前
						basedTime = new Date(rq.getMaxCompleteTime()).getTime();
					}else{
						//下一级完成时间升到下一级
						basedTime = rq.getMaxCompleteTimeBack();
					}
					basedTime2 = rq.getMaxCompleteTime();
				}
				// The rule time is scaled by 1000 into milliseconds, so it is taken as seconds: a
				// value of 3600 gives 3,600,000.
				Long updateTime  = p.getTime()*1000L;//自动升级时间
 				// When holidays are not included, calcTime runs on basedTime2. When they are
 				// included, beforeOrAfter true calls calcAfterUpdate and false calls
 				// calcBeforeUpdate, both on basedTime.
 				if(!p.getIsIncludeHoliday()){
 					//升级依据时间不包括节假日
 					ownerId = this.calcTime(rq,updateTime, currentTime, p, basedTime2);
				}else if(p.getBeforeOrAfter()){
					//下一级完成时间升到下一级   
					ownerId = this.calcAfterUpdate(rq,updateTime, currentTime,holidays,serviceTime,p, basedTime);
				}else{
					//升到下一级完成时间之前 ---------------升级时间=最迟响应时间或者完成时间-升级依据时间
					ownerId = this.calcBeforeUpdate(rq,updateTime, currentTime,holidays,serviceTime,p, basedTime);
				}
				// The first rule that yields an approver wins and later rules are not checked, so
				// the order of rules in the contract sets their priority.
				if(ownerId!=0)  //算出升级人员则跳出循环
					break;
			}
		}
		return ownerId;
	}
	
	
	/**
	 * 计算不考虑节假日的情况
	 * @param rq
	 * @param updateTime
	 * @param currentTime
	 * @param p
	 * @param basedTime
	 * @return
	 */
	public Long calcTime(Request rq,Long updateTime,Long currentTime,PromoteRule p,Long basedTime){
		// Example: basedTime 1,000,000 and updateTime 600,000 escalate once the current time
		// reaches 1,600,000, and only if the rule has an update level.
		Long trueUpdateTime = basedTime+updateTime;
		if(currentTime >= trueUpdateTime && p.getUpdateLevel()!=null){
			return p.getUpdateLevel().getApproval().getUserId();
		}
		return 0L;
	}
	
	
	/**
	 * 计算刚好满足升级事件的最晚完成时间
	 * 在升级之前
	 */
	public Long calcBeforeUpdate(Request rq ,Long updateTime,Long currentTime,List<Holiday> holidays,ServiceTime serviceTime,PromoteRule p,Long basedTime){
		// Requires basedTime to be at least updateTime, so the first argument passed on is not
		// negative. Missing holidays or service time give 0.
		if(basedTime!=null&& basedTime>=updateTime&&holidays!=null&&serviceTime!=null){
			// 计算出升级时间=基准时间+响应时间-升级时间
			Long calcAutoUpdate = calcPredictTimeUtils.calcPredictTime(basedTime-updateTime, rq.getCreatedOn().getTime(), holidays, serviceTime);
			// A result that is not after creation time gives no escalation.
			if(calcAutoUpdate > rq.getCreatedOn().getTime()){//判断计算的时间是不是大于请求创建时间
				if(currentTime>=calcAutoUpdate){//自动升级
					if(p.getUpdateLevel()!=null)
						return p.getUpdateLevel().getApproval().getUserId();
					else{
						System.out.println("::::::::::::::::::::::the update level is null.");
					}
				}
			}
		}
		return 0L;
	}
	
	
	/**
	 * 计算刚好满足升级事件的最晚完成时间
	 * 在升级之后
	 */
	public Long calcAfterUpdate(Request rq,Long updateTime,Long currentTime,List<Holiday> holidays,ServiceTime serviceTime,PromoteRule p,Long basedTime){
		if(basedTime!=null&&updateTime!=null&&currentTime!=null&&holidays!=null&&serviceTime!=null&&p!=null){
			// Unlike calcBeforeUpdate, the rule time itself is the first argument and basedTime is
			// the start point.
			Long calcAutoUpdate = calcPredictTimeUtils.calcPredictTime(updateTime, basedTime, holidays, serviceTime);
			if(currentTime>=calcAutoUpdate){//自动升级
				if(p.getUpdateLevel()!=null)
					return p.getUpdateLevel().getApproval().getUserId();
				else{
					System.out.println("::::::::::::::::::::::the update level is null.");
				}
			}
		}
		return 0L;
	}
	
	
	
	/**
	 * 自动升级时 自动通知
	 */
	public void autoUpdateNotice(Request rq){
		//构造给创建人的通知
		NoticeInfoDTO noticeInfoDto = new NoticeInfoDTO();
		List<String> userList = new ArrayList<String>();
		// Only the creator is notified, by login name, under rule number notice_request_18, with
		// template variables built from the request's eno.
		userList.add(rq.getCreatedBy().getLoginName());
		noticeInfoDto.setLoginName(userList);
		noticeInfoDto.setNoticeRuleNo("notice_request_18");
		noticeInfoDto.setTemplateVariableDTO(requestService.request2TemplateVariableDTO(rq.getEno()));
		noticeRuleService.commonNotice(noticeInfoDto);
	}

}
