package com.gmail.bukkitSmerf.fakeServer.database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Runs one query on a Statement and reads its rows. close closes both the result and the
 * statement.
 */
public final class DbResult {

    protected Statement s;
    protected ResultSet r;

    public DbResult(Statement s, String sql) throws SQLException {
        this.s = s;
        // The query runs here. If it throws, no DbResult exists, and closing s is left to the
        // caller.
        this.r = s.executeQuery(sql);
    }

    public boolean next() throws SQLException {
        return r.next();
    }

    public String getString(String column) throws SQLException {
        return r.getString(column);
    }

    public long getLong(String column) throws SQLException {
        return r.getLong(column);
    }

    public void close() throws SQLException {
        r.close();
        s.close();
    }
}
