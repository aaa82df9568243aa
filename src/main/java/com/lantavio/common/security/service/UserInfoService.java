/*
 * Resolves the logged-in user from Spring Security's context into a UserDTO and imports users from
 * a CSV file, linking each to an organisation found by name. Both paths use loginName as the key
 * that joins the security principal to the stored User.
 */
package com.lantavio.common.security.service;

import com.lantavio.common.file.csv.CSVRows;
import com.lantavio.common.security.dao.IOrganizationDAO;
import com.lantavio.common.security.dao.IUserDAO;
import com.lantavio.common.security.dto.UserDTO;
import com.lantavio.common.security.entity.User;

import java.io.File;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.transaction.annotation.Transactional;

/**
 * 用户信息
 */
public class UserInfoService implements IUserInfoService {
    @Autowired
    private IUserDAO userDAO;
    @Autowired
    private IOrganizationDAO organizationDAO;

    /** 当前登录用户; 无人登录时返回 null */
    public UserDTO getCurrentLoginUser() {
        // By default the context is held per thread, so this sees only the authentication of the
        // current thread.
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        // The principal's name is matched against loginName; an anonymous token is looked up like
        // any other, and a name with no User gives null just as when nobody is authenticated.
        User user = auth == null ? null : userDAO.findUniqueBy("loginName", auth.getName());
        if (user == null) {
            return null;
        }
        // Only the login name is copied into the DTO.
        UserDTO dto = new UserDTO();
        dto.setLoginName(user.getLoginName());
        return dto;
    }

    @Transactional
    public void importUserItems(File file) throws Exception {
        // Column order: login name, full name, first name, last name, e-mail, phone, organisation
        // name, with e-mail before phone.
        for (String[] row : CSVRows.read(file)) {
            User user = new User();
            user.setLoginName(row[0]);
            user.setFullName(row[1]);
            user.setFirstName(row[2]);
            user.setLastName(row[3]);
            user.setEmail(row[4]);
            user.setPhone(row[5]);
            // The organisation is looked up by orgName as the row is read, so organisations must
            // be imported before users.
            user.setOrgnization(organizationDAO.findUniqueBy("orgName", row[6]));
            userDAO.save(user);
        }
    }
}
