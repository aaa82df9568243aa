/*
 * Form data for a process use: a use name and three process keys, which ProcessUseService copies
 * field by field into a new ProcessUse.
 */
package com.lantavio.common.jbpm.dto;

public class ProcessUseDTO {
    /**
     * Values are copied as given, and nothing here checks that these keys name deployed processes.
     */
    private String requestProcessKey;
    private String changeProcessKey;
    private String problemProcessKey;
    private String useName;

    public String getRequestProcessKey() { return requestProcessKey; }
    public void setRequestProcessKey(String requestProcessKey) { this.requestProcessKey = requestProcessKey; }
    public String getChangeProcessKey() { return changeProcessKey; }
    public void setChangeProcessKey(String changeProcessKey) { this.changeProcessKey = changeProcessKey; }
    public String getProblemProcessKey() { return problemProcessKey; }
    public void setProblemProcessKey(String problemProcessKey) { this.problemProcessKey = problemProcessKey; }
    public String getUseName() { return useName; }
    public void setUseName(String useName) { this.useName = useName; }
}
