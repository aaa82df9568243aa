package com.lantavio.common.jbpm;

import com.lantavio.common.dto.PageDTO;
import com.lantavio.common.jbpm.dao.JBPMTaskDTO;

import java.io.File;
import java.util.Map;
import java.util.Set;

import org.jbpm.api.ProcessInstance;

/**
 * 工作流入口
 */
public class JbpmFacade {

    public PageDTO findTaskDtos(String loginName, int start, int limit) {
        throw new UnsupportedOperationException();
    }

    public PageDTO findGroupTaskDtos(String loginName, int start, int limit) {
        throw new UnsupportedOperationException();
    }

    public String startProcessAndNext(String processKey, Map<String, Object> variables) {
        throw new UnsupportedOperationException();
    }

    public Set<String> getOutcomes(String pid) {
        throw new UnsupportedOperationException();
    }

    public JBPMTaskDTO findJBPMTaskByPid(String pid) {
        throw new UnsupportedOperationException();
    }

    public void reSetVariablesByPid(String pid, Map<String, Object> variables) {
        throw new UnsupportedOperationException();
    }

    public ProcessInstance getInstanceById(String pid) {
        throw new UnsupportedOperationException();
    }

    public Set<String> getActivityNamesByInstance(ProcessInstance processInstance) {
        throw new UnsupportedOperationException();
    }

    public void takeTask(String pid, String activityName, String third, String transitionName) {
        throw new UnsupportedOperationException();
    }

    public String getTaskId(String pid, String activityName) {
        throw new UnsupportedOperationException();
    }

    public void assignTask(String taskId, String userName) {
        throw new UnsupportedOperationException();
    }

    public void deployJpdl(File zip) throws Exception {
        throw new UnsupportedOperationException();
    }
}
