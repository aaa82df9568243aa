package com.lantavio.itsm.request;

import static org.junit.Assert.assertEquals;

import com.lantavio.common.config.customfilter.entity.FilterCondition;
import com.lantavio.itsm.request.action.ConfigDataLoader;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Loads the program's own Spring context on an in-memory database and a data directory of its own
 * (each test class runs in a fresh JVM).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public abstract class AbstractContextTest {
    static {
        String dir = "target/test-data/" + System.nanoTime();
        System.setProperty("data.path", dir);
        System.setProperty("rules.path", dir + "/rules");
        System.setProperty("jdbc.url", "jdbc:h2:mem:itsm;DB_CLOSE_DELAY=-1");
    }
    private static boolean imported;
    @Autowired
    protected ApplicationContext ctx;

    /** Imports configData/ once per test class, through the program's own loader. */
    protected void importConfigData() {
        if (!imported) {
            ConfigDataLoader loader = ctx.getBean(ConfigDataLoader.class);
            loader.importConfigData();
            assertEquals("success", loader.getEffect());
            imported = true;
        }
    }

    /** Signs a user in, as the web application's sign-in would. */
    protected void signIn(String loginName) {
        SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(loginName, null));
    }

    /** A custom filter's condition, its fields set as Hibernate sets them (the entity has no setters). */
    protected static FilterCondition condition(String property, String operator, String value) {
        FilterCondition c = new FilterCondition();
        ReflectionTestUtils.setField(c, "propertyName", property);
        ReflectionTestUtils.setField(c, "operator", operator);
        ReflectionTestUtils.setField(c, "propertyValue", value);
        return c;
    }
}
