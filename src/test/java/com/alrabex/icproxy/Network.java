package com.alrabex.icproxy;

import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.connection.ProxiedPlayer;

/**
 * The one stand-in proxy of the test JVM, with the plug-in loaded from its jar, what it prints, and
 * the database. Every player leaves after each test.
 */
public class Network {

	/**
	 * Must be set before proxy: static fields initialise in order, and start() prints into it.
	 */
	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	public static final BungeeCord proxy = start();

	private static BungeeCord start() {
		try {
			// Autoflush puts each line in the buffer at once. stderr goes there too, so stack
			// traces show up in since().
			PrintStream console = new PrintStream(printed, true, "UTF-8");
			System.setOut(console);
			System.setErr(console);
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
		return BungeeCord.start();
	}

	/** Where the output printed from now on starts. */
	public static int mark() {
		// A mark is an offset in the decoded text, not a byte count, so it matches the substring
		// in since.
		return since(0).length();
	}

	public static String since(int mark) {
		return new String(printed.toByteArray(), StandardCharsets.UTF_8).substring(mark);
	}

	public static void await(String what, BooleanSupplier condition) throws InterruptedException {
		// 100 tries 100 ms apart, about 10 seconds before failing.
		for (int i = 0; i < 100; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(100);
		}
		String output = since(0);
		// Only the last 3000 characters of output go into the failure message.
		fail("waited in vain for " + what + ", after:\n" + output.substring(Math.max(0, output.length() - 3000)));
	}

	public static void awaitOutput(int mark, String text) throws InterruptedException {
		await(text, () -> since(mark).contains(text));
	}

	/** The name of the server the player is on, once the player is on one. */
	public static String serverOf(String name) throws InterruptedException {
		await(name + " on a server", () -> proxy.getPlayer(name) != null && proxy.getPlayer(name).getServer() != null);
		return proxy.getPlayer(name).getServer().getInfo().getName();
	}

	/** Lets a client join with a console line's arguments, and waits until it is on a server. */
	public static void join(String args) throws Exception {
		proxy.console("join " + args);
		// The first word is the name.
		serverOf(args.split(" ")[0]);
	}

	/** Gives a cracked player auth and accounts rows with that rank, then lets it join. */
	public static void join(String name, int rank) throws Exception {
		account(name, rank);
		join(name);
	}

	/** Gives a cracked player new auth and accounts rows with that rank, as the network's servers do. */
	public static void account(String name, int rank) throws Exception {
		// Old rows go first so the inserts don't clash.
		forget(name);
		// The name padded with zeros and cut at 24: "ListA" gives "ListA" followed by 19 zeros.
		String muid = (name + "000000000000000000000000").substring(0, 24);
		sql("INSERT INTO auth (muid, name, original) VALUES (?, ?, 0)", muid, name);
		sql("INSERT INTO accounts (muid, `rank`) VALUES (?, ?)", muid, rank);
	}

	/** The UUID of a premium client of that name in the stand-in proxy. */
	public static String premiumId(String name) {
		return UUID.nameUUIDFromBytes(("Premium:" + name).getBytes(StandardCharsets.UTF_8)).toString();
	}

	/** Deletes the rows of a name, and of the premium account that would have that name. */
	public static void forget(String name) throws Exception {
		String uniqueId = premiumId(name);
		// accounts first, since its rows are found through auth, which the next delete empties.
		sql("DELETE FROM accounts WHERE muid IN (SELECT muid FROM auth WHERE name = ? OR uniqueId = ?)", name, uniqueId);
		sql("DELETE FROM auth WHERE name = ? OR uniqueId = ?", name, uniqueId);
	}

	public static void quit(String... names) throws Exception {
		for (String name : names) {
			proxy.console("quit " + name);
		}
	}

	@After
	public void everyoneLeaves() throws Exception {
		// Copied first, because quitting removes players from the collection.
		for (ProxiedPlayer player : new ArrayList<>(proxy.getPlayers())) {
			quit(player.getName());
		}
	}

	/** Runs a statement, and gives the first column of its first row, if any. */
	public static String sql(String sql, Object... values) throws Exception {
		try (Connection connection = DriverManager.getConnection("jdbc:mysql://localhost:3306/introcraft", "root", "CHANGE_ME");
				PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i + 1, values[i]);
			}
			// execute gives false for an update, which therefore gives null.
			if (!statement.execute()) {
				return null;
			}
			ResultSet result = statement.getResultSet();
			return result.next() ? result.getString(1) : null;
		}
	}

	/** How many connections the database has open, this query's own included. */
	public static int connections() throws Exception {
		return Integer.parseInt(sql("SELECT COUNT(*) FROM information_schema.PROCESSLIST"));
	}

	/** Waits until the database has no more connections open than the given count. */
	public static void awaitConnections(int count) throws InterruptedException {
		await("at most " + count + " database connections", () -> {
			try {
				return connections() <= count;
			} catch (Exception e) {
				// BooleanSupplier cannot throw checked exceptions.
				throw new AssertionError(e);
			}
		});
	}

	/** A class of the plug-in, as the proxy loaded it from the jar. */
	public static Class<?> pluginClass(String name) throws ClassNotFoundException {
		// Loaded through the plug-in's own class loader, so its statics are the ones the plug-in
		// uses.
		return proxy.getPluginManager().getPlugin("ICProxy").getClass().getClassLoader().loadClass("com.alrabex.icproxy." + name);
	}

}
