/*
 * Starts the bot. It loads the parser models and the stored data, then logs in and registers one
 * listener for new messages. For each message not written by the bot, the listener passes the
 * message text to the collector, asks for string and pair updates, and replies only when the bot
 * is mentioned. A CustomError from the updates is logged inside the listener, so one database
 * failure does not end message handling.
 */
package QuareNor;

import QuareNor.StanfordParser.SentimentAnalyzerTest;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.javacord.api.DiscordApi;
import org.javacord.api.DiscordApiBuilder;
import org.javacord.api.entity.intent.Intent;
import org.javacord.api.entity.message.Message;

/**
 * The start: loads the models, opens the database, logs in to Discord and hands each channel
 * message to the jobs.
 */
public class DiscordHandler
{

	public static void main(String[] args) throws SQLException, IOException
	{
		// The models load before login, so they are ready before any message can arrive.
		SentimentAnalyzerTest.shiftReduceParserInitiate();
		MYSQLDatahandler.instance.initiateMYSQL();
		Properties settings = new Properties();
		settings.load(DiscordHandler.class.getResourceAsStream("/settings.properties"));
		DiscordApi api = new DiscordApiBuilder().setToken(settings.getProperty("token")).addIntents(Intent.MESSAGE_CONTENT).login().join();
		api.addMessageCreateListener(event ->
		{
			Message message = event.getMessage();
			// Skipping the bot's own messages keeps its replies out of the collected text.
			if (message.getAuthor().isYourself())
				return;
			// The whole "Message (id: N, content: TEXT)" string is passed on, and the collector
			// cuts the text out of it.
			MessageResponseHandler.getMessage(message.toString());
			try
			{
				MYSQLDatahandler.instance.checkIfUpdateStrings();
				MYSQLDatahandler.instance.checkIfUpdateMatrixes();
				if (message.getMentionedUsers().contains(api.getYourself()))
					event.getChannel().sendMessage(MessageResponseHandler.selectReponseMessage(message.toString()));
			}
			catch (CustomError ex)
			{
				Logger.getLogger(DiscordHandler.class.getName()).log(Level.SEVERE, null, ex);
			}
		});
	}
}
