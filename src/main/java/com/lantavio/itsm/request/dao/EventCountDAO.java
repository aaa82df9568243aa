/*
 * Counts the EventCount rows created during the current day, optionally limited to one type. The
 * count comes from the base class's statCriteria, applied to a criteria that eventCount builds.
 */
package com.lantavio.itsm.request.dao;

import com.lantavio.common.dao.BaseDAOImplHibernate;
import com.lantavio.common.util.StringUtils;
import com.lantavio.itsm.request.dto.EventCountDTO;
import com.lantavio.itsm.request.entity.EventCount;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class EventCountDAO extends BaseDAOImplHibernate<EventCount> implements IEventCountDAO {

	@Override
	public Integer eventCount(EventCountDTO dto){
		DetachedCriteria dc = DetachedCriteria.forClass(EventCount.class);
		// A null DTO or a type without text adds no type filter, so every type is counted.
		if (dto != null && StringUtils.hasText(dto.getType())) {
			dc.add(Restrictions.eq("type", dto.getType()));
		}
		// The window runs from 00:00:00.000 to 23:59:59.999 of today in the default time zone, and
		// between includes both ends; for example, a call at 14:30 counts every event created on
		// that date.
		Calendar timeStartCl = new GregorianCalendar();
		timeStartCl.setTime(new Date());
		timeStartCl.set(Calendar.HOUR_OF_DAY, 0);
		timeStartCl.set(Calendar.MINUTE, 0);
		timeStartCl.set(Calendar.SECOND, 0);
		timeStartCl.set(Calendar.MILLISECOND, 0);
		
		Calendar timeEndCl = new GregorianCalendar();
		timeEndCl.setTime(new Date());
		timeEndCl.set(Calendar.HOUR_OF_DAY, 23);
		timeEndCl.set(Calendar.MINUTE, 59);
		timeEndCl.set(Calendar.SECOND, 59);
		timeEndCl.set(Calendar.MILLISECOND, 999);
		dc.add(Restrictions.between("eventCreateDate", timeStartCl.getTime(),timeEndCl.getTime()));
		return super.statCriteria(dc);
	}

}
