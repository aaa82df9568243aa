/*
 * Moves a service request through its jBPM workflow and keeps the stored Request entity in step
 * with it. Most public actions load the Request by its eno, advance the process instance with
 * processNext or reassign its task with assignTask, set the status from a data-dictionary item
 * looked up by dno, merge the entity, and start a new thread that sends notices by rule number.
 * processNext and assignTask both act on the first activity name the workflow facade reports for
 * the instance. Several actions first write a JbpmTaskVariablesEventDTO under the "dto" key into
 * the process variables, so the transition taken afterwards runs with the assignee and request
 * identity already set. Many actions throw an ApplicationException before merging when the status
 * has ended up null.
 */
package com.lantavio.itsm.request.service;

import com.lantavio.common.config.dictionary.dao.IDataDictionaryItemsDAO;
import com.lantavio.common.exception.ApplicationException;
import com.lantavio.common.jbpm.JbpmFacade;
import com.lantavio.common.noticeRule.dto.NoticeInfoDTO;
import com.lantavio.common.noticeRule.service.INoticeRuleService;
import com.lantavio.common.security.dao.IOrganizationDAO;
import com.lantavio.common.security.dao.IUserDAO;
import com.lantavio.common.security.entity.Organization;
import com.lantavio.common.security.entity.User;
import com.lantavio.common.tools.dto.CostDTO;
import com.lantavio.common.tools.dto.UserReturnVisitDTO;
import com.lantavio.common.tools.service.ICostService;
import com.lantavio.common.tools.service.IEmailService;
import com.lantavio.common.tools.service.IUserReturnVisitService;
import com.lantavio.itsm.request.dao.IRequestDAO;
import com.lantavio.itsm.request.dto.JbpmTaskVariablesEventDTO;
import com.lantavio.itsm.request.dto.RequestDTO;
import com.lantavio.itsm.request.entity.Request;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jbpm.api.ProcessInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Request引擎流转所服务
 * 
 * 用于Request模块的引擎流转操作
 */
public class RequestActionService implements IRequestActionService {

	@Autowired
	private IRequestDAO requestDAO;

	@Autowired
	private IUserDAO userDAO;
	
	@Autowired
	private IDataDictionaryItemsDAO dataDictionaryItemsDAO;
	
	@Autowired
	private IOrganizationDAO organizationDAO;
	
	@Autowired
	private JbpmFacade jbpmFacade;
	
	@Autowired
	private INoticeRuleService noticeRuleService;
	
	@Autowired
	private IEmailService emailService;

	/**
	 * Supplies the template variables for every notice and the SLA status dno used by the close,
	 * reopen, direct-close and SLA-edit actions.
	 */
	@Autowired
	private IRequestService requestService;
	
	@Autowired
	private IUserReturnVisitService userReturnVisitService;
	
	@Autowired
	private ICostService costService;
	
	/**
	 * 分配
	 */
	@Transactional
	public void requestAssgin(RequestDTO requestDTO) {
		// Collects the assignee login name, group name and request identity, which are written
		// into the process variables before the transition is taken.
		JbpmTaskVariablesEventDTO jbpmTaskVariablesEventDTO = new JbpmTaskVariablesEventDTO();
		// Carries the user and group numbers, so the notice rules sent at the end reach the new
		// assignee and group.
		NoticeInfoDTO noticeInfoDto = new NoticeInfoDTO();
		Request request = requestDAO.findById(requestDTO.getEno(), null);
		if(requestDTO.getAssigneeNo() != null) {
			noticeInfoDto.setUserNo(requestDTO.getAssigneeNo());
			// The user is read here only for the login name pushed to the process; it is read
			// again below to set the entity's assignee.
			User user = userDAO.findById(requestDTO.getAssigneeNo());
			jbpmTaskVariablesEventDTO.setAssigneeName(user.getLoginName());
		}
		if(requestDTO.getAssigneeGroupNo() != null) {
			noticeInfoDto.setOrgNo(requestDTO.getAssigneeGroupNo());
			Organization org = organizationDAO.findById(requestDTO.getAssigneeGroupNo());
			jbpmTaskVariablesEventDTO.setAssigneeGroupName(org.getOrgName());
		}
		//推送自定义参数
		jbpmTaskVariablesEventDTO.setEno(request.getEno());
		jbpmTaskVariablesEventDTO.setEcode(request.getRequestCode());
		jbpmTaskVariablesEventDTO.setEtitle(request.getEtitle());
		Map variables = new HashMap();
		variables.put("dto", jbpmTaskVariablesEventDTO);
		// Variables are reset before processNext so the transition runs with the new assignee;
		// this uses the pid from the DTO, not the one on the entity.
		jbpmFacade.reSetVariablesByPid(requestDTO.getPid(), variables);
		if(requestDTO.getAssigneeNo() != null) {
			User assignee = userDAO.findById(requestDTO.getAssigneeNo());
			// An assignee number that matches no user leaves the previous assignee in place; the
			// group below follows the same rule.
			if (assignee != null) {
				request.setAssignee(assignee);
			}
		}
		if (requestDTO.getAssigneeGroupNo() != null) {
			Organization assigneeGroup = organizationDAO
					.findById(requestDTO.getAssigneeGroupNo());
			if (assigneeGroup != null) {
				request.setAssigneeGroup(assigneeGroup);
			}
		}
		// Status change and transition both happen only when a pid is given; without one the
		// request keeps its current status.
		if (requestDTO.getPid() != null) {
			// optType picks the support-line status, e.g. "requestAssginTwo" sets the request_two
			// item; an optType matching none of the four leaves the status as it was but still
			// takes the transition.
			if (requestDTO.getOptType().equals("requestAssgin")) {
				// 一线
				request.setStatus(dataDictionaryItemsDAO.findUniqueBy("dno", "request_one"));
			}
			if(requestDTO.getOptType().equals("requestAssginTwo")){
				// 二线
				request.setStatus(dataDictionaryItemsDAO.findUniqueBy("dno", "request_two"));
			}
			if(requestDTO.getOptType().equals("requestAssginThree")){
				// 三线
				request.setStatus(dataDictionaryItemsDAO.findUniqueBy("dno", "request_three"));
			}
			if(requestDTO.getOptType().equals("requestAssginFour")){
				// 四线
				request.setStatus(dataDictionaryItemsDAO.findUniqueBy("dno", "request_four"));
			}
			// Takes the transition named by processNextStep out of the instance's current
			// activity.
			processNext(requestDTO.getPid(), requestDTO.getProcessNextStep());
		}
		// A null status means no dictionary item matched the dno or the request never had one;
		// throwing here stops the method before the merge.
		if (request.getStatus() == null) {
			throw new ApplicationException("ERROR_REQUEST_STATUS_IS_NULL");
		}
		requestDAO.merge(request);
		// Template variables are built from the eno only after the merge.
		noticeInfoDto.setTemplateVariableDTO(requestService.request2TemplateVariableDTO(requestDTO.getEno()));
		final NoticeInfoDTO nd = noticeInfoDto;
		// Notices go out on a separate thread, so the method returns without waiting; rule 06 and
		// then rule 09 are sent in order with the same DTO.
		new Thread(){
			public void run(){
				nd.setNoticeRuleNo("notice_request_06");
				noticeRuleService.commonNotice(nd);
				nd.setNoticeRuleNo("notice_request_09");
				noticeRuleService.commonNotice(nd);
			}
		}.start();
		
	}

	@Transactional
	public void requestApproval(RequestDTO requestDTO) {
		Request request = requestDAO.findById(requestDTO.getEno(), null);
		// Both a pid and a result are required; otherwise only the null-status check and the merge
		// run.
		if(requestDTO.getPid() != null && requestDTO.getApprovalResult() != null) {
			// The approval result string itself is used as the transition name, so it must match
			// an outgoing transition of the current activity.
			processNext(requestDTO.getPid(), requestDTO.getApprovalResult());
			// The fixed approval literal moves the request to request_new; any other value closes
			// it and stamps response, resolve and close times with the current time.
			if(requestDTO.getApprovalResult().equals("同意")) {
				request.setStatus(dataDictionaryItemsDAO.findUniqueBy("dno", "request_new"));
			} else {
				request.setStatus(dataDictionaryItemsDAO.findUniqueBy("dno", "request_close"));
				request.setResponsesTime(new Date());
				request.setRequestResolvedTime(new Date());
				request.setCloseTime(new Date());
			}
			// The approval state is set in both branches, but only when the pid and result were
			// present.
			request.setApprovalState("已审批");
		}
		if (request.getStatus() == null) {
			throw new ApplicationException("ERROR_REQUEST_STATUS_IS_NULL");
		}
		requestDAO.merge(request);
	}
	@Transactional
	public void requestGet(RequestDTO requestDTO) {
		Request request = requestDAO.findById(requestDTO.getEno(), null);
		if (requestDTO.getCurrentUser() != null) {
			// A login name that matches no user still runs the branch, and the assignee becomes
			// null.
			User user = userDAO.findUniqueBy("loginName", requestDTO.getCurrentUser());
			
			if (requestDTO.getPid() != null) {
				// The workflow task is assigned under the login name string, whether or not a user
				// row was found.
				assignTask(requestDTO.getPid(), requestDTO.getCurrentUser());
			}
			request.setAssignee(user);
		}
		// Merged without the null-status check the other actions make.
		requestDAO.merge(request);
	}
	
	
	
	
	/**
	 * 重新分派个人
	 */
	@SuppressWarnings("unused")
	public void requestAgainAssgin(RequestDTO requestDTO) {
		Request request = requestDAO.findById(requestDTO.getEno());
		if(requestDTO.getAssigneeNo() != null) {
			User user = userDAO.findById(requestDTO.getAssigneeNo());
			if(requestDTO.getPid() != null) {
				// The process task is given to the user's login name, keeping the workflow and the
				// entity's assignee in step.
				assignTask(requestDTO.getPid(), user.getLoginName());
			}
			request.setAssignee(user);
		}
		requestDAO.merge(request);
		NoticeInfoDTO noticeInfoDto = new NoticeInfoDTO();
		noticeInfoDto.setUserNo(requestDTO.getAssigneeNo());
		noticeInfoDto.setTemplateVariableDTO(requestService.request2TemplateVariableDTO(requestDTO.getEno()));

		final NoticeInfoDTO nd = noticeInfoDto;
		// Rule 06 goes on a separate thread to the assignee number from the DTO, after the merge.
		new Thread(){
			public void run() {
				nd.setNoticeRuleNo("notice_request_06");
				noticeRuleService.commonNotice(nd);
			};
		}.start();
	}

	/**
	 * 返回来源
	 */
	@Transactional
	public void requestBackGroup(RequestDTO requestDTO) {	
		// Only the personal assignee is cleared; the assignee group stays, so the request returns
		// to its group.
		Request request = requestDAO.findById(requestDTO.getEno(), null);
		request.setAssignee(null);
		try {
			if (requestDTO.getPid() != null) {
				// Passing null as the user name unassigns the task; any failure is reported as the
				// action having already been performed, with a message asking the user to refresh
				// the page.
				assignTask(requestDTO.getPid(), null);
			}
		} catch (Exception e) {
			throw new ApplicationException("ERROR_Action_Already_Operating","当前的请求动作已执行，请重新刷新当前页面！");
		}
		requestDAO.merge(request);
	}

	@Transactional
	public void requestBack(RequestDTO requestDTO) {
		// Clears both assignee and group; with a pid the request also goes back to request_one and
		// the transition is taken.
		Request request = requestDAO.findById(requestDTO.getEno(), null);
		request.setAssignee(null);
		request.setAssigneeGroup(null);
		if(requestDTO.getPid() != null) {
			//针对返回一线状态，同时完成流转
			request.setStatus(dataDictionaryItemsDAO.findUniqueBy("dno", "request_one"));
			processNext(requestDTO.getPid(), requestDTO.getProcessNextStep());
		}
		if (request.getStatus() == null) {
			throw new ApplicationException("ERROR_REQUEST_STATUS_IS_NULL");
		}
		requestDAO.merge(request);
	}

	/**
	 * 处理完成
	 */
	@Transactional
	public void requestDealComplete(RequestDTO requestDTO) {
		Request request = requestDAO.findById(requestDTO.getEno(), null);
		if(requestDTO.getPid() != null) {
			// The transition is taken before the entity is changed, so a failing jump aborts the
			// method with nothing updated.
			processNext(requestDTO.getPid(), requestDTO.getProcessNextStep());
		}
		if(requestDTO.getRequestResolvedUserNo() != null) {
			User user = userDAO.findById(requestDTO.getRequestResolvedUserNo());
			if (user != null) {
				request.setRequestResolvedUser(user);
			}
		}
		
		//如果一线解决，更改状态FCR为true
		if(request.getStatus() != null && request.getStatus().getDno().equals("request_one")){
			// The status checked here is the one held before request_complete is set below, so FCR
			// becomes true only when the request was at request_one; e.g. a request at request_two
			// leaves FCR unchanged.
			request.setFCR(true);
		}
		
		// The resolved time is overwritten with the current time on every call.
		request.setRequestResolvedTime(new Date());
		//将工单状态置为处理完成
		request.setStatus(dataDictionaryItemsDAO.findUniqueBy("dno", "request_complete"));
			// Notices go to the creator's login name: rule 10, then rule 11 with the same DTO, on
			// a separate thread.
			NoticeInfoDTO noticeInfoDto = new NoticeInfoDTO();
			noticeInfoDto.setTemplateVariableDTO(requestService.request2TemplateVariableDTO(requestDTO.getEno()));
			// 发送邮件
			noticeInfoDto.setNoticeRuleNo("notice_request_10");
			List<String> userList = new ArrayList<String>();
			userList.add(request.getCreatedBy().getLoginName());
			noticeInfoDto.setLoginName(userList);
			final NoticeInfoDTO nd = noticeInfoDto;
			new Thread(){
				public void run() {
					noticeRuleService.commonNotice(nd);
					//发送给工单的所有相关人
					nd.setNoticeRuleNo("notice_request_11");
					noticeRuleService.commonNotice(nd);
				};
			}.start();
		if (request.getStatus() == null) {
			throw new ApplicationException("ERROR_REQUEST_STATUS_IS_NULL");
		}
			requestDAO.merge(request);
	}

	/**
	 * 关闭请求
	 */
	@Transactional
	public void requestClose(RequestDTO requestDTO) {
		Request request = requestDAO.findById(requestDTO.getEno(), null);
		// FCR can only be raised here; a false value in the DTO leaves the stored flag as it was.
		if(requestDTO.isFCR()){
			request.setFCR(requestDTO.isFCR());
		}
		// The close time comes from the DTO when given, otherwise it is the current time.
		if(requestDTO.getCloseTime() != null) {
			request.setCloseTime(requestDTO.getCloseTime());
		}
		else {
			request.setCloseTime(new Date());
		}
		// Clears the upgrade sign that requestUpgrade sets to 2.
		request.setUpgradeApplySign(null);
		request.setStatus(dataDictionaryItemsDAO.findUniqueBy("dno", "request_close"));
		if(requestDTO.getPid() != null) {
			processNext(requestDTO.getPid(), requestDTO.getProcessNextStep());
		}
		NoticeInfoDTO noticeInfoDto = new NoticeInfoDTO();
		noticeInfoDto.setTemplateVariableDTO(requestService.request2TemplateVariableDTO(requestDTO.getEno()));

		// 发送邮件
		noticeInfoDto.setNoticeRuleNo("notice_request_04");
		List<String> userList = new ArrayList<String>();
		userList.add(request.getCreatedBy().getLoginName());
		noticeInfoDto.setLoginName(userList);
		
		final NoticeInfoDTO nd = noticeInfoDto;
		
		// 向request.assignee 发送请求关闭邮件
		NoticeInfoDTO noticedto = new NoticeInfoDTO();
		if(request.getAssignee()!=null&&request.getAssignee().getUserId()!=0)
		{
			noticedto.setUserNo(request.getAssignee().getUserId());
		}
		noticedto.setTemplateVariableDTO(requestService.request2TemplateVariableDTO(requestDTO.getEno()));
		 final NoticeInfoDTO notice = noticedto;
		
		// Sends rules 04 and then 08 through the creator's DTO, then rule 23 through the
		// assignee's DTO, in that order.
		new Thread(){
			public void run() {
				noticeRuleService.commonNotice(nd);
				//发送给工单的所有相关人
				nd.setNoticeRuleNo("notice_request_08");
				noticeRuleService.commonNotice(nd);
			
				notice.setNoticeRuleNo("notice_request_23");
				noticeRuleService.commonNotice(notice);
			};
		}.start();
		if (request.getStatus() == null) {
			throw new ApplicationException("ERROR_REQUEST_STATUS_IS_NULL");
		}
		// The SLA state is recomputed from the closed entity: getSlaStatus yields a dno that is
		// looked up like the status.
		String slaStatus = requestService.getSlaStatus(request);
		request.setSlaState(dataDictionaryItemsDAO.findUniqueBy("dno", slaStatus));

		requestDAO.merge(request);
	}

	/**
	 * 升级请求
	 */
	@Transactional
	public void requestUpgrade(RequestDTO requestDTO) {
		Request request = requestDAO.findById(requestDTO.getEno(), null);
		//手动说明当前客户请求进入升级申请待处理状态。
		request.setUpgradeApplySign(2L);
		// Without an owner number the sign is set on the loaded entity, but this method neither
		// merges it nor sends a notice.
		if(requestDTO.getOwnerNo() != null) {
			NoticeInfoDTO noticeInfoDto = new NoticeInfoDTO();
			noticeInfoDto.setTemplateVariableDTO(requestService.request2TemplateVariableDTO(requestDTO.getEno()));
			// 发送邮件
			noticeInfoDto.setNoticeRuleNo("notice_request_18");
			User user = userDAO.findById(requestDTO.getOwnerNo());
			// If no user matches, the owner stays unchanged and the notice is sent with no login
			// name list.
			if ( user != null) {
				request.setOwner(user);
				List<String> list = new ArrayList<String>();
				list.add(user.getLoginName());
				noticeInfoDto.setLoginName(list);
			}
			final NoticeInfoDTO nd = noticeInfoDto;
			
			new Thread(){
				public void run() {
					noticeRuleService.commonNotice(nd);
				}
			}.start();
			
			requestDAO.merge(request);
		}
	}

	/**
	 * 重新打开工单
	 */
	@Transactional
	public void requestReOpen(RequestDTO requestDTO) {
		Request request = requestDAO.findById(requestDTO.getEno(), null);
		// Built before the assignee is cleared below, so this notice reaches the user who held the
		// request before it was reopened.
		NoticeInfoDTO noticedto = new NoticeInfoDTO();
		if(request.getAssignee()!=null&&request.getAssignee().getUserId()!=0)
		{
			noticedto.setUserNo(request.getAssignee().getUserId());
		}
		noticedto.setTemplateVariableDTO(requestService.request2TemplateVariableDTO(requestDTO.getEno()));
		final NoticeInfoDTO notice = noticedto;
		
		// Reopening returns the request to request_one and clears resolution, assignment and FCR.
		request.setStatus(dataDictionaryItemsDAO.findUniqueBy("dno", "request_one"));
		request.setRequestResolvedTime(null);
		request.setRequestResolvedUser(null);
		request.setAssignee(null);
		request.setAssigneeGroup(null);
		if(requestDTO.getPid() != null){
			processNext(requestDTO.getPid(), requestDTO.getProcessNextStep());
		}
		request.setFCR(false);
		NoticeInfoDTO noticeInfoDto = new NoticeInfoDTO();
		noticeInfoDto.setTemplateVariableDTO(requestService.request2TemplateVariableDTO(requestDTO.getEno()));
		// 发送邮件
		noticeInfoDto.setNoticeRuleNo("notice_request_07");
		final NoticeInfoDTO nd = noticeInfoDto;
		// Rule 07 goes through the general DTO, then rule 25 to the former assignee.
		new Thread(){
			public void run() {
				noticeRuleService.commonNotice(nd);
				notice.setNoticeRuleNo("notice_request_25");
				noticeRuleService.commonNotice(notice);
			}
		}.start();
		if (request.getStatus() == null) {
			throw new ApplicationException("ERROR_REQUEST_STATUS_IS_NULL");
		}
		// SLA state is recomputed because the resolution data was cleared.
		String slaStatus = requestService.getSlaStatus(request);
		request.setSlaState(dataDictionaryItemsDAO.findUniqueBy("dno", slaStatus));
		requestDAO.merge(request);
	}

	
	/**
	 * 进行客户第一次回访
	 */
	@Transactional
	public void requestVisit(RequestDTO requestDTO) {
		Request request = requestDAO.findById(requestDTO.getEno(), null);
		
		// 根据创建者来查找是哪个用户
		User user = request.getCreatedBy();
		// 首次拨打反馈进入此分支
		if("requestVisit".equals(requestDTO.getOptType())){

			// 调用提交回访数据方法，添加回访数据
			UserReturnVisitDTO userReturnVisitDTO = new UserReturnVisitDTO();
			
			// First-visit branch: a visit record is saved and its id is stored on the request, so
			// later reminders can link to the same record.
			userReturnVisitDTO.setReturnVisitSubmitTime(new Date());
			userReturnVisitDTO.setReturnVisitUser(requestDTO.getCreatedByName());
			userReturnVisitDTO.setReturnVisitSubmitUser(requestDTO.getCurrentUser());
			userReturnVisitDTO.setEntityType("itsm.request");
			userReturnVisitDTO.setEno(requestDTO.getEno());
			// visitId is read from this same DTO right after the save, so saveUserReturnVisit must
			// fill it in.
			userReturnVisitService.saveUserReturnVisit(userReturnVisitDTO);
			
			//将跟踪记录table中的id调出来，为后续跳转回访页面准备
			request.setVisitRecord(userReturnVisitDTO.getVisitId().toString());
			
			if(user != null) {
				// 发送邮件提醒客户进行回访
				NoticeInfoDTO noticeInfoDto = new NoticeInfoDTO();
				noticeInfoDto.setTemplateVariableDTO(requestService.request2TemplateVariableDTO(requestDTO.getEno()));
				noticeInfoDto.setNoticeRuleNo("requestVisit");
				List<String> userList = new ArrayList<String>();
				userList.add(user.getLoginName());
				noticeInfoDto.setLoginName(userList);
				System.out.println("url::"+requestDTO.getVisitPath());
				// The visit link is the visit path plus "&visitId=" and the id, e.g. a path ending
				// in "?eno=5" with id 12 gives "?eno=5&visitId=12"; it travels in the lastUpdater
				// field.
				noticeInfoDto.setLastUpdater(requestDTO.getVisitPath()+"&visitId="+userReturnVisitDTO.getVisitId());
				final NoticeInfoDTO nd = noticeInfoDto;
				new Thread(){
					public void run() {
						noticeRuleService.commonNotice(nd);
					};
				}.start();
			} 
			
		}
		else{
			// 其他操作分支，沿用已有的回访记录
			if(user != null) {
				// 发送邮件提醒客户进行回访
				NoticeInfoDTO noticeInfoDto = new NoticeInfoDTO();
				noticeInfoDto.setTemplateVariableDTO(requestService.request2TemplateVariableDTO(requestDTO.getEno()));
				noticeInfoDto.setNoticeRuleNo("requestVisit");
				List<String> userList = new ArrayList<String>();
				userList.add(user.getLoginName());
				noticeInfoDto.setLoginName(userList);
				// Other branch: no new record is made; the link reuses the visit record stored by
				// the first visit.
				noticeInfoDto.setLastUpdater(requestDTO.getVisitPath()+"&visitId="+request.getVisitRecord());
				final NoticeInfoDTO nd = noticeInfoDto;
				new Thread(){
					public void run() {
						noticeRuleService.commonNotice(nd);
					};
				}.start();
				
			}
		}
		
		// Merged in both branches; the first branch also stores the new visit record.
		requestDAO.merge(request);

	}
	


	@Transactional
	public void processNext(String pid, String toNext) {
		try {
			ProcessInstance pi = jbpmFacade.getInstanceById(pid);
			// Only the first name the facade returns is used; with several active activities, the
			// transition is taken from whichever comes first.
			String nextActivityName = jbpmFacade.getActivityNamesByInstance(pi)
					.iterator().next();
			jbpmFacade.takeTask(pid, nextActivityName, "", toNext);
		} catch (Exception e) {
			throw new ApplicationException("ERROR_REQUEST_PROCESS_JUMP_ERROR",
					"请求流程跳转错误！");
		}
	}

	@Transactional
	public void assignTask(String pid, String userName) {
		// Unlike processNext, exceptions pass through unchanged; requestBackGroup wraps its call
		// itself.
		ProcessInstance pi = jbpmFacade.getInstanceById(pid);
		String nextActivityName = jbpmFacade.getActivityNamesByInstance(pi)
				.iterator().next();
		// The task is found by pid and activity name, then assigned; a null userName is passed on
		// as is.
		String taskId = jbpmFacade.getTaskId(pid, nextActivityName);
		jbpmFacade.assignTask(taskId, userName);
	}
	
	/**
	 * 直接关闭
	 */
	@Transactional
	public void requestDirectClose(RequestDTO requestDTO){
		// Works from the pid stored on the entity, not one sent in the DTO.
		Request request = requestDAO.findById(requestDTO.getEno(), null);
		ProcessInstance pi = jbpmFacade.getInstanceById(request.getPid());
		String nextActivityName = jbpmFacade.getActivityNamesByInstance(pi)
				.iterator().next();
		// At the approval activity the "Reject" transition is taken; at any of the four
		// line-handling activities the complete transition is taken instead; any other activity
		// takes no transition, but the status below is still set to request_complete.
		if(nextActivityName.equals("审批")){
			processNext(request.getPid(), "Reject");
			request.setResponsesTime(new Date());
			request.setRequestResolvedTime(new Date());
		}
		if(nextActivityName.equals("一线处理") ||nextActivityName.equals("二线处理")
				||nextActivityName.equals("三线处理")||nextActivityName.equals("四线处理")){
			processNext(request.getPid(), "处理完成");
			if(requestDTO.getCurrentUser() != null){
				User user = userDAO.findUniqueBy("loginName", requestDTO.getCurrentUser());
				if(user != null){
					request.setRequestResolvedUser(user);
				}
			}
			// The response time is kept if already set; the resolved time is always reset to now.
			if(request.getResponsesTime() == null){
				request.setResponsesTime(new Date());
			}
			request.setRequestResolvedTime(new Date());
		}
		request.setStatus(dataDictionaryItemsDAO.findUniqueBy("dno", "request_complete"));
		// New solutions are appended with no separator, e.g. "A" followed by "B" becomes "AB".
		if(request.getSolutions() != null){
			request.setSolutions(request.getSolutions() + requestDTO.getSolutions());
		}
		else{
			request.setSolutions(requestDTO.getSolutions());
		}
		if (request.getStatus() == null) {
			throw new ApplicationException("ERROR_REQUEST_STATUS_IS_NULL");
		}
		String slaStatus = requestService.getSlaStatus(request);
		request.setSlaState(dataDictionaryItemsDAO.findUniqueBy("dno", slaStatus));
		// The entity is merged here and again after the notice thread starts.
		requestDAO.merge(request);
		NoticeInfoDTO noticeInfoDto = new NoticeInfoDTO();
		noticeInfoDto.setTemplateVariableDTO(requestService.request2TemplateVariableDTO(requestDTO.getEno()));

		// 发送邮件
		noticeInfoDto.setNoticeRuleNo("notice_request_04");
		List<String> userList = new ArrayList<String>();
		userList.add(request.getCreatedBy().getLoginName());
		noticeInfoDto.setLoginName(userList);
		final NoticeInfoDTO nd = noticeInfoDto;
		new Thread(){
			public void run() {
				noticeRuleService.commonNotice(nd);
				//发送给工单的所有相关人
				nd.setNoticeRuleNo("notice_request_08");
				noticeRuleService.commonNotice(nd);
			};
		}.start();
	
		requestDAO.merge(request);
	}
	
	
	
	
	/**
	 * request悬挂动作方法
	 *
	 */
	public void requestHangRemove(RequestDTO requestDTO){
		Request request = requestDAO.findById(requestDTO.getEno(), null);
		request.setHang(requestDTO.isHang());
		if(requestDTO.isHang()){
			// remarkStatus keeps the current status so that resuming can restore it.
			request.setRemarkStatus(request.getStatus());
			request.setStatus(dataDictionaryItemsDAO.findUniqueBy("dno", "request_awaiting"));
			request.setHangTime(new Date());

			//mail
			NoticeInfoDTO noticeInfoDto = new NoticeInfoDTO();

			// The hang notice, rule 22, goes to the creator by user id.
			noticeInfoDto.setUserNo(request.getCreatedBy().getUserId());
			noticeInfoDto.setTemplateVariableDTO(requestService.request2TemplateVariableDTO(requestDTO.getEno()));
		
			final NoticeInfoDTO nd = noticeInfoDto;
			
			new Thread(){
				
				
				public void run() {
				
				nd.setNoticeRuleNo("notice_request_22");
				
				noticeRuleService.commonNotice(nd);
			
				}
			}.start();
			
		}else{
			// Resuming restores the status saved when the request was hung.
			request.setStatus(request.getRemarkStatus());
			
			//向客户过程记录中填入悬挂时间。
			CostDTO costDTO = new CostDTO();
			Date start = request.getHangTime();
			Date end = new Date();
			
			//查询当前用户
			User user = userDAO.findUniqueBy("loginName", requestDTO.getCurrentUser());
			//将用户ID存入costDTO
			if(user!=null)
			{
				costDTO.setUserId(user.getUserId());
			}
			costDTO.setStartTime(start);
			costDTO.setEndTime(end);
			// Minutes between hang start and now, truncated by integer division, e.g. 150,000 ms
			// gives 150 s and then 2 minutes; both duration fields get the same value.
			costDTO.setStartToEedTime((end.getTime()-start.getTime())/1000/60);
			costDTO.setActualTime((end.getTime()-start.getTime())/1000/60);
			costDTO.setType("HANG");
			costDTO.setEno(request.getEno());
			costDTO.setEventType("itsm.request");
			costDTO.setStatus(2L);
			costDTO.setStage("AWAITING CUSTOMER RESPONSE");
			saveCost(costDTO);
			
			// Cleared after the cost entry is saved, so the next hang records a fresh start time.
			request.setHangTime(null);

			//mail
			
			//分配人为空时，不发此邮件。
			if(request.getAssignee()!=null){
				// Rule 21 goes only to the assignee; with no assignee no resume notice is sent.
				NoticeInfoDTO noticeInfoDto = new NoticeInfoDTO();
				noticeInfoDto.setUserNo(request.getAssignee().getUserId());
				noticeInfoDto.setTemplateVariableDTO(requestService.request2TemplateVariableDTO(requestDTO.getEno()));
				final NoticeInfoDTO nd = noticeInfoDto;
				
				new Thread(){
					public void run() {
						nd.setNoticeRuleNo("notice_request_21");
						noticeRuleService.commonNotice(nd);
					}
				}.start();
			}
		}
		requestDAO.merge(request);
	}

	/**
	 * 向用户跟踪表中存入用户行为时间。
	 *  
	 */
	private void saveCost(CostDTO dto){
		costService.saveCost(dto);
	}
	
	/**
	 * request调整SLA时间
	 *  
	 */
	public void editRequestSlaTime(RequestDTO requestDTO){
		// Stores the two dates as epoch milliseconds, then recomputes the SLA state from the new
		// limits.
		Request request = requestDAO.findById(requestDTO.getEno(), null);
		request.setMaxResponseTime(requestDTO.getRequestResponseTime().getTime());
		request.setMaxCompleteTime(requestDTO.getRequestCompleteTime().getTime());
		String slaStatus = requestService.getSlaStatus(request);
		request.setSlaState(dataDictionaryItemsDAO.findUniqueBy("dno", slaStatus));
		requestDAO.merge(request);
	}
	
	
	/**
	 * 关闭审批(请求审批1)
	 *  
	 */
	
	public void closeAudit(RequestDTO requestDTO){
		Request request = requestDAO.findById(requestDTO.getEno(), null);
		if(requestDTO.getPid() != null) {
			JbpmTaskVariablesEventDTO jbpmTaskVariablesEventDTO = new JbpmTaskVariablesEventDTO();
			// A passed audit pushes approvalNo 1 and keeps the status; a failed one pushes 0 and
			// returns the request to request_one.
			if(requestDTO.isAuditResult()){
				jbpmTaskVariablesEventDTO.setApprovalNo(1l);
			} else {
				request.setStatus(dataDictionaryItemsDAO.findUniqueBy("dno", "request_one"));
				jbpmTaskVariablesEventDTO.setApprovalNo(0l);
			}
			//推送自定义参数
			jbpmTaskVariablesEventDTO.setEno(request.getEno());
			jbpmTaskVariablesEventDTO.setEcode(request.getRequestCode());
			jbpmTaskVariablesEventDTO.setEtitle(request.getEtitle());
			Map variables = new HashMap();
			variables.put("dto", jbpmTaskVariablesEventDTO);
			// Variables are written before the transition so the process can branch on approvalNo.
			jbpmFacade.reSetVariablesByPid(request.getPid(), variables);
			processNext(request.getPid(), requestDTO.getProcessNextStep());
		}
		if (request.getStatus() == null) {
			throw new ApplicationException("ERROR_REQUEST_STATUS_IS_NULL");
		}
		requestDAO.merge(request);
	}
	

	
	
	
	/**
	 * 关闭请求审批结果(请求审批1)
	 *  
	 */
	public void requestApprovalResult(RequestDTO requestDTO){
		// A passed result returns the request to request_one with approvalNo 1; a failed one
		// closes it with approvalNo 0.
		Request request = requestDAO.findById(requestDTO.getEno(), null);
		if(requestDTO.getPid() != null) {
			JbpmTaskVariablesEventDTO jbpmTaskVariablesEventDTO = new JbpmTaskVariablesEventDTO();
			//处于审批结果中
			if(requestDTO.isAuditResult()){
				request.setStatus(dataDictionaryItemsDAO.findUniqueBy("dno", "request_one"));
				jbpmTaskVariablesEventDTO.setApprovalNo(1l);
			} else {
				request.setStatus(dataDictionaryItemsDAO.findUniqueBy("dno", "request_close"));
				jbpmTaskVariablesEventDTO.setApprovalNo(0l);
			}
			//推送自定义参数
			jbpmTaskVariablesEventDTO.setEno(request.getEno());
			jbpmTaskVariablesEventDTO.setEcode(request.getRequestCode());
			jbpmTaskVariablesEventDTO.setEtitle(request.getEtitle());
			Map variables = new HashMap();
			variables.put("dto", jbpmTaskVariablesEventDTO);
			jbpmFacade.reSetVariablesByPid(request.getPid(), variables);
			processNext(request.getPid(), requestDTO.getProcessNextStep());
		}
		// Marked as approved even when no pid was given and nothing else changed.
		request.setApprovalState("已审批");
		if (request.getStatus() == null) {
			throw new ApplicationException("ERROR_REQUEST_STATUS_IS_NULL");
		}
		requestDAO.merge(request);
	}
	
	
	/**
	 * 执行跳转
	 *  
	 */
	public void processHandle(RequestDTO requestDTO){
		// Only takes the transition using the entity's pid; the entity itself is neither changed
		// nor merged.
		Request request = requestDAO.findById(requestDTO.getEno(), null);
		processNext(request.getPid(), requestDTO.getProcessNextStep());
	}
	
	public void processHandleDcision(){
	
	}

}
