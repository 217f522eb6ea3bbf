/*
 * Opens MySQL connections through JDBC and runs SQL against one database, keeping the connection
 * settings in a single shared instance that is created on first use. getInstance creates that
 * instance through init when needed, and each static query method asks it for a new connection on
 * every call. executeQuery closes its connection itself. getQueryResult returns a result already
 * on its first row and leaves the connection open for the caller to close; when nothing matched,
 * it closes the connection and returns null.
 */
package com.alrabex.icproxy;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class CoreMysql {

	private static CoreMysql instance;
	
	private String connectionString;
	private String user;
	private String password;
	private String database;
	public CoreMysql(String connectionString, String user, String password, String database) {
		this.connectionString = connectionString;
		this.user = user;
		this.password = password;
		this.database = database;
	}
	/**
	 * If loading the driver or connecting fails, the error is printed and null is returned, so
	 * callers get null instead of an exception. Because the method is synchronized on the
	 * instance, only one connection is opened at a time.
	 */
	public synchronized Connection getConnection() {
		Connection con = null;
		try {
			Class.forName("com.mysql.jdbc.Driver");
			con = DriverManager.getConnection("jdbc:mysql://" + connectionString + "/" + database, user, password);
		} catch (ClassNotFoundException | SQLException e) {
			e.printStackTrace();
		}
		return con;
	}
	public static CoreMysql init() {
		instance = new CoreMysql("localhost:3306", "root", "CHANGE_ME", "introcraft");
		return instance;
	}
	
	public static CoreMysql getInstance() {
		// The first call creates the instance and later calls reuse it.
		return (instance != null) ? instance : init();
	}

	public static void executeQuery(String query) throws SQLException, ClassNotFoundException {
		CoreMysql mysql = CoreMysql.getInstance();
		Connection connnection = mysql.getConnection();
		try {
			Statement stm = connnection.createStatement();
			// execute accepts any kind of statement, and its result flag and update count are
			// discarded.
			stm.execute(query);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				connnection.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static ResultSet getQueryResult(String query) throws SQLException, ClassNotFoundException {
		CoreMysql mysql = CoreMysql.getInstance();
		Connection connnection = mysql.getConnection();
		try {
			PreparedStatement preparedStm = connnection.prepareStatement(query);
			ResultSet result = preparedStm.executeQuery();
			// next() has already moved the cursor to the first row, so callers read columns
			// directly without calling next themselves.
			if (result.next()) {
				// The connection stays open here; the caller closes it through
				// result.getStatement().getConnection(). Without a row it is closed here.
				return result;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		connnection.close();
		return null;
	}

	// Same as getQueryResult(String), but binds the given values to the query's '?' placeholders
	public static ResultSet getQueryResult(String query, String... params) throws SQLException, ClassNotFoundException {
		CoreMysql mysql = CoreMysql.getInstance();
		Connection connnection = mysql.getConnection();
		try {
			PreparedStatement preparedStm = connnection.prepareStatement(query);
			for (int i = 0; i < params.length; i++) {
				// JDBC parameter indexes start at 1, so params[0] binds to the first '?',
				// params[1] to the second, and so on.
				preparedStm.setString(i + 1, params[i]);
			}
			ResultSet result = preparedStm.executeQuery();
			if (result.next()) {
				return result;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// This line is reached when no row matched or when a SQLException was printed, and in both
		// cases the caller gets null.
		connnection.close();
		return null;
	}

}
