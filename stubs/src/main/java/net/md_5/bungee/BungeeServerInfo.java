/*
 * Stand-in for the BungeeCord proxy, which no reachable registry serves: a backend server that the
 * proxy knows by name. A ping only checks that something listens on its address.
 */
package net.md_5.bungee;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collection;

import net.md_5.bungee.api.Callback;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class BungeeServerInfo implements ServerInfo {

	private final String name;
	private final InetSocketAddress address;
	private final String motd;

	public BungeeServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
		this.name = name;
		this.address = address;
		this.motd = motd;
	}

	@Override
	public String getName() {
		return name;
	}

	/** The proxy's players who are on this server. */
	@Override
	public Collection<ProxiedPlayer> getPlayers() {
		Collection<ProxiedPlayer> players = new ArrayList<>();
		for (ProxiedPlayer player : BungeeCord.getInstance().getPlayers()) {
			if (player.getServer() != null && player.getServer().getInfo() == this) {
				players.add(player);
			}
		}
		return players;
	}

	/** Answers the server's status when something accepts a connection on its address, else null and the error. */
	@Override
	public void ping(Callback<ServerPing> callback) {
		try (Socket socket = new Socket()) {
			socket.connect(address, 1000);
		} catch (IOException ex) {
			callback.done(null, ex);
			return;
		}
		// Unlike BungeeCord, which asks the server for its status, this only opens a connection:
		// version is null, max players 0, and online counts proxy players.
		callback.done(new ServerPing(null, new ServerPing.Players(0, getPlayers().size(), null), new TextComponent(motd), null), null);
	}

	@Override
	public InetSocketAddress getAddress() { throw new UnsupportedOperationException(); }
	@Override
	public String getMotd() { throw new UnsupportedOperationException(); }
	@Override
	public boolean isRestricted() { throw new UnsupportedOperationException(); }
	@Override
	public SocketAddress getSocketAddress() { throw new UnsupportedOperationException(); }
	@Override
	public String getPermission() { throw new UnsupportedOperationException(); }
	@Override
	public boolean canAccess(CommandSender sender) { throw new UnsupportedOperationException(); }
	@Override
	public void sendData(String channel, byte[] data) { throw new UnsupportedOperationException(); }
	@Override
	public boolean sendData(String channel, byte[] data, boolean queue) { throw new UnsupportedOperationException(); }
}
