// Stands in for Discord: a plain replacement of the Javacord type of this name, with only the
// members that QuareNor.DiscordHandler calls (pom.xml, profile standin; see the README).
// Its toString() reads "Message (id: N, content: TEXT)", as Javacord's does.
package org.javacord.api.entity.message;

import java.util.List;

import org.javacord.api.entity.user.User;

public interface Message
{

	MessageAuthor getAuthor();

	List<User> getMentionedUsers();
}
