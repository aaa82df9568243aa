/*
 * Looks up an UpdateLevel by primary key through HibernateTemplate.get, which returns null when no
 * row has that id.
 */
package com.lantavio.itsm.config.updatelevel.service;

import com.lantavio.itsm.config.updatelevel.entity.UpdateLevel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class UpdateLevelService implements IUpdateLevelService {
    @Autowired
    private HibernateTemplate hibernateTemplate;

    public UpdateLevel findById(Long id) {
        return hibernateTemplate.get(UpdateLevel.class, id);
    }
}
