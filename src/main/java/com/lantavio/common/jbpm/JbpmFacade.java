/*
 * Wraps one lazily built workflow engine for the rest of the app; every public method except
 * getActivityNamesByInstance reaches it through engine(), which creates it on first use from a
 * state file in the data directory. Task queries return PageDTO pages of JBPMTaskDTO built by
 * page() and dto(). The group query adds the user's organisation name as the only group. Most
 * other methods hand process ids, variables, task ids and transition names on to the engine.
 */
package com.lantavio.common.jbpm;

import com.lantavio.common.config.util.AppConfigUtils;
import com.lantavio.common.dto.PageDTO;
import com.lantavio.common.jbpm.dao.JBPMTaskDTO;
import com.lantavio.common.security.dao.IUserDAO;
import com.lantavio.common.security.entity.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jbpm.api.ProcessEngine;
import org.jbpm.api.ProcessInstance;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 工作流入口
 */
public class JbpmFacade {

    @Autowired
    private IUserDAO userDAO;

    private ProcessEngine engine;

    /**
     * Synchronized so that concurrent first callers create only one engine. The engine is then
     * kept for the life of this facade, with its state file resolved as jbpm/state.ser under the
     * configured data path.
     */
    private synchronized ProcessEngine engine() {
        if (engine == null) {
            engine = new ProcessEngine(new File(AppConfigUtils.getInstance().getDataPath(), "jbpm/state.ser"));
        }
        return engine;
    }

    public PageDTO findTaskDtos(String loginName, int start, int limit) {
        return page(engine().findTasks(loginName, null), start, limit);
    }

    /** Unassigned tasks offered to the user's organisation. */
    public PageDTO findGroupTaskDtos(String loginName, int start, int limit) {
        // An unknown login, or a user without an organisation, leaves the group list empty, and
        // the empty list is still passed on, whereas findTaskDtos passes null.
        User user = userDAO.findUniqueBy("loginName", loginName);
        List<String> groups = new ArrayList<String>();
        if (user != null && user.getOrgnization() != null) {
            groups.add(user.getOrgnization().getOrgName());
        }
        return page(engine().findTasks(loginName, groups), start, limit);
    }

    /** Starts the process; it runs on to its first task (approval or assignment for a Request). */
    public String startProcessAndNext(String processKey, Map<String, Object> variables) {
        return engine().start(processKey, variables).getId();
    }

    public Set<String> getOutcomes(String pid) {
        return engine().outcomes(pid);
    }

    public JBPMTaskDTO findJBPMTaskByPid(String pid) {
        // The instance is cast to ProcessEngine.Execution to reach its current task; the result is
        // null when no instance matches or the instance has no task.
        ProcessEngine.Execution pi = (ProcessEngine.Execution) getInstanceById(pid);
        return pi == null || pi.getTask() == null ? null : dto(pi.getTask());
    }

    public void reSetVariablesByPid(String pid, Map<String, Object> variables) {
        engine().setVariables(pid, variables);
    }

    public ProcessInstance getInstanceById(String pid) {
        return engine().findInstance(pid);
    }

    public Set<String> getActivityNamesByInstance(ProcessInstance processInstance) {
        return processInstance.findActiveActivityNames();
    }

    public void takeTask(String pid, String activityName, String third, String transitionName) {
        engine().take(pid, activityName, transitionName);
    }

    public String getTaskId(String pid, String activityName) {
        JBPMTaskDTO task = findJBPMTaskByPid(pid);
        // Returns the current task's id only when that task sits at the given activity, and null
        // otherwise.
        return task != null && task.getActivityName().equals(activityName) ? task.getTaskId() : null;
    }

    public void assignTask(String taskId, String userName) {
        engine().assign(taskId, userName);
    }

    public void deployJpdl(File zip) throws Exception {
        InputStream in = new FileInputStream(zip);
        // The finally block closes the file even when deploy throws.
        try {
            engine().deploy(in);
        } finally {
            in.close();
        }
    }

    private PageDTO page(List<ProcessEngine.Task> tasks, int start, int limit) {
        List<JBPMTaskDTO> data = new ArrayList<JBPMTaskDTO>();
        // Both bounds are clamped to the list size, so a start past the end gives an empty page
        // while the total stays the full count; e.g. 25 tasks with start 20 and limit 10 give
        // items 20 to 24 and a total of 25. A negative start or limit makes subList throw.
        for (ProcessEngine.Task t : tasks.subList(Math.min(start, tasks.size()), Math.min(start + limit, tasks.size()))) {
            data.add(dto(t));
        }
        PageDTO p = new PageDTO();
        p.setData(data);
        p.setTotalSize(tasks.size());
        return p;
    }

    private JBPMTaskDTO dto(ProcessEngine.Task t) {
        JBPMTaskDTO d = new JBPMTaskDTO();
        d.setTaskId(t.getId());
        d.setActivityName(t.getActivityName());
        d.setAssignee(t.getAssignee());
        return d;
    }
}
