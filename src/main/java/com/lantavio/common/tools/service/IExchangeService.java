package com.lantavio.common.tools.service;

/**
 * Exchange 邮件
 */
public interface IExchangeService {
}
