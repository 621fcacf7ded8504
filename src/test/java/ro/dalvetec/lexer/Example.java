/*
 * Echoes each line of standard input as tokens. Every line is fed as fresh input, but the
 * tokenizer's lexical state and brace depth carry over, so a block opened on one line continues on
 * the next.
 */
package ro.dalvetec.lexer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;

/**
 * Reads standard input line by line through one tokenizer and prints
 * each token on a line of its own: its type, "partial" when it is, and its text.
 */
public class Example {

  public static void main(String[] args) throws Exception {
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    Tokenizer tokenizer = new Tokenizer();
    String line;
    while ((line = in.readLine()) != null) {
      // reset also clears the state and brace depth, so both are saved first and restored after
      // it. Restoring state alone would lose how deep inside braces the line starts.
      int state = tokenizer.getState();
      byte braceDepth = tokenizer.braceDepth;
      tokenizer.reset(new StringReader(line));
      tokenizer.setState(state);
      tokenizer.braceDepth = braceDepth;
      Token token;
      // A partial token or null marks the end of this line's input.
      do {
        token = tokenizer.nextToken();
        if (token != null) {
          System.out.println(token.getType() + (token.isPartial() ? " partial " : " ") + "[" + token.getText() + "]");
        }
      } while (token != null && !token.isPartial());
    }
  }
}
