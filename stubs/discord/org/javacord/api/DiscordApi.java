// Stands in for Discord: a plain replacement of the Javacord type of this name, with only the
// members that QuareNor.DiscordHandler calls (pom.xml, profile standin; see the README).
package org.javacord.api;

import org.javacord.api.entity.user.User;
import org.javacord.api.listener.message.MessageCreateListener;

public interface DiscordApi
{

	User getYourself();

	void addMessageCreateListener(MessageCreateListener listener);
}
