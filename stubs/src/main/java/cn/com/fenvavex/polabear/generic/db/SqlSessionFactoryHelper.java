/*
 * Stand-in for the polabear platform's database service (the platform is not available): builds a
 * bundle's MyBatis SqlSessionFactory from its configuration on the class path, on the JDBC url
 * given, and runs the bundle's schema script first (CREATE TABLE IF NOT EXISTS). The host registers
 * the factory with ServiceLookupUtil (FxDBHelp looks it up there), e.g. for the fx module:
 *   SqlSessionFactoryHelper.fx(url)   (url null: system property fx.db.url, default in-memory H2)
 * The fx schema also holds the IM platform's own tables, which the IM side writes through update(...):
 *   eim_groupidcache(groupId, groupUid)  when a group is created (fx group id -> IM group uid),
 *   eim_loginlog(personId "id@fx", loginTime ms)  on each login.
 * Seeded platform members go into fx's own person table with the project's
 * FxDBHelp.addPersonDB(FxPerson) (personId = the member's userId, isVip "1" lets them create groups).
 */
package cn.com.fenvavex.polabear.generic.db;

import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.jdbc.ScriptRunner;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;

public class SqlSessionFactoryHelper {

	/** the fx module's factory on the JDBC url (system property fx.db.url, default an in-memory H2) */
	public static SqlSessionFactory fx(String url) throws IOException {
		return build("fx/mybatis-config.xml", "fx/schema.sql",
				url != null ? url : System.getProperty("fx.db.url", "jdbc:h2:mem:fx;DB_CLOSE_DELAY=-1"));
	}

	public static SqlSessionFactory build(String config, String schema, String url) throws IOException {
		Properties props = new Properties();
		props.setProperty("url", url);
		SqlSessionFactory factory;
		try (Reader reader = Resources.getResourceAsReader(config)) {
			factory = new SqlSessionFactoryBuilder().build(reader, props);
		}
		try (SqlSession session = factory.openSession(true); Reader script = Resources.getResourceAsReader(schema)) {
			Connection conn = session.getConnection();
			ScriptRunner runner = new ScriptRunner(conn);
			runner.setLogWriter(null);
			runner.setStopOnError(true);
			runner.runScript(script);
		}
		return factory;
	}

	/** runs one SQL update with the given parameters, committed at once */
	public static int update(SqlSessionFactory factory, String sql, Object... params) throws SQLException {
		try (SqlSession session = factory.openSession(true);
				PreparedStatement ps = session.getConnection().prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			return ps.executeUpdate();
		}
	}
}
