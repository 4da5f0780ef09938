/*
 * Serializable holder for a single free-text property description, exposed through a plain getter
 * and setter.
 */
package com.pelranor.woshoubank.response.data;

import java.io.Serializable;

/**
 * 楼盘信息，是 InvestDetailResponse 的元素，所以也要可序列化
 */
public class House implements Serializable {
	//楼盘描述
	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
