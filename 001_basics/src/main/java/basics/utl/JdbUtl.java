package basics.utl;

import basics.filesystem.file.LineReader;
import basics.unexpected.Problem;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Jdb helper
 */
public class JdbUtl {
	private JdbUtl() {
		// prevent instantiation
	} 

	/**
	 * Parse a script file line by line and apply the statement to the database
	 * @param c database connection
	 * @param script file with sql commands line by line
	 */
	public static void script(Connection c, File script) throws Problem {
		LineReader rl = new LineReader(script);
		if (!rl.open())
			throw new Problem("Script not found: " + script.getAbsolutePath());
		// Declared outside the try so the failure message can quote the line that was executing.
		String sql = "";
		try (Statement statement = c.createStatement()) {
			while (rl.hasLine()) {
				sql = rl.nextLineTrimNotNull();
				// Each line is sent as one statement, so a statement spread over several lines is
				// sent in pieces. Blank lines and lines starting with # are skipped.
				if (Empty.is(sql) || sql.startsWith("#"))
					continue;
				statement.execute(sql);
			}
			rl.close();
			// All lines are committed together only after the last one. JDBC commit and rollback
			// throw SQLException in auto-commit mode, so c needs auto-commit off.
			c.commit();
		} catch (Exception e) {
			throw new Problem("Failure processing " + script.getName() + ", statement: '" + sql + "'. " + e.getMessage());
		} finally {
			try {
				c.rollback();
			} catch (Exception e) {
				throw new Problem(e);
			}
			try {
				rl.close();
			} catch (Exception e) {
				throw new Problem(e);
			}
		}
	}
	/**
	 * Executes sql update statement 
	 * @param c an open Connection to database
	 * @param sql the sql-string
	 * @return the number of inserted or updated objects
	 * @throws SQLException if update fails
	 */
	public static int executeUpdate(Connection c, String sql) throws SQLException {
		int result = 0;
		// With a null connection nothing is executed and 0 is reported.
		if (c != null) {
			try (Statement statement = c.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE)) {
				result = statement.executeUpdate(sql);
			}
		}
		return result;
	}

	/**
	 * Execute sql select statement 
	 * @param c an open Connection to database
	 * @param sql the select statement
	 * @return a new result set
	 */
	public static ResultSet createReadOnlyResultSet(Connection c, String sql) {
		if (c != null) {
			try {
				// The statement is left open because closing it would also close the returned
				// ResultSet; the caller owns the result set. Any failure, a bad query included, gives null.
				Statement statement = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				if (statement == null)
					return null;
				return statement.executeQuery(sql);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Execute sql select statement 
	 * @param c an open Connection to database
	 * @param sql the select statement
	 * @return a new result set
	 */
	public static ResultSet createResultSet(Connection c, String sql) {
		if (c != null) {
			try {
				Statement statement = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
				if (statement == null)
					return null;
				return statement.executeQuery(sql);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Check for existing table
	 * @param c an open Connection to database
	 * @param table the table name
	 * @return true if table exists
	 */
	public static boolean existsTable(Connection c, String table) {
		// The name sits inside LIKE, so _ and % in it act as wildcards. If the database rejects
		// SHOW TABLES, the query fails, null comes back and the result is false.
		String sql = "show tables like '" + table + "'";
		try {
			ResultSet rs = createReadOnlyResultSet(c, sql);
			if (rs == null) return false;
			// Closing the statement closes its result set too.
			try (Statement statement = rs.getStatement()) {
				return rs.next();
			}
		} catch (SQLException e) {
			return false;
		}
	}

	/**
	 * Delete all entries of table
	 * @param c an open Connection to database
	 * @param table the table name
	 * @return true if delete succeeded
	 */
	public static boolean emptyTable(Connection c, String table) {
		// A missing table counts as success. The result is false only when the delete throws.
		if (existsTable(c, table)) {
			String sql = "delete from " + table;
			try {
				executeUpdate(c, sql);// empty db
			} catch (Throwable e) { 
				return false;
			}
		}
		return true;
	}

	/**
	 * Drop a table
	 * @param c an open Connection to database
	 * @param table the table name
	 * @return true if drop succeeded
	 */
	public static boolean dropTable(Connection c, String table) {
		String sql = "drop table " + table;
		if (existsTable(c, table)) {
			try {
				// executeUpdate returns 0 for a DDL statement, so a drop that does not throw
				// returns true.
				return executeUpdate(c, sql) > -1;
			} catch (Throwable e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Calculate a simple summary function on the database
	 * @param c an open connection to database
	 * @param table the table name
	 * @param function the function name (e.g. max, min, count; avg)
	 * @param field the field the function should be applied to
	 * @param whereClause an optional filter clause
	 * @param defaultValue a default value when the calculation did went wrong
	 * @return a suitable double value
	 */
	public static double domFunction (Connection c, String table, String function, String field, String whereClause,double defaultValue) throws Problem {
        // ("orders","max","id","id>5") builds "select max(id) as dfvalue  from orders  where
        // id>5", and the value is read by the alias dfvalue. No row, a null connection or a failed
        // query keeps defaultValue. An SQL NULL result, such as max over no rows, comes back as 0
        // from getDouble.
        double result = defaultValue;
        StringBuilder sql = new StringBuilder();
        sql.append("select ");
        sql.append(function);
        sql.append("(");
        sql.append(field);
        sql.append(") as dfvalue ");   
        sql.append(" from ");
        sql.append(table);
        sql.append(" ");
        if (!Empty.is(whereClause)) {
            sql.append(" where ");
            sql.append(whereClause);
        }
        if (c != null) {
            try {
            	ResultSet r = JdbUtl.createReadOnlyResultSet(c,sql.toString());
            	if (r != null) {
            		// Closing the statement closes its result set too, also when reading fails.
            		try (Statement statement = r.getStatement()) {
            			if (r.next()) {
            				result = r.getDouble("dfvalue");
            			}
            		}
            	}

            } catch (SQLException w) {
            	// Only errors from next, getDouble or close reach here; query errors were already
            	// turned into null.
            	throw new Problem(w.getMessage());
            }
        }
		return result;
	}
      
}
