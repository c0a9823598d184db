/*
 * Mutable bean for a store and its manager, filled through setters; getters expose name, address,
 * code and status.
 */
package com.example.fangpinhui.domain;

/**
 * 门店, 含店长信息
 */
public class Store {
	private int id;
	private String name;
	private String adress;
	private int code_id;//门店编号
	/**
	 * Manager id, name and mobile have setters but no getters in this class.
	 */
	private int managerid;
	private String managerName;
	private String managerMobile;
	/**
	 * Status is held as text and passed through unchanged by its getter and setter.
	 */
	private String storeStatus;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public int getCode_id() {
		return code_id;
	}

	public void setCode_id(int code_id) {
		this.code_id = code_id;
	}

	public void setManagerid(int managerid) {
		this.managerid = managerid;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	public void setManagerMobile(String managerMobile) {
		this.managerMobile = managerMobile;
	}

	public String getStoreStatus() {
		return storeStatus;
	}

	public void setStoreStatus(String storeStatus) {
		this.storeStatus = storeStatus;
	}
}
