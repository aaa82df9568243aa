/*
 * Implements IExchangeService, which declares no methods, so this class has no behaviour.
 */
package com.lantavio.common.tools.service;

public class ExchangeService implements IExchangeService {
}
