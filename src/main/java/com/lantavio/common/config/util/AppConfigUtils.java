/*
 * Loads app.properties once, at class initialisation, into a single shared instance and answers
 * key lookups from it. A JVM system property with the same key takes precedence over the file.
 * Three getters fix the keys for the configuration data, data and rules paths.
 */
package com.lantavio.common.config.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 classpath 中的 app.properties; 同名的 JVM 系统属性优先
 */
public class AppConfigUtils {

    private static final AppConfigUtils instance = new AppConfigUtils();

    private final Properties props = new Properties();

    private AppConfigUtils() {
        InputStream in = AppConfigUtils.class.getClassLoader().getResourceAsStream("app.properties");
        // A missing file leaves the properties empty rather than failing. Every lookup then
        // depends on system properties alone and returns null when none is set.
        if (in != null) {
            try {
                try {
                    props.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read app.properties", e);
            }
        }
    }

    public static AppConfigUtils getInstance() {
        return instance;
    }

    public String getProperty(String key) {
        return System.getProperty(key, props.getProperty(key));
    }

    public String getConfigDataPath() {
        return getProperty("config.data.path");
    }

    public String getDataPath() {
        return getProperty("data.path");
    }

    public String getRulesPath() {
        return getProperty("rules.path");
    }
}
