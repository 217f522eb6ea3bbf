/*
 * Drives each chat command through the stub proxy's console. join writes auth and accounts rows
 * with the given rank and logs a client in, and "chat name text" plays what that player types.
 * Each test takes a mark of the printed output before acting, so awaitOutput only matches text
 * printed afterwards, and anything a player receives shows up as "[name] text". Network's
 * after-test method makes every player quit.
 */
package com.alrabex.icproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/** The chat commands and the listeners they rest on; ranks: 0 Membro, 3 Youtuber, 5 Construtor, 8 Administrador. */
public class CommandsTest extends Network {

	/**
	 * The exact denial printed by /alert, /logger and /staff; tests prefix it with the player's
	 * bracketed name.
	 */
	static final String REFUSED = "§cVocê não tem permissão para usar este comando!";

	@Test
	public void ajudaListsTheCommands() throws Exception {
		join("Helpme", 0);
		// The mark is taken after the join, so the login messages are not searched.
		int mark = mark();
		proxy.console("chat Helpme /ajuda");
		// One line from the player section and one from the staff section are enough to show the
		// whole list was sent.
		awaitOutput(mark, "[Helpme] §a/tell on/off");
		awaitOutput(mark, "[Helpme] §a/logger");
	}

	@Test
	public void alertReachesEveryoneFromAnAdministratorOnly() throws Exception {
		join("AlertAdmin", 8);
		join("AlertMember", 0);
		int mark = mark();
		// A rank-0 member is refused before any alert goes out.
		proxy.console("chat AlertMember /alert oi");
		awaitOutput(mark, "[AlertMember] " + REFUSED);
		// /alert turns &c into §c, hence the §f§c right after the prefix in the expected line.
		proxy.console("chat AlertAdmin /alert &cManutenção hoje");
		awaitOutput(mark, "[AlertMember] §4§lALERTA §8» §f§cManutenção hoje");
		awaitOutput(mark, "[AlertAdmin] §4§lALERTA");
	}

	@Test
	public void listPlayersCountsEachServer() throws Exception {
		join("ListA", 0);
		join("ListB", 0);
		// Asking for lobby lands the player on lobby-1, as the assertion pins, leaving one player
		// on each of login-1 and lobby-1.
		proxy.console("send ListB lobby");
		assertEquals("lobby-1", serverOf("ListB"));
		int mark = mark();
		proxy.console("chat ListA /listplayers");
		awaitOutput(mark, "[ListA] §7Jogadores online no servidor: §a2");
		awaitOutput(mark, "[ListA] §7login-1: §a1");
		awaitOutput(mark, "[ListA] §7lobby-1: §a1");
	}

	@Test
	public void loggerIsSwitchedByTheConsoleAndNotByAMember() throws Exception {
		join("LogMember", 0);
		int mark = mark();
		proxy.console("chat LogMember /logger");
		awaitOutput(mark, "[LogMember] " + REFUSED);
		// A console line with no join or chat verb runs as a console command, which passes the
		// rank check.
		proxy.console("logger");
		awaitOutput(mark, "§7Logger §aativado§7!");
		proxy.console("logger");
		awaitOutput(mark, "§7Logger §cdesativado§7!");
	}

	@Test
	public void loggerForwardsChatAndCommandsToOperator() throws Exception {
		join("Operator", 0);
		join("LogUser", 0);
		// The logger is switched on before the mark and off again after the two lines, leaving the
		// shared flag as it was.
		proxy.console("logger");
		int mark = mark();
		proxy.console("chat LogUser olá");
		proxy.console("chat LogUser /login segredo");
		proxy.console("logger");
		awaitOutput(mark, "[Operator] §8§lLogger> §7(Chat/LogUser/login-1) - Chat: olá");
		// Only the first word of the command, "/login", is logged, ending the line; the next
		// assertion checks that the password never appears anywhere in the output.
		awaitOutput(mark, "[Operator] §8§lLogger> §7(§8Comando§7/LogUser/login-1) - Comando: /login\n");
		assertFalse(since(mark).contains("segredo"));
	}

	@Test
	public void replyAnswersTheLastPartnerThroughTell() throws Exception {
		join("ReplyA", 0);
		join("ReplyB", 0);
		join("ReplyC", 0);
		int mark = mark();
		// ReplyB has no words, so usage is shown; ReplyC has words but nobody to answer.
		proxy.console("chat ReplyB /reply");
		awaitOutput(mark, "[ReplyB] §7Uso correto: /reply [mensagem]");
		proxy.console("chat ReplyC /reply oi");
		awaitOutput(mark, "[ReplyC] §cVocê não tem ninguém para responder!");
		proxy.console("chat ReplyA /tell ReplyB oi");
		proxy.console("chat ReplyB /reply tudo bem");
		// The reply runs through /tell, so ReplyA gets it in /tell's format as a message from
		// ReplyB to ReplyA.
		awaitOutput(mark, "[ReplyA] §f§7ReplyB§8 > §7ReplyA§7: tudo bem");
	}

	@Test
	public void reportReachesTheStaff() throws Exception {
		join("ReportA", 0);
		join("ReportB", 0);
		// Rank 5 puts ReportStaff in Variables.Staffers, the list the report is sent to.
		join("ReportStaff", 5);
		int mark = mark();
		proxy.console("chat ReportA /report");
		awaitOutput(mark, "[ReportA] §7Uso correto: /report [nick] [motivo]");
		proxy.console("chat ReportA /report ReportA hack");
		awaitOutput(mark, "[ReportA] §cVocê não pode reportar a si mesmo!");
		proxy.console("chat ReportA /report ReportB hack voando");
		// Nobody was moved, so the reported player's server is still login-1.
		awaitOutput(mark, "[ReportStaff] §c§lREPORT §8» §7ReportA reportou §cReportB §7no servidor §alogin-1§7. Motivo: §fhack voando");
		awaitOutput(mark, "[ReportA] §aSua denúncia foi enviada para a staff!");
	}

	@Test
	public void staffSwitchesTheStaffChatFromConstrutorUp() throws Exception {
		join("StaffMember", 0);
		join("StaffCnt", 5);
		int mark = mark();
		proxy.console("chat StaffMember /staff");
		awaitOutput(mark, "[StaffMember] " + REFUSED);
		proxy.console("chat StaffCnt /staff");
		awaitOutput(mark, "[StaffCnt] §7Você entrou no chat da staff!");
		proxy.console("chat StaffCnt /staff");
		awaitOutput(mark, "[StaffCnt] §7Você saiu do chat da staff!");
	}

	@Test
	public void staffChatReachesTheStaffAlone() throws Exception {
		join("ChatCnt", 5);
		join("ChatAdmin", 8);
		join("ChatMember", 0);
		// ReportStaff-style setup: ChatCnt enters the staff chat before the mark.
		proxy.console("chat ChatCnt /staff");
		int mark = mark();
		proxy.console("chat ChatCnt oi &aequipe");
		// & in the text becomes §, and rank 5 shows the §a§lCNT prefix before the name.
		String line = "§8§l[§a§lSTAFF§8§l] §8(§7login-1§8) §a§lCNT §fChatCnt: oi §aequipe";
		awaitOutput(mark, "[ChatAdmin] " + line);
		awaitOutput(mark, "[ChatCnt] " + line);
		// The member gets no staff line, and the raw text with & is never printed, not even as
		// ordinary chat.
		assertFalse(since(mark).contains("[ChatMember] §8§l[§a§lSTAFF"));
		assertFalse(since(mark).contains("ChatCnt: oi &aequipe"));
	}

	@Test
	public void staffersListsTheOnlineStaff() throws Exception {
		join("StaffersMember", 0);
		int mark = mark();
		proxy.console("chat StaffersMember /staffers");
		// Before any staffer joins, the empty-list message is shown.
		awaitOutput(mark, "[StaffersMember] §cNão há staffers online no servidor atualmente!");
		join("StaffersAdmin", 8);
		proxy.console("chat StaffersMember /staffers");
		awaitOutput(mark, "[StaffersMember] §c§lADMIN §fStaffersAdmin §7- Servidor: §alogin-1");
	}

	@Test
	public void tellReachesBothSidesUnlessTheReceiverTurnedItOff() throws Exception {
		join("TellA", 0);
		join("TellB", 0);
		int mark = mark();
		proxy.console("chat TellA /tell TellB oi");
		awaitOutput(mark, "[TellA] §f§7TellA§8 > §7TellB§7: oi");
		awaitOutput(mark, "[TellB] §f§7TellA§8 > §7TellB§7: oi");
		// While TellB has private messages off, TellA is refused; "/tell on" restores delivery.
		proxy.console("chat TellB /tell off");
		proxy.console("chat TellA /tell TellB de novo");
		awaitOutput(mark, "[TellA] §cTellB está com as mensagems privadas desativadas!");
		proxy.console("chat TellB /tell on");
		proxy.console("chat TellA /tell TellB voltou");
		awaitOutput(mark, "[TellB] §f§7TellA§8 > §7TellB§7: voltou");
		// An unknown name is answered as an offline player.
		proxy.console("chat TellA /tell Ninguem oi");
		awaitOutput(mark, "[TellA] §cEste jogador está offline...");
	}

	@Test
	public void youtubersListsTheOnlineYoutubers() throws Exception {
		join("YtMember", 0);
		join("YtCreator", 3);
		int mark = mark();
		proxy.console("chat YtMember /youtubers");
		// Rank 3 is listed by /youtubers with the §b§lYT prefix.
		awaitOutput(mark, "[YtMember] §b§lYT §fYtCreator §7- Servidor: §alogin-1");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void staffersAndYoutubersAreListedWhileOnline() throws Exception {
		// Variables is read through pluginClass because the plug-in's classes come from its jar's
		// loader; a Variables loaded by the test's own loader would hold separate static lists.
		List<String> staffers = (List<String>) pluginClass("Variables").getField("Staffers").get(null);
		List<String> youtubers = (List<String>) pluginClass("Variables").getField("Youtubers").get(null);
		join("LjStaff", 5);
		join("LjCreator", 3);
		assertTrue(staffers.contains("LjStaff") && youtubers.contains("LjCreator"));
		assertFalse(staffers.contains("LjCreator") || youtubers.contains("LjStaff"));
		// The lists are the live ones, so after quitting both names are gone from them.
		quit("LjStaff", "LjCreator");
		assertFalse(staffers.contains("LjStaff") || youtubers.contains("LjCreator"));
	}
}
