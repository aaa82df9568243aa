/*
 * Holds host, port and login settings for SMTP and POP3 connections as a plain data object.
 */
package com.lantavio.common.tools.dto;

public class EmailConnectionDTO {
    private String smtphost;
    /**
     * Ports are int and read 0 until set; hosts, user name and password read null.
     */
    private int smtpport;
    private String pop3host;
    private int pop3port;
    private String username;
    private String password;

    public void setSmtphost(String smtphost) { this.smtphost = smtphost; }
    public void setSmtpport(int smtpport) { this.smtpport = smtpport; }
    public String getPop3host() { return pop3host; }
    public void setPop3host(String pop3host) { this.pop3host = pop3host; }
    public int getPop3port() { return pop3port; }
    public void setPop3port(int pop3port) { this.pop3port = pop3port; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
}
