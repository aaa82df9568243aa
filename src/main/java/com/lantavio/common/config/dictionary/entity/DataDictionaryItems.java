/*
 * Persists one dictionary entry. The generated numeric id is dcode, while dno is a code set by the
 * import, alongside a name, color and remark. The group is kept as a plain groupCode string, so no
 * association to the group entity is mapped.
 */
package com.lantavio.common.config.dictionary.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

@Entity
public class DataDictionaryItems {
	@Id @GeneratedValue
	private Long dcode;
	private String dno;
	private String dname;
	private String color;
	private String remark;
	private String groupCode;

	public Long getDcode() { return dcode; }
	public String getDno() { return dno; }
	public void setDno(String dno) { this.dno = dno; }
	public String getDname() { return dname; }
	public void setDname(String dname) { this.dname = dname; }
	public String getColor() { return color; }
	public void setColor(String color) { this.color = color; }
	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
	public void setGroupCode(String groupCode) { this.groupCode = groupCode; }
}
