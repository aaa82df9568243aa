package com.lantavio.common.jbpm;

import static org.junit.Assert.*;

import com.lantavio.itsm.request.AbstractContextTest;
import com.lantavio.itsm.request.dto.JbpmTaskVariablesEventDTO;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class JbpmFacadeTest extends AbstractContextTest {
    @Autowired
    private JbpmFacade jbpmFacade;

    private Map<String, Object> vars(Long approvalNo, String assignee, String group) {
        JbpmTaskVariablesEventDTO dto = new JbpmTaskVariablesEventDTO();
        dto.setApprovalNo(approvalNo);
        dto.setApprovalName("approver");
        dto.setAssigneeName(assignee);
        dto.setAssigneeGroupName(group);
        return Collections.<String, Object>singletonMap("dto", dto);
    }

    private String activity(JbpmFacade f, String pid) {
        return f.getActivityNamesByInstance(f.getInstanceById(pid)).iterator().next();
    }

    @Test
    public void requestProcess() {
        importConfigData(); // deploys request.zip, problem.zip and change.zip
        String pid = jbpmFacade.startProcessAndNext("Request", vars(0L, null, null));
        assertEquals("分配", activity(jbpmFacade, pid));
        assertTrue(jbpmFacade.getOutcomes(pid).contains("一线处理"));
        jbpmFacade.reSetVariablesByPid(pid, vars(null, "tech1", "Helpdesk"));
        jbpmFacade.takeTask(pid, "分配", "", "一线处理");
        assertEquals("tech1", jbpmFacade.findJBPMTaskByPid(pid).getAssignee());
        assertEquals(1, jbpmFacade.findTaskDtos("tech1", 0, 1).getTotalSize());
        jbpmFacade.assignTask(jbpmFacade.getTaskId(pid, "一线处理"), null);
        assertEquals(1, jbpmFacade.findGroupTaskDtos("admin", 0, 1).getTotalSize());
        assertEquals(0, jbpmFacade.findGroupTaskDtos("tech2", 0, 1).getTotalSize());
        try {
            jbpmFacade.takeTask(pid, "一线处理", "", "nope");
            fail();
        } catch (RuntimeException expected) {
        }
        jbpmFacade.takeTask(pid, "一线处理", "", "处理完成");
        assertEquals("关闭审核", activity(jbpmFacade, pid));

        String approved = jbpmFacade.startProcessAndNext("Request", vars(1L, null, null));
        assertEquals("approver", jbpmFacade.findJBPMTaskByPid(approved).getAssignee());
        JbpmFacade restarted = new JbpmFacade();
        assertEquals("审批", activity(restarted, approved));
        restarted.takeTask(approved, "审批", "", "Reject");
        assertEquals("结束", activity(restarted, approved));
    }
}
