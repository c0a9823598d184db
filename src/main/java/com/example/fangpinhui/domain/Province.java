/*
 * Immutable id and name pair, built by DBHelper.selectAllProvinces from region rows whose pid is
 * 0.
 */
package com.example.fangpinhui.domain;

/**
 * 省份
 */
public class Province {
	private int id;
	private String name;

	public Province(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
