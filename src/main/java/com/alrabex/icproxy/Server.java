/*
 * A fixed list of backend servers, each with an id and a local port. Building each constant
 * registers a BungeeServerInfo for localhost on that port in the proxy's server map, and the
 * constant keeps a reference to the proxy's entry. Because enum constants are built when the class
 * first loads, registration happens on the first reference to Server, which init() triggers.
 */
package com.alrabex.icproxy;

import java.net.InetSocketAddress;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.BungeeServerInfo;
import net.md_5.bungee.api.config.ServerInfo;

public enum Server {

	// Login
	LOGIN("login-1", 25566),
	
	// LOBBYS
	LOBBY_1("lobby-1", 25567),
	LOBBY_2("lobby-2", 25568),
	LOBBY_3("lobby-3", 25569),
	
	// Minigames
	KITPVP("kitpvp", 16001),
	HG_A1("hg-a1", 15001),
	HG_A2("hg-a2", 15002),
	HG_A3("hg-a3", 15003),
	
	CTF_1("ctf-1", 20101),
	CTF_2("ctf-2", 20102),
	CTF_3("ctf-3", 20103),
	CTF_4("ctf-4", 20104),
	CTF_5("ctf-5", 20105),
	
	PVM_1("pvm-1", 20201),
	PVM_2("pvm-2", 20202),
	PVM_3("pvm-3", 20203),
	PVM_4("pvm-4", 20204),
	PVM_5("pvm-5", 20205),
	
	TOWERWARS_1("towerwars-1", 20401),
	TOWERWARS_2("towerwars-2", 20402),
	TOWERWARS_3("towerwars-3", 20403),
	TOWERWARS_4("towerwars-4", 20404),
	TOWERWARS_5("towerwars-5", 20405);
	
	
	private String serverId;
	private int port;
	private ServerInfo serverInfo;
	
	private Server(String serverId, int port) {
		this.serverId = serverId;
		this.port = port;
		// put replaces any server already configured under the same id, and the final false
		// argument leaves the server unrestricted.
		BungeeCord.getInstance().getServers().put(serverId, new BungeeServerInfo(serverId, new InetSocketAddress("localhost", port), "MyNetwork - " +serverId, false));
		// The value is read back from the proxy's map, so it is the same object that was just
		// stored.
		this.serverInfo = BungeeCord.getInstance().getServerInfo(serverId);
	}
	
	public int getPort() {
		return port;
	}
	
	public String getServerId() {
		return serverId;
	}
	
	public ServerInfo getServerInfo() {
		return serverInfo;
	}

	// Empty on purpose: calling it forces the enum to load and register all servers
	public static void init() {
		
	}
	
	
}
