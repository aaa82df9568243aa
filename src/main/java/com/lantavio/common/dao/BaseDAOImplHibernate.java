/*
 * Gives each entity DAO the same Hibernate operations through Spring's HibernateTemplate. The
 * entity class is read from the type argument the concrete subclass fixes. Lookups use get,
 * single-property equality criteria or loadAll. The protected paging helper counts and then lists
 * on one executable criteria, with count stripping and restoring orderings around the row-count
 * query.
 */
package com.lantavio.common.dao;

import com.lantavio.common.dto.PageDTO;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.impl.CriteriaImpl;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * 通用实体数据访问实现，实体类型取自子类的类型参数
 */
public class BaseDAOImplHibernate<T> extends HibernateDaoSupport implements IEntityDAO<T> {

    protected final Class<T> entityClass;

    @SuppressWarnings("unchecked")
    public BaseDAOImplHibernate() {
        // walk up past subclasses (and CGLIB proxies) to the parameterised BaseDAOImplHibernate<X>
        Type type = getClass().getGenericSuperclass();
        // For example, EventCategoryDAO extends BaseDAOImplHibernate<EventCategory> and yields
        // EventCategory. An instance with no type argument climbs to Object, whose generic
        // superclass is null, and the cast then throws.
        while (!(type instanceof ParameterizedType)) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        entityClass = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    @SuppressWarnings("unchecked")
    public T findById(Long id) {
        // Returns null when no row has the id; deleteByIds relies on this to skip unknown ids.
        return (T) getHibernateTemplate().get(entityClass, id);
    }

    public T findById(Long id, Object ignored) {
        return findById(id);
    }

    public void save(T entity) {
        getHibernateTemplate().save(entity);
    }

    public T merge(T entity) {
        return getHibernateTemplate().merge(entity);
    }

    public void deleteByIds(Long[] ids) {
        for (Long id : ids) {
            T entity = findById(id);
            if (entity != null) {
                getHibernateTemplate().delete(entity);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public T findUniqueBy(final String propertyName, final Object value) {
        return getHibernateTemplate().execute(new HibernateCallback<T>() {
            public T doInHibernate(Session session) throws HibernateException, SQLException {
                // uniqueResult returns null when nothing matches and throws when more than one row
                // matches.
                return (T) session.createCriteria(entityClass).add(Restrictions.eq(propertyName, value)).uniqueResult();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public List<T> findBy(String propertyName, Object value) {
        return getHibernateTemplate().findByCriteria(DetachedCriteria.forClass(entityClass).add(Restrictions.eq(propertyName, value)));
    }

    public List<T> findAll() {
        return getHibernateTemplate().loadAll(entityClass);
    }

    /**
     * 统计记录数
     */
    protected Integer statCriteria(final DetachedCriteria dc) {
        return getHibernateTemplate().execute(new HibernateCallback<Integer>() {
            public Integer doInHibernate(Session session) throws HibernateException, SQLException {
                return count(dc.getExecutableCriteria(session));
            }
        });
    }

    /**
     * 分页查询: data = 该页实体, totalSize = 总记录数. limit &lt;= 0 取全部.
     */
    protected PageDTO findPageByCriteria(final DetachedCriteria dc, final int start, final int limit) {
        return getHibernateTemplate().execute(new HibernateCallback<PageDTO>() {
            public PageDTO doInHibernate(Session session) throws HibernateException, SQLException {
                Criteria criteria = dc.getExecutableCriteria(session);
                PageDTO page = new PageDTO();
                page.setTotalSize(count(criteria));
                // The projection is cleared and the root-entity transformer restored; without
                // this, list would return the count instead of entities.
                criteria.setProjection(null);
                criteria.setResultTransformer(Criteria.ROOT_ENTITY);
                // With start 40 and limit 20 this returns the 41st to 60th rows and reports page
                // 3. A limit of zero or less lists everything from start, leaving page and rows at
                // 0.
                criteria.setFirstResult(start);
                if (limit > 0) {
                    criteria.setMaxResults(limit);
                    page.setPage(start / limit + 1);
                    page.setRows(limit);
                }
                page.setData(criteria.list());
                return page;
            }
        });
    }

    /**
     * Row count of the criteria; its orders are left out of the count query and put back afterwards.
     */
    private int count(Criteria criteria) {
        // Orderings are first collected and removed through the iterator, so the list is not
        // changed while it is walked. Each entry then goes back to the criteria it came from,
        // which may be a subcriteria.
        List<CriteriaImpl.OrderEntry> orders = new ArrayList<CriteriaImpl.OrderEntry>();
        for (Iterator<?> it = ((CriteriaImpl) criteria).iterateOrderings(); it.hasNext();) {
            orders.add((CriteriaImpl.OrderEntry) it.next());
            it.remove();
        }
        // The row-count projection stays set afterwards, so a caller that lists next must clear
        // it, as findPageByCriteria does. A null count is reported as 0.
        Number total = (Number) criteria.setProjection(Projections.rowCount()).uniqueResult();
        for (CriteriaImpl.OrderEntry entry : orders) {
            entry.getCriteria().addOrder(entry.getOrder());
        }
        return total == null ? 0 : total.intValue();
    }
}
