/*
 * Service contract for the logged-in user's details and for importing users from a CSV File.
 */
package com.lantavio.common.security.service;

import com.lantavio.common.security.dto.UserDTO;

import java.io.File;

/**
 * 用户信息
 */
public interface IUserInfoService {

    public UserDTO getCurrentLoginUser();

    public void importUserItems(File file) throws Exception;
}
