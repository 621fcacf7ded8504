/*
 * Checked exception carrying a message, thrown by nextToken and by unread.
 */
package ro.dalvetec.lexer;

/**
 * Thrown when a tokenizer cannot go on reading its input.
 */
public class TokenException extends Exception {

  public TokenException(String message) {
    super(message);
  }
}
