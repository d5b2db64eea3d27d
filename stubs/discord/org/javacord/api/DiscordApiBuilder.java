// Stands in for Discord: a plain replacement of the Javacord type of this name, with only the
// members that QuareNor.DiscordHandler calls (pom.xml, profile standin; see the README).
// Login ignores the token and opens one text channel in the terminal: each line on standard input
// is a message from a user, and each message that the bot sends is printed on a line of its own.
package org.javacord.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.javacord.api.entity.channel.TextChannel;
import org.javacord.api.entity.intent.Intent;
import org.javacord.api.entity.message.Message;
import org.javacord.api.entity.message.MessageAuthor;
import org.javacord.api.entity.user.User;
import org.javacord.api.event.message.MessageCreateEvent;
import org.javacord.api.listener.message.MessageCreateListener;

public class DiscordApiBuilder
{

	public DiscordApiBuilder setToken(String token)
	{
		return this;
	}

	public DiscordApiBuilder addIntents(Intent... intents)
	{
		return this;
	}

	public CompletableFuture<DiscordApi> login()
	{
		TerminalChannel channel = new TerminalChannel();
		System.out.println("Logged in as the bot " + channel.getYourself().getMentionTag()
				+ ": each line you type is a message in the channel; a line with that tag pings the bot.");
		return CompletableFuture.completedFuture(channel);
	}

	/**
	 * The bot's connection and its one channel.
	 */
	private static class TerminalChannel implements DiscordApi, TextChannel
	{

		private final User yourself = () -> "<@512345678901234567>";
		private final List<MessageCreateListener> listeners = new CopyOnWriteArrayList<>();
		private long messageId = 0;

		@Override
		public User getYourself()
		{
			return yourself;
		}

		@Override
		public void addMessageCreateListener(MessageCreateListener listener)
		{
			listeners.add(listener);
			if (listeners.size() == 1)
				new Thread(this::readLines).start();
		}

		@Override
		public CompletableFuture<Message> sendMessage(String content)
		{
			System.out.println("[bot] " + content);
			return CompletableFuture.completedFuture(createMessage(content, true));
		}

		private void readLines()
		{
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)))
			{
				String line;
				while ((line = in.readLine()) != null)
					createMessage(line, false);
			}
			catch (IOException ex)
			{
				Logger.getLogger(DiscordApiBuilder.class.getName()).log(Level.SEVERE, null, ex);
			}
		}

		/**
		 * Posts a message in the channel and hands it to each listener, as Discord does with the
		 * bot's own messages too.
		 */
		private synchronized Message createMessage(String content, boolean fromBot)
		{
			long id = ++messageId;
			MessageAuthor author = () -> fromBot;
			Message message = new Message()
			{
				@Override
				public MessageAuthor getAuthor()
				{
					return author;
				}

				@Override
				public List<User> getMentionedUsers()
				{
					return content.contains(yourself.getMentionTag()) ? List.of(yourself) : List.of();
				}

				@Override
				public String toString()
				{
					return "Message (id: " + id + ", content: " + content + ")";
				}
			};
			MessageCreateEvent event = new MessageCreateEvent()
			{
				@Override
				public Message getMessage()
				{
					return message;
				}

				@Override
				public TextChannel getChannel()
				{
					return TerminalChannel.this;
				}
			};
			for (MessageCreateListener listener : listeners)
			{
				try
				{
					listener.onMessageCreate(event);
				}
				catch (RuntimeException ex)
				{
					Logger.getLogger(DiscordApiBuilder.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
			return message;
		}
	}
}
