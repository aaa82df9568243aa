package com.lantavio.common.rules.service;

/**
 * 规则包
 */
public interface IRulePackageService {

    /**
     * 每个规则包写一个 .drl 文件到规则目录
     */
    public void printAllRuleFiles() throws Exception;
}
