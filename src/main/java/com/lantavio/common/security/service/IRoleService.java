/*
 * Service contract for importing roles from a CSV File object rather than a path.
 */
package com.lantavio.common.security.service;

import java.io.File;

/**
 * 角色
 */
public interface IRoleService {

    public void importRoleItems(File file) throws Exception;
}
