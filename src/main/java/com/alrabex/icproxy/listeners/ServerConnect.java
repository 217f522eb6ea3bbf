/*
 * After a player connects to a backend server, sets their tab-list header to show that server's
 * name and a footer of site links, from a task on the proxy's async scheduler.
 */
package com.alrabex.icproxy.listeners;

import com.alrabex.icproxy.Main;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.event.ServerConnectedEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.protocol.ProtocolConstants;

public class ServerConnect implements Listener{
	
	@EventHandler
	public void onJoin(ServerConnectedEvent e) {
		// The event object is read inside the task, after the handler has already returned.
		Main.plugin.getProxy().getScheduler().runAsync(Main.plugin, () -> {
			// Tab list header and footer need protocol 47 (1.8) or newer
			if(e.getPlayer().getPendingConnection().getVersion() >= ProtocolConstants.MINECRAFT_1_8) {
				BaseComponent[] header = new ComponentBuilder(" \n§5§lNova§f§lRede \n \n   §7Você está conectado no \n§a" + e.getServer().getInfo().getName() + "\n ").create();
			BaseComponent[] footer =  new ComponentBuilder("\n§7Site: §ahttp://www.novarede.example \n§7Fórum: §ahttp://forum.novarede.example \n§7Loja: §ahttp://loja.novarede.example \n ").create();
			e.getPlayer().setTabHeader(header, footer);
			}
	});
	}
}
