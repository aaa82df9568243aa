/*
 * Carries only a user's login name, copied from the User entity by UserInfoService.
 */
package com.lantavio.common.security.dto;

public class UserDTO {
    private String loginName;

    public String getLoginName() { return loginName; }
    public void setLoginName(String loginName) { this.loginName = loginName; }
}
