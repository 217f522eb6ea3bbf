/*
 * Stand-in for the BungeeCord proxy, which no reachable registry serves: the connection of a client
 * that logs in or pings through a host name. There is no network behind it.
 */
package net.md_5.bungee.connection;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ListenerInfo;
import net.md_5.bungee.api.connection.PendingConnection;

public class InitialHandler implements PendingConnection {

	private final String name;
	private final boolean premium;
	private final InetSocketAddress virtualHost;
	private final int version;
	private final UUID uniqueId;

	public InitialHandler(String name, boolean premium, String host, int version) {
		this.name = name;
		this.premium = premium;
		// The port is always 25577 here, unlike BungeeCord, which uses the port from the client's
		// handshake.
		this.virtualHost = InetSocketAddress.createUnresolved(host, 25577);
		this.version = version;
		// Premium ids here come from the name, unlike BungeeCord, which takes them from Mojang's
		// session server; the offline form matches BungeeCord.
		this.uniqueId = name == null ? null : UUID.nameUUIDFromBytes(((premium ? "Premium:" : "OfflinePlayer:") + name).getBytes(StandardCharsets.UTF_8));
	}

	/** Whether the client logged in with a paid (online-mode) account. */
	public boolean isPremium() {
		return premium;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getVersion() {
		return version;
	}

	@Override
	public InetSocketAddress getVirtualHost() {
		return virtualHost;
	}

	@Override
	public UUID getUniqueId() {
		return uniqueId;
	}

	@Override
	public void disconnect(String reason) {
		BungeeCord.getInstance().kick(name, reason);
	}

	@Override
	public String getUUID() { throw new UnsupportedOperationException(); }
	@Override
	public boolean isOnlineMode() { throw new UnsupportedOperationException(); }
	@Override
	public void disconnect(BaseComponent... reason) { throw new UnsupportedOperationException(); }
	@Override
	public void disconnect(BaseComponent reason) { throw new UnsupportedOperationException(); }
	@Override
	public ListenerInfo getListener() { throw new UnsupportedOperationException(); }
	@Override
	public void setUniqueId(UUID uuid) { throw new UnsupportedOperationException(); }
	@Override
	public void setOnlineMode(boolean onlineMode) { throw new UnsupportedOperationException(); }
	@Override
	public boolean isLegacy() { throw new UnsupportedOperationException(); }
	@Override
	public InetSocketAddress getAddress() { throw new UnsupportedOperationException(); }
	@Override
	public SocketAddress getSocketAddress() { throw new UnsupportedOperationException(); }
	@Override
	public boolean isConnected() { throw new UnsupportedOperationException(); }
	@Override
	public Unsafe unsafe() { throw new UnsupportedOperationException(); }
}
