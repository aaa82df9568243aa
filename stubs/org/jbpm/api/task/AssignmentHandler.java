// Stand-in for the jBPM 4 API (org.jbpm.api), which no package registry reachable here serves.
// Only the members the project calls are declared.
package org.jbpm.api.task;

import java.io.Serializable;

import org.jbpm.api.model.OpenExecution;

public interface AssignmentHandler extends Serializable {

    void assign(Assignable assignable, OpenExecution execution) throws Exception;
}
