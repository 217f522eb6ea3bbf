/*
 * Sends a report with a reason to the online staff. After the usage, online and self checks, one
 * line naming the reporter, the reported player, that player's current server and the reason goes
 * to each name in Variables.Staffers that is online. The sender is told it went out even when no
 * staffer is online.
 */
package com.alrabex.icproxy.commands;

import com.alrabex.icproxy.Main;
import com.alrabex.icproxy.Variables;

import java.util.Arrays;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class CommandReport extends Command{

	public CommandReport() {
		super("report");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void execute(CommandSender sender, String[] args) {
		if(args.length < 2) {
			sender.sendMessage("§7Uso correto: /report [nick] [motivo]");
			return;
		}
		ProxiedPlayer reportado = Main.getPlugin().getProxy().getPlayer(args[0]);
		if(reportado == null) {
			sender.sendMessage("§cEste jogador está offline...");
			return;
		}
		// The names are compared ignoring case, so "/report reporta hack" from ReportA is refused
		// too.
		if(reportado.getName().equalsIgnoreCase(sender.getName())) {
			sender.sendMessage("§cVocê não pode reportar a si mesmo!");
			return;
		}
		// Everything after the nick is the reason: "/report ReportB hack voando" gives "hack
		// voando".
		String motivo = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
		for(String staffer : Variables.Staffers) {
			if(Main.getPlugin().getProxy().getPlayer(staffer) != null) {
				Main.getPlugin().getProxy().getPlayer(staffer).sendMessage("§c§lREPORT §8» §7" +sender.getName() +" reportou §c" +reportado.getName() +" §7no servidor §a" +reportado.getServer().getInfo().getName() +"§7. Motivo: §f" +motivo);
			}
		}
		sender.sendMessage("§aSua denúncia foi enviada para a staff!");
	}

}
