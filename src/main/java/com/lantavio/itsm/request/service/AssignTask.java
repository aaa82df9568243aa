/*
 * Assigns a jBPM task from the "dto" process variable, which must hold a
 * JbpmTaskVariablesEventDTO: its assignee name becomes the task's assignee and its assignee group
 * name is added as a candidate group.
 */
package com.lantavio.itsm.request.service;

import com.lantavio.itsm.request.dto.JbpmTaskVariablesEventDTO;

import org.jbpm.api.model.OpenExecution;
import org.jbpm.api.task.Assignable;
import org.jbpm.api.task.AssignmentHandler;

/**
 * jbpm任务分配
 */
public class AssignTask implements AssignmentHandler {

	private static final long serialVersionUID = 1L;

	/**
	 * Hold the values from the latest assign call and are overwritten on each call.
	 */
	String assignee;
	String groups;

	public void assign(Assignable assignable, OpenExecution execution)throws Exception {
		JbpmTaskVariablesEventDTO dto= (JbpmTaskVariablesEventDTO)execution.getVariable("dto");
		assignee = dto.getAssigneeName();
		groups = dto.getAssigneeGroupName();
		assignable.setAssignee(assignee);
		assignable.addCandidateGroup(groups);
	}
}
