package lanvotec.tmbd.component;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * La classe SqlRequests est la classe qui permet de d'executer les differents types de requetes. On utiliser cela en instanciant un objet de type SqlRequests en mettant un objet en paramètre JdbcConnector.
 * @param connection est l'objet responsable de la connexion à la base de donnée
 */
public class SqlRequests {

	private JdbcConnector conn = null;

	public SqlRequests(JdbcConnector connection) {
		conn = connection;
	}

	private ResultSet executeReq(String req) throws Exception{
		Statement statement = conn.getConnection().createStatement();
		return statement.executeQuery(req);
	}

	private int updateReq(String req) throws Exception{
		try (Connection connection = conn.getConnection(); Statement statement = connection.createStatement()) {
			return statement.executeUpdate(req);
		}
	}

	/**
	 * La méthode insert permet d'insérer uen information dans la table.
	 * @param req La requête d'insertion complète
	 * @return Le nombre de lignes insérées.
	 */
	public int insert(String req) {
		int nbMaj = 0;
		try {
			nbMaj = updateReq(req);
		} catch (SQLException sqle) {
			System.out.println("Erreur SQL : L'insertion n'a pas reussit. Pour vous aider, voici le code d'erreur : \n");
			sqle.printStackTrace();
		} catch (Exception e) {
			System.out.println("L'insertion n'a pas reussit. Pour vous aider, voici le code d'erreur : \n");
			e.printStackTrace();
		}
		return nbMaj;
	}

	/**
	 * La méthode select permet de faire une séléctions sur la table.
	 * @param columnsNameToSelect Est le nom des colones dans un String ou une étoile (*) pour prendre en compte toutes les colonnes
	 * @param tableName Est le nom de la table concernée
	 * @param condition Est la condition de la sélection.
	 * @return Le résulat de la requête.
	 */
	public ResultSet select(String columnsNameToSelect, String tableName, String condition) {
		ResultSet result = null;
		try {
			result = executeReq("SELECT " + columnsNameToSelect + " FROM " + tableName +" WHERE " + condition);
		} catch (SQLException sqle) {
			System.out.println("Erreur SQL : La selection n'a pas reussit. Pour vous aider, voici le code d'erreur : \n");
			sqle.printStackTrace();
		} catch (Exception e) {
			System.out.println("La selection n'a pas reussit. Pour vous aider, voici le code d'erreur : \n");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * La méthode select permet d'éffectier une requêtes de slection excepté qu'il n'y a pas de conditions spécifié
	 * @param columnsNameToSelect Est le nom des colones
	 * @param tableName Est le nom de la table
	 * @return Le résulat de la requête
	 */
	public ResultSet select(String columnsNameToSelect, String tableName) {
		ResultSet result = null;
		try {
			result = executeReq("SELECT " + columnsNameToSelect + " FROM " + tableName);
		} catch (SQLException sqle) {
			System.out.println("Erreur SQL : La selection n'a pas reussit. Pour vous aider, voici le code d'erreur : \n");
			sqle.printStackTrace();
		} catch (Exception e) {
			System.out.println("La selection n'a pas reussit. Pour vous aider, voici le code d'erreur : \n");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * La méthode update permet d'éffectuer une requête de mise à jour
	 * @param tableName Est le nom de la table
	 * @param changments Est la liste des modifications (clause SET)
	 * @param condition Est la condition de la mise à jour
	 * @return Le nombre de lignes mises à jour
	 */
	public int update(String tableName, String changments, String condition) {
		int nbMaj = 0;
		try {
			nbMaj =  updateReq("UPDATE " + tableName + " SET " + changments + " WHERE " + condition);
		} catch (SQLException sqle) {
			System.out.println("Erreur SQL : La mise à jour n'a pas reussit. Pour vous aider, voici le code d'erreur : \n");
			sqle.printStackTrace();
		} catch (Exception e) {
			System.out.println("La mise à jour n'a pas reussit. Pour vous aider, voici le code d'erreur : \n");
			e.printStackTrace();
		}
		return nbMaj;
	}

	/**
	 * La méthode update permet ausssi d'éffectuer une requête de mise à jour, sans condition
	 * @param tableName Est le nom de la table
	 * @param changments Est la liste des modifications (clause SET)
	 * @return Le nombre de lignes mises à jour
	 */
	public int update(String tableName, String changments) {
		int nbMaj = 0;
		try {
			nbMaj =  updateReq("UPDATE " + tableName + " SET " + changments);
		} catch (SQLException sqle) {
			System.out.println("Erreur SQL : La mise à jour n'a pas reussit. Pour vous aider, voici le code d'erreur : \n");
			sqle.printStackTrace();
		} catch (Exception e) {
			System.out.println("La mise à jour n'a pas reussit. Pour vous aider, voici le code d'erreur : \n");
			e.printStackTrace();
		}
		return nbMaj;
	}

}
