/*
 * Watches proxy chat for two purposes. Ordinary chat from members of staff chat is diverted to
 * every online player ranked CONSTRUTOR or higher. When a player named "Operator" is online and
 * the shared Logger flag is set, each chat line or command is echoed to that player with the
 * sender's name and current server.
 */
package com.alrabex.icproxy.listeners;

import com.alrabex.icproxy.Main;
import com.alrabex.icproxy.Profile;
import com.alrabex.icproxy.Rank;
import com.alrabex.icproxy.Variables;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class ChatListener implements Listener{

	@SuppressWarnings("deprecation")
	@EventHandler
	public void onChat(ChatEvent e) {
		// The sender's toString is used as the name key for inStaffChat, profiles and player
		// lookups throughout this handler.
		if(Variables.inStaffChat.contains(e.getSender().toString())) {
			if(Profile.getProfile(e.getSender().toString()).getRank().isAfterOrEq(Rank.CONSTRUTOR)) {
				// Commands are let through so staff-chat members can still run them.
				if(!e.getMessage().startsWith("/")) {
					// Cancelling keeps the message out of the backend server's normal chat.
					e.setCancelled(true);
					for(ProxiedPlayer p : Main.getPlugin().getProxy().getPlayers()) {
						if(Profile.getProfile(p.getName()).getRank().isAfterOrEq(Rank.CONSTRUTOR)) {
							// "&" is turned into "§" so staff can write color codes.
							p.sendMessage("§8§l[§a§lSTAFF§8§l] §8(§7" +Main.getPlugin().getProxy().getPlayer(e.getSender().toString()).getServer().getInfo().getName() +"§8) " +Profile.getProfile(e.getSender().toString()).getRank().getPrefix() +e.getSender().toString() +": " +e.getMessage().replace("&", "§"));
						}
					}
				}
			} else {
				// A member who no longer holds the rank is dropped from staff chat, and this
				// message goes through as normal chat.
				Variables.inStaffChat.remove(e.getSender().toString());
			}
		}

		// This block runs even after staff chat has cancelled the event, so staff messages are
		// logged too.
		if(Main.getPlugin().getProxy().getPlayer("Operator") != null) {
			if(e.getMessage().startsWith("/")) {
				if(Variables.Logger) {
					String command = e.getMessage();
					// Passwords typed with /login and /register are not forwarded to the logger
					if(command.toLowerCase().startsWith("/login") || command.toLowerCase().startsWith("/register")) {
						command = command.split(" ")[0];
					}
					Main.getPlugin().getProxy().getPlayer("Operator").sendMessage("§8§lLogger> §7(§8Comando§7/" +e.getSender().toString() +"/" +Main.getPlugin().getProxy().getPlayer(e.getSender().toString()).getServer().getInfo().getName() +") - Comando: " +command);
				}
			} else {
				if(Variables.Logger) {
					Main.getPlugin().getProxy().getPlayer("Operator").sendMessage("§8§lLogger> §7(Chat/" +e.getSender().toString() +"/" +Main.getPlugin().getProxy().getPlayer(e.getSender().toString()).getServer().getInfo().getName() +") - Chat: " +e.getMessage());
				}
			}
		}
	}

}
