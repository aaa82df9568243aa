package com.lantavio.common.rules.service;

/**
 * 规则
 */
public interface IRuleService {

    /**
     * 导入 DRL 文件中的规则包; second 未使用
     */
    public void importRules(String path, String second) throws Exception;
}
