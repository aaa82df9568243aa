/*
 * Persisted rule package: packageName names the package and the .drl file it is printed to, and
 * ruleText holds its full DRL. Its SLA rules are mapped by their rulePackage field and are loaded
 * eagerly with a separate select.
 */
package com.lantavio.common.rules.entity;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import com.lantavio.common.sla.entity.SLARule;

@Entity
public class RulePackage {
	@Id @GeneratedValue
	private Long rulePackageNo;
	/**
	 * RuleService.findOrCreate looks packages up by this name and takes the first match.
	 */
	private String packageName;
	/** DRL of the whole package, printed to a .drl file. */
	@Lob
	private String ruleText;
	@OneToMany(mappedBy = "rulePackage", fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	private List<SLARule> rules;

	public String getPackageName() { return packageName; }
	public void setPackageName(String packageName) { this.packageName = packageName; }
	public String getRuleText() { return ruleText; }
	public void setRuleText(String ruleText) { this.ruleText = ruleText; }
	public List<SLARule> getRules() { return rules; }
}
