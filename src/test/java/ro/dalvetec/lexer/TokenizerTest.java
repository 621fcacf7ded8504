/*
 * Unit tests that fix the tokenizer's type codes and texts, how comments and strings end, and how
 * state and brace depth survive across lines. Tokens are rendered as short strings, so one
 * assertion compares a whole line's output.
 */
package ro.dalvetec.lexer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TokenizerTest {

  /**
   * JUnit builds a new instance per test, so line() calls within one test see the state left by
   * the earlier calls.
   */
  private final Tokenizer tokenizer = new Tokenizer();

  /** Reads one line as a caller does, the state carried over from the line before. */
  private List<String> line(String text) throws Exception {
    int state = tokenizer.getState();
    byte braceDepth = tokenizer.braceDepth;
    tokenizer.reset(new StringReader(text));
    tokenizer.setState(state);
    tokenizer.braceDepth = braceDepth;
    return read(tokenizer);
  }

  /** The tokens up to the first partial one or null, as "type:text", or "type~text" when partial. */
  private static List<String> read(Tokenizer source) throws Exception {
    List<String> tokens = new ArrayList<String>();
    Token token;
    do {
      token = source.nextToken();
      // null is recorded too, so a test can tell a line ending in null from one ending in a
      // partial token.
      tokens.add(token == null ? "null" : token.getType() + (token.isPartial() ? "~" : ":") + token.getText());
    } while (token != null && !token.isPartial());
    return tokens;
  }

  @Test
  public void readsALineOfCode() throws Exception {
    // The trailing "0~" is the empty partial token given when the input runs out in the initial
    // state.
    assertEquals(asList("20:x_1", "9:=", "20:f", "9:(", "18:12", "9:,", "6:$y", "9:)", "9:{", "9:}", "7:@z",
        "12: \t", "0:?", "0~"), line("x_1=f(12,$y){}@z \t?"));
  }

  @Test
  public void commentAndOpenStringEndWithAPartialOfTheirType() throws Exception {
    // The comment runs to the end of the line and swallows the quote. State stays initial
    // afterwards, so comments and single-line strings never carry over.
    assertEquals(asList("20:a", "12: ", "1:# note \"x", "1~"), line("a # note \"x"));
    assertEquals(Tokenizer.STATE_INITIAL, tokenizer.getState());
    assertEquals(asList("2:\"it's", "2~"), line("\"it's"));
    assertEquals(asList("2:'a\"b", "2~"), line("'a\"b"));
    assertEquals(Tokenizer.STATE_INITIAL, tokenizer.getState());
  }

  @Test
  public void quotedStrings() throws Exception {
    assertEquals(asList("3:\"a'b\"", "4:'c\"d'", "3:\"\"", "0~"), line("\"a'b\"'c\"d'\"\""));
  }

  @Test
  public void blocksCarryTheirStateOverLines() throws Exception {
    // Triple double quotes enter STATE_VALUE. Its text comes in pieces of type 3, and a lone quote
    // on the next line does not close it.
    assertEquals(asList("20:s", "3:\"\"\"", "3:one", "3~"), line("s\"\"\"one"));
    assertEquals(Tokenizer.STATE_VALUE, tokenizer.getState());
    assertEquals(asList("3:t", "3:\"", "3:o", "3~"), line("t\"o"));
    assertEquals(asList("3:end\"\"\"", "20:x", "0~"), line("end\"\"\"x"));
    assertEquals(asList("4:'''", "4:a", "4~"), line("'''a"));
    assertEquals(Tokenizer.STATE_ARRAY, tokenizer.getState());

    // a new tokenizer resumed with only the state goes back to the initial state
    Tokenizer resumed = new Tokenizer(new StringReader("c'''"));
    resumed.setState(Tokenizer.STATE_ARRAY);
    assertEquals(asList("4:c'''", "0~"), read(resumed));
    assertEquals(Tokenizer.STATE_INITIAL, resumed.getState());
  }

  @Test
  public void nestedConstructKeepsItsDepthOverLines() throws Exception {
    // Inside ${, strings take types 13 and 14 and an inner brace nests. The unclosed triple quote
    // ends the line with a partial of type 13.
    assertEquals(asList("11:${", "20:a", "11:{", "12: ", "13:\"s\"", "14:'q'", "11:}", "13:\"\"\"", "3:b", "13~"),
        line("${a{ \"s\"'q'}\"\"\"b"));
    // This line ends with null, not a partial. The inner brace has closed, but depth 1 for the ${
    // remains.
    assertEquals(asList("13:c\"\"\"", "14:'''", "14:d'''", "9:+", "null"), line("c\"\"\"'''d'''+"));
    assertEquals(Tokenizer.STATE_NESTED, tokenizer.getState());
    assertEquals(1, tokenizer.braceDepth);
    // This brace closes the ${, so the following brace is an ordinary symbol of type 9.
    assertEquals(asList("11:}", "9:{", "0~"), line("}{"));
    assertEquals(Tokenizer.STATE_INITIAL, tokenizer.getState());
    assertEquals(0, tokenizer.braceDepth);

    // reset alone starts over outside any braces
    line("${{");
    tokenizer.reset(new StringReader("'''a'''"));
    assertEquals(asList("4:'''", "4:a'''", "0~"), read(tokenizer));
  }

  @Test
  public void unreadHandsCharactersBack() throws Exception {
    tokenizer.reset(new StringReader("abc"));
    assertEquals("abc", tokenizer.nextToken().getText());
    // unread(1) hands back the last character, so the next token reads only "c". The token then
    // holds one character, so unread(2) throws.
    tokenizer.unread(1);
    assertEquals("c", tokenizer.nextToken().getText());
    try {
      tokenizer.unread(2);
      fail();
    }
    catch (TokenException e) {
      assertEquals("Cannot unread more characters than the token holds", e.getMessage());
    }
  }

  @Test
  public void readsAStreamAndResetsToNewInput() throws Exception {
    Tokenizer fromStream = new Tokenizer(new ByteArrayInputStream("1 \"\"\"x".getBytes("UTF-8")));
    assertEquals(asList("18:1", "12: ", "3:\"\"\"", "3:x", "3~"), read(fromStream));
    // Resetting to a Reader drops the unfinished block, so "y" reads in the initial state.
    fromStream.reset(new StringReader("y"));
    assertEquals(asList("20:y", "0~"), read(fromStream));
  }
}
