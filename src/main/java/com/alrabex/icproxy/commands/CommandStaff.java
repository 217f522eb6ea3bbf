/*
 * Toggles the sender's name in the shared Variables.inStaffChat list: the first call adds it, the
 * next removes it, each with its own message.
 */
package com.alrabex.icproxy.commands;

import com.alrabex.icproxy.Profile;
import com.alrabex.icproxy.Rank;
import com.alrabex.icproxy.Variables;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class CommandStaff extends Command{

	public CommandStaff() {
		super("staff");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void execute(CommandSender sender, String[] args) {
		// Unlike /alert and /logger, the console is refused here as well, since it has no name in
		// the staff chat; a player whose rank isBefore CONSTRUTOR is refused.
		if(!(sender instanceof ProxiedPlayer) || Profile.getProfile(sender.getName()).getRank().isBefore(Rank.CONSTRUTOR)) {
			sender.sendMessage("§cVocê não tem permissão para usar este comando!");
			return;
		}
		if(Variables.inStaffChat.contains(sender.getName())) {
			Variables.inStaffChat.remove(sender.getName());
			sender.sendMessage("§7Você saiu do chat da staff!");
		} else {
			Variables.inStaffChat.add(sender.getName());
			sender.sendMessage("§7Você entrou no chat da staff!");
		}
	}

}
