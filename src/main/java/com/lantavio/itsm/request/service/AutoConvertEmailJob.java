/*
 * Quartz job that scans the configured mailbox and turns mail into requests. It gets the
 * convertMailToRequestService bean from the application context held statically by
 * AppliactionScheduledListener, which must be set before the job first fires.
 */
package com.lantavio.itsm.request.service;

import com.lantavio.common.config.util.AppliactionScheduledListener;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.context.ApplicationContext;

public class AutoConvertEmailJob implements Job {
	/**
	 * 定时自动扫描邮箱，转换为请求
	 */
	public void execute(JobExecutionContext context) throws JobExecutionException {
		ApplicationContext ctx = AppliactionScheduledListener.ctx;
		IConvertMailToRequestService convertMailToRequestService = (IConvertMailToRequestService) ctx.getBean("convertMailToRequestService");
		System.out.println("::::::::::::::::::::::::::::::::::::::::Scan email and convert to request.");
		convertMailToRequestService.convertMail();
	}
}
