/*
 * Prints the proxy's total player count, then one "server: count" line for each server that has
 * players, leaving empty servers out; with one player on login-1 and one on lobby-1 the sender
 * sees 2, then 1 and 1.
 */
package com.alrabex.icproxy.commands;

import com.alrabex.icproxy.Main;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.plugin.Command;

public class CommandListPlayers extends Command{

	public CommandListPlayers() {
		super("listplayers");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void execute(CommandSender sender, String[] args) {
		sender.sendMessage("§7Jogadores online no servidor: §a" +Main.getPlugin().getProxy().getPlayers().size());
		for(ServerInfo server : Main.getPlugin().getProxy().getServers().values()) {
			if(!server.getPlayers().isEmpty()) {
				sender.sendMessage("§7" +server.getName() +": §a" +server.getPlayers().size());
			}
		}
	}

}
