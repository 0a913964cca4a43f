package com.torbeto.dianniu.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One server command: the action name and its arguments, in the order they were added.
 */
public class Command {

	private String action;
	private Map<String, Object> args = new LinkedHashMap<String, Object>();

	public Command addAction(String action) {
		this.action = action;
		return this;
	}

	public Command addArgs(String key, Object value) {
		args.put(key, value);
		return this;
	}
}
