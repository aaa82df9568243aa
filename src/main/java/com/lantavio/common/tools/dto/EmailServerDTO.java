/*
 * Carries mail server settings between layers. EmailServerService fills every field from the
 * email.* configuration entries, and it returns no instance at all when the type entry is blank.
 * An instance from findEmail therefore always has a non-blank, trimmed type.
 */
package com.lantavio.common.tools.dto;

public class EmailServerDTO {
    private String emailType;
    private String smtpServerAddress;
    /**
     * Ports are kept as text exactly as they were read. Nothing here parses or checks them, so a
     * caller that needs a number must convert it.
     */
    private String smtpServerPort;
    private String pop3ServerAddress;
    private String pop3ServerPort;
    private String userName;
    private String password;

    public String getEmailType() { return emailType; }
    public void setEmailType(String emailType) { this.emailType = emailType; }
    public String getSmtpServerAddress() { return smtpServerAddress; }
    public void setSmtpServerAddress(String smtpServerAddress) { this.smtpServerAddress = smtpServerAddress; }
    public String getSmtpServerPort() { return smtpServerPort; }
    public void setSmtpServerPort(String smtpServerPort) { this.smtpServerPort = smtpServerPort; }
    public String getPop3ServerAddress() { return pop3ServerAddress; }
    public void setPop3ServerAddress(String pop3ServerAddress) { this.pop3ServerAddress = pop3ServerAddress; }
    public String getPop3ServerPort() { return pop3ServerPort; }
    public void setPop3ServerPort(String pop3ServerPort) { this.pop3ServerPort = pop3ServerPort; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
}
