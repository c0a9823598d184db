/*
 * Immutable value for a district or county row, built by DBHelper.selectAllAreas with the parent
 * city id passed in as pid.
 */
package com.example.fangpinhui.domain;

/**
 * 区或县, pid为所属城市id
 */
public class Area {
	private int id;
	private String name;
	private int pid;

	public Area(int id, String name, int pid) {
		this.id = id;
		this.name = name;
		this.pid = pid;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getPid() {
		return pid;
	}
}
