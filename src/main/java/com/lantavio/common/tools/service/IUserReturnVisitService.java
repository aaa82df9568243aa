package com.lantavio.common.tools.service;

import com.lantavio.common.tools.dto.UserReturnVisitDTO;

/**
 * 用户回访
 */
public interface IUserReturnVisitService {

    /**
     * 保存回访, 新的 id 写入 dto 的 visitId
     */
    public void saveUserReturnVisit(UserReturnVisitDTO dto);
}
