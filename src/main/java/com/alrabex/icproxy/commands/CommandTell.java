/*
 * Handles the "tell" private-message command. With one argument it toggles the sender's name in or
 * out of the shared TellOff collection. With two or more arguments it sends the rest of the
 * arguments as a message to an online player, unless that player is offline, has opted out, or is
 * the sender. Before sending, it records each party as the other's last correspondent in
 * Variables.LastMessage. Both sides get a clickable line that prefills a follow-up /tell.
 */
package com.alrabex.icproxy.commands;

import com.alrabex.icproxy.Main;
import com.alrabex.icproxy.Variables;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.plugin.Command;

public class CommandTell extends Command{

	public CommandTell() {
		super("tell");
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void execute(CommandSender sender, String[] args) {
		// Zero or one argument never sends a message: only "on" or "off" (any case) change state,
		// and anything else prints the usage line.
		if(args.length <= 1) {
			if(args.length == 1 && args[0].equalsIgnoreCase("on")) {
				// TellOff holds the names of players who turned private messages off, so "on"
				// removes the sender's name.
				if(Variables.TellOff.contains(sender.getName())) {
					Variables.TellOff.remove(sender.getName());
					sender.sendMessage("§7Mensagems Privadas ativadas!");
				} else {
					sender.sendMessage("§cSuas mensagems privadas já estão ativadas!");
				}
			} else if(args.length == 1 && args[0].equalsIgnoreCase("off")) {
				if(!Variables.TellOff.contains(sender.getName())) {
					Variables.TellOff.add(sender.getName());
					sender.sendMessage("§7Mensagems Privadas desativadas!");
				} else {
					sender.sendMessage("§cSuas mensagems privadas já estão desativadas!");
				}
			} else {
				sender.sendMessage("§7Uso correto: /tell [nick] [mensagem]");
			}
			return;
		} else {
			String jogador = args[0];
			// Blanking the nick slot lets the loop below join every argument without the target's
			// name.
			args[0] = "";

			String mensagem = "";
			// Each part gets a leading space, so for "/tell Bob hi there" the loop builds "  hi
			// there" (the blanked nick plus its space gives the two leading spaces).
			for(String part : args) {
				mensagem += (" " +part);
			}
			// The chained replaces delete runs of two to five spaces, turning "  hi there" into
			// "hi there"; a run of that length typed inside the message is removed the same way.
			mensagem = mensagem.replace("     ", "").replace("    ", "").replace("   ", "").replace("  ", "");

			if(Main.getPlugin().getProxy().getPlayer(jogador) == null) {
				sender.sendMessage("§cEste jogador está offline...");
				return;
			}

			// Uses the online player's own name rather than the typed nick, so the opt-out matches
			// even if the nick was typed in another case.
			if(Variables.TellOff.contains(Main.getPlugin().getProxy().getPlayer(jogador).getName())) {
				sender.sendMessage("§c" +jogador +" está com as mensagems privadas desativadas!");
				return;
			}

			// Compared ignoring case; because it runs after the offline and opt-out checks, a
			// sender with messages off who targets themself gets the opt-out notice instead.
			if(sender.getName().equalsIgnoreCase(jogador)) {
				sender.sendMessage("§cNão envie tell para si mesmo!");
				return;
			}

			// Both copies show the same "sender > receiver: message" text; only the click and
			// hover actions differ.
			TextComponent MSGSender = new TextComponent("§7" +sender.getName() +"§8 > §7" +Main.getPlugin().getProxy().getPlayer(jogador).getName() +"§7: " +mensagem);
			MSGSender.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/tell " +Main.getPlugin().getProxy().getPlayer(jogador).getName() +" "));
			MSGSender.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§7Clique para responder §a" +Main.getPlugin().getProxy().getPlayer(jogador).getName() +"§7!").create()));

			TextComponent MSGReceiver = new TextComponent("§7" +sender.getName() +"§8 > §7" +Main.getPlugin().getProxy().getPlayer(jogador).getName() +"§7: " +mensagem);
			MSGReceiver.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/tell " +sender.getName() +" "));
			MSGReceiver.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§7Clique para responder §a" +sender.getName() +"§7!").create()));

			// LastMessage is written in both directions: after A messages B, A maps to B and B
			// maps to A. Either branch leaves the same mapping.
			if(Variables.LastMessage.containsKey(sender.getName())) {
				Variables.LastMessage.replace(sender.getName(), Main.getPlugin().getProxy().getPlayer(jogador).getName());
			} else {
				Variables.LastMessage.put(sender.getName(), Main.getPlugin().getProxy().getPlayer(jogador).getName());
			}
			if(Variables.LastMessage.containsKey(Main.getPlugin().getProxy().getPlayer(jogador).getName())) {
				Variables.LastMessage.replace(Main.getPlugin().getProxy().getPlayer(jogador).getName(), sender.getName());
			} else {
				Variables.LastMessage.put(Main.getPlugin().getProxy().getPlayer(jogador).getName(), sender.getName());
			}

			// Both lines are sent only after LastMessage is updated.
			sender.sendMessage(MSGSender);
			Main.getPlugin().getProxy().getPlayer(jogador).sendMessage(MSGReceiver);
		}
	}

}
