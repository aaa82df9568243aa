/*
 * Reads the configured mail server and fetches messages either through IEmailService or, when the
 * type is "exchange", through IWebDavService. Each message then runs through the Drools rules of
 * package com.drools.drl.mailtorequest. Messages the rules mark for conversion become RequestDTOs
 * whose creator and company are resolved from the database. Each is saved through IRequestService
 * in a transaction of its own, and its stored EmailMessage is then flagged as converted. Without a
 * configured mail server nothing is scanned.
 */
package com.lantavio.itsm.request.service;

import com.lantavio.common.exception.ApplicationException;
import com.lantavio.common.exchange.IWebDavService;
import com.lantavio.common.rules.DroolsFacade;
import com.lantavio.common.security.dao.ICompanyDAO;
import com.lantavio.common.security.dao.IUserDAO;
import com.lantavio.common.security.entity.Company;
import com.lantavio.common.security.entity.User;
import com.lantavio.common.tools.dao.IEmailDAO;
import com.lantavio.common.tools.dto.EmailConnectionDTO;
import com.lantavio.common.tools.dto.EmailServerDTO;
import com.lantavio.common.tools.dto.MailToRequestDTO;
import com.lantavio.common.tools.entity.EmailMessage;
import com.lantavio.common.tools.service.IEmailServerService;
import com.lantavio.common.tools.service.IEmailService;
import com.lantavio.common.tools.service.IExchangeService;
import com.lantavio.itsm.request.dto.RequestDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.drools.KnowledgeBase;
import org.drools.runtime.StatefulKnowledgeSession;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

public class ConvertMailToRequestService implements IConvertMailToRequestService {

	/**
	 * One facade serves every message; the knowledge base is fetched from it per message.
	 */
	private DroolsFacade droolsFacade = new DroolsFacade();
	
	@Autowired
	private IUserDAO userDAO;
	
	@Autowired
	private IRequestService requestService;
	
	@Autowired
	private IEmailService emailService;
	
	@Autowired
	private IEmailServerService emailServerService;
	
	@Autowired
	private ICompanyDAO companyDAO;
	
	@Autowired
	private IEmailDAO emailDAO;
	
	@Autowired
	private IExchangeService exchangeService;
	
	@Autowired
	private IWebDavService webDavService;
	
	/**
	 * Drives the per-request REQUIRES_NEW transactions below.
	 */
	@Autowired
	private PlatformTransactionManager transactionManager;
	
	static final Logger LOGGER = Logger.getLogger(ConvertMailToRequestService.class);
	
	@Transactional
	public void convertMail() {
		System.out.println(":::::::::::::Eamil Scan To Request:::::::::::::::");
		List<MailToRequestDTO> dtos=new ArrayList<MailToRequestDTO>();
		EmailServerDTO emailServerDTO=emailServerService.findEmail();
		EmailConnectionDTO connectionDTO=null;
		if(null!=emailServerDTO){
			// A null email type counts as an ordinary mailbox; only the exact, case-sensitive
			// value "exchange" uses WebDAV.
			if(null==emailServerDTO.getEmailType()||!emailServerDTO.getEmailType().equals("exchange")) {
				/***
				 * 普通邮箱扫描
				 * 
				 */
				connectionDTO=new EmailConnectionDTO();
				connectionDTO.setSmtphost(emailServerDTO.getSmtpServerAddress());
				// Port strings must be numeric, otherwise Integer.parseInt throws
				// NumberFormatException and the scan aborts.
				connectionDTO.setSmtpport(Integer.parseInt(emailServerDTO.getSmtpServerPort()));
				connectionDTO.setPop3host(emailServerDTO.getPop3ServerAddress());
				connectionDTO.setPop3port(Integer.parseInt(emailServerDTO.getPop3ServerPort()));
				connectionDTO.setUsername(emailServerDTO.getUserName());
				connectionDTO.setPassword(emailServerDTO.getPassword());
				// Any non-zero code from the connection test aborts the whole scan before any mail
				// is read.
				int errorCode=emailService.emailConnTest(connectionDTO);
				if(errorCode!=0){
					throw new ApplicationException("ERROR_SCANEMAILMESSAGE\n");
				}
				dtos=emailService.scanEmail(connectionDTO);
				System.out.println(":::::::::::::Scan Result:::::::::::::::"+dtos.size());
			}else{
				/***
				 * exchange邮箱扫描
				 */
				if(!webDavService.emailConnTest(emailServerDTO)) throw new ApplicationException("ERROR_SCANEMAILMESSAGE\n");
				
				// A failure while fetching Exchange mail is rethrown under the same message key,
				// without the original exception attached.
				try {
					dtos=webDavService.findEmail();
				} catch (Exception e) {
					throw new ApplicationException("ERROR_SCANEMAILMESSAGE\n");
				}
				
			}
		}
		// An empty result, which includes the case with no configured server, skips all
		// processing.
		if(dtos.size()>0){
			// Each request is saved in a transaction of its own, so a failing save undoes only itself.
			TransactionTemplate saveTransaction = new TransactionTemplate(transactionManager);
			saveTransaction.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
			for(MailToRequestDTO mdto : dtos){
				// Title and content are copied into etitle and edesc before the rules fire, and
				// whatever those fields hold afterwards becomes the request's title and
				// description.
				mdto.setEtitle(mdto.getMailTitle());
				mdto.setEdesc(mdto.getMailContent());
				// A fresh stateful session per message, disposed after firing, keeps the facts of
				// one mail out of the next.
				KnowledgeBase kbase = droolsFacade.getKnowledgeBase();
				StatefulKnowledgeSession ksession = kbase.newStatefulKnowledgeSession();
				ksession.insert(mdto);
				String rulePackageName = "com.drools.drl.mailtorequest";
				// Rule firing is filtered by RequestService.RequestRuleFilter with this package
				// name.
				ksession.fireAllRules(new RequestService.RequestRuleFilter(rulePackageName));
				ksession.dispose();
				
				// Messages the rules leave with convert false are skipped and never flagged.
				if(mdto.getConvert()){
					System.out.println(":::::::::::::::Need To Request:::::::::::::"+mdto.getMailTitle());
					//1.获取创建人
					RequestDTO requestDTO = new RequestDTO();
					// The creator is resolved from the user id set by the rules first, then from a
					// user whose email equals the sender address.
					if (mdto.getCreatedByNo() != null) {
						User user = userDAO.findById(mdto.getCreatedByNo());
						if (user != null) {
							requestDTO.setCreatedByName(user.getLoginName());
							requestDTO.setCreator(user.getLoginName());
						}
					}
					if (requestDTO.getCreatedByName() == null) {
						// 根据邮箱来定位用户
						User user = userDAO.findUniqueBy("email",mdto.getMailFrom());
						if (user != null) {
							requestDTO.setCreatedByName(user.getLoginName());
							requestDTO.setCreator(user.getLoginName());
						}
					}
					//2.获取公司信息
					if (mdto.getCompanyNo() != null) {
						requestDTO.setCompanyNo(mdto.getCompanyNo());
					} else {
						// Without a company from the rules, the first company returned by findAll
						// is used.
						List<Company> companys = companyDAO.findAll();
						if (companys != null && companys.size() > 0) {
							requestDTO.setCompanyNo(companys.get(0).getOrgNo());
						}
					}
					// Messages with no resolvable creator or company are logged, skipped and left
					// unflagged.
					if (requestDTO.getCreatedByName() == null || requestDTO.getCompanyNo() == null) {
						LOGGER.error("无效的邮件，根据邮件找到请求人！");
						continue;
					}
					//3. 设置请求titile和Content
					requestDTO.setEtitle(mdto.getEtitle());
					requestDTO.setEdesc(mdto.getEdesc());
					//4. 设置流转
					requestDTO.setActionName("New Add Request(Email To Request)");
					//5.设置附件附件
					requestDTO.setAttachmentStr("");
					//6. 设置流转时间
					requestDTO.setCurrTime(new Date().getTime());
					//7.设置drl返回的属性----优先级，紧急程度，影响范围，请求类别，请求等级, 请求渠道
					requestDTO.setPriorityNo(mdto.getPriorityNo());
					requestDTO.setSeriousnessNo(mdto.getSeriousnessNo());
					requestDTO.setEffectRangeNo(mdto.getEffectRangeNo());
					requestDTO.setRequestCategoryNo(mdto.getRequestCategoryNo());
					requestDTO.setLevelNo(mdto.getLevelNo());
					requestDTO.setImodeNo(mdto.getImodeNo());

					// The mail id travels with the request and is reused below to flag the
					// message.
					requestDTO.setEmailMessage(mdto.getMailId());
					// A failing save is logged and its message is left unmarked.
					try{
						// A final copy lets the anonymous callback capture it.
						final RequestDTO saveDTO = requestDTO;
						saveTransaction.execute(new TransactionCallbackWithoutResult() {
							@Override
							protected void doInTransactionWithoutResult(TransactionStatus status) {
								// The outer transaction is suspended while this runs, so the saved
								// request commits on its own even if the scan fails later.
								requestService.saveRequest(saveDTO);
							}
						});
					}catch(Exception ex){
						
						LOGGER.error(":::::::::::::::::Email To Request Error:::::::::::::::::::::::::");
						ex.printStackTrace();
						continue;
					}
					// Flagging runs in the outer transaction after the save has committed. A
					// message without a mail id is converted but never flagged.
					if(mdto.getMailId()!=null){
						EmailMessage emailMessage=emailDAO.findById(mdto.getMailId());
						if(emailMessage!=null){
							emailMessage.setToRequest(true);
							emailDAO.merge(emailMessage);
						}
					}
				}
				
			}
			
		}
	}
}
