/*
 * Plugin-wide state in public static fields: string lists, a string-to-string map and the Logger
 * flag. They start empty or false and are read and changed directly, without synchronization.
 */
package com.alrabex.icproxy;

import java.util.ArrayList;
import java.util.HashMap;

public class Variables {

	public static ArrayList<String> inStaffChat = new ArrayList<>();
	public static ArrayList<String> Staffers = new ArrayList<>();
	public static ArrayList<String> Youtubers = new ArrayList<>();
	public static HashMap<String, String> LastMessage = new HashMap<>();
	public static ArrayList<String> TellOff = new ArrayList<>();
	public static boolean Logger = false;
}
