/*
 * Company adds no fields and lives in the single Organization table.
 */
package com.lantavio.common.security.entity;

import javax.persistence.Entity;

@Entity
public class Company extends Organization {
}
