/*
 * Lists online players of YOUTUBER rank for the "youtubers" command. It counts such players by
 * checking every connected player's profile. Only if that count is non-zero does it print the
 * names in the shared Youtubers list that are online, each with its rank prefix and current
 * server.
 */
package com.alrabex.icproxy.commands;

import com.alrabex.icproxy.Main;
import com.alrabex.icproxy.Profile;
import com.alrabex.icproxy.Rank;
import com.alrabex.icproxy.Variables;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class CommandYoutubers extends Command{

	public CommandYoutubers() {
		super("youtubers");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void execute(CommandSender sender, String[] args) {
		int res = 0;
		for(ProxiedPlayer p : Main.getPlugin().getProxy().getPlayers()) {
			if(Profile.getProfile(p.getName()).getRank().equals(Rank.YOUTUBER)) {
				res++;
			}
		}
		// The count only decides which message appears. The names printed come from
		// Variables.Youtubers, which LeaveJoin fills.
		if(res != 0) {
			sender.sendMessage("§7Youtubers online no servidor:");
			for(String youtuber : Variables.Youtubers) {
				if(Main.getPlugin().getProxy().getPlayer(youtuber) != null) {
					sender.sendMessage(Profile.getProfile(youtuber).getRank().getPrefix() +youtuber +" §7- Servidor: §a" +Main.getPlugin().getProxy().getPlayer(youtuber).getServer().getInfo().getName());
				}
			}
		} else {
			sender.sendMessage("§cNão há youtubers online no servidor atualmente!");
		}
	}

}
