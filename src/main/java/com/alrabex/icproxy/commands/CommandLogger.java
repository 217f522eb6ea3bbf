/*
 * Flips the shared Variables.Logger switch and tells the sender its new state. A player whose rank
 * isBefore ADMINISTRADOR is refused; the console is not rank-checked.
 */
package com.alrabex.icproxy.commands;

import com.alrabex.icproxy.Profile;
import com.alrabex.icproxy.Rank;
import com.alrabex.icproxy.Variables;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class CommandLogger extends Command{

	public CommandLogger() {
		super("logger");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void execute(CommandSender sender, String[] args) {
		if(sender instanceof ProxiedPlayer && Profile.getProfile(sender.getName()).getRank().isBefore(Rank.ADMINISTRADOR)) {
			sender.sendMessage("§cVocê não tem permissão para usar este comando!");
			return;
		}
		// Each accepted call inverts the flag, so two calls in a row leave it as it was.
		Variables.Logger = !Variables.Logger;
		if(Variables.Logger) {
			sender.sendMessage("§7Logger §aativado§7!");
		} else {
			sender.sendMessage("§7Logger §cdesativado§7!");
		}
	}

}
