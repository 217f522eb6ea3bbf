/*
 * Answers server-list pings made through the proxy, choosing the reply by the hostname the client
 * connected with. When that hostname matches a key of Main.redirects, ignoring case, the event is
 * held open while the mapped server is pinged, and the reply is built from that ping or, if it
 * fails, from a fixed offline text. Any other hostname gets a fixed welcome reply at once. Both
 * fixed replies keep the proxy's protocol number, online count and favicon, report a maximum of
 * 1000 players and show the sample lines on hover.
 */
package com.alrabex.icproxy.listeners;

import com.alrabex.icproxy.Main;

import java.util.UUID;

import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.event.EventPriority;

/**
 * The sample array is built once per listener instance, so each entry's random UUID is drawn at
 * construction and reused for every ping.
 */
public class PingEvent implements Listener {

    // Lines shown when hovering over the player count in the server list
    ServerPing.PlayerInfo[] sample = {
            new ServerPing.PlayerInfo(
                "                  §5§lNova§f§lRede",
                UUID.randomUUID()
                ),
            new ServerPing.PlayerInfo(
                "                  §b§oSeja bem-vindo!",
                UUID.randomUUID()
                ),
            new ServerPing.PlayerInfo(
                " ",
                UUID.randomUUID()
                ),
            new ServerPing.PlayerInfo(
                "    §7NOVIDADE: §a§oServidor Online novamente!",
                UUID.randomUUID()
            ),

            new ServerPing.PlayerInfo(
                " ",
                UUID.randomUUID()
                ),
            new ServerPing.PlayerInfo(
                "               §7Versão: §a1.7.x §7e §a1.8.x",
                UUID.randomUUID()
                ),
            new ServerPing.PlayerInfo(
                " ",
                UUID.randomUUID()
            ),
            new ServerPing.PlayerInfo(
                "§7Site: §ahttp://www.novarede.example",
                UUID.randomUUID()
                ),
            new ServerPing.PlayerInfo(
                "§7Loja: §ehttp://loja.novarede.example ",
                UUID.randomUUID()
                ),
            new ServerPing.PlayerInfo(
                "§7Fórum: §bhttp://forum.novarede.example",
                UUID.randomUUID()
                )};

    /**
     * The highest priority makes this run after lower-priority handlers, so the response set here
     * replaces theirs.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPing(ProxyPingEvent ev) {
        // Null when the client sent no virtual host; equalsIgnoreCase(null) is then false for
        // every key, so the default reply below is used.
        String virtualHost = ev.getConnection().getVirtualHost() == null ? null : ev.getConnection().getVirtualHost().getHostString();
        // Keys are scanned instead of looked up so the match can ignore case; the first matching
        // key in the map's iteration order wins.
        for (String redirectHost : Main.redirects.keySet()) {
            if (redirectHost.equalsIgnoreCase(virtualHost)) {
                // The redirect target answers its status later, so the event waits for it.
                ev.registerIntent(Main.getPlugin());
                // The callback runs later and gets either a ping result or an error, never used
                // here beyond the null check.
                Main.redirects.get(redirectHost).getServerInfo().ping((ping, error) -> {
                    if (ping != null) {
                        // The proxy's version and favicon are kept, while the player counts and
                        // description come from the mapped server.
                        ev.setResponse(new ServerPing(ev.getResponse().getVersion(), ping.getPlayers(), ping.getDescription(),
                                ev.getResponse().getFaviconObject()));
                    } else {
                        // A null ping means the mapped server gave no status; the reply matches
                        // the default one except for the offline description.
                        ev.setResponse(new ServerPing(new ServerPing.Protocol("§7Utilize a 1.7.x ou 1.8.x (Recomendamos 1.8.x)", ev.getResponse().getVersion().getProtocol()), 
                        new ServerPing.Players(1000, ev.getResponse().getPlayers().getOnline(), sample), "§5§lNova§f§lRede §cServidor offline...", 
                        ev.getResponse().getFaviconObject()));
                    }
                    // Reached on both branches; without it the event would stay held and the
                    // client would get no reply.
                    ev.completeIntent(Main.getPlugin());
                });
                // Returning here keeps the default reply from being set while the ping is still
                // pending.
                return;
            }
        }
        ev.setResponse(new ServerPing(new ServerPing.Protocol("§7Utilize a 1.7.x ou 1.8.x (Recomendamos 1.8.x)", ev.getResponse().getVersion().getProtocol()), 
        new ServerPing.Players(1000, ev.getResponse().getPlayers().getOnline(), sample), "§5§lNova§f§lRede §e» §7§oSeja bem-vindo!\n§bEstamos em beta! §7Versão §a1.7.x §7e §a1.8.x", 
        ev.getResponse().getFaviconObject()));
    }
}
