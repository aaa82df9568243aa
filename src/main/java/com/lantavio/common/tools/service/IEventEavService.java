/*
 * Contract for adding an event's extended attributes or replacing all of them.
 */
package com.lantavio.common.tools.service;

import com.lantavio.common.tools.dto.EventEavDTO;

/**
 * 事件扩展属性
 */
public interface IEventEavService {

    public void saveEventEav(EventEavDTO dto);

    public void editEventEav(EventEavDTO dto);
}
