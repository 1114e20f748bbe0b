/*
 * Wraps a JDBC Statement so that SQL strings can be queued as a batch and run together.
 * runAndClose closes the statement even when execution throws, so each instance serves a single
 * batch.
 */
package com.gmail.bukkitSmerf.fakeServer.database;

import java.sql.SQLException;
import java.sql.Statement;

public final class DbStatement {

    protected Statement s;

    public DbStatement(Statement s) {
        this.s = s;
    }

    public DbStatement(Statement s, String... sqls) throws SQLException {
        this.s = s;
        addToStatement(sqls);
    }

    public void addToStatement(String... sqls) throws SQLException {
        for (String sql : sqls) {
            s.addBatch(sql);
        }
    }

    public void run() throws SQLException {
        s.executeBatch();
    }

    public void runAndClose() throws SQLException {
        try {
            run();
        } finally {
            close();
        }
    }

    public void close() throws SQLException {
        s.close();
    }
}
