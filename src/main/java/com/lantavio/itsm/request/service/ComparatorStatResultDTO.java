/*
 * Orders StatResultDTO objects by ascending quantity, and by name when quantities are equal.
 * Passing any other type makes the cast throw ClassCastException.
 */
package com.lantavio.itsm.request.service;

import com.lantavio.common.tools.dto.StatResultDTO;

import java.util.Comparator;

/**
 * 比较器
 * 
 */
public class ComparatorStatResultDTO implements Comparator {
	/**
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object o1, Object o2) {
		StatResultDTO dto = (StatResultDTO) o1;
		StatResultDTO dto1 = (StatResultDTO) o2;
		int flag = dto.getQuantity().compareTo(dto1.getQuantity());
		if (flag == 0) {
			return dto.getName().compareTo(dto1.getName());
		} else {
			return flag;
		}
	}
}
