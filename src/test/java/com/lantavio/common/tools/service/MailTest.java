/*
 * Runs the mail services against in-process servers. GreenMail's test SMTP and POP3 servers are
 * restarted for each test by the rule. A WebDAV mail server is started inside one test on port
 * 3180 and stopped in a finally block. The static block publishes the email.* settings before the
 * Spring context is built, so the SMTP entries match GreenMail's port 3025 and the POP3 entries
 * reach the WebDAV server. The tests check a POP3 password check, a single read of a served mail
 * file, and that a notice with an unknown rule sends no mail.
 */
package com.lantavio.common.tools.service;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.annotation.Autowired;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.lantavio.common.exchange.IWebDavService;
import com.lantavio.common.noticeRule.dto.NoticeInfoDTO;
import com.lantavio.common.noticeRule.service.INoticeRuleService;
import com.lantavio.common.security.dao.IUserDAO;
import com.lantavio.common.security.entity.User;
import com.lantavio.common.tools.dao.IEmailDAO;
import com.lantavio.common.tools.dto.EmailConnectionDTO;
import com.lantavio.common.tools.dto.MailToRequestDTO;
import com.lantavio.itsm.request.AbstractContextTest;

import exchange.WebDavMailServer;

public class MailTest extends AbstractContextTest {
    static {
        String[] kv = {"emailType", "exchange", "smtpServerAddress", "localhost", "smtpServerPort", "3025",
                "pop3ServerAddress", "localhost", "pop3ServerPort", "3180" /* the WebDAV stand-in */, "userName", "user", "password", "pass"};
        // Walks the array two entries at a time, key then value, so its length must stay even; the
        // 14 entries make seven email.<key> properties.
        for (int i = 0; i < kv.length; i += 2) System.setProperty("email." + kv[i], kv[i + 1]);
    }
    /**
     * The rule starts the SMTP and POP3 servers before each test and stops them after, so received
     * mail never carries over between tests.
     */
    @Rule public GreenMailRule greenMail = new GreenMailRule(ServerSetupTest.SMTP_POP3);
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    @Autowired IEmailService emailService;
    @Autowired IEmailServerService emailServerService;
    @Autowired IWebDavService webDavService;
    @Autowired INoticeRuleService noticeRuleService;
    @Autowired IEmailDAO emailDAO;
    @Autowired IUserDAO userDAO;

    /**
     * Registers the account user/pass on GreenMail on every call and points at GreenMail's test
     * POP3 port 3110, so only the password differs between the two checks.
     */
    private EmailConnectionDTO pop3(String password) {
        greenMail.setUser("user@localhost", "user", "pass");
        EmailConnectionDTO c = new EmailConnectionDTO();
        c.setPop3host("localhost");
        c.setPop3port(3110);
        c.setUsername("user");
        c.setPassword(password);
        return c;
    }

    @Test public void wrongPasswordFailsTest() {
        assertEquals(0, emailService.emailConnTest(pop3("pass")));
        // The test expects 0 from emailConnTest for the right password and any other value when
        // the login is refused.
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
            // The mail id returned by the read is looked up in the mail table, so the read must
            // also store the message it parsed.
            assertEquals("dav mail", emailDAO.findById(mails.get(0).getMailId()).getSubject());
            // A second read returns nothing, so the served file is reported only once.
            assertEquals(0, webDavService.findEmail().size());
        } finally {
            server.stop();
        }
    }

    @Test public void unknownRuleSendsNothing() {
        User u = new User();
        u.setLoginName("notice2");
        u.setEmail("notice2@localhost");
        userDAO.save(u);
        NoticeInfoDTO n = new NoticeInfoDTO();
        n.setNoticeRuleNo("no_such_rule");
        n.setLoginName(Arrays.asList("notice2"));
        noticeRuleService.commonNotice(n);
        // Counts the mail GreenMail's SMTP server got during this test; the store starts empty for
        // each test.
        assertEquals(0, greenMail.getReceivedMessages().length);
    }
}
