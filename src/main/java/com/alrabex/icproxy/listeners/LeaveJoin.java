/*
 * Keeps the shared Youtubers and Staffers name lists in step with who is on the proxy. Each server
 * connect adds the player's name to the list that matches their rank, without duplicates. A
 * disconnect removes the name from both lists and from staff chat.
 */
package com.alrabex.icproxy.listeners;

import com.alrabex.icproxy.Profile;
import com.alrabex.icproxy.Rank;
import com.alrabex.icproxy.Variables;

import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class LeaveJoin implements Listener{

	@EventHandler
	public void onJoin(ServerConnectEvent e) {
		Rank rank = Profile.getProfile(e.getPlayer().getName()).getRank();
		// A player whose account is not made yet has no rank
		if(rank == null) {
			return;
		}
		if(rank.equals(Rank.YOUTUBER)) {
			if(!Variables.Youtubers.contains(e.getPlayer().getName())) {
				Variables.Youtubers.add(e.getPlayer().getName());
			}
		}
		// The YOUTUBER and CONSTRUTOR checks are independent, so one name lands in both lists if
		// its rank passes both.
		if(rank.isAfterOrEq(Rank.CONSTRUTOR)) {
			if(!Variables.Staffers.contains(e.getPlayer().getName())) {
				Variables.Staffers.add(e.getPlayer().getName());
			}
		}
	}

	@EventHandler
	public void onQuit(PlayerDisconnectEvent e) {
		if(Variables.Youtubers.contains(e.getPlayer().getName())) {
			Variables.Youtubers.remove(e.getPlayer().getName());
		}
		if(Variables.Staffers.contains(e.getPlayer().getName())) {
			Variables.Staffers.remove(e.getPlayer().getName());
		}
		if(Variables.inStaffChat.contains(e.getPlayer().getName())) {
			Variables.inStaffChat.remove(e.getPlayer().getName());
		}
	}

}
