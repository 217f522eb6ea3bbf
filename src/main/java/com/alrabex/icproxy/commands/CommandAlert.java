/*
 * Sends the text of /alert to every player on the proxy behind the red ALERTA prefix. A player
 * whose rank isBefore ADMINISTRADOR is refused, while the console passes with no rank lookup.
 */
package com.alrabex.icproxy.commands;

import com.alrabex.icproxy.Main;
import com.alrabex.icproxy.Profile;
import com.alrabex.icproxy.Rank;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class CommandAlert extends Command{

	public CommandAlert() {
		super("alert");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void execute(CommandSender sender, String[] args) {
		if(sender instanceof ProxiedPlayer && Profile.getProfile(sender.getName()).getRank().isBefore(Rank.ADMINISTRADOR)) {
			sender.sendMessage("§cVocê não tem permissão para usar este comando!");
			return;
		}
		if(args.length == 0) {
			sender.sendMessage("§7Uso correto: /alert [mensagem]");
			return;
		}
		// The words are joined with single spaces and each & becomes §, so "/alert &cManutenção
		// hoje" reaches players as "§4§lALERTA §8» §f§cManutenção hoje".
		String mensagem = String.join(" ", args).replace("&", "§");
		for(ProxiedPlayer p : Main.getPlugin().getProxy().getPlayers()) {
			p.sendMessage("§4§lALERTA §8» §f" +mensagem);
		}
	}

}
