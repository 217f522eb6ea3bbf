/*
 * BungeeCord plugin entry point. On enable it stores itself in a static field, loads the Server
 * enum so each backend is registered with the proxy, and maps hostnames to backend servers. It
 * then registers the command and listener objects and last creates the shared database settings.
 * Login states keyed by player UUID and the redirect map are kept in static fields, so any class
 * can reach them without holding the plugin.
 */
package com.alrabex.icproxy;

import com.alrabex.icproxy.commands.CommandAjuda;
import com.alrabex.icproxy.commands.CommandAlert;
import com.alrabex.icproxy.commands.CommandListPlayers;
import com.alrabex.icproxy.commands.CommandLogger;
import com.alrabex.icproxy.commands.CommandReply;
import com.alrabex.icproxy.commands.CommandReport;
import com.alrabex.icproxy.commands.CommandStaff;
import com.alrabex.icproxy.commands.CommandStaffers;
import com.alrabex.icproxy.commands.CommandTell;
import com.alrabex.icproxy.commands.CommandYoutubers;
import com.alrabex.icproxy.listeners.ChatListener;
import com.alrabex.icproxy.listeners.LeaveJoin;
import com.alrabex.icproxy.listeners.Listeners;
import com.alrabex.icproxy.listeners.PingEvent;
import com.alrabex.icproxy.listeners.ServerConnect;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.plugin.Plugin;

public class Main extends Plugin {

	public static Plugin plugin;
	
	/**
	 * Being a ConcurrentHashMap, it can be read and written from several threads without extra
	 * locking.
	 */
	private static ConcurrentHashMap<UUID, Listeners.LoginState> loginState = new ConcurrentHashMap<>();
	
	public static ConcurrentHashMap<UUID, Listeners.LoginState> getLoginStates() {
		return loginState;
	}
	
	/**
	 * A plain HashMap keyed by hostname, filled once in onEnable.
	 */
	public static HashMap<String, Server> redirects = new HashMap<>();
	
	public static Plugin getPlugin() {
		return plugin;
	}
	
	@Override
	public void onEnable() {
		// This is set first because any code below that calls getPlugin() would otherwise get
		// null.
		plugin = this;
		System.out.println("Iniciando ICProxy...");
		
		System.out.println("Carregando servidores...");
		// This must run before the redirects are put: referencing Server builds the enum
		// constants, and building them registers each server with BungeeCord.
		Server.init();
		System.out.println("Servidores carregados com sucesso!");
		
		redirects.put("a1.hg.mynetwork.example", Server.HG_A1);
		redirects.put("a2.hg.mynetwork.example", Server.HG_A2);
		redirects.put("a3.hg.mynetwork.example", Server.HG_A3);
		
		redirects.put("pvp.mynetwork.example", Server.KITPVP);
		
		getProxy().getPluginManager().registerCommand(plugin, new CommandLogger());
		getProxy().getPluginManager().registerCommand(plugin, new CommandListPlayers());
		getProxy().getPluginManager().registerCommand(plugin, new CommandStaff());
		getProxy().getPluginManager().registerCommand(plugin, new CommandTell());
		getProxy().getPluginManager().registerCommand(plugin, new CommandReport());
		getProxy().getPluginManager().registerCommand(plugin, new CommandReply());
		getProxy().getPluginManager().registerCommand(plugin, new CommandAlert());
		getProxy().getPluginManager().registerCommand(plugin, new CommandAjuda());
		getProxy().getPluginManager().registerCommand(plugin, new CommandStaffers());
		getProxy().getPluginManager().registerCommand(plugin, new CommandYoutubers());
		getProxy().getPluginManager().registerCommand(plugin, new CommandAjuda());
		
		
		getProxy().getPluginManager().registerListener(plugin, new Listeners());
		getProxy().getPluginManager().registerListener(plugin, new ChatListener());
		getProxy().getPluginManager().registerListener(plugin, new LeaveJoin());
		getProxy().getPluginManager().registerListener(plugin, new ServerConnect());
		getProxy().getPluginManager().registerListener(plugin, new PingEvent());
		
		// The shared database instance is created here; if this line were absent, getInstance
		// would create it on the first query.
		CoreMysql.init();
		
	}

	

}
