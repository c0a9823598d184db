/*
 * Mutable bean filled field by field through setters when DBHelper.selectAllCities reads the
 * region table, with pid set to the queried province id.
 */
package com.example.fangpinhui.domain;

/**
 * 城市(省/市/区三列共用), pid为上级id
 */
public class City {
	private int id;
	private String name;
	private int pid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}
}
