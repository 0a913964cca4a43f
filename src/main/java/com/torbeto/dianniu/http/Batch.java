package com.torbeto.dianniu.http;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The request body: the session token and the commands the server runs in order.
 * {"token":"...","commands":[{"action":"...","args":{...}}]}
 */
public class Batch {

	private String token;
	private List<Command> commands = new ArrayList<Command>();

	public static Batch build() {
		return new Batch();
	}

	public Batch setToken(String token) {
		this.token = token;
		return this;
	}

	public Batch addCommand(Command command) {
		commands.add(command);
		return this;
	}

	public String toJson() {
		return new Gson().toJson(this);
	}
}
