// Stands in for Discord: a plain replacement of the Javacord type of this name, with only the
// members that QuareNor.DiscordHandler calls (pom.xml, profile standin; see the README).
package org.javacord.api.event.message;

import org.javacord.api.entity.channel.TextChannel;
import org.javacord.api.entity.message.Message;

public interface MessageCreateEvent
{

	Message getMessage();

	TextChannel getChannel();
}
