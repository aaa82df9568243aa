// Stand-in for the jBPM 4 API (org.jbpm.api), which no package registry reachable here serves.
// Only the members the project calls are declared.
package org.jbpm.api.model;

public interface OpenExecution {

    Object getVariable(String key);
}
