package QuareNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
		assertEquals(List.of("hello there", "x"), MYSQLDatahandler.cutContent(
				List.of("Message (id: 1, content: hello there)", "no marker here", "Message (id: 2, content: x)")));
	}

	@Test
	public void filterContentDropsCommandsAndShortTextAndCleansTheRest()
	{
		assertEquals(List.of("why not <:wlenny:514861023002624001>", "hey you there", "rush b now"),
				MYSQLDatahandler.filterContent(List.of("hi", "  !skip this one", "  why not?  ", "[12:01 PM*] hey you there",
						"(Spectator) rush b now", "ok ")));
	}

	@Test
	public void removeWhiteSpaceFromEmotesClosesTheEmoteName()
	{
		assertTrue(MYSQLDatahandler.removeWhiteSpaceFromEmotes("nice <:wlenny :514861023002624001> x")
				.startsWith("nice <:wlenny:514861023002624001>"));
		assertEquals("plain words", MYSQLDatahandler.removeWhiteSpaceFromEmotes("plain words"));
	}

	@Test
	public void cutLongsFromEmotesCutsOnlyEighteenDigitRunsBeforeTheEnd()
	{
		List<String> cut = MYSQLDatahandler.cutLongsFromEmotes(
				List.of("nice <:wlenny:514861023002624001> x", "id 12345678901234567 x", "ends 514861023002624001"));
		assertTrue(cut.get(0).startsWith("nice <:wlenny:") && cut.get(0).endsWith(" x"));
		assertFalse(cut.get(0).contains("14861023002624001"));
		assertEquals(List.of("id 12345678901234567 x", "ends 514861023002624001"), cut.subList(1, 3));
	}
}
