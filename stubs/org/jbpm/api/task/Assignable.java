// Stand-in for the jBPM 4 API (org.jbpm.api), which no package registry reachable here serves.
// Only the members the project calls are declared.
package org.jbpm.api.task;

public interface Assignable {

    void setAssignee(String userId);

    void addCandidateGroup(String groupId);
}
