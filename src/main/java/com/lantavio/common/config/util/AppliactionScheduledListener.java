package com.lantavio.common.config.util;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Web 应用启动时保存 Spring 上下文, 供定时任务读取
 */
public class AppliactionScheduledListener implements ServletContextListener {

    public static ApplicationContext ctx;

    public void contextInitialized(ServletContextEvent sce) {
        ctx = WebApplicationContextUtils.getRequiredWebApplicationContext(sce.getServletContext());
    }

    public void contextDestroyed(ServletContextEvent sce) {
    }
}
