package com.lantavio.common.config.util;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Web 应用启动时保存 Spring 上下文, 供定时任务读取, 并启动定时任务
 */
public class AppliactionScheduledListener implements ServletContextListener {

    public static ApplicationContext ctx;

    public void contextInitialized(ServletContextEvent sce) {
        ctx = WebApplicationContextUtils.getRequiredWebApplicationContext(sce.getServletContext());
        try {
            startScheduler();
        } catch (SchedulerException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Schedules every trigger of the context (the fixed jobs and each periodic request) with the job
     * it names, then starts the scheduler.
     */
    public static void startScheduler() throws SchedulerException {
        Scheduler scheduler = (Scheduler) ctx.getBean("scheduler");
        for (Trigger trigger : ctx.getBeansOfType(Trigger.class).values()) {
            scheduler.scheduleJob((JobDetail) trigger.getJobDataMap().remove("jobDetail"), trigger);
        }
        scheduler.start();
    }

    public void contextDestroyed(ServletContextEvent sce) {
    }
}
