/*
 * Quartz job that creates one request per firing from the ScheduledTaskRequestDTO stored under
 * "parameter" in the job's data map. It copies the scheduled task's fields into a new RequestDTO
 * and saves it through the requestService bean. That bean comes from the application context held
 * statically by AppliactionScheduledListener, and the request's creator is set to SYSTEM.
 */
package com.lantavio.itsm.request.service;

import com.lantavio.common.config.util.AppliactionScheduledListener;
import com.lantavio.common.scheduledTask.dto.ScheduledTaskRequestDTO;
import com.lantavio.itsm.request.dto.RequestDTO;

import java.util.Date;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.context.ApplicationContext;

public class CreateRequestJob implements Job {

	/**
	 * 定期请求创建任务
	 */
	public void execute(JobExecutionContext context) throws JobExecutionException {
		ApplicationContext ctx = AppliactionScheduledListener.ctx;
		IRequestService requestService = (IRequestService) ctx.getBean("requestService");
		System.out.println("定期任务:"+new Date()+"--------------------------------");
		JobDataMap dataMap = context.getJobDetail().getJobDataMap();
		// The data map must hold a ScheduledTaskRequestDTO under "parameter". A missing entry
		// gives null, and the first getter call below throws NullPointerException.
		ScheduledTaskRequestDTO scheduledTaskRequestDTO=(ScheduledTaskRequestDTO) dataMap.get("parameter");
		
		//构造新增请求DTO
		RequestDTO requestDTO=new RequestDTO();
		requestDTO.setCompanyNo(scheduledTaskRequestDTO.getCompanyNo());
		requestDTO.setCompanyName(scheduledTaskRequestDTO.getCompanyName());
		requestDTO.setEtitle(scheduledTaskRequestDTO.getEtitle());
		requestDTO.setEdesc(scheduledTaskRequestDTO.getEdesc());
		// The task's ecategoryNo becomes the request category.
		requestDTO.setRequestCategoryNo(scheduledTaskRequestDTO.getEcategoryNo());
		requestDTO.setImodeNo(scheduledTaskRequestDTO.getImodeNo());
		requestDTO.setPriorityNo(scheduledTaskRequestDTO.getPriorityNo());
		requestDTO.setLevelNo(scheduledTaskRequestDTO.getLevelNo());
		requestDTO.setEffectRangeNo(scheduledTaskRequestDTO.getEffectRangeNo());
		requestDTO.setSeriousnessNo(scheduledTaskRequestDTO.getSeriousnessNo());
		requestDTO.setCreatedByName(scheduledTaskRequestDTO.getCreatedByName());
		requestDTO.setCiId(scheduledTaskRequestDTO.getCiId());
		requestDTO.setAttachmentStr(scheduledTaskRequestDTO.getAttachmentStr());
		requestDTO.setAttrVals(scheduledTaskRequestDTO.getAttrVals());
		// createdByName comes from the task, while creator is fixed to SYSTEM for every scheduled
		// request.
		requestDTO.setCreator("SYSTEM");
		requestService.saveRequest(requestDTO);
	}

}
