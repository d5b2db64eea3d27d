/*
 * Runs the jobs end to end against the real models and database. emptyDatabase resets the tables
 * and the static state of the handlers before each test. Each test then seeds rows through
 * DataMapper, reloads the handler, and checks the tables or a reply. Background work is awaited by
 * polling with waitFor, not by joining threads. The tests share static fields and the same tables,
 * so they cannot run side by side.
 */
package QuareNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import DataLayer.DataMapper;

import QuareNor.StanfordParser.SentimentAnalyzerTest;

import java.io.OutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs against the real models and the tests' MariaDB database, which each test empties.
 */
public class JobsTest
{

	/**
	 * Start of a message string whose content begins with a mention; each test adds the rest of
	 * the content and the closing parenthesis.
	 */
	private static final String PING = "Message (id: 7, content: <@512345678901234567>";

	@BeforeClass
	public static void loadModels() throws CustomError
	{
		// Runs once for the whole class, before any test scores text.
		SentimentAnalyzerTest.shiftReduceParserInitiate();
	}

	private static Connection connect() throws Exception
	{
		Properties settings = new Properties();
		settings.load(JobsTest.class.getResourceAsStream("/settings.properties"));
		return DriverManager.getConnection(settings.getProperty("url"), settings.getProperty("user"), settings.getProperty("password"));
	}

	@Before
	public void emptyDatabase() throws Exception
	{
		// createTables runs first so TRUNCATE still works after
		// aFailedInsertDoesNotHoldUpTheReload has dropped SimilarityMatrix.
		DataMapper.createTables();
		try (Connection con = connect(); Statement st = con.createStatement())
		{
			// TRUNCATE also resets the AUTO_INCREMENT counter, so ids, and with them the read
			// order, start again for each test.
			st.execute("TRUNCATE TABLE Sentences");
			st.execute("TRUNCATE TABLE SimilarityMatrix");
		}
		// A new singleton, a zero count and an empty collector keep any state of the previous test
		// out of this one.
		MYSQLDatahandler.instance = new MYSQLDatahandler();
		MYSQLDatahandler.SemeticsUpdateCount = 0;
		MessageResponseHandler.setStr(new ArrayList<>());
	}

	private static void waitFor(Callable<Boolean> done) throws Exception
	{
		// There are at most 1200 tries with 100 ms sleeps in between, so the wait lasts up to
		// about 120 seconds.
		for (int i = 0; i < 1200 && !done.call(); i++)
		{
			Thread.sleep(100);
		}
		// One last check after the loop makes a timeout fail the test instead of passing it
		// silently.
		assertTrue(done.call());
	}

	private static SimilarityMatrix pair(String primary, String secondary, double distance)
	{
		SimilarityMatrix SMX = new SimilarityMatrix(primary, secondary);
		SMX.setDistance(distance);
		return SMX;
	}

	@Test
	public void collectedMessagesAreCleanedAndStored() throws Exception
	{
		DataMapper.InsertMYSQLStrings(List.of("the cat sat on the warm mat today"));
		MYSQLDatahandler.instance.initiateMYSQL();
		// Of these five inputs, only the fox sentence is expected in the table: the command, the
		// short greeting, the one-letter variant of the stored sentence and the line without a
		// content marker all stay out.
		MessageResponseHandler.getMessage("Message (id: 1, content: the quick brown fox jumps over the lazy dog)");
		MessageResponseHandler.getMessage("Message (id: 2, content: !play some music for all of us)");
		MessageResponseHandler.getMessage("Message (id: 3, content: hi)");
		MessageResponseHandler.getMessage("Message (id: 4, content: the cat sat on the warm mat todays)");
		MessageResponseHandler.getMessage("[ * no closing bracket");
		// The list object itself is kept, so the wait can compare references and tell when the
		// import has put a new list in place.
		List<String> collected = MessageResponseHandler.getStr();
		String late = "Message (id: 5, content: this one comes in while the import runs)";
		try (Connection con = connect(); Statement st = con.createStatement())
		{
			// The import can't store its strings before the lock goes.
			st.execute("LOCK TABLES Sentences WRITE");
			// The import blocks on the write lock while the test sleeps and then sends the late
			// message; the lock is released when the try block closes the connection.
			MYSQLDatahandler.instance.checkIfUpdateStrings();
			Thread.sleep(1000);
			MessageResponseHandler.getMessage(late);
		}
		// Both conditions must hold: the collector list has been replaced, and the stored string
		// plus the fox sentence are in the table.
		waitFor(() -> MessageResponseHandler.getStr() != collected && DataMapper.getAllStrings().size() == 2);
		assertEquals(List.of("the cat sat on the warm mat today", "the quick brown fox jumps over the lazy dog"),
				DataMapper.getAllStrings());
		// The message that arrived during the import must stay in the new list and not be lost
		// when the lists are swapped.
		assertEquals(List.of(late), MessageResponseHandler.getStr());
	}

	@Test
	public void newPairsAreScoredOnceAndStored() throws Exception
	{
		String train = "The train leaves at noon";
		DataMapper.InsertMYSQLStrings(List.of("I like green apples", "She likes red apples", train));
		List<SimilarityMatrix> stored = new ArrayList<>();
		// The 500 filler pairs make the stored list long, which gives the pings below time to read
		// it while the batch adds to it.
		for (int i = 0; i < 500; i++)
		{
			stored.add(pair("filler " + i, "filler", 0));
		}
		// This apples pair is already scored, so the batch is expected to score only the pairs
		// with the train sentence.
		stored.add(pair("She likes red apples", "I like green apples", 7));
		DataMapper.insertSementicMatrixes(stored);
		MYSQLDatahandler.instance.initiateMYSQL();
		MYSQLDatahandler.instance.checkIfUpdateMatrixes();
		// Pings are answered while the batch adds its pairs to the list that getResponseMsg reads.
		PrintStream out = System.out;
		// Standard output is silenced during the flood of calls and is restored in the finally
		// block even if the wait fails.
		System.setOut(new PrintStream(OutputStream.nullOutputStream()));
		try
		{
			waitFor(() ->
			{
				for (int i = 0; i < 10000; i++)
				{
					MYSQLDatahandler.instance.getResponseMsg("I like green apples");
				}
				// More than 501 rows means the batch has stored at least one new pair beyond the
				// 501 seeded rows.
				return DataMapper.getAllSementicMatrixes().size() > 501;
			});
		}
		finally
		{
			System.setOut(out);
		}
		// Rows 500 to 502 are the seeded apples pair and then the two new pairs.
		List<SimilarityMatrix> matrixes = DataMapper.getAllSementicMatrixes().subList(500, 503);
		assertEquals(3, matrixes.size());
		// The seeded distance of 7 is still there, so that pair was not scored a second time.
		assertEquals(7, matrixes.get(0).getDistance(), 0);
		for (SimilarityMatrix SMX : matrixes.subList(1, 3))
		{
			assertTrue(SMX.getPrimaryString().equals(train) || SMX.getSecondaryString().equals(train));
			assertEquals(SentimentAnalyzerTest.sentimentanalyzing(SMX.getPrimaryString(), SMX.getSecondaryString()),
					SMX.getDistance(), 0.001);
		}
	}

	@Test
	public void aFailedInsertDoesNotHoldUpTheReload() throws Exception
	{
		DataMapper.InsertMYSQLStrings(List.of("I like green apples", "She likes red apples"));
		MYSQLDatahandler.instance.initiateMYSQL();
		try (Connection con = connect(); Statement st = con.createStatement())
		{
			// With the table gone, the batch insert of new pairs must fail.
			st.execute("DROP TABLE SimilarityMatrix");
		}
		// The batch starts at index 1, and the count goes back to 0 only as the batch ends.
		MYSQLDatahandler.SemeticsUpdateCount = 1;
		MYSQLDatahandler.instance.checkIfUpdateMatrixes();
		// After the failure, the count and the thread counter are both expected to return to 0
		// instead of staying stuck.
		waitFor(() -> MYSQLDatahandler.SemeticsUpdateCount == 0);
		waitFor(() -> MYSQLDatahandler.threadCounter.get() == 0);
	}

	@Test
	public void pingIsAnsweredWithTheOtherSideOfTheBestPair() throws Exception
	{
		DataMapper.InsertMYSQLStrings(List.of("how are you doing today", "i am doing fine thanks", "the weather is cold"));
		MYSQLDatahandler.instance.initiateMYSQL();
		// Before any pairs exist, a ping gets this fixed reply.
		assertEquals("dont ping me right now, pls", MessageResponseHandler.selectReponseMessage(PING + " how are you doing today)"));
		DataMapper.insertSementicMatrixes(List.of(pair("the weather is cold", "how are you doing today", 50),
				pair("how are you doing today", "i am doing fine thanks", 100)));
		// A reload is needed because the pairs were inserted after the first load.
		MYSQLDatahandler.instance.initiateMYSQL();
		// Both pairs contain the question, and the reply is the other side of the pair with the
		// higher distance, 100 against 50.
		assertEquals("i am doing fine thanks", MessageResponseHandler.selectReponseMessage(PING + " how are you doing today)"));
		// A ping with no text after the mention gets the fixed reply "reee".
		assertEquals("reee", MessageResponseHandler.selectReponseMessage(PING + ")"));
	}

	@Test
	public void similarTextsScoreHigherThanUnrelatedOnes()
	{
		double similar = SentimentAnalyzerTest.sentimentanalyzing("I love this game", "I really love this game");
		double unrelated = SentimentAnalyzerTest.sentimentanalyzing("I love this game", "Taxes are due in April");
		// A higher score means more similar; the failure message shows both scores.
		assertTrue(similar + " > " + unrelated, similar > unrelated);
	}

	@Test
	public void calculateStringsStoresWordPairsOfTheFirstStrings() throws Exception
	{
		DataMapper.InsertMYSQLStrings(List.of("first sentence here", "apples taste sweet", "ok", "no", "yes"));
		MYSQLDatahandler.instance.calculateStrings();
		List<String> pairs = new ArrayList<>();
		for (SimilarityMatrix SMX : DataMapper.getAllSementicMatrixes())
		{
			pairs.add(SMX.getPrimaryString() + " " + SMX.getSecondaryString());
		}
		// Each word of the second string is paired with every word of the first string and with
		// the later words of its own string, so each pair appears once. For example, apples–taste
		// appears but taste–apples does not. The three short strings add no pairs.
		assertEquals(List.of("apples first", "apples sentence", "apples here", "apples taste", "apples sweet", "taste first",
				"taste sentence", "taste here", "taste sweet", "sweet first", "sweet sentence", "sweet here"), pairs);
	}

	@Test
	public void olderStringsAreScoredInPairsAndStored() throws Exception
	{
		List<String> strings = new ArrayList<>(List.of("I like green apples", "She likes red apples"));
		// The 3000 copies of "abc" are expected to produce no rows at all.
		strings.addAll(Collections.nCopies(3000, "abc"));
		DataMapper.InsertMYSQLStrings(strings);
		MYSQLDatahandler.instance.sentimentAnalyzingStringsToDB();
		List<String> pairs = new ArrayList<>();
		for (SimilarityMatrix SMX : DataMapper.getAllSementicMatrixes())
		{
			pairs.add(SMX.getPrimaryString() + " | " + SMX.getSecondaryString());
			assertEquals(SentimentAnalyzerTest.sentimentanalyzing(SMX.getPrimaryString(), SMX.getSecondaryString()),
					SMX.getDistance(), 0.001);
		}
		// Only the first two strings are paired: each with itself and with the other one, in that
		// order, and every stored distance matches a fresh score.
		assertEquals(List.of("I like green apples | I like green apples", "I like green apples | She likes red apples",
				"She likes red apples | She likes red apples"), pairs);
	}
}
