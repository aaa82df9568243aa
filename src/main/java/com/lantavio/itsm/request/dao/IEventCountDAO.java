/*
 * DAO contract for EventCount entities, adding a count of today's events filtered by the DTO's
 * type.
 */
package com.lantavio.itsm.request.dao;

import com.lantavio.common.dao.IEntityDAO;
import com.lantavio.itsm.request.dto.EventCountDTO;
import com.lantavio.itsm.request.entity.EventCount;

public interface IEventCountDAO extends IEntityDAO<EventCount>{
	public Integer eventCount(EventCountDTO dto);
}
