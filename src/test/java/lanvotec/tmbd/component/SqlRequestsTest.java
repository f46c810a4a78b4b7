/*
 * Integration tests that run JdbcConnector and SqlRequests against a live MySQL server. Before
 * each test, the personne table is dropped and rebuilt with rows (1,'a'), (2,'b') and (3,'c'), so
 * every test starts from that state. Tests check the row counts from insert and update, the names
 * returned by select, that failed connections or refused statements give 0 or null instead of
 * throwing, and that an insert does not leave a server connection open.
 */
package lanvotec.tmbd.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Tests de la bibliothèque contre le serveur que démarre .ci/run (base, utilisateur et mot de passe tmbd).
 */
public class SqlRequestsTest {

	private final JdbcConnector connector = new JdbcConnector("tmbd", "tmbd", "tmbd");
	private final SqlRequests requests = new SqlRequests(connector);

	@Before
	public void createTable() throws SQLException {
		try (Connection connection = connector.getConnection(); Statement statement = connection.createStatement()) {
			// Dropping first removes rows a previous test added, such as ids 4 and 5, which would
			// otherwise clash with the primary key.
			statement.executeUpdate("DROP TABLE IF EXISTS personne");
			statement.executeUpdate("CREATE TABLE personne (id INT PRIMARY KEY, nom VARCHAR(20))");
			statement.executeUpdate("INSERT INTO personne VALUES (1, 'a'), (2, 'b'), (3, 'c')");
		}
	}

	/**
	 * Reads every remaining row's nom in result order and leaves the result set positioned after
	 * its last row.
	 */
	private static List<String> names(ResultSet result) throws SQLException {
		List<String> names = new ArrayList<>();
		while (result.next()) {
			names.add(result.getString("nom"));
		}
		return names;
	}

	/** Nombre de connexions au serveur, lu quand il ne bouge plus : le serveur compte une fermeture un peu après elle. */
	private static int connections(Statement statement) throws Exception {
		int count = -1;
		// Starting count at -1 and last at -2 forces at least two reads, with 50 ms between them;
		// reads of 5, 4, 4 return 4.
		for (int last = -2; count != last; Thread.sleep(50)) {
			last = count;
			try (ResultSet status = statement.executeQuery("SHOW STATUS LIKE 'Threads_connected'")) {
				status.next();
				count = status.getInt(2);
			}
		}
		return count;
	}

	@Test
	public void connectsWithBothConstructors() throws SQLException {
		// Same server reached through the constructor that takes an explicit URL and driver class.
		JdbcConnector other = new JdbcConnector("tmbd", "tmbd", "tmbd", "jdbc:mysql://localhost/", "com.mysql.cj.jdbc.Driver");
		for (JdbcConnector each : new JdbcConnector[] {connector, other}) {
			try (Connection connection = each.getConnection(); Statement statement = connection.createStatement();
					ResultSet cipher = statement.executeQuery("SHOW STATUS LIKE 'Ssl_cipher'")) {
				assertTrue(connection.isValid(2));
				// le serveur de .ci/run offre le chiffrement : la connexion doit le prendre
				assertTrue(cipher.next());
				// The server reports an empty Ssl_cipher value for an unencrypted connection.
				assertNotEquals("", cipher.getString(2));
			}
		}
	}

	@Test
	public void insertReturnsRowsInserted() throws Exception {
		try (Connection connection = connector.getConnection(); Statement statement = connection.createStatement()) {
			// The test's own connection stays open for both reads, so it counts in each and
			// cancels out.
			int before = connections(statement);
			assertEquals(2, requests.insert("INSERT INTO personne VALUES (4, 'd'), (5, 'e')"));
			assertTrue("la connexion de l'insertion reste ouverte", connections(statement) <= before);
		}
		assertEquals(List.of("a", "b", "c", "d", "e"), names(requests.select("nom", "personne")));
	}

	@Test
	public void selectReturnsMatchingOrAllRows() throws SQLException {
		assertEquals(List.of("b"), names(requests.select("nom", "personne", "id = 2")));
		assertEquals(List.of("a", "b", "c"), names(requests.select("*", "personne")));
	}

	@Test
	public void updateChangesMatchingOrAllRows() throws SQLException {
		// Only ids 2 and 3 satisfy id > 1, giving 2.
		assertEquals(2, requests.update("personne", "nom = 'z'", "id > 1"));
		assertEquals(List.of("a", "z", "z"), names(requests.select("nom", "personne")));
		assertEquals(3, requests.update("personne", "nom = 'y'"));
		assertEquals(List.of("y", "y", "y"), names(requests.select("nom", "personne")));
	}

	@Test
	public void noConnectionGivesNoResult() {
		// Each connector fails differently: a null argument, a wrong second argument, and a driver
		// class that cannot be loaded.
		JdbcConnector[] failing = {
			new JdbcConnector("tmbd", "tmbd", null),
			new JdbcConnector("tmbd", "mauvais", "tmbd"),
			new JdbcConnector("tmbd", "tmbd", "tmbd", "jdbc:mysql://localhost:3306/", "pilote.Inconnu")
		};
		for (JdbcConnector each : failing) {
			assertNull(each.getConnection());
			SqlRequests failed = new SqlRequests(each);
			assertEquals(0, failed.insert("INSERT INTO personne VALUES (6, 'f')"));
			assertNull(failed.select("nom", "personne"));
		}
	}

	@Test
	public void refusedRequestGivesNoResult() {
		// Table absente does not exist, so every call, with or without a condition, must fail
		// quietly.
		assertEquals(0, requests.insert("INSERT INTO absente VALUES (1)"));
		assertNull(requests.select("*", "absente", "id = 1"));
		assertNull(requests.select("*", "absente"));
		assertEquals(0, requests.update("absente", "id = 2", "id = 1"));
		assertEquals(0, requests.update("absente", "id = 2"));
	}
}
