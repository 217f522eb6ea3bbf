/*
 * Answers /ajuda with a fixed help text sent one line per message, first the commands every player
 * has and then the staff commands. It reads no arguments and checks no rank, so the console and
 * every player get the same list.
 */
package com.alrabex.icproxy.commands;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;

public class CommandAjuda extends Command{

	public CommandAjuda() {
		super("ajuda");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void execute(CommandSender sender, String[] args) {
		// § followed by a code is Minecraft's colour prefix; §7 gives the grey of headings and
		// descriptions, §a the green of command names.
		sender.sendMessage("§7Comandos do servidor:");
		sender.sendMessage("§a/tell [nick] [mensagem] §7- Envia uma mensagem privada");
		sender.sendMessage("§a/tell on/off §7- Ativa ou desativa as mensagens privadas");
		sender.sendMessage("§a/reply [mensagem] §7- Responde a última mensagem privada");
		sender.sendMessage("§a/report [nick] [motivo] §7- Denuncia um jogador para a staff");
		sender.sendMessage("§a/staffers §7- Mostra os staffers online");
		sender.sendMessage("§a/youtubers §7- Mostra os youtubers online");
		sender.sendMessage("§a/listplayers §7- Mostra quantos jogadores estão online");
		sender.sendMessage("§a/ajuda §7- Mostra esta lista de comandos");
		sender.sendMessage("§7Comandos da staff:");
		sender.sendMessage("§a/staff §7- Entra ou sai do chat da staff");
		sender.sendMessage("§a/alert [mensagem] §7- Envia um alerta para todos os jogadores");
		sender.sendMessage("§a/logger §7- Ativa ou desativa o logger de chat e comandos");
	}

}
