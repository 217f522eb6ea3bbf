/*
 * Replies to the last private-message partner: Variables.LastMessage maps the sender's name to
 * that partner's name, and the reply is run for the sender as "/tell partner words".
 */
package com.alrabex.icproxy.commands;

import com.alrabex.icproxy.Main;
import com.alrabex.icproxy.Variables;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;

public class CommandReply extends Command{

	public CommandReply() {
		super("reply");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void execute(CommandSender sender, String[] args) {
		// Usage is shown before the map is read, so an empty /reply never reaches /tell.
		if(args.length == 0) {
			sender.sendMessage("§7Uso correto: /reply [mensagem]");
			return;
		}
		String jogador = Variables.LastMessage.get(sender.getName());
		// A sender with no entry in the map gets this message instead.
		if(jogador == null) {
			sender.sendMessage("§cVocê não tem ninguém para responder!");
			return;
		}
		// Goes through /tell, so that its checks (offline, private messages off) hold here too
		Main.getPlugin().getProxy().getPluginManager().dispatchCommand(sender, "tell " +jogador +" " +String.join(" ", args));
	}

}
