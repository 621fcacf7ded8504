/*
 * Immutable value holding a token's type, text and partial flag, set once by the constructor and
 * only read afterwards.
 */
package ro.dalvetec.lexer;

/**
 * A token read by a tokenizer: its type, its text, and whether it is partial,
 * that is cut off where the input ended.
 */
public class Token {

  private final byte type;

  private final String text;

  /**
   * Callers in the tests stop asking for tokens once they see a partial one.
   */
  private final boolean partial;

  public Token(byte type, String text, boolean partial) {
    this.type = type;
    this.text = text;
    this.partial = partial;
  }

  public byte getType() {
    return type;
  }

  public String getText() {
    return text;
  }

  public boolean isPartial() {
    return partial;
  }
}
