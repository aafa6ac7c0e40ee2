/*
 * Car model with an id and a name.
 */
package com.example.carhelp.entity;

/**
 * 车型
 */
public class cartlist {
	private int id;
	private String name;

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

	/**
	 * Widgets that display items by toString show the model name; the result is null if no name
	 * was set.
	 */
	@Override
	public String toString() {
		return name;
	}
}
