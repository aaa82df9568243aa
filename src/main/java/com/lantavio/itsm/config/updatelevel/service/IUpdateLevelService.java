/*
 * Contract for loading one UpdateLevel by its id.
 */
package com.lantavio.itsm.config.updatelevel.service;

import com.lantavio.itsm.config.updatelevel.entity.UpdateLevel;

/**
 * 升级级别
 */
public interface IUpdateLevelService {

    public UpdateLevel findById(Long id);
}
