/*
 * Ordered player ranks, each with a display name, a numeric id and a chat prefix made of §
 * formatting codes. Ids rise from 0 to 13 in declaration order, comparisons go by id, and lookups
 * go by id or by case-insensitive display name.
 */
package com.alrabex.icproxy;

public enum Rank {

	
	MEMBRO("Membro", 0, "§7"),
	
	VIP("VIP", 1, "§e§lVIP §f"),
	VIPPLUS("VIP+", 2, "§e§lVIP§6§l+ §f"),
	
	YOUTUBER("Youtuber", 3, "§b§lYT §f"),
	
	DESGINER("Designer", 4, "§5§lDZN §f"),
	CONSTRUTOR("Construtor", 5, "§a§lCNT §f"),
	
	AJUDANTE("Ajudante", 6, "§2§lAJD §f"),
	MODERADOR("Moderador", 7, "§6§lMOD §f"),
	ADMINISTRADOR("Administrador", 8, "§c§lADMIN §f"),
	DESENVOLVEDOR("Desenvolvedor", 9, "§9§lDEV §f"),
	
	SUBDONA("SubDona", 10, "§5§lSUB §f"),
	SUBDONO("SubDono", 11, "§4§lSUB §f"),
	DONA("Dona", 12, "§d§l§oDONA §f"),
	DONO("Dono", 13, "§4§l§oDONO §f");
	
	private String name;
	private int id;
	private String prefix;
	private String color;
	private Rank(String name, int id, String prefix) {
		this.name = name;
		this.id = id;
		this.prefix = prefix;
		// The color is the character after the first §, so "§e§lVIP §f" gives "§e" and "§7" gives
		// "§7".
		this.color = "§" + prefix.charAt(1);
	}
	
	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getPrefix() {
		return prefix;
	}
	
	public String getColor() {
		return color;
	}
	
	/**
	 * A higher id means a higher rank, so VIP (1).isAfter(MEMBRO (0)) is true.
	 */
	public boolean isAfter(Rank rank) {
		if (this.id > rank.getId()) {
			return true;
		}
		return false;
	}
	
	public boolean isAfterOrEq(Rank rank) {
		if (this.id >= rank.getId()) {
			return true;
		}
		return false;
	}
	
	public boolean isBefore(Rank rank) {
		if (this.id < rank.getId()) {
			return true;
		}
		return false;
	}
	
	public boolean isBeforeOrEq(Rank rank) {
		if (this.id <= rank.getId()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Unknown ids such as 14 or -1 fall back to MEMBRO instead of returning null, and byName does
	 * the same for unknown names.
	 */
	public static Rank byId(int id) {
		for (Rank rank : values())
			if (rank.getId() == id)
				return rank;
		return MEMBRO;
	}
	
	public static Rank byName(String name) {
		for (Rank rank : values())
			if (name.equalsIgnoreCase(rank.getName()))
				return rank;
		return MEMBRO;
	}
	
	/**
	 * The match is against display names, so "vip+" finds VIPPLUS but "VIPPLUS" does not.
	 */
	public static boolean existRank(String rank) {
		for (Rank rk : values())
			if (rank.equalsIgnoreCase(rk.getName()))
				return true;
		return false;
	}

	
}
