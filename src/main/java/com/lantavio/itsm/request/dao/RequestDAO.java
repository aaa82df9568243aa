/*
 * Builds Hibernate criteria queries over the Request entity for paged searches, per-user and
 * per-group status counts, portal lists, autocomplete, assignee workload statistics and scheduled
 * scans of unresolved or SLA-pending requests. findPager turns optional RequestQueryDTO fields
 * into restrictions and joins on one DetachedCriteria, then hands it to the base class for paging;
 * the count methods build a fresh criteria per figure. The save and merge overrides stamp the last
 * update time before delegating. New request codes combine a category prefix, the current day and
 * a counter read through the injected event count DAO.
 */
package com.lantavio.itsm.request.dao;

import com.lantavio.common.dao.BaseDAOImplHibernate;
import com.lantavio.common.dto.PageDTO;
import com.lantavio.common.tools.dto.StatResultDTO;
import com.lantavio.itsm.request.dto.EventCountDTO;
import com.lantavio.itsm.request.dto.RequestCountResultDTO;
import com.lantavio.itsm.request.dto.RequestQueryDTO;
import com.lantavio.itsm.request.entity.Request;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

/**
 * 服务单数据访问层
 */
public class RequestDAO extends BaseDAOImplHibernate<Request> implements
        IRequestDAO {

	/**
	 * Supplies the running count of "itsm.request" events that dayRequestCount turns into the
	 * numeric suffix of a new request code.
	 */
	@Autowired
	private IEventCountDAO eventCountDAO;

    /**
     * Every filter below is optional and added only when its DTO field has a value; with a null
     * qdto there are no filters or ordering, and start and limit stay 0 when passed to
     * findPageByCriteria.
     */
    public PageDTO findPager(RequestQueryDTO qdto, String sidx, String sord) {
        DetachedCriteria dc = DetachedCriteria.forClass(Request.class);

        int start = 0;
        int limit = 0;

        if (qdto != null) {
            start = qdto.getStart();
            limit = qdto.getLimit();

	    	// Track whether the owner, assignee and createdBy joins still need creating, so a
	    	// second filter on the same association reuses the existing alias instead of calling
	    	// createAlias on the same path again, which Hibernate rejects.
	    	Boolean alias_owner=true;
	    	Boolean alias_assignee=true;
	    	Boolean alias_createdBy=true;
	    	
	    	// Both company filters can apply at once; their IN lists are ANDed, so a single
	    	// companyNo outside companyNos gives no rows.
	    	if(qdto.getCompanyNos()!=null && qdto.getCompanyNos().length>0){
	    		dc.add(Restrictions.in("companyNo", qdto.getCompanyNos()));
	    	}
	    	if(qdto.getCompanyNo()!=null){
	    		dc.add(Restrictions.in("companyNo", new Long[]{qdto.getCompanyNo()}));
	    	}
        	
            // Request code, keyword and title match as substrings, e.g. "042" finds any code
            // containing 042.
            if (StringUtils.hasText(qdto.getRequestCode())) {
                dc
                        .add(Restrictions.like("requestCode", qdto
                                .getRequestCode(), MatchMode.ANYWHERE));
            }

            if (StringUtils.hasText(qdto.getKeyWord())) {//关键字查询
                dc.add(Restrictions.like("keyWord", qdto.getKeyWord(),MatchMode.ANYWHERE));
            }
            if (StringUtils.hasText(qdto.getEtitle())) {//模糊查询
                dc.add(Restrictions.like("etitle", qdto.getEtitle(),MatchMode.ANYWHERE));
            }
            // Category numbers are matched against the eventId of the joined requestCategory.
            if (qdto.getCategoryNos() != null && qdto.getCategoryNos().length > 0) {
                dc.createAlias("requestCategory","rc")
                        .add(Restrictions.in("rc.eventId", qdto.getCategoryNos()));
            }
            
            //状态
            dc.createAlias("status", "st");
            // The status join is created whenever qdto is non-null, because the countQueryType
            // branches further down filter on st.dno even when no status number is given.
            if (ifRelatedQuery(qdto.getStatusNo())) {
                dc.add(Restrictions.eq("st.dcode", qdto.getStatusNo()));
            }
            //接入方式
            if (ifRelatedQuery(qdto.getImodeNo())) {
                // Dictionary filters (access mode, priority, level, seriousness, effect range)
                // each join their association only when ifRelatedQuery accepts the number, so a 0
                // or null leaves the join out entirely.
                dc.createAlias("imode", "im")
                        .add(Restrictions.eq("im.dcode", qdto.getImodeNo()));
            }
            //优先级
            if (ifRelatedQuery(qdto.getPriorityNo())) {
                dc.createAlias("priority", "pr")
                        .add(Restrictions.eq("pr.dcode", qdto.getPriorityNo()));
            }
            if (ifRelatedQuery(qdto.getLevelNo())) {
                dc.createAlias("level", "le")
                        .add(Restrictions.eq("le.dcode", qdto.getLevelNo()));
            }

            //严重性
            if (ifRelatedQuery(qdto.getSeriousnessNo())) {
                dc.createAlias("seriousness", "se")
                        .add(Restrictions.eq("se.dcode", qdto.getSeriousnessNo()));
            }
            //影响范围
            if (ifRelatedQuery(qdto.getEffectRangeNo())) {
                dc.createAlias("effectRange", "ef")
                        .add(Restrictions.eq("ef.dcode", qdto.getEffectRangeNo()));
            }
            //查询起始人(自己,还是同部门)
            if ((StringUtils.hasText(qdto.getCountQueryType()) &&
                    (qdto.getCountQueryType().equals("myProposedRequest")
                            || qdto.getCountQueryType().equals("myGroupProposedRequest")
                            ||qdto.getCountQueryType().equals("myNotComprehensiveNotSubmitted")))
                            || StringUtils.hasText(qdto.getCreatedByName()) || ifRelatedQuery(qdto.getRequestorOrgNo())) {
            	// The createdBy join is needed by the three creator-based count types, by the
            	// login-name filter and by the requestor department filter further down, which all
            	// refer to the cby alias.
            	alias_createdBy=false;
                dc.createAlias("createdBy", "cby");
            }

            if (StringUtils.hasText(qdto.getCreatedByName())) {
                // Several creators can be given separated by semicolons: "u1;u2" becomes loginName
                // IN (u1, u2).
                String[] createNames = qdto.getCreatedByName().split(";");
                dc.add(Restrictions.in("cby.loginName", createNames));
            }

            //按组查询服务单
            if (ifRelatedQuery(qdto.getAssigneeGroupNo())){
                // When this join exists, the assigneeGroupRequest branch below skips creating agn
                // a second time.
                dc.createAlias("assigneeGroup","agn")
                        .add(Restrictions.eq("agn.orgNo", qdto.getAssigneeGroupNo()));
            }

            //指派人
            boolean hasText_AssigneeName= StringUtils.hasText(qdto.getAssigneeName());
            // The assignee join is made for a name filter or for the count types that later filter
            // on asg.loginName: nohandle, handle, complete, close and assigneeToMyRequest.
            boolean hasText_CountQueryType= StringUtils.hasText(qdto.getCountQueryType());
            // The && binds tighter than ||, so an assignee name alone is enough to create the join
            // regardless of countQueryType.
            if (hasText_AssigneeName || hasText_CountQueryType && (qdto.getCountQueryType()
                    .equals("nohandle")
                    || qdto.getCountQueryType().equals("handle")
                    || qdto.getCountQueryType().equals("complete")
                    || qdto.getCountQueryType().equals("close")
                    || qdto.getCountQueryType().equals("assigneeToMyRequest")
           )) {
            	alias_assignee=false;
                dc.createAlias("assignee","asg");
            }

            if (StringUtils.hasText(qdto.getAssigneeName())) {
                String[] assigneeNames = qdto.getAssigneeName().split(";");
                dc.add(Restrictions.in("asg.loginName", assigneeNames));
            }
            if (StringUtils.hasText(qdto.getOwnerName())) {
            	// Marks the owner alias as created so the full-name and myOwnerRequest filters
            	// below do not join owner again.
            	alias_owner=false;
            	String[] owners = qdto.getOwnerName().split(";");
				dc.createAlias("owner", "on").add(Restrictions.in("on.loginName", owners));
			} 
            if (StringUtils.hasText(qdto.getAssigneeFullName())) {
            	if(alias_assignee){
            		// Joins assignee only if the login-name/count-type step above did not already
            		// do so.
            		dc.createAlias("assignee","asg");
            	}
				String[] assigneeNames =  qdto.getAssigneeFullName().split(";");
				dc.add(Restrictions.in("asg.fullName",assigneeNames));
			} 
            if (StringUtils.hasText(qdto.getOwnerFullName())) {
				String[] owners = qdto.getOwnerFullName().split(";"); 
				// The flag is cleared here too, keeping the later myOwnerRequest branch from
				// creating the owner alias again.
				if(alias_owner){
					alias_owner=false;
					dc.createAlias("owner", "on");
				}
				dc.add(Restrictions.in("on.fullName", owners));
			} 
            
            if (StringUtils.hasText(qdto.getCreatedByFullName())) {
            	// Joins createdBy only if the earlier condition did not.
            	if(alias_createdBy){
            		dc.createAlias("createdBy", "cby");
            	}
            	String[] createNames = qdto.getCreatedByFullName().split(";");
				dc.add(Restrictions.in("cby.fullName",createNames));
			}
            
            //配置项
            if (ifRelatedQuery(qdto.getCiId())) {
                dc.createAlias("ci", "config")
                        .add(Restrictions.eq("config.ciId", qdto.getCiId()));
            }

            // Only a start time: records created at or after it, with no upper bound.
            if (qdto.getStartTime() != null
                    && qdto.getEndTime() == null) {//创建时间开始到当前时间
                dc.add(Restrictions.ge("createdOn", qdto.getStartTime()));
            }
            // Only an end time: the bound is moved one calendar day later, so an end given as
            // midnight of a day still includes requests created during that day.
            if (qdto.getStartTime() == null && qdto.getEndTime() != null) {//创建时间结束到当前时间天
                Calendar endTimeCl = new GregorianCalendar();
                endTimeCl.setTime(qdto.getEndTime());
				// Calendar is lenient by default, so adding one to the last day of a month rolls
				// into the first day of the next month.
				endTimeCl.set(Calendar.DATE, endTimeCl.get(Calendar.DATE)+1);
                dc.add(Restrictions.le("createdOn", endTimeCl.getTime()));
            }
            // Both bounds: same one-day extension of the end, combined with the start as a single
            // AND restriction.
            if (qdto.getStartTime() != null && qdto.getEndTime() != null) {//时间开始到时间结束
                Calendar endTimeCl = new GregorianCalendar();
                endTimeCl.setTime(qdto.getEndTime());
				endTimeCl.set(Calendar.DATE, endTimeCl.get(Calendar.DATE)+1);
                dc.add(Restrictions.and(Restrictions.le("createdOn", endTimeCl.getTime()),
                        Restrictions.ge("createdOn",qdto.getStartTime())));
            }
            
            //查询同一部门的数据
            if (ifRelatedQuery(qdto.getRequestorOrgNo())){
            	// Relies on the createdBy alias, which the condition before the createdBy join
            	// always creates whenever requestorOrgNo is set.
            	dc.add(Restrictions.eq("cby.orgnization.orgNo", qdto.getRequestorOrgNo()));
            }

            //服务请求的统计,计算自己的请求数据,或部门的全部请求
            if (StringUtils.hasText(qdto.getCountQueryType())) {
                // Each countQueryType value adds its own user or group restriction; values that
                // match no branch add nothing.
                if (qdto.getCountQueryType().equals("myProposedRequest")) {//自己的全部请求
                    if(qdto.getCurrentUser()!=null){
                        dc.add(Restrictions.eq("cby.loginName",qdto.getCurrentUser()));
                    }
                }
                // No restriction is added when orgNo is null or 0, so the query then returns
                // requests from every department.
                if (qdto.getCountQueryType().equals("myGroupProposedRequest")) {
                    if (ifRelatedQuery(qdto.getOrgNo())){
                        dc.add(Restrictions.eq("cby.orgnization.orgNo", qdto.getOrgNo()));
                    }
                }
                if (qdto.getCountQueryType().equals("assigneeGroupRequest")) {
                    if (ifRelatedQuery(qdto.getOrgNo())){
                        // Reuses agn when the assignee-group filter above has already joined
                        // assigneeGroup.
                        if (!ifRelatedQuery(qdto.getAssigneeGroupNo())) {
                            dc.createAlias("assigneeGroup", "agn");
                        }
                        dc.add(Restrictions.eq("agn.orgNo", qdto.getOrgNo()));
                    }
                }
                // Uses the asg alias created by the assignee join step, which includes
                // assigneeToMyRequest in its list.
                if (qdto.getCountQueryType().equals("assigneeToMyRequest")) {
                    if(StringUtils.hasText(qdto.getCurrentUser())) {
                        dc.add(Restrictions.eq("asg.loginName", qdto.getCurrentUser()));
                    }
                }
                if (qdto.getCountQueryType().equals("myOwnerRequest")) {
                    if(StringUtils.hasText(qdto.getCurrentUser())) {
                        if(alias_owner){
                            dc.createAlias("owner","on");
                        }
                        dc.add(Restrictions.eq("on.loginName", qdto.getCurrentUser()));
                    }
                }
                // The nohandle, handle, complete and close branches mirror requestCountStat so the
                // paged list matches the counts shown by countRequest.
                if ("nohandle".equals(qdto.getCountQueryType())) {
                    if (StringUtils.hasText(qdto.getCurrentUser())) {
                        dc.add(Restrictions.eq("asg.loginName", qdto.getCurrentUser()));
                        dc.add(Restrictions.eq("st.dno", "request_new"));
                    }
                }

                if ("handle".equals(qdto.getCountQueryType())) {
                    if (StringUtils.hasText(qdto.getCurrentUser())) {
                        dc.add(Restrictions.eq("asg.loginName", qdto.getCurrentUser()));
                        // "handle" means assigned to the current user in any status other than
                        // new, complete or close.
                        dc.add(Restrictions.not(Restrictions.in("st.dno",new String[]{"request_new", "request_complete", "request_close"})));
                    }
                }
                if ("complete".equals(qdto.getCountQueryType())) {
                    if (StringUtils.hasText(qdto.getCurrentUser())) {
                        dc.add(Restrictions.eq("asg.loginName", qdto.getCurrentUser()));
                        dc.add(Restrictions.eq("st.dno", "request_complete"));
                    }
                }

                if ("close".equals(qdto.getCountQueryType())) {
                    if (StringUtils.hasText(qdto.getCurrentUser())) {
                        dc.add(Restrictions.eq("asg.loginName", qdto.getCurrentUser()));
                        dc.add(Restrictions.eq("st.dno", "request_close"));
                    }
                }
                // Uses the cby alias, created because this type is listed in the createdBy join
                // condition.
                if ("myNotComprehensiveNotSubmitted".equals(qdto.getCountQueryType())) {
                    if (StringUtils.hasText(qdto.getCurrentUser())) {
                        dc.add(Restrictions.eq("cby.loginName", qdto.getCurrentUser()));
                        dc.add(Restrictions.eq("st.dno","request_notComprehensiveNotSubmitted"));
                    }
                }
            }
            
            //sla状态
            if(qdto.getSlaStateNo()!=null){
            	// Unlike the other dictionary filters, 0 still triggers this one; only null skips
            	// it.
            	dc.createAlias("slaState", "ss")
                .add(Restrictions.eq("ss.dcode", qdto.getSlaStateNo()));
            }

            // Sorting needs both a non-empty column and direction; "desc" sorts descending and any
            // other direction value ascending, with sidx used directly as the property path.
            if(sord !=null && !sord.equals("") && sidx!=null &&!sidx.equals("")){
            	if(sord.equals("desc")){
                	dc.addOrder(Order.desc(sidx));
                }else{
                	dc.addOrder(Order.asc(sidx));
                }
            }
        }
        // The page query runs even when qdto is null, then with no restrictions at all.
        return super.findPageByCriteria(dc, start, limit);
    }

    /**
     * Treats null and 0 alike as "no selection", so 0 can never be used as a real filter value in
     * the queries that call this.
     */
    private boolean ifRelatedQuery(Long ddNo) {
        if (ddNo == null || ddNo== 0L) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Stamps the last update time before the base save so every new request carries it.
     */
    @Override
    public void saveRequest(Request request) {
        request.setLastUpdateTime(new Date());
        super.save(request);
    }

    /**
     * Same timestamping as saveRequest, applied before merging a detached request.
     */
    @Override
    public Request merge(Request request) {
        request.setLastUpdateTime(new Date());
        return super.merge(request);
    }
    
    /**
     * 服务单状态统计
     */
    public RequestCountResultDTO countRequest(RequestQueryDTO qdto){
        // qdto must be non-null. Each figure gets its own fresh DetachedCriteria because
        // restrictions added to one criteria cannot be removed; reusing dc1 would narrow every
        // later count.
        RequestCountResultDTO rcrd=new RequestCountResultDTO();
        
        //Count all request.
        DetachedCriteria dc1=DetachedCriteria.forClass(Request.class);
        if(qdto.getCompanyNos()!=null && qdto.getCompanyNos().length>0){
    		dc1.add(Restrictions.in("companyNo", qdto.getCompanyNos()));
    	}
        // The overall total applies only the company filter, no user or group.
        rcrd.setCountAllRquest(super.statCriteria(dc1));

        // Per-user counts are skipped entirely when loginName is null and then remain at whatever
        // RequestCountResultDTO defaults to.
        if(qdto.getLoginName()!=null){
            //Count all my request.
            DetachedCriteria dc2=DetachedCriteria.forClass(Request.class);
            // Every count repeats the same optional company restriction so all figures cover the
            // same companies.
            if(qdto.getCompanyNos()!=null && qdto.getCompanyNos().length>0){
        		dc2.add(Restrictions.in("companyNo", qdto.getCompanyNos()));
        	}
            dc2.createAlias("createdBy","crea")
            .add(Restrictions.eq("crea.loginName",qdto.getLoginName()));
            rcrd.setCountMyRquest(super.statCriteria(dc2));
            
            //Count my assignee to request.
            DetachedCriteria dc5 = DetachedCriteria.forClass(Request.class);
            if(qdto.getCompanyNos()!=null && qdto.getCompanyNos().length>0){
        		dc5.add(Restrictions.in("companyNo", qdto.getCompanyNos()));
        	}
            dc5.createAlias("assignee","as").add(Restrictions.eq("as.loginName",qdto.getLoginName()));
            rcrd.setCountMyPeRquest(super.statCriteria(dc5));

            //Count my owner request.
            DetachedCriteria dc6 = DetachedCriteria.forClass(Request.class);
            if(qdto.getCompanyNos()!=null && qdto.getCompanyNos().length>0){
        		dc6.add(Restrictions.in("companyNo", qdto.getCompanyNos()));
        	}
            dc6.createAlias("owner","ow")
                    .add(Restrictions.eq("ow.loginName", qdto.getLoginName()));
            rcrd.setCountMyOwRquest(super.statCriteria(dc6));
            
            // Counts the user's own requests still in the notComprehensiveNotSubmitted status.
            DetachedCriteria dc7=DetachedCriteria.forClass(Request.class);
            if(qdto.getCompanyNos()!=null && qdto.getCompanyNos().length>0){
            	dc7.add(Restrictions.in("companyNo", qdto.getCompanyNos()));
            }
            dc7.createAlias("createdBy","crea")
            .add(Restrictions.eq("crea.loginName",qdto.getLoginName()));
            dc7.createAlias("status","st").add(Restrictions.eq("st.dno","request_notComprehensiveNotSubmitted"));
            rcrd.setMyNotComprehensiveNotSubmittedRequest(super.statCriteria(dc7));
        }
        
        // Department counts: requests created by members of orgNo, and requests assigned to orgNo
        // as a group.
        if(qdto.getOrgNo()!=null){
        	// Count all my department request.
            DetachedCriteria dc3=DetachedCriteria.forClass(Request.class);
            if(qdto.getCompanyNos()!=null && qdto.getCompanyNos().length>0){
            	dc3.add(Restrictions.in("companyNo", qdto.getCompanyNos()));
            }
            // Joins createdBy and then its orgnization, so the department test runs on the joined
            // org.orgNo.
            dc3.createAlias("createdBy","crea").createAlias("crea.orgnization","org")
            .add(Restrictions.eq("org.orgNo",qdto.getOrgNo()));
            rcrd.setCountMyGroupProposedRequest(super.statCriteria(dc3));
            
            DetachedCriteria dc4 = DetachedCriteria.forClass(Request.class);
            if(qdto.getCompanyNos()!=null && qdto.getCompanyNos().length>0){
            	dc4.add(Restrictions.in("companyNo", qdto.getCompanyNos()));
            }
            dc4.createAlias("assigneeGroup","ag").add(Restrictions.eq("ag.orgNo",qdto.getOrgNo()));
            rcrd.setCountMyGrRquest(super.statCriteria(dc4));
        }
        // The four workload figures go through requestCountStat, which applies the same status
        // rules as the matching findPager count types.
        if(qdto.getLoginName()!=null){
        	rcrd.setCountMyNoHandleRequest(requestCountStat(qdto.getCompanyNos(), qdto.getLoginName(), "nohandle"));
        	rcrd.setCountMyIngHandleRequest(requestCountStat(qdto.getCompanyNos(), qdto.getLoginName(), "handle"));
        	rcrd.setCountMyCompleteHandleRequest(requestCountStat(qdto.getCompanyNos(), qdto.getLoginName(), "complete"));
        	rcrd.setCountMyCloseHandleRequest(requestCountStat(qdto.getCompanyNos(), qdto.getLoginName(), "close"));
        }
        return rcrd;
    }
    
    /**
     * Counts requests assigned to loginName, narrowed by type; an unknown or null type adds no
     * status test, so it counts all of the user's assigned requests.
     */
    public Integer requestCountStat(Long[] companyNo,String loginName,String type ){
    	 DetachedCriteria dc = DetachedCriteria.forClass(Request.class);
    	if(companyNo!=null && companyNo.length>0){
    		dc.add(Restrictions.in("companyNo", companyNo));
    	}
        // createAlias joins as an inner join by default, so only requests that have an assignee
        // are counted.
        dc.createAlias("assignee", "asg");
        dc.createAlias("status", "st");
        dc.add(Restrictions.eq("asg.loginName",loginName));
        if ("nohandle".equals(type)) {
            dc.add(Restrictions.eq("st.dno", "request_new"));
        }
        if ("handle".equals(type)) {
            // Three ne restrictions act as "status not in new, complete, close", the same set
            // findPager excludes with not-in.
            dc.add(Restrictions.ne("st.dno", "request_new"));
            dc.add(Restrictions.ne("st.dno","request_complete"));
            dc.add(Restrictions.ne("st.dno", "request_close"));
        }
        if ("complete".equals(type)) {
            dc.add(Restrictions.eq("st.dno","request_complete"));
        }

        if ("close".equals(type)) {
            dc.add(Restrictions.eq("st.dno","request_close"));
        }
       return super.statCriteria(dc);
    }
  
    /**
     * A static counter shared by every DAO instance; its accessors all lock on the instance they
     * are called on.
     */
    public static Integer latestRequestNo = 0;

    /**
     * Replaces the counter value, e.g. to reseed it before calls to increment.
     */
    public  void setLatestRequestNo(Integer no){
        synchronized(this){
           latestRequestNo = no;
        }
   }
   
   /**
    * Increments under the same lock as the setter and getter so concurrent increments through one
    * instance are not lost.
    */
   public void increment() {
       synchronized(this) {
    	   latestRequestNo++;
       }
   }

   /**
    * Reads under the same lock as the setter and increment.
    */
   public Integer getLatestRequestNo() {
       synchronized(this) {
           return latestRequestNo;
       }
   }

   // 服务单编号规则
    public String dayRequestCount(String categoryCodeRule) {
    	//获取服务单计数
        EventCountDTO dto = new EventCountDTO();
		// The count type "itsm.request" selects which event count is read; the next code uses that
		// count plus one.
		dto.setType("itsm.request");
		// eventCount returns a boxed number, so a null result would throw here.
		int count = eventCountDAO.eventCount(dto).intValue() + 1;
		// "Ref-" is the prefix when the category has no code rule; otherwise the rule plus a
		// hyphen is used.
		String codeRule = "Ref-";
		if (StringUtils.hasText(categoryCodeRule)) {
			codeRule = categoryCodeRule + "-";
		}
		
		// The code is prefix, today's date as yyyyMMdd, then the count padded to five digits: a
		// count of 42 ends in "00042". Padding only widens, so counts above 99999 produce more
		// digits.
		return new StringBuffer().append(codeRule).append(new SimpleDateFormat("yyyyMMdd").format(new Date())).append(String.format("%05d",count)).toString();
    }

    /**
     * Returns at most eight open requests for the portal, newest first by eno.
     */
    public List<Request> findRequestPortal(RequestQueryDTO qdto){
        DetachedCriteria dc = DetachedCriteria.forClass(Request.class);
        // The conjunction is added before it is filled; the criteria keeps the reference, so the
        // status restriction added to cj later still applies.
        Conjunction  cj =new Conjunction();
        dc.add(cj);
        if(qdto.getLoginName()!=null){
            dc.createAlias("createdBy","cb").add(Restrictions.eq("cb.loginName", qdto.getLoginName()));
        }

        if(qdto.getTechnicianName()!=null){
            dc.createAlias("assignee","as").add(Restrictions.eq("as.loginName", qdto.getTechnicianName()));
        }

        // queryTag must be non-null, since equals is called on it directly. The company filter is
        // applied only when a non-empty tag is given.
        if(!qdto.getQueryTag().equals("")){
            // "unAssign" lists requests with no assignee that have not been closed.
            if("unAssign".equals(qdto.getQueryTag())){
                dc.add(Restrictions.isNull("assignee"));
                dc.add(Restrictions.isNull("closeTime"));
            }
            if(qdto.getCompanyNos()!=null && qdto.getCompanyNos().length>0){
            	dc.add(Restrictions.in("companyNo", qdto.getCompanyNos()));
            }
        }

        // Requests in close or complete status never appear in the portal list.
        dc.createAlias("status", "st");
        cj.add(Restrictions.not(Restrictions.in("st.dno", new String[]{"request_close", "request_complete"})));
        dc.addOrder(Order.desc("eno"));

        // First result 0, at most 8 rows.
        return super.getHibernateTemplate().findByCriteria(dc, 0, 8);
    }

    /**
     * Selects requests whose resolution time is compared with null and whose dataFlag differs from
     * 99, via HQL rather than criteria.
     */
    public List<Request> findAutoupdateRequest(){
        String hql = " from Request rq where rq.requestResolvedTime=null and rq.dataFlag!=99";
        return super.getHibernateTemplate().find(hql);
    }

    /**
     * A blank term or property name adds no filter, so the first 25 requests are returned
     * unfiltered.
     */
    public List<Request> findRequestAutoComplete(String propertyName, String term){
        DetachedCriteria dc = DetachedCriteria.forClass(Request.class);
        // propertyName is used as the criteria property path, so it must name a mapped Request
        // property; the term matches anywhere in its value.
        if(term!=null && !term.equals("") && propertyName!=null && !propertyName.equals("")){
            dc.add(Restrictions.like(propertyName, term, MatchMode.ANYWHERE));
        }
        return super.getHibernateTemplate().findByCriteria(dc, 0, 25);
    }

    /**
     * Groups open requests by assignee login name and counts each group; the queryDTO argument is
     * not used in the query.
     */
    @SuppressWarnings("rawtypes")
	public List<StatResultDTO> requestStat(RequestQueryDTO queryDTO){
        DetachedCriteria dc = DetachedCriteria.forClass(Request.class);
        dc.createAlias("status", "st");
        // Excludes the new, approval, complete and close statuses, leaving requests still in
        // progress.
        dc.add(Restrictions.ne("st.dno", "request_new"));
        dc.add(Restrictions.ne("st.dno", "request_approval"));
        dc.add(Restrictions.ne("st.dno", "request_complete"));
        dc.add(Restrictions.ne("st.dno", "request_close"));
        // An inner join, so requests without an assignee are left out of the statistics.
        dc.createAlias("assignee", "as");
        // The projection aliases "name" and "quantity" must match StatResultDTO property names,
        // since aliasToBean sets each value through the property of that name.
        dc.setProjection(Projections.projectionList()
                .add(Projections.groupProperty("as.loginName").as("name"))
                .add(Projections.alias(Projections.rowCount(), "quantity")));
        dc.setResultTransformer(Transformers.aliasToBean(StatResultDTO.class));
        @SuppressWarnings("unchecked")
		List<StatResultDTO> list = super.getHibernateTemplate().findByCriteria(dc);
        return list;
    }
    
    	//查找所有未解决
    @SuppressWarnings("unchecked")
	public List<Request> findUnresolved(Long dateLong){
    	// dateLong is a span in milliseconds subtracted from the current time: 3600000 gives a
    	// cutoff one hour ago.
    	DetachedCriteria dc = DetachedCriteria.forClass(Request.class);
    	Long cutoffTime = new Date().getTime() - dateLong;
    	dc.add(Restrictions.isNull("requestResolvedTime"));
    	dc.add(Restrictions.eq("createdProblem", false));
    	// maxCompleteTime is compared as epoch milliseconds, selecting requests whose latest
    	// allowed completion time has passed the cutoff and that have no problem record created.
    	dc.add(Restrictions.lt("maxCompleteTime", cutoffTime));
    	return super.getHibernateTemplate().findByCriteria(dc);
    }
    
    @SuppressWarnings("unchecked")
	public List<Request> findSLAStatusRequest(){
    	DetachedCriteria dc = DetachedCriteria.forClass(Request.class);
    	// The disjunction is filled after being added; a request matches when its close time is
    	// null or it has no SLA state.
    	Disjunction dj = Restrictions.disjunction();
    	dc.add(dj);
    	dj.add(Restrictions.isNull("closeTime"));
    	dj.add(Restrictions.isNull("slaState"));
    	return super.getHibernateTemplate().findByCriteria(dc);
    }

	@SuppressWarnings("unchecked")
	@Override
	public List<Request> findByIds(Long[] ids) {
		DetachedCriteria dc = DetachedCriteria.forClass(Request.class);
		// A null or empty id array returns null, not an empty list, so callers must check for
		// null.
		if(ids!=null && ids.length>0){
			dc.add(Restrictions.in("eno", ids));
			return super.getHibernateTemplate().findByCriteria(dc);
		}
		return null;
	}
}
