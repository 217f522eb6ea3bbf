/*
 * Checks what the plug-in sets up on enable and on a first join: the servers it registers, that a
 * new cracked client lands on login-1 with a register reminder and the tab header, and that fresh
 * auth and accounts rows of rank 0 are written. A second test shows the tab header is only sent to
 * a client on protocol 47.
 */
package com.alrabex.icproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PluginTest extends Network {

	static String header(String name, String server) {
		// The tab header as the stub prints it, with the server name on its last line.
		return "[" + name + "] §f \n§5§lNova§f§lRede \n \n   §7Você está conectado no \n§a" + server;
	}

	@Test
	public void enablesAndPutsANewCrackedClientOnTheLoginServer() throws Exception {
		for (String server : new String[] { "login-1", "lobby-3", "kitpvp", "hg-a3", "ctf-5", "pvm-5", "towerwars-1", "towerwars-5" }) {
			assertTrue(server, proxy.getServers().containsKey(server));
		}
		forget("Newcomer");
		int mark = mark();
		proxy.console("join Newcomer");
		assertEquals("login-1", serverOf("Newcomer"));
		awaitOutput(mark, "[Newcomer] §7Use §a/register [senha] [senha]");
		awaitOutput(mark, header("Newcomer", "login-1"));
		// A cracked newcomer is stored with original 0 and no UUID.
		assertEquals("0", sql("SELECT original FROM auth WHERE name = ? AND uniqueId IS NULL", "Newcomer"));
		assertEquals("0", sql("SELECT `rank` FROM auth JOIN accounts USING (muid) WHERE name = ?", "Newcomer"));
	}

	@Test
	public void theTabHeaderNeedsProtocol47() throws Exception {
		forget("Tab5");
		forget("Tab47");
		int mark = mark();
		// The fourth word sets the client's protocol: 5 for Tab5, 47 for Tab47.
		join("Tab5 cracked localhost 5");
		join("Tab47 cracked localhost 47");
		awaitOutput(mark, header("Tab47", "login-1"));
		assertFalse(since(mark).contains("[Tab5] §f \n§5§lNova"));
	}
}
