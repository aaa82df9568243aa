// Stand-in for the jBPM 4 API (org.jbpm.api), which no package registry reachable here serves.
// Only the members the project calls are declared.
package org.jbpm.api;

import java.util.Set;

public interface ProcessInstance {

    String getId();

    Set<String> findActiveActivityNames();
}
