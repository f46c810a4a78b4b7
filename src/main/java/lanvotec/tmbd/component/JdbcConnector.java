/*
 * Opens JDBC connections from credentials held in fields. The three-argument constructor keeps the
 * default localhost MySQL URL and driver class, while the five-argument one replaces both.
 * getConnection loads the driver class, then connects to the URL plus the database name. It prints
 * the error and returns null when the name is null or any step fails.
 */
package lanvotec.tmbd.component;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class JdbcConnector {
	private String USERNAME = "root";
	private String PASSWORD = "";
	private String URL = "jdbc:mysql://localhost:3306/";
	private String DRIVE = "com.mysql.jdbc.Driver";
	private String DBNAME = null;

	public JdbcConnector(String userName, String password, String bdName) {
		DBNAME = bdName;
		USERNAME = userName;
		PASSWORD = password;
	}

	public JdbcConnector(String username, String password, String dbname, String url, String drive) {
		DBNAME = dbname;
		USERNAME = username;
		PASSWORD = password;
		URL = url;
		DRIVE = drive;
	}

	protected Connection getConnection(){
		Connection connect = null;
		if(DBNAME != null) {
			String url = URL + DBNAME + "?"+"autoReconnect=true";
			try{
				Class.forName(DRIVE);
				connect = DriverManager.getConnection(url, USERNAME, PASSWORD);
			}
			catch(SQLException sqle){
				System.out.print("Erreur SQL avec le message suivant : \n");
				sqle.printStackTrace();
			}
			catch(Exception e){
				System.out.print("Une erreur s'est produite avec le message suivant : \n");
				e.printStackTrace();
			}
		}else {
			System.out.println("Vous devez utiliser l'un des deux constructeur pour iniliser les varibles !");
		}
		// Still null here unless DriverManager returned a connection.
		return connect;
	}
}
