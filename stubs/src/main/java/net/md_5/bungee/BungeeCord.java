/*
 * Stand-in for the BungeeCord proxy, which no reachable registry serves. It loads every plug-in jar
 * in ./plugins through the API's own PluginManager and then plays the clients that console lines on
 * standard input describe: no network and no backend server is behind it. What a player receives is
 * printed as "[name] text".
 */
package net.md_5.bungee;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.event.ServerConnectedEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;
import net.md_5.bungee.connection.InitialHandler;

public class BungeeCord extends ProxyServer {

	private final Logger logger = Logger.getLogger("BungeeCord");
	private final PluginManager pluginManager = new PluginManager(this);
	private final Map<String, ServerInfo> servers = new ConcurrentHashMap<>();
	/** Online players by lower-case name. */
	private final Map<String, ProxiedPlayer> players = new ConcurrentHashMap<>();
	private final CommandSender console = answer(CommandSender.class, "CONSOLE", (proxy, method, args) -> {
		if (method.getName().equals("sendMessage")) {
			System.out.println(text(args));
		}
		// Every call but getName answers null, so hasPermission is false for this console, whereas
		// BungeeCord's console holds every permission.
		return method.getName().equals("getName") ? "CONSOLE" : null;
	});
	/**
	 * Only runAsync works, starting a new thread per task; any other call, such as schedule or
	 * cancel, throws here, unlike BungeeCord, whose scheduler runs delayed and repeating tasks.
	 */
	private final TaskScheduler scheduler = answer(TaskScheduler.class, "Scheduler", (proxy, method, args) -> {
		if (!method.getName().equals("runAsync")) {
			throw new UnsupportedOperationException(method.getName());
		}
		new Thread((Runnable) args[1]).start();
		return null;
	});
	/**
	 * Each call gives null, or false where a boolean is due, whereas BungeeCord returns the values
	 * of its configuration.
	 */
	private final ProxyConfig config = answer(ProxyConfig.class, "Config", (proxy, method, args) -> null);

	public BungeeCord() {
		servers.put("lobby", new BungeeServerInfo("lobby", new InetSocketAddress("localhost", 25565), "Just another BungeeCord - Forced Host", false));
	}

	public static BungeeCord getInstance() {
		return (BungeeCord) ProxyServer.getInstance();
	}

	/** Creates the proxy, then loads and enables the plug-ins in its plugins folder. */
	public static BungeeCord start() {
		BungeeCord bungee = new BungeeCord();
		ProxyServer.setInstance(bungee);
		bungee.getPluginManager().detectPlugins(bungee.getPluginsFolder());
		bungee.getPluginManager().loadPlugins();
		bungee.getPluginManager().enablePlugins();
		return bungee;
	}

	public static void main(String[] args) throws Exception {
		BungeeCord bungee = start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			try {
				bungee.console(line.trim());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		System.exit(0);
	}

	/**
	 * Runs one console line: join, chat, send, quit and ping play a client, and anything else is a
	 * command of the console.
	 */
	public void console(String line) throws InterruptedException {
		String[] words = line.split(" ");
		String word = words[0].toLowerCase(Locale.ROOT);
		if (word.equals("join") && words.length > 1) {
			InitialHandler connection = new InitialHandler(words[1], words.length > 2 && words[2].equalsIgnoreCase("premium"),
					words.length > 3 ? words[3] : "localhost", words.length > 4 ? Integer.parseInt(words[4]) : 47);
			ProxiedPlayer player = answer(ProxiedPlayer.class, connection.getName(), new Player(connection));
			pluginManager.callEvent(new LoginEvent(connection, (event, error) -> players.put(connection.getName().toLowerCase(Locale.ROOT), player)));
		} else if (word.equals("chat") && words.length > 2) {
			ProxiedPlayer player = getPlayer(words[1]);
			ChatEvent event = pluginManager.callEvent(new ChatEvent(player, player.getServer(), line.split(" ", 3)[2]));
			String message = event.getMessage();
			if (!event.isCancelled() && !(message.startsWith("/") && pluginManager.dispatchCommand(player, message.substring(1)))) {
				System.out.println("(" + player.getServer() + ") " + player + ": " + message);
			}
		} else if (word.equals("send") && words.length > 2) {
			getPlayer(words[1]).connect(getServerInfo(words[2]));
		} else if (word.equals("quit") && words.length > 1) {
			quit(getPlayer(words[1]));
		} else if (word.equals("ping") && words.length > 1) {
			int protocol = words.length > 2 ? Integer.parseInt(words[2]) : 47;
			ServerPing response = new ServerPing(new ServerPing.Protocol("BungeeCord 1.8.x-1.16.x", protocol),
					new ServerPing.Players(1, players.size(), null), new TextComponent("Another Bungee server"), null);
			CountDownLatch answered = new CountDownLatch(1);
			pluginManager.callEvent(new ProxyPingEvent(new InitialHandler(null, false, words[1], protocol), response, (event, error) -> {
				ServerPing ping = event.getResponse();
				System.out.println("Versão: " + ping.getVersion().getName() + " (" + ping.getVersion().getProtocol() + ")");
				System.out.println("Jogadores: " + ping.getPlayers().getOnline() + "/" + ping.getPlayers().getMax());
				System.out.println("Descrição: " + ping.getDescriptionComponent().toLegacyText());
				for (ServerPing.PlayerInfo sample : ping.getPlayers().getSample() == null ? new ServerPing.PlayerInfo[0] : ping.getPlayers().getSample()) {
					System.out.println("Amostra: " + sample.getName());
				}
				answered.countDown();
			}));
			answered.await();
		} else if (!line.isEmpty() && !pluginManager.dispatchCommand(console, line)) {
			System.out.println("Comando desconhecido: " + line);
		}
	}

	/** Tells a player why the connection ends, and lets the player go if online. */
	public void kick(String name, String reason) {
		System.out.println("[" + name + "] " + reason);
		ProxiedPlayer player = getPlayer(name);
		if (player != null) {
			quit(player);
		}
	}

	private void quit(ProxiedPlayer player) {
		pluginManager.callEvent(new PlayerDisconnectEvent(player));
		players.remove(player.getName().toLowerCase(Locale.ROOT));
	}

	/** A player online on this proxy, as ProxiedPlayer: what the player receives is printed. */
	private class Player implements InvocationHandler {

		private final InitialHandler connection;
		private volatile Server server;

		Player(InitialHandler connection) {
			this.connection = connection;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			switch (method.getName()) {
			case "getName":
				return connection.getName();
			case "getUniqueId":
				return connection.getUniqueId();
			case "getPendingConnection":
				return connection;
			case "getServer":
				return server;
			case "isConnected":
				return getPlayer(connection.getName()) == proxy;
			case "sendMessage":
			case "setTabHeader":
				System.out.println("[" + connection.getName() + "] " + text(args));
				return null;
			case "connect":
				ServerConnectEvent event = pluginManager.callEvent(new ServerConnectEvent((ProxiedPlayer) proxy, (ServerInfo) args[0], ServerConnectEvent.Reason.PLUGIN));
				if (!event.isCancelled()) {
					ServerInfo target = event.getTarget();
					server = answer(Server.class, target.getName(), (server, serverMethod, serverArgs) -> {
						if (!serverMethod.getName().equals("getInfo")) {
							throw new UnsupportedOperationException(serverMethod.getName());
						}
						return target;
					});
					pluginManager.callEvent(new ServerConnectedEvent((ProxiedPlayer) proxy, server));
				}
				return null;
			default:
				// Any other ProxiedPlayer call, such as disconnect or hasPermission, throws in
				// this stub, while BungeeCord serves it.
				throw new UnsupportedOperationException(method.getName());
			}
		}
	}

	/** The text of a message's arguments, whether plain or made of components. */
	private static String text(Object[] args) {
		List<String> parts = new ArrayList<>();
		for (Object arg : args) {
			if (arg instanceof String) {
				parts.add((String) arg);
			} else if (arg instanceof BaseComponent) {
				parts.add(((BaseComponent) arg).toLegacyText());
			} else if (arg instanceof BaseComponent[]) {
				parts.add(BaseComponent.toLegacyText((BaseComponent[]) arg));
			}
		}
		return String.join(" ", parts);
	}

	/** An interface answered by a handler; its toString is the given name, as on the real proxy. */
	@SuppressWarnings("unchecked")
	private static <T> T answer(Class<T> type, String name, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(BungeeCord.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "toString":
				return name;
			case "hashCode":
				return System.identityHashCode(proxy);
			case "equals":
				return proxy == args[0];
			default:
				Object result = handler.invoke(proxy, method, args);
				return result == null && method.getReturnType() == boolean.class ? false : result;
			}
		});
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public Collection<ProxiedPlayer> getPlayers() {
		return Collections.unmodifiableCollection(players.values());
	}

	@Override
	public ProxiedPlayer getPlayer(String name) {
		return players.get(name.toLowerCase(Locale.ROOT));
	}

	@Override
	public ProxiedPlayer getPlayer(UUID uuid) {
		for (ProxiedPlayer player : players.values()) {
			if (player.getUniqueId().equals(uuid)) {
				return player;
			}
		}
		return null;
	}

	@Override
	public Map<String, ServerInfo> getServers() {
		return servers;
	}

	@Override
	public ServerInfo getServerInfo(String name) {
		return servers.get(name);
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public CommandSender getConsole() {
		return console;
	}

	@Override
	public File getPluginsFolder() {
		return new File("plugins");
	}

	@Override
	public TaskScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public Collection<String> getDisabledCommands() {
		// No command is ever disabled here, whereas BungeeCord returns the disabled commands of
		// its configuration.
		return Collections.emptyList();
	}

	@Override
	public ProxyConfig getConfig() {
		return config;
	}

	@Override
	public String getTranslation(String name, Object... args) {
		// Gives back the key unchanged and ignores the arguments, unlike BungeeCord, which looks
		// the key up in its message bundle and formats it with them.
		return name;
	}

	@Override
	public String getName() { throw new UnsupportedOperationException(); }
	@Override
	public String getVersion() { throw new UnsupportedOperationException(); }
	@Override
	public ConfigurationAdapter getConfigurationAdapter() { throw new UnsupportedOperationException(); }
	@Override
	public void setConfigurationAdapter(ConfigurationAdapter adapter) { throw new UnsupportedOperationException(); }
	@Override
	public ReconnectHandler getReconnectHandler() { throw new UnsupportedOperationException(); }
	@Override
	public void setReconnectHandler(ReconnectHandler handler) { throw new UnsupportedOperationException(); }
	@Override
	public void stop() { throw new UnsupportedOperationException(); }
	@Override
	public void stop(String reason) { throw new UnsupportedOperationException(); }
	@Override
	public void registerChannel(String channel) { throw new UnsupportedOperationException(); }
	@Override
	public void unregisterChannel(String channel) { throw new UnsupportedOperationException(); }
	@Override
	public Collection<String> getChannels() { throw new UnsupportedOperationException(); }
	@Override
	public String getGameVersion() { throw new UnsupportedOperationException(); }
	@Override
	public int getProtocolVersion() { throw new UnsupportedOperationException(); }
	@Override
	public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { throw new UnsupportedOperationException(); }
	@Override
	public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { throw new UnsupportedOperationException(); }
	@Override
	public int getOnlineCount() { throw new UnsupportedOperationException(); }
	@Override
	public void broadcast(String message) { throw new UnsupportedOperationException(); }
	@Override
	public void broadcast(BaseComponent... message) { throw new UnsupportedOperationException(); }
	@Override
	public void broadcast(BaseComponent message) { throw new UnsupportedOperationException(); }
	@Override
	public Collection<ProxiedPlayer> matchPlayer(String match) { throw new UnsupportedOperationException(); }
	@Override
	public Title createTitle() { throw new UnsupportedOperationException(); }
}
