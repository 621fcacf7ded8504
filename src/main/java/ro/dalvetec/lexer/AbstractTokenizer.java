/*
 * Defines the shared base of a tokenizer. Subclasses do the reading and report state and token
 * text, while this class keeps a stack of lexical states and wraps the current text into Token
 * objects. Each pushState on entering a construct pairs with a popState on leaving it, and popping
 * an empty stack yields state 0.
 */
package ro.dalvetec.lexer;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The base of a tokenizer: the stack of lexical states it goes back to,
 * and the tokens it makes of the current token's text.
 */
public abstract class AbstractTokenizer {

  /**
   * A count the scanner sets to 0 when it enters a construct, increments and tests.
   */
  protected int innerDepth;

  /**
   * Shared by pushState and popState. ArrayDeque push and pop both work at the head, so states
   * come back in reverse order of entry.
   */
  private final Deque<Integer> stateStack = new ArrayDeque<Integer>();

  public abstract String getName();

  public abstract void reset(Reader input);

  public abstract int getState();

  public abstract void setState(int state);

  public abstract String getTokenText();

  public abstract int tokenLength();

  public abstract Token nextToken() throws IOException, TokenException;

  /**
   * Remember the state to go back to when the current construct ends.
   */
  protected void pushState(int state) {
    stateStack.push(state);
  }

  /**
   * The state last pushed, or the initial state 0 when none is left.
   */
  protected int popState() {
    return stateStack.isEmpty() ? 0 : stateStack.pop();
  }

  protected Token createToken(byte type) {
    return new Token(type, getTokenText(), false);
  }

  /**
   * Used when input runs out inside a construct, so the text is what was read so far.
   */
  protected Token createPartialToken(byte type) {
    return new Token(type, getTokenText(), true);
  }
}
