/*
 * Covers the plug-in's account flow against the database: cracked clients register or log in on
 * login-1 and are then sent to a lobby or to the server their host name picks, premium clients
 * skip that and get or update their auth row by UUID. Profile lookups are checked by name, UUID
 * and muid, and proxy pings are checked per host. Tests read stored data with sql, reach the
 * plug-in's classes through pluginClass, and compare database connection counts before and after
 * to catch connections left open.
 */
package com.alrabex.icproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.net.ServerSocket;

import org.junit.Test;

/** Login, registration, premium accounts, Profile and the server-list ping. */
public class LoginTest extends Network {

	/** The password as the plug-in stores it. */
	static String hash(String password) throws Exception {
		// The plug-in's own hashSha512 is called by reflection with the decimal String.hashCode of
		// the password as its second argument, so the expected column value is computed the same
		// way the plug-in stores it.
		Object listeners = pluginClass("listeners.Listeners").getConstructor().newInstance();
		return (String) listeners.getClass().getMethod("hashSha512", String.class, String.class).invoke(listeners, password, String.valueOf(password.hashCode()));
	}

	static void awaitServer(String name, String prefix) throws InterruptedException {
		// Polls until the player's server name starts with the prefix, so "lobby-" matches any
		// numbered lobby.
		await(name + " on " + prefix, () -> proxy.getPlayer(name).getServer().getInfo().getName().startsWith(prefix));
	}

	@Test
	public void registerChecksThePasswordsThenSendsThePlayerOn() throws Exception {
		forget("Register1");
		forget("Register2");
		join("Register1");
		// The join words are name, account kind and host; the host pvp.mynetwork.example sends
		// Register2 to kitpvp once registered.
		join("Register2 cracked pvp.mynetwork.example");
		int mark = mark();
		proxy.console("chat Register1 /register abcd abce");
		// Mismatching passwords are refused first, then a 3-character one falls below the
		// 4-character minimum.
		awaitOutput(mark, "[Register1] §7As senhas não coincidem");
		proxy.console("chat Register1 /register abc abc");
		awaitOutput(mark, "[Register1] §7Você tem que possuir no mínmo uma senha com 4 dígitos");
		proxy.console("chat Register1 /register segredo1 segredo1");
		proxy.console("chat Register2 /register segredo2 segredo2");
		awaitOutput(mark, "[Register1] §7Você se registrou com sucesso");
		awaitServer("Register1", "lobby-");
		awaitServer("Register2", "kitpvp");
		// The stored password must equal the plug-in's hash of the same text.
		assertEquals(hash("segredo1"), sql("SELECT password FROM auth WHERE name = ?", "Register1"));
	}

	@Test
	public void loginChecksThePasswordOnTheLoginServerOnly() throws Exception {
		account("Login1", 0);
		// account writes the rows; the password is then set so that only "segredo1" logs in.
		sql("UPDATE auth SET password = ? WHERE name = ?", hash("segredo1"), "Login1");
		int mark = mark();
		join("Login1");
		awaitOutput(mark, "[Login1] §7Use §a/login [senha] §7para se logar no servidor");
		// Counted before the wrong password and awaited after it, so the failed check must leave
		// no extra database connection open.
		int connections = connections();
		proxy.console("chat Login1 /login errada");
		awaitOutput(mark, "[Login1] §7Essa senha não coincide com a que reside em nosso banco de dados");
		awaitConnections(connections);
		proxy.console("chat Login1 /login segredo1");
		awaitOutput(mark, "[Login1] §7Você se logou com sucesso!");
		awaitServer("Login1", "lobby-");
		// Back on a lobby, /login is answered as unavailable.
		proxy.console("chat Login1 /login segredo1");
		awaitOutput(mark, "[Login1] §7O comando §a/login §7não está disponível nesse servidor");
		forget("Login1");
		// With the rows deleted, a send back to login-1 must still leave the player on a lobby and
		// print no exception.
		proxy.console("send Login1 login-1");
		assertTrue(serverOf("Login1").startsWith("lobby-"));
		assertFalse(since(mark), since(mark).contains("Exception"));
	}

	@Test
	public void remindersEndOnceLoggedInOrLeft() throws Exception {
		forget("RemindIn");
		forget("RemindOut");
		join("RemindIn");
		join("RemindOut");
		proxy.console("chat RemindIn /register segredo1 segredo1");
		awaitServer("RemindIn", "lobby-");
		quit("RemindOut");
		join("RemindOut");
		int mark = mark();
		// For 2.5 seconds neither the logged-in RemindIn nor the rejoined RemindOut may trigger a
		// stale reminder or an exception.
		Thread.sleep(2500);
		assertFalse(since(mark), since(mark).contains("[RemindIn] §7Use") || since(mark).contains("Exception"));
		proxy.console("chat RemindOut /register segredo1 segredo1");
		awaitServer("RemindOut", "lobby-");
		Thread.sleep(2000);
		// Once both are registered, no thread whose class name ends in ReminderThread may still be
		// alive.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			assertFalse(thread.getClass().getName().endsWith("ReminderThread"));
		}
	}

	@Test
	public void premiumPlayersGetTheirRowsOrTheirNewName() throws Exception {
		forget("Premium1");
		// A premium client skips registration and goes straight to the host's server; its auth row
		// gets original 1 and its UUID, plus an accounts row.
		join("Premium1 premium pvp.mynetwork.example");
		assertEquals("kitpvp", serverOf("Premium1"));
		assertEquals("1", sql("SELECT original FROM auth WHERE name = ? AND uniqueId = ?", "Premium1", premiumId("Premium1")));
		assertNotNull(sql("SELECT accounts.muid FROM auth JOIN accounts USING (muid) WHERE name = ?", "Premium1"));
		account("Premium2", 0);
		// The row is given another name with Premium2's UUID, as after a rename; joining must
		// write the current name back to that row.
		sql("UPDATE auth SET name = 'OldName', original = 1, uniqueId = ? WHERE name = ?", premiumId("Premium2"), "Premium2");
		join("Premium2 premium");
		assertTrue(serverOf("Premium2").startsWith("lobby-"));
		assertEquals("Premium2", sql("SELECT name FROM auth WHERE uniqueId = ?", premiumId("Premium2")));
	}

	@Test
	public void profileFindsAPlayerByNameUuidAndMuid() throws Exception {
		forget("Profiled");
		join("Profiled premium");
		String muid = sql("SELECT muid FROM auth WHERE name = ?", "Profiled");
		Method getProfile = pluginClass("Profile").getMethod("getProfile", String.class);
		// The same profile must come back whether looked up by name, premium UUID or muid.
		for (String key : new String[] { "Profiled", premiumId("Profiled"), muid }) {
			Object profile = getProfile.invoke(null, key);
			assertEquals("Profiled", profile.getClass().getMethod("getName").invoke(profile));
			assertEquals(muid, profile.getClass().getMethod("getMuid").invoke(profile));
		}
		int connections = connections();
		// An unknown name gives a profile with a null muid, and the lookup must not leave a
		// connection open.
		Object nobody = getProfile.invoke(null, "Ninguem");
		assertNull(nobody.getClass().getMethod("getMuid").invoke(nobody));
		awaitConnections(connections);
	}

	@Test
	public void pingAnswersByHost() throws Exception {
		int mark = mark();
		// Pinging localhost gives the default description and the news line as the player sample.
		proxy.console("ping localhost");
		assertTrue(since(mark), since(mark).contains("Descrição: §f§5§lNova§f§lRede §e» §7§oSeja bem-vindo!"));
		assertTrue(since(mark).contains("Amostra:     §7NOVIDADE: §a§oServidor Online novamente!"));
		mark = mark();
		// An hg host is answered with the offline description.
		proxy.console("ping a1.hg.mynetwork.example");
		assertTrue(since(mark), since(mark).contains("Descrição: §f§5§lNova§f§lRede §cServidor offline..."));
		join("Pinger", 0);
		proxy.console("send Pinger kitpvp");
		mark = mark();
		// A socket listens on port 16001 only while pvp.mynetwork.example is pinged; with it the
		// answer names kitpvp and counts the one player sent there, shown as 1/0.
		try (ServerSocket kitpvp = new ServerSocket(16001)) {
			proxy.console("ping pvp.mynetwork.example");
		}
		assertTrue(since(mark), since(mark).contains("Descrição: §f§fMyNetwork - kitpvp"));
		assertTrue(since(mark).contains("Jogadores: 1/0"));
	}
}
