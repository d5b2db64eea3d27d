/*
 * Stores and reads back two tables: the collected strings and the scored string pairs. Each public
 * call opens its own connection, runs its statements and closes everything through
 * try-with-resources, and it wraps any SQLException or IOException in CustomError. createTables
 * has to run before the other calls, because they assume both tables exist. Reads sort by the
 * auto-increment id, so lists come back in insertion order. Inserts send a whole list as one batch
 * in one transaction.
 */
package DataLayer;

import QuareNor.CustomError;
import QuareNor.SimilarityMatrix;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The MySQL (MariaDB) tables of the stored strings and of the scored pairs. The connection comes
 * from settings.properties on the classpath.
 */
public class DataMapper
{

	private static Connection getConnection() throws SQLException, IOException
	{
		// The settings file is read again on every call, so each connection uses whatever the file
		// holds at that moment.
		Properties settings = new Properties();
		try (InputStream in = DataMapper.class.getResourceAsStream("/settings.properties"))
		{
			settings.load(in);
		}
		// The url, user and password keys must all be present; the JDBC url picks the driver.
		return DriverManager.getConnection(settings.getProperty("url"), settings.getProperty("user"), settings.getProperty("password"));
	}

	public static void createTables() throws CustomError
	{
		// IF NOT EXISTS lets this run any number of times, and the tests call it before each test;
		// an existing table with other columns is left as it is.
		try (Connection con = getConnection(); Statement st = con.createStatement())
		{
			// The utf8mb4 charset lets TEXT columns keep four-byte characters such as emoji.
			st.execute("CREATE TABLE IF NOT EXISTS Sentences (id INT AUTO_INCREMENT PRIMARY KEY, "
					+ "Strings TEXT NOT NULL) DEFAULT CHARSET=utf8mb4");
			st.execute("CREATE TABLE IF NOT EXISTS SimilarityMatrix (id INT AUTO_INCREMENT PRIMARY KEY, "
					+ "PrimaryString TEXT NOT NULL, SecondaryString TEXT NOT NULL, Distance DOUBLE NOT NULL) DEFAULT CHARSET=utf8mb4");
		}
		catch (SQLException | IOException ex)
		{
			throw new CustomError(ex);
		}
	}

	/**
	 * The strings in the order they were stored.
	 */
	public static List<String> getAllStrings() throws CustomError
	{
		List<String> strlist = new ArrayList<>();
		// ORDER BY id returns rows in the order they were inserted, because id is assigned by
		// AUTO_INCREMENT.
		try (Connection con = getConnection(); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("SELECT Strings FROM Sentences ORDER BY id"))
		{
			while (rs.next())
			{
				strlist.add(rs.getString(1));
			}
		}
		catch (SQLException | IOException ex)
		{
			throw new CustomError(ex);
		}
		return strlist;
	}

	public static void InsertMYSQLStrings(List<String> str) throws CustomError
	{
		try (Connection con = getConnection();
				PreparedStatement ps = con.prepareStatement("INSERT INTO Sentences (Strings) VALUES (?)"))
		{
			// With autocommit off, the rows of the batch become visible together at commit; an
			// empty list runs an empty batch and adds nothing.
			con.setAutoCommit(false);
			for (String str1 : str)
			{
				ps.setString(1, str1);
				ps.addBatch();
			}
			ps.executeBatch();
			con.commit();
		}
		catch (SQLException | IOException ex)
		{
			throw new CustomError(ex);
		}
	}

	public static List<SimilarityMatrix> getAllSementicMatrixes() throws CustomError
	{
		List<SimilarityMatrix> SMXList = new ArrayList<>();
		try (Connection con = getConnection(); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("SELECT PrimaryString, SecondaryString, Distance FROM SimilarityMatrix ORDER BY id"))
		{
			while (rs.next())
			{
				// The constructor takes only the two strings, so the stored distance has to be set
				// afterwards; otherwise it would stay 0.
				SimilarityMatrix SMX = new SimilarityMatrix(rs.getString(1), rs.getString(2));
				SMX.setDistance(rs.getDouble(3));
				SMXList.add(SMX);
			}
		}
		catch (SQLException | IOException ex)
		{
			throw new CustomError(ex);
		}
		return SMXList;
	}

	public static void insertSementicMatrixes(List<SimilarityMatrix> SMXList) throws CustomError
	{
		try (Connection con = getConnection(); PreparedStatement ps = con.prepareStatement(
				"INSERT INTO SimilarityMatrix (PrimaryString, SecondaryString, Distance) VALUES (?, ?, ?)"))
		{
			// One transaction for the whole list, so other readers see all of the new pairs or
			// none of them.
			con.setAutoCommit(false);
			for (SimilarityMatrix SMX : SMXList)
			{
				ps.setString(1, SMX.getPrimaryString());
				ps.setString(2, SMX.getSecondaryString());
				ps.setDouble(3, SMX.getDistance());
				ps.addBatch();
			}
			ps.executeBatch();
			con.commit();
		}
		catch (SQLException | IOException ex)
		{
			throw new CustomError(ex);
		}
	}
}
