/*
 * Checks the static text filters of MYSQLDatahandler on fixed inputs, with no models and no
 * database.
 */
package QuareNor;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

/**
 * The rules of the text filters that collecting, importing and answering rest on.
 */
public class TextFiltersTest
{

	@Test
	public void cutContentKeepsTheTextOfJavacordMessages()
	{
		// A string without the "content: " marker is dropped; otherwise the text between the
		// marker and the closing parenthesis is kept.
		assertEquals(List.of("hello there", "x"), MYSQLDatahandler.cutContent(
				List.of("Message (id: 1, content: hello there)", "no marker here", "Message (id: 2, content: x)")));
	}

	@Test
	public void filterContentDropsCommandsAndShortTextAndCleansTheRest()
	{
		// Commands starting with "!" and short texts are dropped, surrounding spaces are trimmed,
		// "?" becomes the emote, and a bracketed time or "(Spectator)" prefix is removed.
		assertEquals(List.of("why not <:wlenny:514861023002624001>", "hey you there", "rush b now"),
				MYSQLDatahandler.filterContent(List.of("hi", "  !skip this one", "  why not?  ", "[12:01 PM*] hey you there",
						"(Spectator) rush b now", "ok ")));
	}

	@Test
	public void removeWhiteSpaceFromEmotesClosesTheEmoteName()
	{
		// The space before the colon of an emote is removed, and text without an emote is returned
		// unchanged.
		assertEquals("nice <:wlenny:514861023002624001> x", MYSQLDatahandler.removeWhiteSpaceFromEmotes("nice <:wlenny :514861023002624001> x"));
		assertEquals("plain words", MYSQLDatahandler.removeWhiteSpaceFromEmotes("plain words"));
	}

	@Test
	public void cutLongsFromEmotesCutsOnlyEighteenDigitRunsBeforeTheEnd()
	{
		// A 17-digit run and a run at the very end of the text are kept, while a 19-digit run
		// inside brackets is removed whole.
		assertEquals(List.of("nice <:wlenny:> x", "<> hi", "a <:b:> c <:d:> e", "id 12345678901234567 x", "ends 514861023002624001"),
				MYSQLDatahandler.cutLongsFromEmotes(List.of("nice <:wlenny:514861023002624001> x", "<1234567890123456789> hi",
						"a <:b:514861023002624001> c <:d:514861023002624001> e", "id 12345678901234567 x", "ends 514861023002624001")));
	}
}
