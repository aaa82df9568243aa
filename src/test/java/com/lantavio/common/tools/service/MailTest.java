package com.lantavio.common.tools.service;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import javax.mail.internet.MimeMessage;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.annotation.Autowired;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.*;
import com.lantavio.common.exchange.IWebDavService;
import com.lantavio.common.noticeRule.dto.*;
import com.lantavio.common.noticeRule.service.INoticeRuleService;
import com.lantavio.common.security.dao.IUserDAO;
import com.lantavio.common.security.entity.User;
import com.lantavio.common.tools.dao.IEmailDAO;
import com.lantavio.common.tools.dto.*;
import com.lantavio.itsm.request.AbstractContextTest;

import exchange.WebDavMailServer;

public class MailTest extends AbstractContextTest {
    static {
        String[] kv = {"emailType", "exchange", "smtpServerAddress", "localhost", "smtpServerPort", "3025",
                "pop3ServerAddress", "localhost", "pop3ServerPort", "3180" /* the WebDAV stand-in */, "userName", "user", "password", "pass"};
        for (int i = 0; i < kv.length; i += 2) System.setProperty("email." + kv[i], kv[i + 1]);
    }
    @Rule public GreenMailRule greenMail = new GreenMailRule(ServerSetupTest.SMTP_POP3);
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    @Autowired IEmailService emailService;
    @Autowired IEmailServerService emailServerService;
    @Autowired IWebDavService webDavService;
    @Autowired INoticeRuleService noticeRuleService;
    @Autowired IEmailDAO emailDAO;
    @Autowired IUserDAO userDAO;

    private EmailConnectionDTO pop3(String password) {
        greenMail.setUser("user@localhost", "user", "pass");
        EmailConnectionDTO c = new EmailConnectionDTO();
        c.setPop3host("localhost");
        c.setPop3port(3110);
        c.setUsername("user");
        c.setPassword(password);
        return c;
    }

    @Test public void scanReturnsAndStoresInbox() {
        EmailConnectionDTO c = pop3("pass");
        GreenMailUtil.sendTextEmailTest("user@localhost", "a@localhost", "first", "body one");
        GreenMailUtil.sendTextEmailTest("user@localhost", "b@localhost", "second", "body two");
        List<MailToRequestDTO> mails = emailService.scanEmail(c);
        assertEquals(2, mails.size());
        assertEquals("a@localhost", mails.get(0).getMailFrom());
        assertEquals("body one", mails.get(0).getMailContent().trim());
        assertEquals("second", emailDAO.findById(mails.get(1).getMailId()).getSubject());
        assertEquals(0, emailService.scanEmail(c).size());
    }

    @Test public void wrongPasswordFailsTest() {
        assertEquals(0, emailService.emailConnTest(pop3("pass")));
        assertNotEquals(0, emailService.emailConnTest(pop3("wrong")));
    }

    @Test public void webDavReadsServedMails() throws Exception {
        File dir = tmp.newFolder();
        Files.write(new File(dir, "1.eml").toPath(), "From: c@localhost\r\nSubject: dav mail\r\n\r\nfrom exchange\r\n".getBytes("UTF-8"));
        WebDavMailServer server = new WebDavMailServer(3180, dir, "user", "pass");
        server.start();
        try {
            assertTrue(webDavService.emailConnTest(emailServerService.findEmail()));
            List<MailToRequestDTO> mails = webDavService.findEmail();
            assertEquals(1, mails.size());
            assertEquals("c@localhost", mails.get(0).getMailFrom());
            assertEquals("dav mail", emailDAO.findById(mails.get(0).getMailId()).getSubject());
            assertEquals(0, webDavService.findEmail().size());
        } finally {
            server.stop();
        }
    }

    private MimeMessage[] notice(String rule, String login) {
        User u = new User();
        u.setLoginName(login);
        u.setEmail(login + "@localhost");
        userDAO.save(u);
        NoticeInfoDTO n = new NoticeInfoDTO();
        n.setNoticeRuleNo(rule);
        n.setLoginName(Arrays.asList(login));
        TemplateVariableDTO t = new TemplateVariableDTO();
        t.setEcode("REQ-1");
        t.setEtitle("Printer jam");
        n.setTemplateVariableDTO(t);
        noticeRuleService.commonNotice(n);
        return greenMail.getReceivedMessages();
    }

    @Test public void noticeArrivesFilledIn() throws Exception {
        MimeMessage[] got = notice("notice_request_01", "notice1");
        assertEquals(1, got.length);
        assertEquals("Request REQ-1 received: Printer jam", got[0].getSubject());
        assertEquals("notice1@localhost", got[0].getAllRecipients()[0].toString());
    }

    @Test public void unknownRuleSendsNothing() {
        assertEquals(0, notice("no_such_rule", "notice2").length);
    }
}
