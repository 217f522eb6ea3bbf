/*
 * Returns LOBBY_1, LOBBY_2 or LOBBY_3 with equal chance, creating a new Random on every call.
 */
package com.alrabex.icproxy;

import java.util.ArrayList;
import java.util.Random;

public class Utils {

	public static Server getLobbyAleatorio() {
		ArrayList<Server> lobbys = new ArrayList<>();
		lobbys.add(Server.LOBBY_1);
		lobbys.add(Server.LOBBY_2);
		lobbys.add(Server.LOBBY_3);
		Random r = new Random();
		return lobbys.get(r.nextInt(lobbys.size()));
	}
	
	
	
	
}
