/*
 * Seeds the system with its default configuration from files in one configured directory, as a
 * Struts action or from the command line. importConfigData is the guarded entry: it runs
 * importAllConfigData only when no function exists yet, and stores the outcome in effect.
 * importAllConfigData feeds CSV, DRL and zip files to the injected services in a fixed order,
 * deploys three process archives, saves the process keys with saveProcessUse, and then has the
 * rule packages print their rule files. getFilePath and getImportFile build every file location
 * from the same base directory. main creates a Spring context so that the injected fields are set
 * before the import runs.
 */
package com.lantavio.itsm.request.action;

import com.opensymphony.xwork2.ActionSupport;
import com.lantavio.common.config.category.service.IEventCategoryService;
import com.lantavio.common.config.dictionary.service.IDataDictionaryGroupService;
import com.lantavio.common.config.dictionary.service.IDataDictionaryItemsService;
import com.lantavio.common.config.serviceDirectory.service.IServiceDirectoryService;
import com.lantavio.common.config.util.AppConfigUtils;
import com.lantavio.common.jbpm.JbpmFacade;
import com.lantavio.common.jbpm.dto.ProcessUseDTO;
import com.lantavio.common.jbpm.service.IProcessUseService;
import com.lantavio.common.rules.service.IRulePackageService;
import com.lantavio.common.rules.service.IRuleService;
import com.lantavio.common.security.service.ICompanyService;
import com.lantavio.common.security.service.IFunctionService;
import com.lantavio.common.security.service.IOperationService;
import com.lantavio.common.security.service.IOrganizationService;
import com.lantavio.common.security.service.IRoleService;
import com.lantavio.common.security.service.IUserInfoService;
import com.lantavio.common.sla.service.ISLAContractService;
import com.lantavio.common.sla.service.ISLARuleService;
import com.lantavio.itsm.cim.service.ICICategoryService;

import java.io.File;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ConfigDataLoader extends ActionSupport {

    /**
     * Read once when the class loads; getFilePath joins each file name to this directory with a
     * "/" separator.
     */
    private static final String CONFIG_DATA_FILE_PATH = AppConfigUtils.getInstance().getConfigDataPath();
    // 注入服务
    @Autowired
    private IFunctionService functionService;
    @Autowired
    private IOperationService operationService;
    @Autowired
    private IEventCategoryService categoryService;
	@Autowired
	private ICICategoryService cicategoryService;
    @Autowired
    private IDataDictionaryGroupService dataDictionaryGroupService;
    @Autowired
    private IDataDictionaryItemsService dataDictionaryItemsService;
    @Autowired
    private IServiceDirectoryService serviceDirectoryService;
    @Autowired
    private ICompanyService companyService;
    @Autowired
    private IOrganizationService organizationService;
    @Autowired
    private IRoleService roleService;
    @Autowired
    private IUserInfoService userInfoService;
    @Autowired
    private IRuleService ruleService;
    @Autowired
    private ISLAContractService slaContractService;
    @Autowired
    private ISLARuleService slaRuleService;
    @Autowired
    private JbpmFacade jbpmFacade;
    @Autowired
    private IProcessUseService processUseService;
    @Autowired
    private IRulePackageService rulePackageService;
    /**
     * Outcome of the last importConfigData call: "configed" when functions already existed,
     * otherwise the value importAllConfigData returned ("success" or "failure").
     */
    private String effect;

    /**
     * @return the effect
     */
    public String getEffect() {
        return effect;
    }

    /**
     * @param effect
     *        the effect to set
     */
    public void setEffect(String effect) {
        this.effect = effect;
    }

    /*
     * 将默认配置导入系统
     * */
    public String importConfigData() {
        // An empty function list means nothing has been imported yet; if any function exists, the
        // whole import is skipped, so calling this again does not load the data a second time.
        if (functionService.findAllFunction().size() == 0) {
            effect = importAllConfigData();
        }
        else {
            effect = "configed";
        }
        // Returns SUCCESS even when the import failed; callers must read effect to tell the cases
        // apart.
        return SUCCESS;
    }

    /*
     * 将默认配置导入系统
     * */
    public String importAllConfigData() {
        // Steps run in the order written; the first exception stops the rest, prints its stack
        // trace and returns "failure", and steps that already finished are not undone here.
        try {
            // Some services receive a path string from getFilePath and others a File from
            // getImportFile; each call uses whichever form that service's method takes.
            functionService.importFunction(getFilePath("function.csv"));
            operationService.importOperation(getFilePath("operation.csv"));
            categoryService.importEventCategory(getImportFile("category.csv"));
            cicategoryService.importCiCategory(getImportFile("cicategory.csv"));
            dataDictionaryGroupService.importDataDictionaryGroup(getImportFile("dictionary_group.csv"));
            dataDictionaryItemsService.importDataDictionaryItems(getImportFile("dictionary_items.csv"));
            serviceDirectoryService.importServiceDirectory(getImportFile("service_directory.csv"));
            companyService.importCompanyInfo(getFilePath("company.csv"));
            organizationService.importOrganization(getFilePath("organizations.csv"));
            roleService.importRoleItems(getImportFile("roles.csv"));
            userInfoService.importUserItems(getImportFile("users.csv"));
            ruleService.importRules(getFilePath("request_rules.drl"), null);
            slaContractService.importSLA(getFilePath("sla.csv"));
            slaRuleService.importSLARule(getFilePath("sla_rule.csv"));
            slaRuleService.importSLARule_drl(getFilePath("sla_rule.drl"), 1l);
            // The three process archives are deployed before saveProcessUse saves the process keys.
            jbpmFacade.deployJpdl(getImportFile("request.zip"));
            jbpmFacade.deployJpdl(getImportFile("problem.zip"));
            jbpmFacade.deployJpdl(getImportFile("change.zip"));
            //保存流程app
            saveProcessUse();
            
            //生成规则
            rulePackageService.printAllRuleFiles();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return "failure";
        }
        return SUCCESS;
    }

    /**
     * 获取配置文件路径
     * @param fileName
     * @return
     */
    public String getFilePath(final String fileName) {
        // Plain concatenation with no existence check; for example, "sla.csv" becomes
        // CONFIG_DATA_FILE_PATH followed by "/sla.csv".
        return CONFIG_DATA_FILE_PATH + "/" + fileName;
    }

    /**
     * @param fileName
     * @return
     */
    public File getImportFile(final String fileName) {
        // Wraps the same path that getFilePath builds; creating the File does not touch the file
        // system.
        return new File(getFilePath(fileName));
    }

    /**
     * Saves "Request", "Change" and "Problem" as the process keys under the use name "processUse";
     * importAllConfigData calls this after deploying the three zip archives.
     */
    public void saveProcessUse() {
        ProcessUseDTO dto = new ProcessUseDTO();
        dto.setRequestProcessKey("Request");
        dto.setChangeProcessKey("Change");
        dto.setProblemProcessKey("Problem");
        dto.setUseName("processUse");
        processUseService.processUseSave(dto);
    }
   
    public static void main(String[] args) {
    	ConfigDataLoader loader = new ConfigDataLoader();
    	ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext("applicationContext.xml");
    	ctx.getAutowireCapableBeanFactory().autowireBean(loader);
    	loader.importConfigData();
    	System.out.println(loader.getEffect());
    	ctx.close();
    }
}
