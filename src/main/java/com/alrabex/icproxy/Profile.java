/*
 * Loads a player's account data from the auth and accounts tables, taking a name, a UUID or a muid
 * and telling them apart by string length. The constructor first resolves the key to a name, then
 * reads both tables again by that name to fill every field, and asks the proxy whether a player
 * with that name is online. Each lookup closes its connection through the returned ResultSet,
 * because CoreMysql leaves the connection open when a row is found. If the first lookup finds no
 * row, the fields keep their default values.
 */
package com.alrabex.icproxy;

import java.sql.ResultSet;
import java.sql.SQLException;

import net.md_5.bungee.api.connection.ProxiedPlayer;

public class Profile {

	private String muid;
	private String name;
	private String uuid;
	private ProxiedPlayer player;
	private boolean online;
	private int coins;
	private boolean premium;
	private String password;
	private Rank rank;
	private Rank tag;
	private String ip;
	private String primeiroLogin;
	private String ultimoLogin;
	
	
	/**
	 * The string's length selects the kind of key: up to 16 characters is a name (for example
	 * "Steve", 5), exactly 36 is a hyphenated UUID, and exactly 24 is a muid. Any other length
	 * throws IllegalAccessError, which the catch blocks below do not handle.
	 */
	public Profile(String argconsult) {
		try {
			if (argconsult.length() <= 16) {
				name = argconsult;
				// getQueryResult returns null when no row matches, so an unknown name, uuid or muid
				// leaves the rest of the profile unset.
				ResultSet set = CoreMysql.getQueryResult("SELECT * FROM auth WHERE name = ?", name);
				if (set == null) {
					return;
				}
				muid = set.getString("muid");
				// uniqueId can be null in the auth row, and in that case uuid stays null.
				if (set.getString("uniqueId") != null) {
					uuid = set.getString("uniqueId");
				}
				// The connection is closed before the next query, so each lookup holds at most one
				// connection.
				set.getStatement().getConnection().close();
				ResultSet account = CoreMysql.getQueryResult("SELECT * FROM accounts WHERE muid = ?", muid);
				rank = Rank.byId(account.getInt("rank"));
				tag = Rank.byId(account.getInt("tag"));
				account.getStatement().getConnection().close();
			} else if (argconsult.length() == 36) {
				ResultSet set = CoreMysql.getQueryResult("SELECT * FROM auth WHERE uniqueId = ?", argconsult);
				if (set == null) {
					return;
				}
				muid = set.getString("muid");
				uuid = argconsult;
				name = set.getString("name");
				set.getStatement().getConnection().close();
				ResultSet account = CoreMysql.getQueryResult("SELECT * FROM accounts WHERE muid = ?", muid);
				rank = Rank.byId(account.getInt("rank"));
				tag = Rank.byId(account.getInt("tag"));
				account.getStatement().getConnection().close();
			} else if (argconsult.length() == 24) {
				ResultSet set = CoreMysql.getQueryResult("SELECT * FROM auth WHERE muid = ?", argconsult);
				if (set == null) {
					return;
				}
				muid = argconsult;
				if (set.getString("uniqueId") != null) {
					uuid = set.getString("uniqueId");
				}
				name = set.getString("name");
				set.getStatement().getConnection().close();
				ResultSet account = CoreMysql.getQueryResult("SELECT * FROM accounts WHERE muid = ?", muid);
				rank = Rank.byId(account.getInt("rank"));
				tag = Rank.byId(account.getInt("tag"));
				account.getStatement().getConnection().close();
			} else {
				throw new IllegalAccessError("Nick, uuid ou muid invalida!");				
			}
			// Whether the player is online is decided by name alone, through the proxy's player
			// lookup.
			if (Main.getPlugin().getProxy().getPlayer(name) != null) {
				player = Main.getPlugin().getProxy().getPlayer(name);
				online = true;
			} else {
				online = false;
			}
			// Whichever branch ran, this second read by name sets muid, uuid, password and premium
			// from the auth row. The accounts read that follows fills coins, rank, tag, ip and
			// both login times.
			ResultSet auth = CoreMysql.getQueryResult("SELECT * FROM auth WHERE name = ?", name);
			muid = auth.getString("muid");
			if (auth.getString("uniqueId") != null) {
				uuid = auth.getString("uniqueId");
			}
			password = auth.getString("password");
			premium = auth.getBoolean("original");
			auth.getStatement().getConnection().close();
			ResultSet account = CoreMysql.getQueryResult("SELECT * FROM accounts WHERE muid = ?", muid);
			coins = account.getInt("coins");
			rank = Rank.byId(account.getInt("rank"));
			tag = Rank.byId(account.getInt("tag"));
			ip = account.getString("ip");
			primeiroLogin = account.getString("primeiroLogin");
			ultimoLogin = account.getString("ultimoLogin");
			account.getStatement().getConnection().close();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each call builds a new Profile and queries the database again, since nothing is cached.
	 */
	public static Profile getProfile(String name) {
		return new Profile(name);
	}
	
	public String getMuid() {
		return muid;
	}
	public String getName() {
		return name;
	}
	public String getUuid() {
		return uuid;
	}
	public ProxiedPlayer getPlayer() {
		return player;
	}
	public boolean isOnline() {
		return online;
	}
	public int getCoins() {
		return coins;
	}
	public boolean isPremium() {
		return premium;
	}
	public String getPassword() {
		return password;
	}
	public Rank getRank() {
		return rank;
	}
	public Rank getTag() {
		return tag;
	}
	public String getIp() {
		return ip;
	}
	public String getPrimeiroLogin() {
		return primeiroLogin;
	}
	public String getUltimoLogin() {
		return ultimoLogin;
	}

}
