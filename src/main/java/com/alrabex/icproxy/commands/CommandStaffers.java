/*
 * Lists the names in Variables.Staffers that are online, each with its Profile's rank prefix and
 * the server it is on, or says that none are online.
 */
package com.alrabex.icproxy.commands;

import com.alrabex.icproxy.Main;
import com.alrabex.icproxy.Profile;
import com.alrabex.icproxy.Variables;

import java.util.ArrayList;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class CommandStaffers extends Command{

	public CommandStaffers() {
		super("staffers");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void execute(CommandSender sender, String[] args) {
		// Online staffers are gathered first so that an empty result gets its own message rather
		// than a bare heading.
		ArrayList<ProxiedPlayer> online = new ArrayList<>();
		for(String staffer : Variables.Staffers) {
			if(Main.getPlugin().getProxy().getPlayer(staffer) != null) {
				online.add(Main.getPlugin().getProxy().getPlayer(staffer));
			}
		}
		if(!online.isEmpty()) {
			sender.sendMessage("§7Staffers online no servidor:");
			for(ProxiedPlayer p : online) {
				// With a rank-8 staffer on login-1 this prints "§c§lADMIN §fStaffersAdmin §7-
				// Servidor: §alogin-1".
				sender.sendMessage(Profile.getProfile(p.getName()).getRank().getPrefix() +p.getName() +" §7- Servidor: §a" +p.getServer().getInfo().getName());
			}
		} else {
			sender.sendMessage("§cNão há staffers online no servidor atualmente!");
		}
	}

}
