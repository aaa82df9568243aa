/*
 * Carries a task's id, activity name and assignee; JbpmFacade.dto fills it from an engine task,
 * and getTaskId compares its activity name.
 */
package com.lantavio.common.jbpm.dao;

public class JBPMTaskDTO {
    private String taskId;
    private String activityName;
    private String assignee;

    public String getTaskId() { return taskId; }
    public void setTaskId(String taskId) { this.taskId = taskId; }
    public String getActivityName() { return activityName; }
    public void setActivityName(String activityName) { this.activityName = activityName; }
    public String getAssignee() { return assignee; }
    public void setAssignee(String assignee) { this.assignee = assignee; }
}
