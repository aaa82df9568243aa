/*
 * Saves a return visit in one transaction by copying same-named properties from the DTO into a new
 * entity.
 */
package com.lantavio.common.tools.service;

import com.lantavio.common.tools.dto.UserReturnVisitDTO;
import com.lantavio.common.tools.entity.UserReturnVisit;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

public class UserReturnVisitService implements IUserReturnVisitService {
    @Autowired
    private HibernateTemplate hibernateTemplate;

    @Transactional
    public void saveUserReturnVisit(UserReturnVisitDTO dto) {
        UserReturnVisit entity = new UserReturnVisit();
        BeanUtils.copyProperties(dto, entity);
        hibernateTemplate.save(entity);
        // The save has assigned the generated id by this point. Copying it back is the only way
        // the caller gets it, because the method returns nothing.
        dto.setVisitId(entity.getVisitId());
    }
}
