// Stands in for Discord: a plain replacement of the Javacord type of this name, with only the
// members that QuareNor.DiscordHandler calls (pom.xml, profile standin; see the README).
package org.javacord.api.entity.intent;

public enum Intent
{
	MESSAGE_CONTENT
}
