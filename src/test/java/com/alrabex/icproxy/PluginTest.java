package com.alrabex.icproxy;

import static com.alrabex.icproxy.Network.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PluginTest {

	static final String HEADER = "§5§lNova§f§lRede \n \n   §7Você está conectado no \n§a";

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
		awaitOutput(mark, HEADER + "login-1");
		quit("Newcomer");
	}
}
