package lanvotec.tmbd.component;

import static org.junit.Assert.assertEquals;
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
			statement.executeUpdate("DROP TABLE IF EXISTS personne");
			statement.executeUpdate("CREATE TABLE personne (id INT PRIMARY KEY, nom VARCHAR(20))");
			statement.executeUpdate("INSERT INTO personne VALUES (1, 'a'), (2, 'b'), (3, 'c')");
		}
	}

	private static List<String> names(ResultSet result) throws SQLException {
		List<String> names = new ArrayList<>();
		while (result.next()) {
			names.add(result.getString("nom"));
		}
		return names;
	}

	@Test
	public void connectsWithBothConstructors() throws SQLException {
		JdbcConnector other = new JdbcConnector("tmbd", "tmbd", "tmbd", "jdbc:mysql://localhost/", "com.mysql.cj.jdbc.Driver");
		for (JdbcConnector each : new JdbcConnector[] {connector, other}) {
			try (Connection connection = each.getConnection()) {
				assertTrue(connection.isValid(2));
			}
		}
	}

	@Test
	public void insertReturnsRowsInserted() throws SQLException {
		assertEquals(2, requests.insert("INSERT INTO personne VALUES (4, 'd'), (5, 'e')"));
		assertEquals(List.of("a", "b", "c", "d", "e"), names(requests.select("nom", "personne")));
	}

	@Test
	public void selectReturnsMatchingOrAllRows() throws SQLException {
		assertEquals(List.of("b"), names(requests.select("nom", "personne", "id = 2")));
		assertEquals(List.of("a", "b", "c"), names(requests.select("*", "personne")));
	}

	@Test
	public void updateChangesMatchingOrAllRows() throws SQLException {
		assertEquals(2, requests.update("personne", "nom = 'z'", "id > 1"));
		assertEquals(List.of("a", "z", "z"), names(requests.select("nom", "personne")));
		assertEquals(3, requests.update("personne", "nom = 'y'"));
		assertEquals(List.of("y", "y", "y"), names(requests.select("nom", "personne")));
	}

	@Test
	public void noConnectionGivesNoResult() {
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
		assertEquals(0, requests.insert("INSERT INTO absente VALUES (1)"));
		assertNull(requests.select("*", "absente", "id = 1"));
		assertNull(requests.select("*", "absente"));
		assertEquals(0, requests.update("absente", "id = 2", "id = 1"));
		assertEquals(0, requests.update("absente", "id = 2"));
	}
}
