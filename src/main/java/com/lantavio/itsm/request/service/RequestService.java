/*
 * Implements the request-ticket service. It builds grid, detail, portal and notice-template DTOs
 * from Request entities, creates and edits requests, and moves each request through its workflow
 * actions. Creation runs a fixed pipeline: resolve the creator, let Drools rules pick a service
 * group and an SLA rule, compute the SLA deadlines, save the entity, assign a code, start a jBPM
 * process, record history and queue notices. Each rule-firing method opens its own Drools session,
 * filtered to named rule packages, with the request DTO as the fact the rules read and write.
 * Export, import, full-text search, statistics, SLA-state refresh and history snapshot and restore
 * share the same DAOs. Exports also share two accumulator fields, which are guarded by a lock on
 * the service itself.
 */
package com.lantavio.itsm.request.service;

import com.lantavio.common.compass.dto.CompassQueryDTO;
import com.lantavio.common.compass.service.ICompassSearchService;
import com.lantavio.common.config.autoComplete.dto.AutoCompleteDTO;
import com.lantavio.common.config.category.dao.IEventCategoryDAO;
import com.lantavio.common.config.category.entity.EventCategory;
import com.lantavio.common.config.customfilter.service.IFilterService;
import com.lantavio.common.config.dictionary.dao.IDataDictionaryItemsDAO;
import com.lantavio.common.config.dictionary.entity.DataDictionaryItems;
import com.lantavio.common.config.historyData.dto.HistoryDataDTO;
import com.lantavio.common.config.historyData.service.IHistoryDataService;
import com.lantavio.common.dto.PageDTO;
import com.lantavio.common.exception.ApplicationException;
import com.lantavio.common.file.csv.CSVReader;
import com.lantavio.common.file.csv.CSVWriter;
import com.lantavio.common.jbpm.JbpmFacade;
import com.lantavio.common.jbpm.dao.IProcessUseDAO;
import com.lantavio.common.jbpm.dao.JBPMTaskDTO;
import com.lantavio.common.jbpm.entity.ProcessUse;
import com.lantavio.common.noticeRule.dto.NoticeInfoDTO;
import com.lantavio.common.noticeRule.dto.TemplateVariableDTO;
import com.lantavio.common.noticeRule.service.INoticeRuleService;
import com.lantavio.common.rules.DroolsFacade;
import com.lantavio.common.security.dao.HolidayDAO;
import com.lantavio.common.security.dao.IOrganizationDAO;
import com.lantavio.common.security.dao.IOrganizationServicesDAO;
import com.lantavio.common.security.dao.IUserDAO;
import com.lantavio.common.security.dao.ServiceTimeDAO;
import com.lantavio.common.security.dto.UserDTO;
import com.lantavio.common.security.entity.Holiday;
import com.lantavio.common.security.entity.Organization;
import com.lantavio.common.security.entity.OrganizationServices;
import com.lantavio.common.security.entity.ServiceTime;
import com.lantavio.common.security.entity.User;
import com.lantavio.common.security.service.IUserInfoService;
import com.lantavio.common.sla.dao.ISLAContractDAO;
import com.lantavio.common.sla.dao.ISLARuleDAO;
import com.lantavio.common.sla.entity.SLAContract;
import com.lantavio.common.sla.entity.SLARule;
import com.lantavio.common.tools.dao.IEmailDAO;
import com.lantavio.common.tools.dto.CostDTO;
import com.lantavio.common.tools.dto.EventEavDTO;
import com.lantavio.common.tools.dto.HistoryRecordDTO;
import com.lantavio.common.tools.dto.StatResultDTO;
import com.lantavio.common.tools.entity.EmailMessage;
import com.lantavio.common.tools.service.ICostService;
import com.lantavio.common.tools.service.IEventAttachmentService;
import com.lantavio.common.tools.service.IEventEavService;
import com.lantavio.common.tools.service.IHistoryRecordService;
import com.lantavio.itsm.cim.dao.ICIDAO;
import com.lantavio.itsm.cim.entity.CI;
import com.lantavio.itsm.config.updatelevel.entity.UpdateLevel;
import com.lantavio.itsm.config.updatelevel.service.IUpdateLevelService;
import com.lantavio.itsm.itsop.itsopuser.dto.CustomerDataCountDTO;
import com.lantavio.itsm.itsop.itsopuser.service.IITSOPUserService;
import com.lantavio.itsm.request.dao.IEventCountDAO;
import com.lantavio.itsm.request.dao.IRequestDAO;
import com.lantavio.itsm.request.dto.JbpmTaskVariablesEventDTO;
import com.lantavio.itsm.request.dto.RequestCountResultDTO;
import com.lantavio.itsm.request.dto.RequestDTO;
import com.lantavio.itsm.request.dto.RequestDetailDTO;
import com.lantavio.itsm.request.dto.RequestGridDTO;
import com.lantavio.itsm.request.dto.RequestQueryDTO;
import com.lantavio.itsm.request.dto.RequestSimpleDTO;
import com.lantavio.itsm.request.entity.EventCount;
import com.lantavio.itsm.request.entity.Request;
import com.lantavio.itsm.request.utils.CalcPredictTimeUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.struts2.json.JSONException;
import org.apache.struts2.json.JSONUtil;
import org.compass.core.CompassHit;
import org.compass.core.support.search.CompassSearchResults;
import org.drools.KnowledgeBase;
import org.drools.runtime.StatefulKnowledgeSession;
import org.drools.runtime.rule.Activation;
import org.drools.runtime.rule.AgendaFilter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.util.StringUtils;

/**
 * Spring-wired service whose collaborators are field-injected, except the Drools facade and the
 * deadline calculator, which each instance creates itself. The workTime and cost fields are
 * mutable state shared by all callers. This is why export rows are built while holding a lock on
 * this instance.
 */
public class RequestService implements IRequestService {

    static final Logger LOGGER = Logger.getLogger(RequestService.class);
    /**
     * Created directly rather than injected, so every rule session opened in this class comes from
     * this facade's knowledge base.
     */
    private DroolsFacade droolsFacade = new DroolsFacade();
    /**
     * Turns an SLA duration into an absolute deadline using holidays and a service time. Both
     * calcRequestSLATime and reFitSLA use it.
     */
    private CalcPredictTimeUtils calcPredictTimeUtils = new CalcPredictTimeUtils();
    @Autowired
    private JbpmFacade jbpmFacade;
    @Autowired
    private IRequestDAO requestDAO;
    @Autowired
    private IOrganizationDAO organizationDAO;
    @Autowired
    private IUserDAO userDAO;
    @Autowired
    private IDataDictionaryItemsDAO dataDictionaryItemsDAO;
    @Autowired
    private ISLAContractDAO slaContractDAO;
    @Autowired
    private IOrganizationServicesDAO organizationServicesDAO;
    @Autowired
    private HolidayDAO holidayDAO;
    @Autowired
    private ServiceTimeDAO serviceTimeDAO;
    @Autowired
    private INoticeRuleService noticeRuleService;
    @Autowired
    private ISLARuleDAO slaRuleDAO;
    @Autowired
    private IProcessUseDAO processUseDAO;
    /**
     * Both categoryDAO and eventCategoryDAO hold the same DAO type. dto2entity uses this one,
     * while the category tree walk, restore and import use eventCategoryDAO.
     */
    @Autowired
    private IEventCategoryDAO categoryDAO;
    @Autowired
    private ICIDAO ciDAO;
    @Autowired
    private IHistoryRecordService historyRecordService;
    @Autowired
    private IRequestActionService requestActionService;
    @Autowired
    private IEmailDAO emailDAO;
    @Autowired
    private IEventAttachmentService eventAttachmentService;
    @Autowired
    private IEventCategoryDAO eventCategoryDAO;
    @Autowired
    private IEventEavService eventEavService;
    @Autowired
    private ICompassSearchService compassSearchService;
    @Autowired
    private IUpdateLevelService updateLevelService;
    @Autowired
    private IITSOPUserService itsopUserService;
    @Autowired
    private IHistoryDataService historyDataService;
    @Autowired
    private IFilterService filterService;
    @Autowired
    private IUserInfoService userInfoService;
    @Autowired
    private ICostService costService;
    @Autowired
    private IEventCountDAO eventCountDAO;
    /**
     * Work-time accumulator used by export. exportData resets it to zero before each request,
     * allActualTime adds cost-entry actual times into it, and convertRequestToStringArray reads
     * the total as minutes.
     */
    private Long workTime = 0L;
    /**
     * Fee accumulator, reset and filled the same way as workTime. Within this class both fields
     * are read and written through exportData's synchronized block.
     */
    private Double cost = 0d;

    @Override
    @Transactional
    public PageDTO findRequestByPage(RequestQueryDTO qdto, String sidx, String sord) {
        if (qdto != null) {
            if (qdto.getEcategoryNo() != null) {
                List<Long> longList = new ArrayList<Long>();
                // Fills longList depth-first, starting with the chosen category id. The list is
                // then copied into the Long[] that the query DTO expects.
                findEventCategorys(qdto.getEcategoryNo(), longList);
                Long[] cnos = new Long[longList.size()];
                for (int i = 0; i < longList.size(); i++) {
                    cnos[i] = longList.get(i);
                }
                qdto.setCategoryNos(cnos);
            }
            if (StringUtils.hasText(qdto.getCurrentUser())) {
                // The query carries the current user's organisation number, not the user id.
                User user = userDAO.findUniqueBy("loginName", qdto.getCurrentUser());
                qdto.setOrgNo(user.getOrgnization().getOrgNo());
            }
        }
       
        UserDTO userDTO = userInfoService.getCurrentLoginUser();
        // A company list already set on the query is kept. Only a missing one is replaced by the
        // full customer list of the logged-in user.
        if (qdto.getCompanyNos() == null) {
            qdto.setCompanyNos(itsopUserService.findMyAllCustomer(userDTO.getLoginName()));
        }
        PageDTO p = requestDAO.findPager(qdto, sidx, sord);
        List<Request> entities = (List<Request>) p.getData();
        List<RequestGridDTO> dtos = new ArrayList<>();
        for (Request req : entities) {
            RequestGridDTO dto = new RequestGridDTO();
            entity2dto(req, dto);
            dtos.add(dto);
        }
        p.setData(dtos);
        return p;
    }

    /**
     * Recursive walk of the category tree through getParentChildren. The given id is appended
     * first. Each child id is appended in the loop and again as the first step of that child's own
     * recursive call, so a root 1 with one leaf child 2 produces [1, 2, 2]. An id with no entity
     * behind it still contributes itself.
     */
    public void findEventCategorys(Long eventId, List<Long> longList) {
        EventCategory eventCategory = eventCategoryDAO.findById(eventId);
        longList.add(eventId);
        if (eventCategory != null && eventCategory.getParentChildren() != null && eventCategory.getParentChildren().size() > 0) {

            for (EventCategory c : eventCategory.getParentChildren()) {
                longList.add(c.getEventId());
                findEventCategorys(c.getEventId(), longList);
            }
        }
    }

    /**
     * Collects the given organisation plus every descendant found by getOrgChildren into an array
     * of org numbers. The root comes first, then the descendants in depth-first order. The root is
     * added before the size check runs, so the list is non-empty at that point.
     */
    public Long[] findOrgNos(Long orgNo) {
        List<Organization> childrens = new ArrayList<Organization>();
        childrens.add(organizationDAO.findById(orgNo));
        getOrgChildren(orgNo, childrens);
        if (childrens.size() > 0) {
            Long[] orgsArr = new Long[childrens.size()];
            int i = 0;
            for (Organization og : childrens) {
                orgsArr[i] = og.getOrgNo();
                i++;
            }
            return orgsArr;
        } else {
            return null;
        }
    }

    /**
     * Depth-first traversal: each child is appended before its own children. For A with children B
     * (which has child D) and C, the list grows B, D, C. A null result from findByParent ends that
     * branch.
     */
    public void getOrgChildren(Long parentNo, List<Organization> orgs) {
        List<Organization> childrens = organizationDAO.findByParent(parentNo);
        if (childrens != null) {
            for (Organization og : childrens) {
                orgs.add(og);
                getOrgChildren(og.getOrgNo(), orgs);
            }
        }
    }

    @Transactional
    public PageDTO findRequestPagerByCustomtFilter(RequestQueryDTO qdto, String sidx, String sord) {
        UserDTO userDTO = userInfoService.getCurrentLoginUser();
        Long[] companyNos = itsopUserService.findMyAllCustomer(userDTO.getLoginName());
        PageDTO pageDTO = filterService.findPageByFilter(qdto.getFilterId(), companyNos, qdto.getStart(), qdto.getLimit(), sidx, sord);
        List<Request> entities = (List<Request>) pageDTO.getData();
        //entity转dto
        List<RequestGridDTO> dtos = new ArrayList<RequestGridDTO>();
        for (Request req : entities) {
            RequestGridDTO dto = new RequestGridDTO();
            entity2dto(req, dto);
            dtos.add(dto);
        }
        pageDTO.setData(dtos);
        return pageDTO;
    }

    @Transactional
    public void entity2dto(Request req, RequestGridDTO dto) {
        RequestGridDTO.entity2dto(req, dto);
        if (req != null) {
            if (req.getPid() != null) {
                dto.setPid(req.getPid());
            }
            User createdUser = req.getCreatedBy();
            if (createdUser != null) {
                dto.setCreatedByName(createdUser.getFullName());
                if (createdUser.getOrgnization() != null) {
                    dto.setRequesterGroup(createdUser.getOrgnization().getOrgName());
                }
            }
            if (req.getAssigneeGroup() != null) {
                dto.setAssigneeGroupName(req.getAssigneeGroup().getOrgName());
                dto.setAssigneeGroupNo(req.getAssigneeGroup().getOrgNo());
            }
            if (req.getAssignee() != null) {
                dto.setAssigneeNo(req.getAssignee().getUserId());
                dto.setAssigneeName(req.getAssignee().getFullName());
            }
            if (req.getPriority() != null) {
                dto.setPriorityName(req.getPriority().getDname());
            }
            if (req.getImode() != null) {
                dto.setMode(req.getImode().getDname());
            }
            if (req.getEffectRange() != null) {
                dto.setEffectRangeName(req.getEffectRange().getDname());
            }
            if (req.getSeriousness() != null) {
                dto.setSeriousnessName(req.getSeriousness().getDname());
            }
            if (req.getLevel() != null) {
                dto.setLevelName(req.getLevel().getDname());
            }
            if (req.getOwner() != null) {
                // The owner name is the last name followed directly by the first name, with no
                // separator.
                String ownerName = req.getOwner().getLastName() + req.getOwner().getFirstName();
                dto.setOwnerName(ownerName);
                dto.setOwnerNo(req.getOwner().getUserId());
            }
            if (req.getStatus() != null) {
                dto.setStatusName(req.getStatus().getDname());
                dto.setStatusDno(req.getStatus().getDno());
            }
            if (req.getCi() != null) {
                dto.setCiName(req.getCi().getCiname());
            }
            if (req.getRequestCategory() != null) {
                dto.setRequestCategoryName(req.getRequestCategory().getEventName());
            }
            // When both categories are set, the event category's name is written last and wins.
            if (req.getEventCategory() != null) {
                dto.setRequestCategoryName(req.getEventCategory().getEventName());
            }
            if (req.getMaxResponseTime() != null) {
                dto.setMaxResponsesTime(formatLongTimeToDateStr(req.getMaxResponseTime()));
            }
            if (req.getMaxCompleteTime() != null) {
                dto.setMaxCompletesTime(formatLongTimeToDateStr(req.getMaxCompleteTime()));
            }
            // companyNo is a plain number on the entity, not an association, so the organisation
            // is fetched separately. A zero or negative number is treated as no company.
            if (req.getCompanyNo() != null && req.getCompanyNo() > 0) {
                Organization org = organizationDAO.findById(req.getCompanyNo());
                if (org != null) {
                    dto.setCompanyName(org.getOrgName());
                    dto.setCompanyNo(org.getOrgNo());
                }
            }
            
            // The colour of the SLA state's dictionary item is passed along so the grid can tint
            // the row's state.
            if(req.getSlaState() != null) {
                dto.setSlaState(req.getSlaState().getDname());
                dto.setSlaStateColor(req.getSlaState().getColor());
            }
        }
    }

    @Transactional
    public RequestDetailDTO findRequestById(Long id) {
        RequestDetailDTO dto = new RequestDetailDTO();
        Request req = requestDAO.findById(id);
        if (req != null) {
            entity2dto(req, dto);
        }
        return dto;
    }

    /**
     * Detail-view conversion. Unlike the grid version, each dictionary field exposes its dcode as
     * the matching ...No field alongside its dname, the creator's phone and email are included,
     * and the SLA rule name is added. req must be non-null, because it is dereferenced at once.
     */
    public void entity2dto(Request req, RequestDetailDTO dto) {
        RequestDetailDTO.entity2dto(req, dto);
        dto.setDataFlag(req.getDataFlag());
        dto.setPid(req.getPid());
        if (req.getCreatedBy() != null) {
            dto.setFullName(req.getCreatedBy().getFullName());
        }
        if (req.getStatus() != null) {
            // statusNo receives the item's dcode, while statusCode receives its dno.
            dto.setStatusNo(req.getStatus().getDcode());
            dto.setStatusName(req.getStatus().getDname());
            dto.setStatusCode(req.getStatus().getDno());
        }
        if (req.getEffectRange() != null) {
            dto.setEffectRangeNo(req.getEffectRange().getDcode());
            dto.setEffectRangeName(req.getEffectRange().getDname());
        }
        if (req.getSeriousness() != null) {
            dto.setSeriousnessNo(req.getSeriousness().getDcode());
            dto.setSeriousnessName(req.getSeriousness().getDname());
        }
        if (req.getPriority() != null) {
            dto.setPriorityNo(req.getPriority().getDcode());
            dto.setPriorityName(req.getPriority().getDname());
        }
        if (req.getImode() != null) {
            dto.setImodeNo(req.getImode().getDcode());
            dto.setImodeName(req.getImode().getDname());
        }
        if (req.getLevel() != null) {
            dto.setLevelNo(req.getLevel().getDcode());
            dto.setLevelName(req.getLevel().getDname());
        }
        if (req.getCreatedBy() != null) {
            dto.setCreatedByName(req.getCreatedBy().getFullName());
            dto.setCreatedByNo(req.getCreatedBy().getUserId());
            dto.setCreatedByPhone(req.getCreatedBy().getPhone());
            dto.setCreatedByEmail(req.getCreatedBy().getEmail());
        }
        if (req.getAssigneeGroup() != null) {
            dto.setAssigneeGroupNo(req.getAssigneeGroup().getOrgNo());
            dto.setAssigneeGroupName(req.getAssigneeGroup().getOrgName());
        }
        if (req.getAssignee() != null) {
            dto.setAssigneeNo(req.getAssignee().getUserId());
            dto.setAssigneeName(req.getAssignee().getFullName());
        }
        if (req.getCi() != null) {
            dto.setCiId(req.getCi().getCiId());
            dto.setCiName(req.getCi().getCiname());
        }
        if (req.getRequestCategory() != null) {
            dto.setRequestCategoryNo(req.getRequestCategory().getEventId());
            dto.setRequestCategoryName(req.getRequestCategory().getEventName());
        }
        if (req.getMaxResponseTime() != null) {
            dto.setMaxResponsesTime(formatLongTimeToDateStr(req.getMaxResponseTime()));
        }
        if (req.getMaxCompleteTime() != null) {
            dto.setMaxCompletesTime(formatLongTimeToDateStr(req.getMaxCompleteTime()));
        }
        if (req.getOwner() != null) {
            dto.setOwnerName(req.getOwner().getLastName() + req.getOwner().getFirstName());
        }
        if (req.getCompanyNo() != null && req.getCompanyNo() > 0) {
            Organization org = organizationDAO.findById(req.getCompanyNo());
            if (org != null) {
                dto.setCompanyName(org.getOrgName());
                dto.setCompanyNo(org.getOrgNo());
            }
        }

        if (req.getSlaState() != null) {
            dto.setSlaState(req.getSlaState().getDname());
        }
        if (req.getSlaRule() != null) {
            dto.setSlaLevelName(req.getSlaRule().getRuleName());
        }
    }

    @Override
    @Transactional
    public Long saveRequest(final RequestDTO dto) throws NullPointerException {
        //1. dto转 entity
        Request request = new Request();
        // A caller may pass only a login name. It is resolved here to the user id that
        // requestFitRuleName requires.
        if (dto.getCreatedByName() != null && dto.getCreatedByNo() == null) {
            User user = userDAO.findUniqueBy("loginName", dto.getCreatedByName());
            if (user != null) {
                dto.setCreatedByNo(user.getUserId());
            }
        }
        //2. 根据客户，请求分类等信息匹配出服务组
        requestFitServiceOrg(dto);
        // A non-zero update level that has an approver makes that approver the request owner.
        if(dto.getUpdateLevelNo()!=0){
            UpdateLevel ul = updateLevelService.findById(dto.getUpdateLevelNo());
            if(ul!=null && ul.getApproval()!=null){
                request.setOwner(ul.getApproval());
            }
            
        }
        // SLA fitting and deadline calculation run only when servicesNo is non-null. Otherwise
        // maxResponseTime and maxCompleteTime stay as the caller left them.
        if (dto.getServicesNo() != null) {
            //3. 根据服务组，客户等信息由drool引擎匹配出SLA
            requestFitRuleName(dto);
            //4. 计算SLA时间
            calcRequestSLATime(dto);
        }
        addRequestDTO2Entity(dto, request);
        // Checked after conversion because addRequestDTO2Entity leaves createdBy unset when
        // neither the id nor the login name matches a user.
        if (request.getCreatedBy() == null) {
            throw new ApplicationException("ERROR_CREATE_BY_NULL", "ERROR_REQUEST_CREATOR_IS_NULL");
        }
        // A new request starts in the ToBeResponded SLA state whatever its deadlines are.
        // updateRequestSLAStatus and the action paths recompute the state later.
        request.setSlaState(dataDictionaryItemsDAO.findUniqueBy("dno", "ToBeResponded"));
        // Saved before the code is assigned, so getEno returns the generated key that every later
        // step uses.
        requestDAO.save(request);

        String codeRule="";
        EventCategory eventCategory = request.getEventCategory();
        if(eventCategory!=null){
            codeRule = eventCategory.getCategoryCodeRule();
        }
        // The DAO produces the code from the category's code rule, or from an empty rule when the
        // request has no event category. updateRequest later rewrites the part of this code before
        // its last '-'.
        request.setRequestCode(requestDAO.dayRequestCount(codeRule));
        //5. 有审批人审批通知
        if (dto.getApprovalName() != null && !"null".equals(dto.getApprovalName())) {
            NoticeInfoDTO noticeInfoDto = new NoticeInfoDTO();
            List<String> loginNames = new ArrayList<String>();
            request.setApprovalName(dto.getApprovalName());
            loginNames.add(dto.getApprovalName());
            noticeInfoDto.setNoticeRuleNo("notice_request_26");// 有审批人审批通知
            // Template variables are built in the calling thread before the worker thread starts.
            // The worker only sends the notice.
            noticeInfoDto.setTemplateVariableDTO(request2TemplateVariableDTO(request.getEno()));
            noticeInfoDto.setLoginName(loginNames);
            noticeInfoDto.setCompanyNo(request.getEno());
            noticeInfoDto.setCompanyName("request");
            final NoticeInfoDTO nd = noticeInfoDto;
            // Sent on a plain new thread so the save does not wait for the notice. The send runs
            // outside this transaction and can run before the transaction commits.
            new Thread() {
                @Override
                public void run() {
                    noticeRuleService.commonNotice(nd);
                }
            }.start();
        }
        //6. 默认属性保存
        if (dto.getAttrVals() != null) {
            EventEavDTO eventEavDto = new EventEavDTO();
            eventEavDto.setEno(request.getEno());
            eventEavDto.setEventType("itsm.request");
            eventEavDto.setAttrVals(dto.getAttrVals());
            eventEavService.saveEventEav(eventEavDto);
        }
        //7. 附件保存
        if ((dto.getAttachmentStr() != null && !dto.getAttachmentStr().equals("null")) || dto.getAids() != null) {
            eventAttachmentService.saveEventAttachment(dto.getCreatedByName(),dto.getAids(), dto.getAttachmentStr(), request.getEno(), "itsm.request");
        }
        //8. 邮件请求
        if (dto.getEmailMessage() != null) {
            EmailMessage emailMessage = emailDAO.findById(dto.getEmailMessage());
            if (emailMessage != null) {
                emailMessage.setToRequest(true);
                emailMessage.setKeyword(request.getRequestCode());
                emailDAO.merge(emailMessage);
            }
        }
        //9. 启动流程
        startRequestProcess(request, dto);
        //10. 保存履历
        HistoryRecordDTO historyRecordDto = new HistoryRecordDTO();
        historyRecordDto.setEno(request.getEno());
        historyRecordDto.setEventType("itsm.request");
        historyRecordDto.setCreatedTime(new Date());
        historyRecordDto.setOperator(dto.getCreator());
        // The history title falls back to "New Add" when no action name was supplied.
        if (dto.getActionName() != null) {
            historyRecordDto.setLogTitle(dto.getActionName());
        } else {
            historyRecordDto.setLogTitle("New Add");
        }
        historyRecordService.saveHistoryRecord(historyRecordDto);
        dto.setEno(request.getEno());
        dto.setPid(request.getPid());
        //11. 创建事件后发通知
        final Request rq = request;
        final RequestDTO rqdto = dto;
        // The creation notices wait until the transaction commits, so they go out only for
        // requests that were stored. They then run on a separate thread, where addRequestNotice
        // reloads the template data by eno. Registering a synchronization needs the active
        // transaction that @Transactional provides.
        TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
            @Override
            public void afterCommit() {
                new Thread() {
                    @Override
                    public void run() {
                        addRequestNotice(rq, rqdto);
                    }
                }.start();
            }
        });

        //12. 事件计数器
        EventCount eventCount = new EventCount();
        eventCount.setEno(request.getEno());
        eventCount.setType("itsm.request");
        eventCountDAO.save(eventCount);

        return request.getEno();
    }

    @Override
    @Transactional
    public void updateRequest(RequestDTO dto) {
        Request request = requestDAO.findById(dto.getEno(), null);
        dto2entity(dto, request);
        // A blank solution keeps the stored one; hasText already rejects null.
        if (dto.getSolutions() != null && StringUtils.hasText(dto.getSolutions())) {
            request.setSolutions(dto.getSolutions());
        }
        if (dto.getStatusNo() != null) {
            request.setStatus(dataDictionaryItemsDAO.findById(dto.getStatusNo()));
        } else {
            request.setStatus(null);
        }
        if (dto.getCreatedByNo() != null) {
            User user = userDAO.findById(dto.getCreatedByNo());
            if (user != null) {
                request.setCreatedBy(user);
            }
        }
        //保存履历
        HistoryRecordDTO historyRecordDto = new HistoryRecordDTO();
        historyRecordDto.setEno(request.getEno());
        historyRecordDto.setEventType("itsm.request");
        historyRecordDto.setCreatedTime(new Date());
        historyRecordDto.setOperator(dto.getCreator());
        historyRecordDto.setLogTitle(dto.getActionName());
        historyRecordDto.setLogDetails("Edit Request");
        historyRecordService.saveHistoryRecord(historyRecordDto);
        //编辑工单号
        EventCategory eventCategory = request.getEventCategory();
        if (eventCategory != null) {
            if (StringUtils.hasText(eventCategory.getCategoryCodeRule())) {
                // The code here is the one dto2entity just copied from the DTO. Its prefix before
                // the last '-' is replaced with the code rule: code "A-2-0007" with rule "SR" has
                // prefix "A-2" and becomes "SR-0007". replaceAll treats the prefix as a regular
                // expression, and a code with no '-' makes substring throw.
                String eventCode = request.getRequestCode();
                eventCode = eventCode.replaceAll(eventCode.substring(0, eventCode.lastIndexOf("-")), eventCategory.getCategoryCodeRule());
                request.setRequestCode(eventCode);
            }
        }
        requestDAO.merge(request);
        //编辑默认属性
        if (dto.getAttrVals() != null) {
            EventEavDTO eventEavDto = new EventEavDTO();
            eventEavDto.setEno(request.getEno());
            eventEavDto.setEventType("itsm.request");
            eventEavDto.setAttrVals(dto.getAttrVals());
            eventEavService.editEventEav(eventEavDto);
        }
        //编辑工单通知
        NoticeInfoDTO noticeInfoDto = new NoticeInfoDTO();
        noticeInfoDto.setTemplateVariableDTO(request2TemplateVariableDTO(dto.getEno()));
        noticeInfoDto.setNoticeRuleNo("notice_request_03");
        List<String> userList = new ArrayList<String>();
        // The creator must be set at this point, because the edit notice goes only to the
        // creator's login.
        userList.add(request.getCreatedBy().getLoginName());
        noticeInfoDto.setLoginName(userList);
        final NoticeInfoDTO nd = noticeInfoDto;
        new Thread() {
            @Override
            public void run() {
                noticeRuleService.commonNotice(nd);
            }
        }.start();
    }

    @Override
    public void saveHistoryData(Long[] nos) {
        if (nos != null && nos.length > 0) {
            for (Long id : nos) {
                try {
                    Request req = requestDAO.findById(id);
                    RequestDTO dto = new RequestDTO();
                    RequestDTO.entity2dto(req, dto);
                    if (req.getCreatedBy() != null) {
                        dto.setCreatedByNo(req.getCreatedBy().getUserId());
                    }
                    if (req.getOwner() != null) {
                        dto.setOwnerNo(req.getOwner().getUserId());
                    }
                    if (req.getServicesOrg() != null) {
                        dto.setServicesNo(req.getServicesOrg().getOrgNo());
                    }
                    if (req.getStatus() != null) {
                        dto.setStatusNo(req.getStatus().getDcode());
                    }
                    if (req.getApprovalName() != null) {
                        dto.setApprovalName(req.getApprovalName());
                    }
                    if (req.getPid() != null) {
                        dto.setPid(req.getPid());
                    }
                    if (req.getAssigneeGroup() != null) {
                        dto.setAssigneeGroupNo(req.getAssigneeGroup().getOrgNo());
                    }
                    if (req.getAssignee() != null) {
                        dto.setAssigneeNo(req.getAssignee().getUserId());
                    }
                    if (req.getPriority() != null) {
                        dto.setPriorityNo(req.getPriority().getDcode());
                    }
                    if (req.getCi() != null) {
                        dto.setCiId(req.getCi().getCiId());
                    }
                    if (req.getRequestCategory() != null) {
                        dto.setRequestCategoryNo(req.getRequestCategory().getEventId());
                    }
                    if (req.getResponsesTime() != null) {
                        dto.setRequestResponseTime(req.getResponsesTime());
                    }
                    if (req.getMaxResponseTime() != null) {
                        dto.setMaxResponseTime(req.getMaxResponseTime());
                    }
                    if (req.getMaxCompleteTime() != null) {
                        dto.setMaxCompleteTime(req.getMaxCompleteTime());
                    }
                    if (req.getMaxCompleteTimeBack() != null) {
                        dto.setMaxCompleteTimeBack(req.getMaxCompleteTimeBack());
                    }
                    if (req.getRequestResolvedTime() != null) {
                        dto.setRequestResolvedTime(req.getRequestResolvedTime());
                    }
                    if (req.getSlaState() != null) {
                        dto.setSlaStatusNo(req.getSlaState().getDcode());
                    }
                    // Stored under the type "Request", with the title as its label and the
                    // serialised DTO as its payload.
                    HistoryDataDTO historyDataDTO = new HistoryDataDTO(id, "Request", dto.getEtitle(), JSONUtil.serialize(dto));
                    historyDataService.saveHistoryData(historyDataDTO);
                } catch (JSONException e) {
                    throw new ApplicationException("ERROR_CONVERT_DTO_TO_JSON/n", e);
                }
            }
        }
    }

    @Override
    @Transactional
    public void deleteRequests(Long[] ids) {
        // 1. 保存数据到历史数据表
        this.saveHistoryData(ids);

        // 2. 删除数据
        requestDAO.deleteByIds(ids);
    }

    @Override
    @Transactional
    public RequestCountResultDTO countRequest(RequestQueryDTO qdto) {
        if (qdto.getLoginName() != null) {
            User user = userDAO.findUniqueBy("loginName", qdto.getLoginName());
            qdto.setOrgNo(user.getOrgnization().getOrgNo());
        }
        if (qdto.getCompanyNos() == null) {
            qdto.setCompanyNos(itsopUserService.findMyAllCustomer(qdto.getLoginName()));
        }

        return requestDAO.countRequest(qdto);
    }

    @Override
    @Transactional
    public RequestCountResultDTO countRequestFlowTask(RequestQueryDTO qdto) {
        RequestCountResultDTO rcrd = new RequestCountResultDTO();
        if (qdto.getLoginName() != null) {
            // A page of one task from offset zero is enough to read the total size; the task
            // content itself is not used.
            rcrd.setCountMyRequestTask(jbpmFacade.findTaskDtos(qdto.getLoginName(), 0, 1).getTotalSize());
            rcrd.setCountMyGroupRequestTask(jbpmFacade.findGroupTaskDtos(qdto.getLoginName(), 0, 1).getTotalSize());
        }
        return rcrd;
    }

    @Override
    public void dto2entity(RequestDTO dto, Request request) {
        request.setPid(dto.getPid());//流程ID
        request.setEtitle(dto.getEtitle());//事件标题
        request.setEdesc(dto.getEdesc());//事件描述
        request.setAddress(dto.getAddress());//地址
        request.setRequestCode(dto.getRequestCode());//事件编号
        request.setEffectRemark(dto.getEffectRemark());//影响
        request.setCompanyNo(dto.getCompanyNo());
        if (dto.getSlaNo() != null) {
            request.setSlaRule(slaRuleDAO.findById(dto.getSlaNo()));//SLA级别
        }
        if (dto.getEffectRangeNo() != null) {
            request.setEffectRange(dataDictionaryItemsDAO.findById(dto.getEffectRangeNo()));//影响范围
        } else {
            request.setEffectRange(null);
        }
        if (dto.getSeriousnessNo() != null) {
            request.setSeriousness(dataDictionaryItemsDAO.findById(dto.getSeriousnessNo()));//严重程度
        } else {
            request.setSeriousness(null);
        }
        if (dto.getPriorityNo() != null) {
            request.setPriority(dataDictionaryItemsDAO.findById(dto.getPriorityNo()));//优先级
        } else {
            request.setPriority(null);
        }
        if (dto.getImodeNo() != null) {
            request.setImode(dataDictionaryItemsDAO.findById(dto.getImodeNo()));//接受方式
        } else {
            request.setImode(null);
        }
        if (dto.getLevelNo() != null) {
            request.setLevel(dataDictionaryItemsDAO.findById(dto.getLevelNo()));//复杂度
        } else {
            request.setLevel(null);
        }

        if (dto.getRequestCategoryNo() != null) {
            EventCategory eventCategory = categoryDAO.findById(dto.getRequestCategoryNo());
            if (eventCategory != null) {
                request.setRequestCategory(eventCategory);
                request.setEventCategory(eventCategory);
            }
        } else {
            request.setRequestCategory(null);
        }
        if (dto.getCiId() != null) {
            CI ci = ciDAO.findById(dto.getCiId());
            if (ci != null) {
                request.setCi(ci);
            }
        } else {
            request.setCi(null);
        }
        if(dto.getAssigneeNo() != null) {
            User assignee = userDAO.findById(dto.getAssigneeNo());
            if(assignee != null) {
                request.setAssignee(assignee);
            }
        }
        if(dto.getAssigneeGroupNo() != null) {
            Organization assigneeGroup = organizationDAO.findById(dto.getAssigneeGroupNo());
            if(assigneeGroup != null){
                request.setAssigneeGroup(assigneeGroup);
            }
        }
    }

    @Override
    @Transactional
    public List<RequestSimpleDTO> findRequestPortal(RequestQueryDTO qdto) {
        UserDTO userDTO = userInfoService.getCurrentLoginUser();
        if (qdto.getCompanyNos() == null) {
            qdto.setCompanyNos(itsopUserService.findMyAllCustomer(userDTO.getLoginName()));
        }
        List<Request> requests = requestDAO.findRequestPortal(qdto);
        if (requests != null && requests.size() > 0) {
            List<RequestSimpleDTO> rsdto = new ArrayList<RequestSimpleDTO>(requests.size());
            for (Request rq : requests) {
                RequestSimpleDTO dto = new RequestSimpleDTO();
                dto.setEno(rq.getEno());
                dto.setEtitle(rq.getEtitle());
                User createdBy = rq.getCreatedBy();
                if (createdBy != null) {
                    dto.setCreatedByName(createdBy.getFullName());
                }
                rsdto.add(dto);
            }
            return rsdto;
        }
        return null;
    }

    @Override
    @Transactional
    public void addRequestNotice(Request request, RequestDTO dto) {
        NoticeInfoDTO noticeInfoDto = new NoticeInfoDTO();
        List<String> userList = new ArrayList<String>();
        if (request.getCreatedBy() != null) {
            userList.add(request.getCreatedBy().getLoginName());
        }
        noticeInfoDto.setLoginName(userList);//通知创建人
        noticeInfoDto.setTemplateVariableDTO(request2TemplateVariableDTO(request.getEno()));//变量
        noticeInfoDto.setNoticeRuleNo("notice_request_01");
        noticeRuleService.commonNotice(noticeInfoDto);
        noticeInfoDto.setNoticeRuleNo("notice_request_02");
        noticeRuleService.commonNotice(noticeInfoDto);
        noticeInfoDto.setLoginName(null);
        noticeInfoDto.setNoticeRuleNo("notice_request_05");
        noticeRuleService.commonNotice(noticeInfoDto);
    }

    /**
     * Drools agenda filter that lets activations from one rule package fire. The activation's
     * package name is trimmed before an exact comparison; the configured name is compared as
     * given.
     */
    static class RequestRuleFilter implements AgendaFilter {

        private String rulePackageName;

        public RequestRuleFilter(String rulePackageName) {
            this.rulePackageName = rulePackageName;
        }

        @Override
        public boolean accept(Activation activation) {
            if (activation.getRule().getPackageName().trim().equals(rulePackageName)) {
                return true;
            }

            return false;
        }
    }

    /**
     * Same as RequestRuleFilter but accepts any of several packages. Arrays.asList wraps the given
     * names as a fixed-size list used for contains lookups.
     */
    static class RequestRulesFilter implements AgendaFilter {

        private List<String> rulePackageNameList;

        public RequestRulesFilter(String... rulePackageNames) { //可变参数,可以传多个相同类型的变量
            rulePackageNameList = Arrays.asList(rulePackageNames);
        }

        @Override
        public boolean accept(Activation activation) {
            String rname = activation.getRule().getPackageName().trim();
            if (rulePackageNameList.contains(rname)) {
                return true;
            }
            return false;
        }
    }

    /**
     * 由规则引擎为请求匹配服务组，未匹配到时使用Helpdesk。
     */
    @Override
    @Transactional
    public void requestFitServiceOrg(RequestDTO dto) throws NullPointerException {
        if (dto.getOrganizationNo() == null) {
            dto.setOrganizationNo(dto.getCompanyNo());
        }

        KnowledgeBase kbase = droolsFacade.getKnowledgeBase();
        // A new stateful session per call, disposed right after firing, so no facts carry over
        // between requests.
        StatefulKnowledgeSession ksession = kbase.newStatefulKnowledgeSession();
        ksession.insert(dto);
        ksession.fireAllRules(new RequestRulesFilter("com.drools.drl.requestfitservices", "com.drools.drl.prioritymatrix"));
        ksession.dispose();
        // The comparison unboxes servicesNo, so it must be non-null at this point.
        if (dto.getServicesNo() == 0) {
            List<OrganizationServices> sers = organizationServicesDAO.findBy("orgName", "Helpdesk");
            if (sers != null && sers.size() > 0) {
                dto.setServicesNo(sers.get(0).getOrgNo());
            }
        }
    }

    @Override
    public void fitPriorityMatrix(RequestDTO dto) {
        KnowledgeBase kbase = droolsFacade.getKnowledgeBase();
        StatefulKnowledgeSession ksession = kbase.newStatefulKnowledgeSession();
        ksession.insert(dto);
        ksession.fireAllRules(new RequestRuleFilter("com.drools.drl.prioritymatrix"));
        ksession.dispose();
    }

    /**
     * 根据请求人所属机构与服务组匹配SLA协议，再由规则引擎找到SLA规则
     */
    @Override
    @Transactional
    public void requestFitRuleName(RequestDTO dto) {
        if (dto.getCreatedByNo() == null || dto.getCreatedByNo() == 0) {
            throw new ApplicationException("ERROR_CREATE_BY_NULL\n");
        }
        User requester = userDAO.findById(dto.getCreatedByNo());
        if (requester == null || requester.getOrgnization() == null) {
            throw new ApplicationException("ERROR_USER_ORGANIZATION_NULL\n");
        }
        Long userOrgNo = requester.getOrgnization().getOrgNo();
        SLAContract sc = slaContractDAO.findByServicesNo(dto.getServicesNo(), userOrgNo);//根据服务,客户匹配协议
        if (sc != null) {
            String rulePackageName = sc.getRulePackage().getPackageName();

            KnowledgeBase kbase = droolsFacade.getKnowledgeBase();
            StatefulKnowledgeSession ksession = kbase.newStatefulKnowledgeSession();
            ksession.insert(dto);
            ksession.fireAllRules(new RequestRuleFilter(rulePackageName));
            ksession.dispose();
            // The rules report back to this code only through matchRuleName. A name that matches
            // no stored rule raises the error, which includes the contract's text.
            SLARule slaRule = slaRuleDAO.findUniqueBy("ruleName",dto.getMatchRuleName());
            if(slaRule == null){
                throw new ApplicationException("ERROR_CAN_NOT_FIT_SLA_RULE\n" + sc.toString());
            }
            dto.setSlaNo(slaRule.getRuleNo());
        } else {
            SLAContract slaHelpdesk = slaContractDAO.findByServiceOrgName("Helpdesk");
            if (slaHelpdesk == null || slaHelpdesk.getRulePackage() == null || slaHelpdesk.getRulePackage().getRules() == null || slaHelpdesk.getRulePackage().getRules().size() <= 0) {
                throw new ApplicationException("ERROR_FITSLA_BY_SERVICERS_AND_BYSERVICES\n");
            } else {
                // Helpdesk fallback: the rule number and name are both taken from the package's
                // first rule, so no rule lookup by name is needed.
                dto.setSlaNo(slaHelpdesk.getRulePackage().getRules().get(0).getRuleNo());
                dto.setMatchRuleName(slaHelpdesk.getRulePackage().getRules().get(0).getRuleName());
            }
        }
    }

    /**
     * 计算Request时间
     */
    @Override
    @Transactional
    public void calcRequestSLATime(RequestDTO dto) {
        //JUNIT测试用
        if (dto.getActionName() != null && dto.getActionName().equals("JUNITTEST")) {
            //JUNIT测试时不计算时间
        } else {
            SLARule slaRule = slaRuleDAO.findById(dto.getSlaNo());
            if (slaRule == null) {
                throw new ApplicationException("ERROR_SLA_RULENAME_IS_NULL");
            }
            // SLA rule times are in seconds. For example, respondTime 7200 becomes 7,200,000 ms,
            // so with holidays included a request created at 09:00 must be answered by 11:00.
            dto.setResponseTime(slaRule.getRespondTime() * 1000l);
            dto.setCompleteTime(slaRule.getFinishTime() * 1000l);
            dto.setCreateTime(new Date().getTime());
            // When holidays count, the deadline is plain addition. Otherwise it comes from
            // calcPredictTime with the service group's holidays and service time, and a missing
            // service time throws.
            if (slaRule.getIncludeHoliday()) {
                dto.setMaxResponseTime(dto.getCreateTime() + dto.getResponseTime());
                dto.setMaxCompleteTime(dto.getCreateTime() + dto.getCompleteTime());
            } else {
                List<Holiday> holidays = holidayDAO.findHolidayByServicesNo(dto.getServicesNo());
                ServiceTime serviceTime = serviceTimeDAO.findByOrgNo(dto.getServicesNo());
                if (serviceTime == null) {
                    throw new ApplicationException("ERROR_SLA_SERVICETIME_IS_NULL");
                }
                // Each call reads the clock again, so the two deadlines can start from instants a
                // few milliseconds apart and can differ slightly from createTime.
                Long trueResponseTime = calcPredictTimeUtils.calcPredictTime(dto.getResponseTime(), new Date().getTime(), holidays, serviceTime);
                Long trueCompleteTime = calcPredictTimeUtils.calcPredictTime(dto.getCompleteTime(), new Date().getTime(), holidays, serviceTime);
                dto.setMaxResponseTime(trueResponseTime);
                dto.setMaxCompleteTime(trueCompleteTime);
            }
        }
    }

    @Override
    public void addRequestDTO2Entity(RequestDTO dto, Request request) {
        dto2entity(dto, request);
        request.setCompanyNo(dto.getCompanyNo());
        request.setMaxResponseTime(dto.getMaxResponseTime());
        request.setMaxCompleteTime(dto.getMaxCompleteTime());
        if (dto.getApprovalNo() != 0L) {//如果有审批人,将审批人的信息填入
            User user = userDAO.findById(dto.getApprovalNo());
            if (user != null) {
                dto.setApprovalName(user.getLoginName());
            }
        }
        // The ...Back fields keep the raw durations, while the max fields hold absolute deadlines.
        // reFitSLA rewrites both.
        if (dto.getCompleteTime() != null) {
            request.setMaxCompleteTimeBack(dto.getCompleteTime());
        }
        if (dto.getResponseTime() != null) {
            request.setMaxResponseTimeBack(dto.getResponseTime());
        }
        if (dto.getServicesNo() != null) {
            request.setServicesOrg(organizationServicesDAO.findById(dto.getServicesNo()));
        }
        if (dto.getSlaNo() != null) {
            request.setSlaRule(slaRuleDAO.findById(dto.getSlaNo()));
        }
        if (dto.getApprovalNo() != 0L) {
            request.setApprovalState("待审批");
            request.setStatus(dataDictionaryItemsDAO.findUniqueBy("dno", "request_approval"));
        } else {
            request.setStatus(dataDictionaryItemsDAO.findUniqueBy("dno", "request_new"));
        }
        // The id wins over the login name. If an id is given but matches no user, the name is not
        // tried.
        if (dto.getCreatedByNo() != null) {
            User user = userDAO.findById(dto.getCreatedByNo());
            if (user != null) {
                request.setCreatedBy(user);
            }
        } else if (dto.getCreatedByName() != null) {
            User user = userDAO.findUniqueBy("loginName", dto.getCreatedByName());
            if (user != null) {
                request.setCreatedBy(user);
            }
        }
        // java.sql.Date built from milliseconds keeps the full instant, although its toString
        // shows only the date.
        request.setCreatedOn(new java.sql.Date(new Date().getTime()));
    }

    @Override
    public void startRequestProcess(Request request, RequestDTO dto) {
        String processKey = "";
        // Both null and the empty string count as no key.
        if (dto.getProcessKey() != null && !("").equals(dto.getProcessKey())) {
            processKey = dto.getProcessKey();
        } else {
            ProcessUse processUse = processUseDAO.findUniqueBy("useName", "processUse");
            if (processUse != null) {
                processKey = processUse.getRequestProcessKey();
            }
        }
        if (!("").equals(processKey)) {
            JbpmTaskVariablesEventDTO jbpmTaskVariablesEventDTO = new JbpmTaskVariablesEventDTO();
            jbpmTaskVariablesEventDTO.setEno(request.getEno());
            jbpmTaskVariablesEventDTO.setEcode(request.getRequestCode());
            jbpmTaskVariablesEventDTO.setEtitle(request.getEtitle());
            jbpmTaskVariablesEventDTO.setApprovalNo(dto.getApprovalNo());
            jbpmTaskVariablesEventDTO.setApprovalName(dto.getApprovalName());
            Map<String, Object> variables = new HashMap<String, Object>();

            variables.put("dto", jbpmTaskVariablesEventDTO);
            String pid = jbpmFacade.startProcessAndNext(processKey, variables);
            request.setPid(pid);
            requestDAO.merge(request);//保存更新后的流程ID
        } else {
            throw new ApplicationException("ERROR_PROCESS_DEFINDED", "流程没找到！");
        }
    }

    @Override
    @Transactional
    public void saveSolutions(RequestDTO dto) {
        Request request = requestDAO.findById(dto.getEno());
        request.setSolutions(dto.getSolutions());
        requestDAO.save(request);
    }

    @Override
    @Transactional
    public void requestAction(RequestDTO requestDTO, HistoryRecordDTO hrDTO) {
        // 1. 更新数据
        String optType = requestDTO.getOptType();
        NoticeInfoDTO noticeInfoDto = new NoticeInfoDTO();

        if ("requestDeal".equals(optType)) {
            // Taking a request on records the response instant, moves it to status request_one and
            // recomputes the SLA state. The state now follows the responded branch of
            // getSlaStatus, for example RespondedOnTime&ToBeSettled when answered before the
            // response deadline and still within the completion deadline.
            Request request = requestDAO.findById(requestDTO.getEno(), null);
            request.setResponsesTime(new Date());
            request.setStatus(dataDictionaryItemsDAO.findUniqueBy("dno", "request_one"));
            String slaStatus = this.getSlaStatus(request);
            request.setSlaState(dataDictionaryItemsDAO.findUniqueBy("dno",slaStatus));
            noticeInfoDto.setUserNo(request.getCreatedBy().getUserId());
            // The template is built before the thread starts; the thread only sets the rule number
            // and sends.
            noticeInfoDto.setTemplateVariableDTO(request2TemplateVariableDTO(requestDTO.getEno()));
            final NoticeInfoDTO nd = noticeInfoDto;
            new Thread() {
                @Override
                public void run() {
                    nd.setNoticeRuleNo("notice_request_19");
                    noticeRuleService.commonNotice(nd);
                }
            }.start();
        }

        if ("requestDealRemark".equals(optType)) {
            // A remark notifies the other party: the creator's remark goes to the assignee, and
            // the assignee's remark goes to the creator. If one person is both, both entries are
            // added; anyone else adds nobody. Nothing is sent unless both creator and assignee
            // exist.
            List<User> users = new ArrayList<User>();
            Request request = requestDAO.findById(requestDTO.getEno(), null);
            if (request.getCreatedBy() != null && request.getAssignee() != null) {
                UserDTO dto = userInfoService.getCurrentLoginUser();
                if (dto.getLoginName().equals(request.getCreatedBy().getLoginName())) {
                    users.add(request.getAssignee());
                }
                if (dto.getLoginName().equals(request.getAssignee().getLoginName())) {
                    users.add(request.getCreatedBy());
                }
                noticeInfoDto.setUsers(users);
                noticeInfoDto.setTemplateVariableDTO(request2TemplateVariableDTO(requestDTO.getEno()));
                final NoticeInfoDTO nd = noticeInfoDto;
                new Thread() {
                    @Override
                    public void run() {
                        nd.setNoticeRuleNo("notice_request_20");
                        noticeRuleService.commonNotice(nd);
                    }
                }.start();
            }
        }

        // Four assignment variants share one handler.
        if ("requestAssgin".equals(optType)
                || "requestAssginTwo".equals(optType)
                || "requestAssginThree".equals(optType)
                || "requestAssginFour".equals(optType)) {
            requestActionService.requestAssgin(requestDTO);
        }
        if ("requestApproval".equals(optType)) {
            requestActionService.requestApproval(requestDTO);
        }
        if ("requestGet".equals(optType)) {
            requestActionService.requestGet(requestDTO);
        }
        if ("requestBackGroup".equals(optType)) {
            requestActionService.requestBackGroup(requestDTO);
        }

        if ("requestBack".equals(optType)) {
            requestActionService.requestBack(requestDTO);
        }

        if ("requestDealComplete".equals(optType)) {
            requestActionService.requestDealComplete(requestDTO);
        }

        if ("requestClose".equals(optType)) {
            requestActionService.requestClose(requestDTO);
        }

        if ("requestReOpen".equals(optType)) {
            requestActionService.requestReOpen(requestDTO);
        }
        if ("requestUpgradeApply".equals(optType)) {
            // Only flags the request as having an upgrade application; the upgrade itself is
            // handled by requestUpgrade.
            Request request = requestDAO.findById(requestDTO.getEno());
            request.setUpgradeApplySign(1L);
            requestDAO.merge(request);//托管对象
        }
        if ("requestUpgrade".equals(optType)) {
            requestActionService.requestUpgrade(requestDTO);
        }
        if ("requestVisit".equals(optType) || "requestVisit_re".equals(optType)) {
            requestActionService.requestVisit(requestDTO);
        }
        if ("requestAgainAssgin".equals(optType)) {
            requestActionService.requestAgainAssgin(requestDTO);
        }
        if ("requestDirectClose".equals(optType)) {
            requestActionService.requestDirectClose(requestDTO);
        }
        if ("requestHangRemove".equals(optType)) {
            requestActionService.requestHangRemove(requestDTO);
        }
        if ("editRequestSlaTime".equals(optType)) {
        	requestActionService.editRequestSlaTime(requestDTO);    
        }
        // Reopens in place. The status returns to request_one, the resolution, close and visit
        // data are cleared, and a fresh process is started. The empty DTO has no process key, so
        // the configured processUse key is used and the new pid replaces the old one. The SLA
        // state is then recomputed against the original deadlines.
        if ("reopen".equals(optType)) {
            Request request = requestDAO.findById(requestDTO.getEno());
            request.setStatus(dataDictionaryItemsDAO.findUniqueBy("dno", "request_one"));
            request.setRequestResolvedTime(null);
            request.setCloseTime(null);
            request.setVisitRecord(null);
            RequestDTO dto = new RequestDTO();
            dto.setApprovalName(null);
            startRequestProcess(request, dto);
            String slaStatus = this.getSlaStatus(request);
            request.setSlaState(dataDictionaryItemsDAO.findUniqueBy("dno",slaStatus));
            requestDAO.merge(request);//托管对象
        }
        
        if ("closeAudit".equals(optType)) {
            requestActionService.closeAudit(requestDTO);
        }
        if ("notComprehensiveNotSubmitted".equals(optType)) {
            Request request = requestDAO.findById(requestDTO.getEno(), null);
            request.setStatus(dataDictionaryItemsDAO.findUniqueBy("dno", "request_notComprehensiveNotSubmitted"));
            requestDAO.merge(request);
        }
        if ("reSubmit".equals(optType)) {
            Request request = requestDAO.findById(requestDTO.getEno());
            request.setStatus(dataDictionaryItemsDAO.findUniqueBy("dno", "request_new"));
            requestDAO.merge(request);
        }

        if ("processHandle".equals(optType)) {
            requestActionService.processHandle(requestDTO);
        }
        if ("requestApprovalResult".equals(optType)) {
            requestActionService.requestApprovalResult(requestDTO);
        }

        // 2. 保存履历
        this.saveHistoryRecord(requestDTO.getEno(), hrDTO);
    }

    @Override
    @Transactional
    public boolean requestVisitByEmail(Long eno, String visitRecord) {
        if (eno != null) {
            Request request = requestDAO.findById(eno);
            if (request.getVisitSign() != null && request.getVisitSign().equals("yes")) {
                return false;
            } else {
                request.setVisitRecord(visitRecord);
                request.setVisitSign("yes");
                requestDAO.merge(request);
                return true;
            }
        }
        return false;
    }

    @Override
    @Transactional
    public void saveHistoryRecord(Long eno, HistoryRecordDTO historyRecordDTO) {
        historyRecordDTO.setCreatedTime(new Date());
        historyRecordDTO.setEno(eno);
        historyRecordDTO.setEventType("itsm.request");
        historyRecordService.saveHistoryRecord(historyRecordDTO);
    }

    @Override
    public Set<String> getOutcomes(String pid) {
        // Delegates to the jBPM facade for the process's available transitions.
        return jbpmFacade.getOutcomes(pid);
    }

    @Override
    public JBPMTaskDTO findJBPMTaskByPid(String pid) {
        return jbpmFacade.findJBPMTaskByPid(pid);
    }

    // 导出工单
    private InputStream exportData(PageDTO p) {
        StringWriter sw = new StringWriter();
        CSVWriter csvw = new CSVWriter(sw);

        //数据主体
        List<String[]> data = new ArrayList<String[]>();
        //表头
        String header[] = {"Number", "Title", "Content", "Status", "Category", "Receiving Way", "Priority", "Complexity", "Influence",
            "Seriousness", "Submitter", "Escalate to", "Relevant CI",
            "Assign to a Team", "Assign to a Technician", "SLA Response Time",
            "SLA Finish Time", "Create Time", "Response Time", "Finish Time", "SLA Status", "Work Time", "Cost"};
        data.add(header);
        if (p != null && p.getData() != null && p.getData().size() > 0) {
            List<Request> entities = (List<Request>) p.getData();
            for (Request request : entities) {
                // workTime and cost are fields of this shared service: one export at a time sums them
                synchronized (this) {
                    workTime = 0l;
                    cost = 0d;
                    allActualTime(request);
                    convertRequestToStringArray(request, data, workTime,cost);
                }
            }
        }
        csvw.writeAll(data);

        // getBytes() without a charset uses the platform default encoding, which also applies to
        // the Chinese duration labels in the Work Time column.
        return new ByteArrayInputStream(sw.getBuffer().toString().getBytes());
    }

    @Override
    @Transactional
    public InputStream exportRequestItems(Long filterId, String sidx, String sord) {
        // The very large limit takes every match in a single page, so all rows are loaded into
        // memory at once.
        PageDTO pageDTO = filterService.findPageByFilter(filterId, 0, 100000000, sidx, sord);
        return exportData(pageDTO);
    }
    @Override
    @Transactional
    public InputStream exportRequestItems(RequestQueryDTO requestQueryDTO, String sidx, String sord) {
        // Same preparation as findRequestByPage, except that the customer scope defaults to the
        // lastUpdater login instead of the logged-in user.
        requestQueryDTO.setLimit(100000000);
        if (requestQueryDTO != null) {
            if (requestQueryDTO.getEcategoryNo() != null) {
                List<Long> longList = new ArrayList<Long>();
                findEventCategorys(requestQueryDTO.getEcategoryNo(), longList);
                Long[] cnos = new Long[longList.size()];
                for (int i = 0; i < longList.size(); i++) {
                    cnos[i] = longList.get(i);
                }
                requestQueryDTO.setCategoryNos(cnos);
            }
            if (StringUtils.hasText(requestQueryDTO.getCurrentUser())) {
                User user = userDAO.findUniqueBy("loginName", requestQueryDTO.getCurrentUser());
                requestQueryDTO.setOrgNo(user.getOrgnization().getOrgNo());
            }
        }
        
        if (requestQueryDTO.getCompanyNos() == null) {
            requestQueryDTO.setCompanyNos(itsopUserService.findMyAllCustomer(requestQueryDTO.getLastUpdater()));
        }
        PageDTO p = requestDAO.findPager(requestQueryDTO, sidx, sord);
        return exportData(p);
    }

    @Override
    @Transactional
    public InputStream exportRequestItems(CompassQueryDTO compassQueryDTO) {
        if (compassQueryDTO.getCompanyNos() == null) {
            compassQueryDTO.setCompanyNos(itsopUserService.findMyAllCustomer(compassQueryDTO.getLastUpdater()));
        }
        // Search hits carry Request data from the index, so each hit is reloaded by eno before
        // export.
        CompassSearchResults csr = compassSearchService.doSearch(compassQueryDTO, 1, 100000000);
        PageDTO p = new PageDTO();
        p.setPage(1);
        p.setRows(100000000);
        p.setTotalSize(csr.getTotalHits());

        List<Request> data = new ArrayList<Request>();
        Request entity;
        CompassHit[] hit = csr.getHits();
        for (int i = 0; i < hit.length; i++) {
            entity = requestDAO.findById(((Request) hit[i].data()).getEno());
            data.add(entity);
        }
        p.setData(data);
        return exportData(p);
    }

    /**
     * Appends one CSV row whose columns line up with exportData's header. time is the accumulated
     * work time in minutes, split into days, hours and minutes: 1565 minutes is 1 day (1440),
     * leaving 125, which is 2 hours (120) and 5 minutes. Missing associations become empty
     * strings, and time columns use the yyyy-MM-dd HH:mm:ss pattern.
     */
    public void convertRequestToStringArray(Request request, List<String[]> data, Long time, Double money) {
        String status = "";
        String category = "";
        String receivingWay = "";
        String priority = "";
        String complexity = "";
        String influence = "";
        String seriousness = "";
        String submitter = "";
        String escalateTo = "";
        String relevantCI = "";
        String assignTeam = "";
        String assignTechnician = "";
        String wTime = "";
        String costMoney = "";
        Long day = time / (60 * 24);
        // Reassigning the parameter does not change the workTime field the caller passed in.
        time = time - day * 60 * 24;
        Long hour = time / (60);
        time = time - hour * (60);
        Long minutes = time;

        if (request.getStatus() != null) {
            status = request.getStatus().getDname();
        }
        if (request.getEventCategory() != null) {
            category = request.getEventCategory().getEventName();
        }
        if (request.getImode() != null) {
            receivingWay = request.getImode().getDname();
        }
        if (request.getPriority() != null) {
            priority = request.getPriority().getDname();
        }
        if (request.getLevel() != null) {
            complexity = request.getLevel().getDname();
        }
        if (request.getEffectRange() != null) {
            influence = request.getEffectRange().getDname();
        }
        if (request.getSeriousness() != null) {
            seriousness = request.getSeriousness().getDname();
        }
        if (request.getCreatedBy() != null) {
            submitter = request.getCreatedBy().getLoginName();
        }
        if (request.getOwner() != null) {
            escalateTo = request.getOwner().getLoginName();
        }
        if (request.getCi() != null) {
            relevantCI = request.getCi().getCiname();
        }
        if (request.getAssigneeGroup() != null) {
            assignTeam = request.getAssigneeGroup().getOrgName();
        }
        if (request.getAssignee() != null) {
            assignTechnician = request.getAssignee().getLoginName();
        }
        // The duration uses day, hour and minute characters, so the example above prints 1天2小时5分.
        if (time != null) {
            wTime = day.toString() + "天" + hour.toString() + "小时" + minutes.toString() + "分";
        }

        if (money != null) {
            costMoney = money.toString();
        }
        String temp[] = {
            request.getRequestCode(),
            request.getEtitle(),
            request.getEdesc(),
            status,
            category,
            receivingWay,
            priority,
            complexity,
            influence,
            seriousness,
            submitter,
            escalateTo,
            relevantCI,
            assignTeam,
            assignTechnician,
            formatLongTimeToDateStr(request.getMaxResponseTime()),
            formatLongTimeToDateStr(request.getMaxCompleteTime()),
            DateToStr(request.getCreatedOn()),
            DateToStr(request.getResponsesTime()),
            DateToStr(request.getCloseTime()),
            getSlaStatusName(request),
            wTime,
            costMoney
        };
        data.add(temp);
    }

    /**
     * Turns the computed SLA status code into its dictionary display name. A code with no
     * dictionary item exports as an empty string.
     */
    private String getSlaStatusName(Request request) {
        String status = this.getSlaStatus(request);
        DataDictionaryItems item = dataDictionaryItemsDAO.findUniqueBy("dno", status);
        if (item != null) {
            return item.getDname();
        }
        return "";

    }

    /**
     * Adds the request's cost entries into workTime and cost, skipping entries whose type is HANG;
     * entries with no type are counted. Reads at most 100000 entries from the first page. It does
     * not reset the fields, so callers must zero them first and hold the lock that exportData
     * takes.
     */
    public void allActualTime(Request request) {
        CostDTO dto = new CostDTO();
        dto.setEno(request.getEno());
        dto.setEventType("itsm.request");
        PageDTO pagedto = costService.findPagerCost(dto, 0, 100000, null, null);
        List<CostDTO> costs = (List<CostDTO>) pagedto.getData();
        String type = null;
        if ((costs.size() > 0) && !costs.isEmpty()) {
            for (int i = 0; i < costs.size(); i++) {
                type = costs.get(i).getType();
                if (type == null || !type.equals("HANG")) {
                    workTime += costs.get(i).getActualTime();
                    cost += costs.get(i).getTotalFees();
                }
            }
        }
    }

    /**
     * Formats epoch milliseconds in the JVM's default time zone, and returns an empty string for
     * null. A new SimpleDateFormat per call is needed because that class is not thread-safe.
     */
    public String formatLongTimeToDateStr(Long longTime) {
        if (longTime != null) {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar offTime = new GregorianCalendar();
            offTime.setTimeInMillis(longTime);
            return fmt.format(offTime.getTime());
        }
        return "";
    }

    /**
     * Static counterpart for Date values, using the same pattern; null gives an empty string.
     */
    public static String DateToStr(Date date) {
        if (date != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return format.format(date);
        }

        return "";
    }

    /**
     * 获取工单SLA状态
     */
    @Override
    public String getSlaStatus(Request req) {
        String slaStatus = "";
        Long currentTime = new Date().getTime();
        if (req.getMaxResponseTime() == null || req.getMaxCompleteTime() == null) {
            slaStatus = "Other";
        } else {
            if (req.getResponsesTime() == null) {
                slaStatus = "ToBeResponded";
                // The completion deadline is checked only once the response deadline has passed.
                // An unanswered request past completion but not past response stays ToBeResponded.
                if (currentTime > req.getMaxResponseTime()) {
                    slaStatus = "ToBeRespondedOverdue";
                    if (new Date().getTime() > req.getMaxCompleteTime()) {
                        slaStatus = "ToBeRespondedOverdue&ToBeSettledOverdue";
                    }
                }
            } else if (req.getMaxResponseTime() != null && req.getMaxCompleteTime() != null) {
                slaStatus = getSLAResponseStatus(req.getResponsesTime(), req.getMaxResponseTime()) + "&" + getSLACompleteStatus(req.getCloseTime(), req.getMaxCompleteTime());
            }
        }

        return slaStatus;
    }

    /**
     * The comparisons are strict, so a response exactly at the deadline yields an empty part and
     * the combined code starts with '&'.
     */
    private String getSLAResponseStatus(Date responsesTime, Long maxResponseTime) {
        String SLAResponseStatus = "";
        if (responsesTime.getTime() > maxResponseTime) {
            SLAResponseStatus = "RespondedOverdue";
        } else if (responsesTime.getTime() < maxResponseTime) {
            SLAResponseStatus = "RespondedOnTime";
        }
        return SLAResponseStatus;
    }

    /**
     * An open request is judged against now and a closed one against its close time. An exact tie
     * again yields an empty string.
     */
    private String getSLACompleteStatus(Date closeTime, Long maxCompleteTime) {
        String SLACompleteStatus = "";
        Long currentTime = new Date().getTime();
        if (closeTime == null) {
            if (currentTime < maxCompleteTime) {
                SLACompleteStatus = "ToBeSettled";
            } else if (currentTime > maxCompleteTime) {
                SLACompleteStatus = "ToBeSettledOverdue";
            }
        } else if (closeTime != null) {
            if (closeTime.getTime() < maxCompleteTime) {
                SLACompleteStatus = "SettledOnTime";
            } else if (closeTime.getTime() > maxCompleteTime) {
                SLACompleteStatus = "SettledOverdue";
            }
        }
        return SLACompleteStatus;
    }

    @Transactional
    public PageDTO fullSearch(CompassQueryDTO compassQueryDTO, int page, int rows) {
        if (compassQueryDTO.getCompanyNos() == null) {
            compassQueryDTO.setCompanyNos(itsopUserService.findMyAllCustomer(compassQueryDTO.getLastUpdater()));
        }
        CompassSearchResults csr = compassSearchService.doSearch(compassQueryDTO, page, rows);
        int total = csr.getTotalHits();
        int maxPage = (total % rows == 0) ? total / rows : total / rows + 1;
        List<RequestGridDTO> data = new ArrayList<RequestGridDTO>();
        PageDTO requests = new PageDTO();
        requests.setTotalSize(total);
        if (maxPage >= page) {
            requests.setPage(page);
            requests.setRows(rows);
            CompassHit[] hit = csr.getHits();
            for (int i = 0; i < hit.length; i++) {
                Request entity = (Request) hit[i].data();
                Request req = requestDAO.findById(entity.getEno());
                if (req != null) {
                    RequestGridDTO dto = new RequestGridDTO();
                    entity2dto(req, dto);
                    data.add(dto);
                }
            }
        } else {
            requests.setPage(page);
            requests.setRows(rows);
        }
        requests.setData(data);
        return requests;
    }

    /**
     * 将时间格式转换成固定格式的字符串
     *
     * @param date
     * @return 输入Date 类型的值返回 String 类型
     */
    public static String dateToStr(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    @Override
    public TemplateVariableDTO request2TemplateVariableDTO(Long eno) {
        TemplateVariableDTO templateVariableDTO = new TemplateVariableDTO();

        RequestDetailDTO requestDetailDTO = findRequestById(eno);
        templateVariableDTO.setEventType("itsm.request");
        templateVariableDTO.setEno(requestDetailDTO.getEno());//ENO
        templateVariableDTO.setEcode(requestDetailDTO.getRequestCode());//事件编号
        templateVariableDTO.setEtitle(requestDetailDTO.getEtitle());//事件标题
        templateVariableDTO.setEdesc(requestDetailDTO.getEdesc());//事件描述
        templateVariableDTO.setCreateDate(requestDetailDTO.getCreatedOn());//创建时间
        templateVariableDTO.setSolutions(requestDetailDTO.getSolutions());//解决方案

        templateVariableDTO.setCreatedByName(requestDetailDTO.getCreatedByName());//请求人名称
        templateVariableDTO.setCreatedByPhone(requestDetailDTO.getCreatedByPhone());//请求人电话
        templateVariableDTO.setCreatedByEmail(requestDetailDTO.getCreatedByEmail());//请求人邮箱

        templateVariableDTO.setEcategoryName(requestDetailDTO.getRequestCategoryName());//请求分类名称
        templateVariableDTO.setPriorityName(requestDetailDTO.getPriorityName());//优先级名称
        templateVariableDTO.setLevelName(requestDetailDTO.getLevelName());//复杂度名称
        templateVariableDTO.setStatusName(requestDetailDTO.getStatusName());//请求状态名称
        templateVariableDTO.setTechnicianName(requestDetailDTO.getTechnicianName());//技术员名称
        templateVariableDTO.setSeriousnessName(requestDetailDTO.getSeriousnessName());//严重程度名称
        templateVariableDTO.setImodeName(requestDetailDTO.getImodeName());//接受方式名称
        templateVariableDTO.setAssigneeGroupName(requestDetailDTO.getAssigneeGroupName());//受理组名称
        templateVariableDTO.setAssigneeName(requestDetailDTO.getAssigneeName());//受理人名称
        templateVariableDTO.setRemark(requestDetailDTO.getRemarkStatusName());//状态备注
        templateVariableDTO.setCiname(requestDetailDTO.getCiName());//CI名称

        return templateVariableDTO;
    }

    @Override
    @Transactional
    public Long saveRequestTest(RequestDTO dto) {
        //1. dto转 entity
        Request request = new Request();
        if (dto.getCreatedByName() != null && dto.getCreatedByNo() == null) {
            User user = userDAO.findUniqueBy("loginName", dto.getCreatedByName());
            if (user != null) {
                dto.setCreatedByNo(user.getUserId());
            }
        }
        addRequestDTO2Entity(dto, request);
        request.setStatus(dataDictionaryItemsDAO.findUniqueBy("dno", "request_new"));
        if (request.getStatus() == null) {
            throw new ApplicationException("ERROR_REQUEST_STATUS_IS_NULL");
        }
        requestDAO.save(request);
        //2. 默认属性保存
        if (dto.getAttrVals() != null) {
            EventEavDTO eventEavDto = new EventEavDTO();
            eventEavDto.setEno(request.getEno());
            eventEavDto.setEventType("itsm.request");
            eventEavDto.setAttrVals(dto.getAttrVals());
            eventEavService.saveEventEav(eventEavDto);
        }
        //3. 附件保存
        if (dto.getAttachmentStr() != null) {
            eventAttachmentService.saveEventAttachment(dto.getAttachmentStr(), request.getEno(), "itsm.request");
        }
        //4. 邮件请求
        if (dto.getEmailMessage() != null) {
            EmailMessage emailMessage = emailDAO.findById(dto.getEmailMessage());
            if (emailMessage != null) {
                emailMessage.setToRequest(true);
                emailMessage.setKeyword(request.getRequestCode());
                emailDAO.merge(emailMessage);
            }
        }
        //5. 保存履历
        HistoryRecordDTO historyRecordDto = new HistoryRecordDTO();
        historyRecordDto.setEno(request.getEno());
        historyRecordDto.setEventType("itsm.request");
        historyRecordDto.setCreatedTime(new Date());
        historyRecordDto.setOperator(dto.getCreatedByName());
        historyRecordDto.setLogTitle("Request Create");
        historyRecordService.saveHistoryRecord(historyRecordDto);
        //6. 创建事件后发通知
        this.addRequestNotice(request, dto);
        dto.setEno(request.getEno());
        return request.getEno();
    }

    @Override
    public Integer countResult(Long companyNo) {
        RequestQueryDTO qdto = new RequestQueryDTO();
        qdto.setStart(0);
        qdto.setLimit(10);
        qdto.setCompanyNo(companyNo);
        PageDTO p = requestDAO.findPager(qdto, "eno", "desc");
        return p.getTotalSize();
    }
    
    @Override
    public List<CustomerDataCountDTO> requestDataCountByCompanyNo(String loginName) {
        Long[] companyNos = itsopUserService.findMyAllCustomer(loginName);
        List<CustomerDataCountDTO> countsDTO = new ArrayList<CustomerDataCountDTO>();
        for(Long cno : companyNos) {
            CustomerDataCountDTO countDTO = new CustomerDataCountDTO();
            Organization org = organizationDAO.findById(cno);
            countDTO.setOrgNo(org.getOrgNo());
            countDTO.setOrgName(org.getOrgName());
            countDTO.setTotal(this.countResult(cno));
            countsDTO.add(countDTO);
        }
        return countsDTO;
    }
    
    @Override
    @Transactional
    public void restoreData(Long[] historyDataNos) {
        if (historyDataNos != null && historyDataNos.length > 0) {
            for (Long id : historyDataNos) {
                RequestDTO dto = (RequestDTO) historyDataService.restore(id, RequestDTO.class.getName());
                Request entity = new Request();
                if (dto.getEtitle() != null) {
                    entity.setEtitle(dto.getEtitle());
                }
                if (dto.getEno() != null) {
                    entity.setEno(dto.getEno());
                }
                if (dto.getEdesc() != null) {
                    entity.setEdesc(dto.getEdesc());
                }
                if (dto.getRequestCode() != null) {
                    entity.setRequestCode(dto.getRequestCode());
                }
                if (dto.getCreatedByNo() != null && !dto.getCreatedByNo().equals("null")) {
                    User u = userDAO.findById(dto.getCreatedByNo());
                    if (u != null) {
                        entity.setCreatedBy(u);
                    }
                }
                if (dto.getOwnerNo() != null) {
                    User u = userDAO.findById(dto.getOwnerNo());
                    if (u != null) {
                        entity.setOwner(u);
                    }
                }
                if (dto.getServicesNo() != null) {
                    OrganizationServices os = organizationServicesDAO.findById(dto.getServicesNo());
                    if (os != null) {
                        entity.setServicesOrg(os);
                    }
                }
                if (dto.getStatusNo() != null) {
                    DataDictionaryItems di = dataDictionaryItemsDAO.findById(dto.getStatusNo());
                    if (di != null) {
                        entity.setStatus(di);
                    }
                }
                if (dto.getApprovalName() != null) {
                    entity.setApprovalName(dto.getApprovalName());
                }
                if (dto.getPid() != null) {
                    entity.setPid(dto.getPid());
                }
                if (dto.getAssigneeGroupNo() != null) {
                    Organization org = organizationDAO.findById(dto.getAssigneeGroupNo());
                    if (org != null) {
                        entity.setAssigneeGroup(org);
                    }
                }
                if (dto.getAssigneeNo() != null) {
                    User u = userDAO.findById(dto.getAssigneeNo());
                    if (u != null) {
                        entity.setAssignee(u);
                    }
                }
                if (dto.getPriorityNo() != null) {
                    DataDictionaryItems di = dataDictionaryItemsDAO.findById(dto.getPriorityNo());
                    if (di != null) {
                        entity.setPriority(di);
                    }
                }
                if (dto.getCiId() != null) {
                    CI ci = ciDAO.findById(dto.getCiId());
                    if (ci != null) {
                        entity.setCi(ci);
                    }
                }
                if (dto.getRequestCategoryNo() != null) {
                    EventCategory ec = eventCategoryDAO.findById(dto.getRequestCategoryNo());
                    if (ec != null) {
                        entity.setRequestCategory(ec);
                        entity.setEventCategory(ec);
                    }
                }
                if (dto.getCompanyNo() != null) {
                    entity.setCompanyNo(dto.getCompanyNo());
                }
                if (dto.getRequestResponseTime() != null) {
                    entity.setResponsesTime(dto.getRequestResponseTime());
                }
                if (dto.getMaxResponseTime() != null) {
                    entity.setMaxResponseTime(dto.getMaxResponseTime());
                }
                if (dto.getMaxCompleteTime() != null) {
                    entity.setMaxCompleteTime(dto.getMaxCompleteTime());
                }
                if (dto.getMaxCompleteTimeBack() != null) {
                    entity.setMaxCompleteTimeBack(dto.getMaxCompleteTimeBack());
                }
                if (dto.getRequestResolvedTime() != null) {
                    entity.setRequestResolvedTime(dto.getRequestResolvedTime());
                }
                if (dto.getSlaStatusNo() != null) {
                    DataDictionaryItems slaStatus = dataDictionaryItemsDAO.findById(dto.getSlaStatusNo());
                    entity.setSlaState(slaStatus);
                }
                requestDAO.merge(entity);
            }
            // The snapshots are deleted only after every listed id has been merged.
            historyDataService.deleteHistoryData(historyDataNos);
        }
    }
    
    @Override
    @Transactional
    public List<AutoCompleteDTO> findRequestAutoComplete(String propertyName, String term) {
        List<Request> list = requestDAO.findRequestAutoComplete(propertyName, term);
        List<AutoCompleteDTO> listDTO = new ArrayList<AutoCompleteDTO>();
        Set<String> set = new HashSet<String>();
        if (list != null) {
            for (Request entity : list) {
                if (propertyName.equals("etitle")) {
                    set.add(entity.getEtitle());
                } else {
                    set.add(entity.getRequestCode());
                }
            }
            if (set != null && set.size() > 0) {
                for (String str : set) {
                    AutoCompleteDTO dto = new AutoCompleteDTO();
                    dto.setLabel(str);
                    dto.setValue(str);
                    listDTO.add(dto);
                }
            }
        }
        return listDTO;
    }

    @Transactional
    public List<StatResultDTO> requestStat(RequestQueryDTO queryDTO) {
        List<StatResultDTO> list = requestDAO.requestStat(queryDTO);

        checkWorkloadStatus(list);
        Collections.sort(list, new ComparatorStatResultDTO());
        Collections.reverse(list);
        
        return list;
    }
    
    /**
     * Matches each statistic's quantity against the workloadStatus dictionary items, whose remark
     * is a range "low-high" with an exclusive lower and an inclusive upper bound. With remark
     * "10-20", quantity 15 or 20 matches and 10 does not. Items without a two-part remark are
     * skipped, a later matching item overwrites an earlier one, and a non-numeric bound throws
     * NumberFormatException.
     */
    private void checkWorkloadStatus(List<StatResultDTO> list){
        Map<String,Long> map = new HashMap<String,Long>();
        List<DataDictionaryItems> items = dataDictionaryItemsDAO.findItemByGroupCode("workloadStatus");
        Long start = 0l;
        Long end = 0l;
        for(StatResultDTO dto : list){
            start = 0l;
            end = 0l;
            for(DataDictionaryItems item : items){
                // 备注格式为"下限-上限"
                if(item.getRemark()!=null){
                    String[] strs = item.getRemark().split("-");
                    if(strs.length == 2){
                        start = Long.parseLong(strs[0]);
                        end = Long.parseLong(strs[1]);
                        if((start < dto.getQuantity() && dto.getQuantity() <= end)){
                            dto.setBgColor(item.getColor());
                            dto.setBusy(item.getDname());
                        }
                    }
                }
                
            }
        }
        
    }

    @Override
    @Transactional
    public void updateRequestSLAStatus() {
        List<Request> list = requestDAO.findSLAStatusRequest();
        for(Request entity : list) {
            Request request = requestDAO.findById(entity.getEno());
            String slaStatus = this.getSlaStatus(request);
            if(request.getSlaState() == null) {
                request.setSlaState(dataDictionaryItemsDAO.findUniqueBy("dno", slaStatus));
            } else {
                if(!request.getSlaState().getDno().equals(slaStatus)) {
                    request.setSlaState(dataDictionaryItemsDAO.findUniqueBy("dno", slaStatus));
                }
            }
        }
    }

    @Override
    @Transactional
    public void reFitSLA(String fitType, Long requestId, Long slaNo, HistoryRecordDTO his) {
        // Re-picks a request's SLA rule and recomputes its deadlines from its createTime. fitType
        // "0" takes the given slaNo. Any other type re-fires the rule package of the request's
        // current SLA rule on a DTO rebuilt from the request, and does nothing when there is no
        // current rule. When no rule results, nothing is changed or recorded.
        Request request = requestDAO.findById(requestId);
        
        SLARule slaRule = null;
        if("0".equals(fitType)) {
            slaRule = slaRuleDAO.findById(slaNo);
        } else if (request.getSlaRule() != null) {
            RequestDTO dto = new RequestDTO();
            dto.setEtitle(request.getEtitle());
            dto.setEdesc(request.getEdesc());
            
            if(request.getCreatedBy() != null) {
                dto.setCreatedByNo(request.getCreatedBy().getUserId());
            }
            if(request.getPriority() != null) {
                dto.setPriorityNo(request.getPriority().getDcode());
            }
            if(request.getSeriousness() != null) {
                dto.setSeriousnessNo(request.getSeriousness().getDcode());
            }           
            if(request.getEffectRange() != null){
                dto.setEffectRangeNo(request.getEffectRange().getDcode());
            }
            if(request.getRequestCategory() != null) {
                dto.setRequestCategoryNo(request.getRequestCategory().getEventId());
            }
            if(request.getLevel() != null) {
                dto.setLevelNo(request.getLevel().getDcode());
            }
            if(request.getImode() != null) {
                dto.setImodeNo(request.getImode().getDcode());
            }
            // The DTO's processKey slot is given the request's pid, so that value is part of the
            // fact the rules see.
            dto.setProcessKey(request.getPid());
        
            String rulePackageName = request.getSlaRule().getRulePackage().getPackageName();
            KnowledgeBase kbase = droolsFacade.getKnowledgeBase();
            StatefulKnowledgeSession ksession = kbase.newStatefulKnowledgeSession();
            ksession.insert(dto);
            ksession.fireAllRules(new RequestRuleFilter(rulePackageName));
            ksession.dispose();
            slaRule = slaRuleDAO.findUniqueBy("ruleName",dto.getMatchRuleName());
        }
        
        if(slaRule != null) {
            request.setSlaRule(slaRule);
            if (slaRule.getIncludeHoliday()) {
                // Deadlines start from the request's createTime, not from now. A request created
                // at 08:00 with finishTime 14400 seconds gets a completion deadline of 12:00.
                request.setMaxResponseTime(request.getCreateTime().getTime() + slaRule.getRespondTime() * 1000l);
                request.setMaxCompleteTime(request.getCreateTime().getTime() + slaRule.getFinishTime() * 1000l);
            } else {
                // Holidays and service time come from the request's own service group here,
                // whereas calcRequestSLATime looks them up by service number.
                List<Holiday> holidays = request.getServicesOrg().getHolidays();
                ServiceTime serviceTime = request.getServicesOrg().getServiceTime();
                 if (serviceTime == null) {
                    throw new ApplicationException("ERROR_SLA_SERVICETIME_IS_NULL");
                 }
                Long trueResponseTime = calcPredictTimeUtils.calcPredictTime(slaRule.getRespondTime() * 1000l, request.getCreateTime().getTime(), holidays, serviceTime);
                Long trueCompleteTime = calcPredictTimeUtils.calcPredictTime(slaRule.getFinishTime() * 1000l, request.getCreateTime().getTime(), holidays, serviceTime);
                 request.setMaxResponseTime(trueResponseTime);
                 request.setMaxCompleteTime(trueCompleteTime);
            }
            request.setMaxResponseTimeBack(slaRule.getRespondTime() * 1000l);
            request.setMaxCompleteTimeBack(slaRule.getFinishTime() * 1000l);
            requestDAO.merge(request);
            // The rule name is appended to the details text that the caller supplied in his.
            his.setLogDetails(his.getLogDetails() + slaRule.getRuleName());
            this.saveHistoryRecord(request.getEno(), his);
       }
    }

    @Override
    public String importRequest(File importFile) {
        int insert = 0;
        int update = 0;
        int total = 0;
        int failure = 0;
        try {
            // -- read csv file
            Reader rd = new InputStreamReader(
                    new FileInputStream(importFile), "UTF-8");
            CSVReader reader = new CSVReader(rd);
            String[] ss = null;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Every line is treated as data, including the first one.
                while ((ss = reader.readNext()) != null) {
                    total++;
                    Request request = new Request();
                    request.setRequestCode(ss[1]);
                    request.setStatus(dataDictionaryItemsDAO.findUniqueBy("dname", ss[10]));
                    request.setCreatedBy(userDAO.findUniqueBy("firstName", ss[5]));
                    request.setEtitle(ss[7]);
                    request.setEventCategory(eventCategoryDAO.findUniqueBy("eventName", ss[2]));
                    request.setPriority(dataDictionaryItemsDAO.findUniqueBy("dname", ss[15]));
                    if (ss[3] != null) {
                        Calendar offTime = new GregorianCalendar();
                        // Column 3 holds seconds, multiplied by 1000 for milliseconds, so
                        // 1700000000 becomes 1,700,000,000,000 ms.
                        offTime.setTimeInMillis(Long.parseLong(ss[3]) * 1000);
                        
                        // This format-and-parse round trip does not change the stored date. Its
                        // effect is that non-numeric text, or a value outside int range, throws
                        // NumberFormatException and ends the import.
                        int mm = Integer.parseInt(ss[3]);
                        String pp = sdf.format(new Date(mm));
                        sdf.parse(pp);
                        request.setCreatedOn(offTime.getTime());
                        System.out.println("date:" + request.getCreatedOn());
                    }else {
                        request.setCreatedOn(sdf.parse(new Date().toString()));
                    }
                    request.setAssignee(userDAO.findUniqueBy("firstName", ss[5]));
                    request.setCompanyNo(Long.parseLong("1"));
                    requestDAO.save(request);
                    insert++;
                }

                return "Total:" + total + ",Insert:" + insert + ",Update:" + update + ",Failure:" + failure;

            } catch (IOException e) {
                e.printStackTrace();
                return "IOError";
            } catch (ApplicationException ex) {
                return "TCNotEnough";
            } catch (NumberFormatException | ParseException ex) {
                failure++;
                return "Total:" + total + ",Insert:" + insert + ",Update:" + update + ",Failure:" + failure;
            } finally {
                // The reader is closed on every return path of the inner try.
                rd.close();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            return "FileNotFound";
        }
    }
    
   }
