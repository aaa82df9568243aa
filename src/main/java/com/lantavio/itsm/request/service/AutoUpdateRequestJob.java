/*
 * Quartz job that runs request auto-escalation through the autoUpdateRequestService bean, taken
 * from the application context held statically by AppliactionScheduledListener.
 */
package com.lantavio.itsm.request.service;

import com.lantavio.common.config.util.AppliactionScheduledListener;
import com.lantavio.common.exception.ApplicationException;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.context.ApplicationContext;

public class AutoUpdateRequestJob implements Job {

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		System.out.println("-----------------请求自动升级-----------------");
		ApplicationContext ctx = AppliactionScheduledListener.ctx;
		AutoUpdateRequestService autoUpdateRequestService = (AutoUpdateRequestService) ctx.getBean("autoUpdateRequestService");
		// Any failure during escalation is rethrown as an ApplicationException that carries the
		// original exception as its cause.
		try {
			autoUpdateRequestService.autoUpdateRequest();
		} catch (Exception e) {
			throw new ApplicationException("AutoUpdateRequestJob_Error/n",e);
		}
	}
}
