/*
 * Runs account creation and login against the auth and accounts tables. At proxy login an async
 * task makes sure an auth row exists, keyed by name for non-premium players and by uniqueId for
 * premium ones. It stores the player's LoginState, then sends premium players to a redirect target
 * or lobby and others to the login server. Joining a login server loads whether a password is set
 * into loginStep and starts a reminder thread. The chat handler processes /register and /login,
 * stores or checks a salted SHA-512 hash, clears loginStep and moves the player on. Connects
 * without a stored LoginState are cancelled, and disconnect clears it.
 */
package com.alrabex.icproxy.listeners;

import com.alrabex.icproxy.CoreMysql;
import com.alrabex.icproxy.Main;
import com.alrabex.icproxy.Server;
import com.alrabex.icproxy.Utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.connection.InitialHandler;
import net.md_5.bungee.event.EventHandler;

public class Listeners implements Listener {
	
	/**
	 * Stored per uniqueId at login: PREMIUM when the connection reports isPremium, DEMO otherwise.
	 */
	public enum LoginState {
		PREMIUM,
		DEMO
	}
	
	@EventHandler
	public void login(LoginEvent e) {
		// Only an InitialHandler gives access to the isPremium, name and uniqueId read below.
		if(e.getConnection() instanceof InitialHandler) {
			final InitialHandler handler = (InitialHandler) e.getConnection();
			BungeeCord.getInstance().getScheduler().runAsync(Main.getPlugin(), new Runnable() {
				
				@Override
				public void run() {
					try {
						Connection connection = CoreMysql.getInstance().getConnection();
						
						// Non-premium accounts are looked up by name. A new one is created with no
						// uniqueId and a NULL password, which later puts the player on the
						// register step.
						if (!handler.isPremium()) {
							PreparedStatement existsStatement = connection.prepareStatement("SELECT * FROM auth WHERE name = ?");
							existsStatement.setString(1, handler.getName());
							boolean existsAuth = existsStatement.executeQuery().next();
							if (!existsAuth) {
								createAccount(handler.getName(), handler.isPremium(), null, connection);
							}
						} else {
							// Premium accounts are found by uniqueId, so a renamed premium player
							// keeps the same row.
							ResultSet authResults = connection.createStatement().executeQuery("SELECT * FROM auth WHERE uniqueId = '" + handler.getUniqueId().toString() + "'");
							if (authResults.next()) {
								String oldName = authResults.getString("name");
								// The new name may still belong to a non-premium row; deleting it
								// before the rename leaves the name on the premium row alone.
								if (!oldName.equals(handler.getName())) {
									removeDemoAccount(handler.getName(), connection);
									PreparedStatement renameStatement = connection.prepareStatement("UPDATE auth SET name = ? WHERE uniqueId = ?");
									renameStatement.setString(1, handler.getName());
									renameStatement.setString(2, handler.getUniqueId().toString());
									renameStatement.executeUpdate();
								}
							} else {
								// On a first premium visit, any non-premium row with that name is
								// removed before the premium row with uniqueId is created.
								removeDemoAccount(handler.getName(), connection);
								createAccount(handler.getName(), handler.isPremium(), handler.getUniqueId(), connection);
							}
						}
						
						connection.close();
					} catch (Exception ex) {
						// Any failure in the database block disconnects the player with the
						// exception text and skips the LoginState and routing below.
						e.getConnection().disconnect("§7Erro na conexão com nosso banco de dados\n§7Tente entrar novamente\n§7Caso não funcione reporte no fórum\n§aforum.example\n§c" + ex.toString());
						return;
					}
					// Storing the state here is what lets this player's later ServerConnectEvents
					// pass the check in connect.
					Main.getLoginStates().put(handler.getUniqueId(), handler.isPremium() ? LoginState.PREMIUM : LoginState.DEMO);
					if (handler.isPremium()) {
						String virtualHost = BungeeCord.getInstance().getPlayer(handler.getUniqueId()).getPendingConnection().getVirtualHost().getHostString();
						// redirects maps the host name the client connected through to a server.
						// Without a match, a random lobby is chosen.
						if (Main.redirects.containsKey(virtualHost)) {
							BungeeCord.getInstance().getPlayer(handler.getUniqueId()).connect(Main.redirects.get(virtualHost).getServerInfo());
						} else {
							BungeeCord.getInstance().getPlayer(handler.getUniqueId()).connect(Utils.getLobbyAleatorio().getServerInfo());
						}
					} else {
						// Non-premium players always go to the login server to register or log in.
						BungeeCord.getInstance().getPlayer(handler.getUniqueId()).connect(Server.LOGIN.getServerInfo());
					}
				}
			});
		}
	}
	
	/**
	 * Writes an auth row and an accounts row linked by a generated muid. original is "1" for
	 * premium and "0" otherwise, and uniqueId is stored only for premium players.
	 */
	private void createAccount(String name, boolean premium, UUID uniqueId, Connection connection) throws SQLException {
		String muid = muidGenerator(System.currentTimeMillis());
		PreparedStatement statement = connection.prepareStatement(
				"INSERT INTO auth (muid, name, original, uniqueId, password) VALUES (?, ?, ?, ?, NULL);");
		statement.setString(1, muid);
		statement.setString(2, name);
		statement.setString(3, premium ? "1" : "0");
		statement.setString(4, premium ? String.valueOf(uniqueId) : null);
		statement.executeUpdate();
		// The accounts row takes the schema's defaults: no coins, rank and tag Membro
		PreparedStatement account = connection.prepareStatement("INSERT INTO accounts (muid) VALUES (?);");
		account.setString(1, muid);
		account.executeUpdate();
	}
	
	/**
	 * Deletes only the non-premium row (original '0') with that name; a premium row of the same
	 * name stays.
	 */
	private void removeDemoAccount(String name, Connection connection) throws SQLException {
		PreparedStatement statement = connection.prepareStatement("DELETE FROM auth WHERE name = ? AND original = '0'");
		statement.setString(1, name);
		statement.execute();
	}
	
	/**
	 * Seeding Random with num makes the result depend only on num: the same value always yields
	 * the same 24 characters, each picked from the fixed alphabet string.
	 */
	private static String muidGenerator(long num) {
		char[] chars = "aZbYcXdWeVfUgThSiRjQkPlOmNnMoLpKqJrIsHtGuFvEwDxCyBzA1234567890".toCharArray();

		Random r = new Random(num);
		char[] id = new char[24];
		for (int i = 0; i < 24; i++)
			id[i] = chars[r.nextInt(chars.length)];
		return new String(id);
	}

	
	/**
	 * Maps name to true when no password is set yet (must register) and false when the player must
	 * log in. A missing name means the player is not at the login step.
	 */
	private ConcurrentHashMap<String, Boolean> loginStep = new ConcurrentHashMap<String, Boolean>();
	
	@SuppressWarnings("deprecation")
	@EventHandler
	public void connect(final ServerConnectEvent e) throws SQLException {
		// Only target servers whose name contains "login" trigger the account lookup and
		// reminders.
		if(e.getTarget().getName().contains("login")) {
			PreparedStatement statement = CoreMysql.getInstance().getConnection().prepareStatement("SELECT * FROM auth WHERE name = ?");
			statement.setString(1, e.getPlayer().getName());
			ResultSet set = statement.executeQuery();
			// Without an account (not made yet, or gone) the player stays off the login server
			if (!set.next()) {
				set.getStatement().getConnection().close();
				e.setCancelled(true);
				return;
			}
			// A NULL password marks a row created at first login that was never registered.
			this.loginStep.put(e.getPlayer().getName(), set.getString("password") == null);
			set.getStatement().getConnection().close();
			class ReminderThread extends Thread {

				@Override
				public void run() {
					try {
						// Reminds until the player has logged in (loginStep no longer holds the name) or has left
						Boolean register;
						// register is read again on every pass, so a successful /register or
						// /login, which removes the name, stops the reminders within one 2000 ms
						// sleep.
						while (e.getPlayer().isConnected() && (register = loginStep.get(e.getPlayer().getName())) != null) {
							if (register) {
								e.getPlayer().sendMessage("§7Use §a/register [senha] [senha] §7para se registrar no servidor");
							} else {
								e.getPlayer().sendMessage("§7Use §a/login [senha] §7para se logar no servidor");
							}
							Thread.sleep(2000);
						}
						// A player of that name who is back online keeps the new visit's step
						if (BungeeCord.getInstance().getPlayer(e.getPlayer().getName()) == null) {
							loginStep.remove(e.getPlayer().getName());
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				
				}
				
			}
			new ReminderThread().start();
		}
		// This applies to every target, login included: a player whose async login task has not
		// yet stored a LoginState is held back, and that task connects them itself.
		if(Main.getLoginStates().get(e.getPlayer().getUniqueId()) == null) {
			e.setCancelled(true);
			return;
		}else if(e.getTarget().getName().equals("lobby")) {
			// A generic "lobby" target is swapped for the "lobby-1" server.
			e.setTarget(BungeeCord.getInstance().getServerInfo("lobby-1"));
		}
	}
	
	@EventHandler
	public void login(ChatEvent e) {
		// The whole message is lowercased, so passwords taken from cmd are lowercase: "/login
		// Secret" checks "secret". /register lowercases the same way, so the stored hashes match.
		String cmd = e.getMessage().toLowerCase();
		final ProxiedPlayer p = (ProxiedPlayer) e.getSender();
		if (cmd.startsWith("/login")) {
			// Cancelling keeps the command and its password away from the backend server.
			e.setCancelled(true);
			if (!p.getServer().getInfo().getName().contains("login")) {
				p.sendMessage("§7O comando §a/login §7não está disponível nesse servidor");
				return;
			}
			// TRUE means no password is set yet. FALSE or a missing entry passes this check.
			if (Boolean.TRUE.equals(this.loginStep.get(p.getName()))) {
				p.sendMessage("§7Você ainda não está registrado");
				return;
			}
			// "/login abc" becomes ["abc"]; any further words are ignored.
			final String[] args = cmd.replace("/login ", "").split(" ");
			if (args.length < 1) {
				p.sendMessage("§7Use §a/login [senha]");
			}
			BungeeCord.getInstance().getScheduler().runAsync(Main.getPlugin(), new Runnable() {
				
				@Override
				public void run() {
					try {
						Connection connection = CoreMysql.getInstance().getConnection();

						PreparedStatement statement = connection.prepareStatement("SELECT * FROM auth WHERE name = ?");
						statement.setString(1, p.getName());
						ResultSet set = statement.executeQuery();
						set.next();
						// The salt is the decimal String.hashCode of the password itself, so a
						// given password always gives the same hash, as in the /register path.
						String inputPassword = hashSha512(args[0], String.valueOf(args[0].hashCode()));
						String password = set.getString("password");
						if (!inputPassword.equals(password)) {
							p.sendMessage("§7Essa senha não coincide com a que reside em nosso banco de dados");
							connection.close();
							return;
						}
						p.sendMessage("§7Você se logou com sucesso!");
						// Removing the name ends the reminder thread and marks the login step as
						// done.
						loginStep.remove(p.getName());
						connection.close();
						
						String virtualHost = Main.getPlugin().getProxy().getPlayer(e.getSender().toString()).getPendingConnection().getVirtualHost().getHostString();
						if (Main.redirects.containsKey(virtualHost)) {
							p.connect(Main.redirects.get(virtualHost).getServerInfo());
						} else {
							
							p.connect(Utils.getLobbyAleatorio().getServerInfo());
						}
					
						} catch (SQLException e1) {
						e1.printStackTrace();
					}
				}
			});
		} else if (cmd.startsWith("/register")) {
			e.setCancelled(true);
			if (!p.getServer().getInfo().getName().contains("login")) {
				p.sendMessage("§7O comando §a/register §7não está disponível nesse servidor");
				return;
			}
			// /register needs TRUE. FALSE means a password already exists, and a missing entry
			// means the player is not at the login step.
			if (!Boolean.TRUE.equals(this.loginStep.get(p.getName()))) {
				p.sendMessage("§7Você já está registrado");
				return;
			}
			// "/register abc abc" becomes ["abc", "abc"]; a third word is ignored.
			final String[] args = cmd.replace("/register ", "").split(" ");
			if (args.length < 2) {
				p.sendMessage("§7Use /register [senha] [senha]");
				return;
			}
			final String password1 = args[0];
			String password2 = args[1];
			// The four-character minimum is checked on the first copy, before the two copies are
			// compared.
			if (password1.length() < 4) {
				p.sendMessage("§7Você tem que possuir no mínmo uma senha com 4 dígitos");
				return;
			}
			if (!password1.equals(password2)) {
				p.sendMessage("§7As senhas não coincidem");
				return;
			}
			BungeeCord.getInstance().getScheduler().runAsync(Main.getPlugin(), new Runnable() {
				public void run() {
						String hashedPassword = hashSha512(password1, String.valueOf(password1.hashCode()));
						Connection connection = CoreMysql.getInstance().getConnection();
						try {
							PreparedStatement statement = connection.prepareStatement("UPDATE auth SET password = ? WHERE name = ?");
							statement.setString(1, hashedPassword);
							statement.setString(2, p.getName());
							statement.executeUpdate();
							connection.close();
						} catch (SQLException e1) {
							e1.printStackTrace();
							// A failed update is logged and leaves loginStep as it was, so the
							// reminders keep running.
							return;
						}
						p.sendMessage("§7Você se registrou com sucesso");
						loginStep.remove(p.getName());
						
						String virtualHost = Main.getPlugin().getProxy().getPlayer(e.getSender().toString()).getPendingConnection().getVirtualHost().getHostString();
						if (Main.redirects.containsKey(virtualHost)) {
							p.connect(Main.redirects.get(virtualHost).getServerInfo());
						} else {
							p.connect(Utils.getLobbyAleatorio().getServerInfo());
						}
					}
			});
		}
	}
	
	/**
	 * Feeds the salt and then the password, both as UTF-8, into SHA-512 and returns the 64-byte
	 * digest as 128 lowercase hex characters. If the digest or encoding cannot be obtained, it
	 * returns null.
	 */
	public String hashSha512(String passwordToHash, String salt) {
		String generatedPassword = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-512");
			md.update(salt.getBytes("UTF-8"));
			byte[] bytes = md.digest(passwordToHash.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				// Adding 256 forces three hex digits so substring(1) keeps exactly two: byte 0x0A
				// gives 266, which is "10a" and becomes "0a".
				sb.append(Integer.toString((bytes[i] & 0xFF) + 256, 16).substring(1));
			}
			generatedPassword = sb.toString();
			return generatedPassword;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return generatedPassword;
	}

	@EventHandler
	public void quit(PlayerDisconnectEvent e) {
		// Without a stored state, the player's next visit has its connects cancelled until the
		// login task runs again.
		Main.getLoginStates().remove(e.getPlayer().getUniqueId());
	}
}
