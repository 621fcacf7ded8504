/*
 * Splits a character stream into typed tokens using a table-driven automaton, tracking a lexical
 * state that callers can read or set between calls. The packed strings are expanded once, when the
 * class loads, into tables for character classes, transitions, row offsets, actions and accept
 * attributes. nextToken reads characters from a growable buffer that fillBuffer refills from the
 * Reader, follows transitions until none exists, and keeps the longest accepted match. It then
 * runs the matched rule's action, which may push or pop lexical states, adjust braceDepth or
 * innerDepth, and returns the token through createToken or createPartialToken. reset(Reader) must
 * supply a reader before scanning if the no-argument constructor was used.
 */
package ro.dalvetec.lexer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class Tokenizer extends AbstractTokenizer {

  public static final int
    NO_STATE = -1;

  private static final int BUFFER_LIMIT = 16*1024;

  /**
   * Lexical states accepted by setState. Each value indexes STATE_TO_CLASS, which picks the
   * automaton row that scanning of a new token starts from.
   */
  public static final int
    STATE_NESTED = 10,
    STATE_INITIAL =  0,
    STATE_VALUE  =   4,
    STATE_STRING =   8,
    STATE_ARRAY  =   2,
    STATE_OBJECT =   6;

  /**
   * Maps a lexical state to its starting automaton state. For example STATE_ARRAY (2) reads entry
   * 2, giving 1. STATE_OBJECT (6) and STATE_STRING (8) both give 3, so they start in the same row.
   */
  private static final int[] STATE_TO_CLASS = new int[] { 0,0,1,1,2,2,3,3,3,3,4,4 };

  /**
   * Count/value pairs that buildCharMap expands into one character class per char value.
   */
  private static final String CHAR_MAP_PACKED =
    "\11\0\1\31\1\4\1\0\1\31\1\4\22\0\1\31\1\27\1\5"+
    "\1\3\1\7\2\0\1\6\1\12\1\13\1\25\1\23\1\16\1\24"+
    "\1\20\1\26\12\2\1\21\1\17\1\0\1\22\2\0\1\30\32\1"+
    "\1\14\1\0\1\15\1\0\1\1\1\0\32\1\1\10\1\0\1\11"+
    "\uff82\0";

  /**
   * The static tables can be built in this order even though some packed strings appear later in
   * the class. Those strings are compile-time constants, so the builders see their values
   * regardless of where they are declared.
   */
  private static final char[] CHAR_CLASS_MAP = buildCharMap(CHAR_MAP_PACKED);

  private static final int[] ACTION_MAP = buildRunTable();

  /**
   * Every two chars form one int: the offset of an automaton state's row in TRANSITION_TABLE.
   */
  private static final String ROW_MAP_PACKED =
    "\0\0\0\32\0\64\0\116\0\150\0\202\0\234\0\266"+
    "\0\320\0\352\0\u0104\0\u011e\0\u0138\0\202\0\202\0\202"+
    "\0\202\0\202\0\202\0\202\0\202\0\202\0\202\0\202"+
    "\0\202\0\202\0\202\0\202\0\202\0\u0152\0\u016c\0\u0186"+
    "\0\u01a0\0\u01ba\0\202\0\u01d4\0\u01ee\0\u0208\0\202\0\202"+
    "\0\u0222\0\u023c\0\u0256\0\u0270\0\u028a\0\202\0\u02a4\0\u0186"+
    "\0\u02be\0\u02d8\0\u01ba\0\u02f2\0\u030c\0\u0326\0\u0340\0\u035a"+
    "\0\202\0\202\0\202\0\202\0\u0374\0\202\0\202\0\202"+
    "\0\202\0\202\0\u038e\0\202";

  private static final int[] ROW_OFFSETS = buildPairTable();

  /**
   * Count/value runs whose values are stored one higher than meant, so that a stored 0 becomes -1,
   * meaning no transition.
   */
  private static final String TRANSITION_PACKED =
    "\1\6\1\7\1\10\1\11\1\12\1\13\1\14\1\15"+
    "\1\16\1\17\1\20\1\21\1\22\1\23\1\24\1\25"+
    "\1\26\1\27\1\30\1\31\1\32\1\33\1\34\1\35"+
    "\1\36\1\12\6\37\1\40\23\37\5\41\1\42\24\41"+
    "\32\43\1\6\1\7\1\10\1\6\1\12\1\44\1\45"+
    "\1\46\1\47\1\50\1\20\1\21\1\22\1\23\1\24"+
    "\1\25\1\26\1\27\1\30\1\31\1\32\1\33\1\34"+
    "\1\35\1\36\1\12\33\0\2\7\31\0\1\10\27\0"+
    "\4\11\1\0\25\11\4\0\1\12\24\0\1\12\4\51"+
    "\1\0\1\52\24\51\4\53\1\0\1\53\1\54\23\53"+
    "\1\0\1\55\6\0\1\56\22\0\1\57\30\0\6\37"+
    "\1\60\23\37\6\61\1\62\23\61\5\41\1\63\24\41"+
    "\5\0\1\64\24\0\4\65\1\0\1\66\24\65\4\67"+
    "\1\0\1\67\1\70\23\67\1\0\1\55\30\0\4\51"+
    "\1\0\1\71\24\51\5\0\1\72\24\0\4\53\1\0"+
    "\1\53\1\73\23\53\6\0\1\74\24\0\2\55\30\0"+
    "\2\57\27\0\6\61\1\60\31\61\1\75\23\61\5\0"+
    "\1\76\24\0\4\65\1\0\1\77\24\65\5\0\1\100"+
    "\24\0\4\67\1\0\1\67\1\101\23\67\6\0\1\102"+
    "\31\0\1\103\31\0\1\104\23\0";

  private static final int[] TRANSITION_TABLE = buildTransitionTable();

  /**
   * Count/value runs giving each automaton state the action number that the switch in nextToken
   * dispatches on.
   */
  private static final String ACTION_PACKED =
    "\5\0\1\1\1\12\1\11\1\21\1\2\2\34\1\1"+
    "\1\32\1\33\1\3\1\4\1\5\1\6\1\7\1\10"+
    "\1\13\1\14\1\15\1\16\1\17\1\20\1\23\1\31"+
    "\1\1\2\30\2\27\1\24\3\1\1\26\1\25\1\34"+
    "\1\27\1\34\1\30\1\46\1\22\1\41\6\0\1\35"+
    "\1\0\1\36\1\27\1\37\1\30\1\40\1\42\1\43"+
    "\1\35\1\44\1\36\1\45\2\42";

  /**
   * Indexes into ERROR_MESSAGES, passed to throwError.
   */
  private static final int
    ERROR_UNKNOWN = 0,
    ERROR_NO_MATCH = 1,
    ERROR_PUSHBACK = 2;

  private static final String[] ERROR_MESSAGES = new String[] {
    "Internal scanner error of unknown cause",
    "No rule matches the input",
    "Cannot unread more characters than the token holds"
  };

  private static final int[] ACCEPT_FLAGS = buildAcceptTable();

  /**
   * Attribute bits per automaton state. Bit 1 marks an accepting state, and bit 8 stops the scan
   * at once.
   */
  private static final String ACCEPT_PACKED =
    "\5\0\1\11\7\1\20\11\5\1\1\11\3\1\2\11"+
    "\5\1\1\11\1\1\6\0\1\1\1\0\1\1\4\11"+
    "\1\1\5\11\1\1\1\11";

  /**
   * Stays null after the no-argument constructor. fillBuffer reads from it without a check, so
   * reset must provide a reader first.
   */
  private Reader input;

  /**
   * The current state of the scanning automaton.
   */
  private int currentStateClass;

  /**
   * The lexical state. Actions change it through setState, pushState and popState, and callers may
   * save and restore it through getState and setState.
   */
  private int state = STATE_INITIAL;

  /**
   * Holds the current token plus unread lookahead. fillBuffer shifts and doubles it, so nextToken
   * reloads its local copy after every refill.
   */
  private char[] buffer = new char[BUFFER_LIMIT];

  /**
   * Offsets into buffer. tokenStart is where the current token begins, tokenEnd is the end of the
   * last accepted match, scanEnd is the read position saved across refills, and bufferEnd is one
   * past the last valid char.
   */
  private int
    tokenEnd,
    scanEnd,
    tokenStart,
    bufferEnd;

  private int lineStartOffset;

  /**
   * Total length of all earlier tokens, so it equals the input offset of tokenStart.
   */
  private int consumedChars;

  private int lineNumber;

  /**
   * Once eofReached is set, by finish or by nextToken at end of input, nextToken treats the buffer
   * end as the end of input and reads no more.
   */
  private boolean
    atStart = true,
    eofReached,
    closed;

  /**
   * Token type codes given to createToken. Many names share 9. The literals 6, 7, 9, 12, 18 and 20
   * used in nextToken equal some of these values.
   */
  private static final byte
    FIRST_RULE_TYPE = 9,
    SECOND_RULE_TYPE = 9,
    THIRD_RULE_TYPE = 9,
    FOURTH_RULE_TYPE = 9,
    FIFTH_RULE_TYPE = 9,
    SIXTH_RULE_TYPE = 18,
    SEVENTH_RULE_TYPE = 20,
    EIGHTH_RULE_TYPE = 9,
    NINTH_RULE_TYPE = 9,
    TENTH_RULE_TYPE = 9,
    ELEVENTH_RULE_TYPE = 9,
    TWELFTH_RULE_TYPE = 9,
    THIRTEENTH_RULE_TYPE = 9,
    FOURTEENTH_RULE_TYPE = 9,
    FIFTEENTH_RULE_TYPE = 9,
    SIXTEENTH_RULE_TYPE = 9,
    SEVENTEENTH_RULE_TYPE = 9,
    EIGHTEENTH_RULE_TYPE = 9,
    NINETEENTH_RULE_TYPE = 6,
    TWENTIETH_RULE_TYPE = 7,
    VALUE_TYPE = 3,
    ARRAY_TYPE = 4,
    OBJECT_TYPE = 1,
    STRING_TYPE = 2,
    NESTED_TYPE = 11,
    TWENTY_FIRST_RULE_TYPE = 12,
    NESTED_VALUE_TYPE = 13,
    NESTED_ARRAY_TYPE = 14,
    DEFAULT_TYPE = 0;

  /**
   * Depth of the nested brackets opened in the nested state.
   */
  public byte braceDepth = 0;

  private static int[] buildRunTable() {
    // The size is fixed, so packed data expanding to more entries would throw during class
    // initialization.
    int[] result = new int[68];
    unpackRuns(ACTION_PACKED, 0, result);
    return result;
  }

  /**
   * Unpack a mapping encoded as a repeatedCount:value string.
   */
  private static int unpackRuns(String packed, int i, int[] dest) {
    int j=0, length = packed.length();
    while (j < length) {
      int count = packed.charAt(j++);
      int value = packed.charAt(j++);
      // The do-while writes at least once, so a count of 0 behaves like 1. For example, the pair
      // (3, 7) writes 7 into three slots.
      do dest[i++] = value; while (--count > 0);
    }
    // Returns the next free index, so further strings could continue filling the same array.
    return i;
  }

  private static int[] buildPairTable() {
    int[] result = new int[68];
    unpackPairs(ROW_MAP_PACKED, 0, result);
    return result;
  }

  /**
   * Unpack a mapping encoded as a pair1:pair2 string.
   */
  private static int unpackPairs(String packed, int i, int[] dest) {
    int j=0, length = packed.length();
    while (j < length) {
      // The first char supplies the high 16 bits. For example, chars 1 and 2 give 65538.
      int value = (packed.charAt(j++) << 16) | packed.charAt(j++);
      dest[i++] = value;
    }
    return i;
  }

  private static int[] buildTransitionTable() {
    int[] result = new int[936];
    unpackDecremented(TRANSITION_PACKED, 0, result);
    return result;
  }

  /**
   * Unpack a mapping encoded as a repeatedCount:value string, decrementing by 1.
   * This is for mapping state numbers that can be -1.
   */
  private static int unpackDecremented(String packed, int i, int[] dest) {
    int j=0, length = packed.length();
    while (j < length) {
      int count = packed.charAt(j++);
      // Undoes the +1 encoding so that a stored 0 yields -1, which nextToken reads as no
      // transition.
      int value = packed.charAt(j++); value--;
      do dest[i++] = value; while (--count > 0);
    }
    return i;
  }

  private static int[] buildAcceptTable() {
    int[] result = new int[68];
    unpackRunsChars(ACCEPT_PACKED, 0, result);
    return result;
  }

  /**
   * Unpack a mapping encoded as a repeatedCount:value string.
   */
  private static int unpackRunsChars(String packed, int i, int[] dest) {
    int j=0, length = packed.length();
    while (j < length) {
      int count = packed.charAt(j++);
      // Same as unpackRuns, but it copies the value as a char widened to int.
      char value = packed.charAt(j++);
      do dest[i++] = value; while (--count > 0);
    }
    return i;
  }

  /**
   * Create a new tokenizer without input.
   */
  public Tokenizer() {
  }

  @Override
  public String getName() {
    return "script";
  }

  /**
   * Create a new tokenizer to read from the given reader.
   * @param input the character stream to read from.
   */
  public Tokenizer(Reader input) {
    this.input = input;
  }

  /**
   * Create a new tokenizer to read from a byte stream.
   * What character encoding is assumed in the byte stream
   * depends on which encoding the platform uses by default.
   * @param stream the byte stream to read from
   */
  public Tokenizer(InputStream stream) {
    this(new InputStreamReader(stream));
  }

  /**
   * Unpack a character map encoded as a repeatedCount:value string.
   * Each value is packed as a single character.
   */
  private static char[] buildCharMap(String packed) {
    // One entry per possible char value, so any input char indexes the map directly.
    char[] map = new char[65536];
    int i=0, j=0;
    // Reads exactly the first 82 characters of the packed string.
    while (i < 82) {
      int count = packed.charAt(i++);
      char value = packed.charAt(i++);
      do map[j++] = value; while (--count > 0);
    }

    return map;
  }

  private boolean fillBuffer() throws IOException {
    // Keeps only the current token and everything read after it, so text from earlier tokens is
    // discarded. All offsets shift by tokenStart.
    if (tokenStart > 0) {
      // shift old data to position 0
      System.arraycopy(buffer, tokenStart, buffer, 0, bufferEnd-tokenStart);
      bufferEnd-= tokenStart;
      scanEnd -= tokenStart;
      tokenEnd -= tokenStart;
      tokenStart = 0;
    }

    // Grows only when a single token has consumed the whole buffer. For example, scanEnd of 16384
    // in a 16384-char buffer yields a 32768-char buffer.
    if (scanEnd >= buffer.length) {
      // the whole buffer was scanned
      char[] bigger = new char[scanEnd*2];
      System.arraycopy(buffer, 0, bigger, 0, buffer.length);
      buffer = bigger;
    }

    // Returns true on end of input and false when at least one char was added.
    int read = input.read(buffer, bufferEnd, buffer.length-bufferEnd);
    if (read > 0) {
      bufferEnd+= read;
      return false;
    }
    else if (read == 0) {
      // A read of zero chars falls back to a blocking single-char read, so that the caller never
      // loops without progress.
      read = input.read(); // read at least one character
      if (read == -1) return true;

      buffer[bufferEnd++] = (char) read;
      return false;
    }
    else { // read == -1, EOF
      return true;
    }
  }
  
  /**
   * Marks the end of input and drops any lookahead past tokenStart, so the next scan sees no more
   * chars. It then closes the reader when one is set.
   */
  public final void finish() throws IOException {
    eofReached = true;
    bufferEnd = tokenStart;
    if (input != null) input.close();
  }
  
  @Override
  public final void reset(Reader input) {
    this.input = input;
    atStart = true;
    eofReached = false;
    closed = false;
    tokenStart = 0;
    bufferEnd = 0;
    tokenEnd = 0;
    scanEnd = 0;
    lineNumber = 0;
    consumedChars = 0;
    lineStartOffset = 0;
    state = STATE_INITIAL;
    braceDepth = 0;
  }

  @Override
  public final int getState() {
    return state;
  }

  @Override
  public final void setState(int state) {
    this.state = state;
  }

  @Override
  public final String getTokenText() {
    // Copies the chars from tokenStart up to tokenEnd into a new String.
    return new String(buffer, tokenStart, tokenEnd-tokenStart);
  }

  /**
   * pos counts from the token start, and only values below tokenLength() lie inside the token.
   */
  public final char charAt(int pos) {
    return buffer[tokenStart+pos];
  }

  @Override
  public final int tokenLength() {
    return tokenEnd - tokenStart;
  }

  /**
   * Always throws. A code outside ERROR_MESSAGES falls back to the unknown-cause message.
   */
  private void throwError(int code) throws TokenException {
    String message;
    try {
      message = ERROR_MESSAGES[code];
    }
    catch (ArrayIndexOutOfBoundsException e) {
      message = ERROR_MESSAGES[ERROR_UNKNOWN];
    }
    throw new TokenException(message);
  }

  /**
   * Moves tokenEnd back so that the next nextToken call rescans the last length chars. A length
   * larger than the token throws instead.
   */
  public void unread(int length) throws TokenException {

    if (length > tokenLength() ) throwError(ERROR_PUSHBACK);

    tokenEnd-= length;
  }

  /**
   * Each pass of the outer loop scans one token beginning at the previous tokenEnd. Actions that
   * only break out of the switch discard the match, and scanning continues with the next token.
   */
  @Override
  public Token nextToken() throws IOException, TokenException {

    // cached fields:
    int zzBufferL = bufferEnd;
    // Buffer and tables are cached in locals for the inner loop. The buffer locals are refreshed
    // after every refill.
    char[] zzBufferA = buffer;
    char [] ZZ_CMAP_A = CHAR_CLASS_MAP;
    int [] ZZ_TRANS_A = TRANSITION_TABLE;
    int [] ZZ_ROWMAP_A = ROW_OFFSETS;
    int [] ZZ_ATTRIBUTE_A = ACCEPT_FLAGS;

    while (true) {
      int zzMarkedPosL = tokenEnd;

      consumedChars += zzMarkedPosL - tokenStart;

      int zzAction = -1;

      tokenStart = zzMarkedPosL;

      int zzCurrentPosL;
      scanEnd = zzCurrentPosL = zzMarkedPosL;
      // Seeds the automaton from the lexical state at the start of every token.
      currentStateClass = STATE_TO_CLASS[state];

      int zzInput;

      zzForAction: {
        while (true) {

          if (zzCurrentPosL < zzBufferL) {
            zzInput = zzBufferA[zzCurrentPosL++];
          }
          else if (eofReached) {
            zzInput = -1;
            break zzForAction;
          }
          else {
            // Positions are written back to the fields before refilling, because fillBuffer shifts
            // them. They are read back afterwards.
            scanEnd = zzCurrentPosL;
            tokenEnd = zzMarkedPosL;
            boolean eof = fillBuffer();
            zzCurrentPosL = scanEnd;
            zzMarkedPosL = tokenEnd;
            zzBufferA = buffer;
            zzBufferL = bufferEnd;
            if (eof) {
              zzInput = -1;
              break zzForAction;
            }
            else zzInput = zzBufferA[zzCurrentPosL++];
          }

          // Next state is TRANSITION_TABLE[row offset of current state + class of the char].
          int zzNext = ZZ_TRANS_A[ZZ_ROWMAP_A[currentStateClass] + ZZ_CMAP_A[zzInput]];

          if (zzNext == -1) break zzForAction;

          currentStateClass = zzNext;

          int zzAttributes = ZZ_ATTRIBUTE_A[currentStateClass];

          // On an accepting state, records it and its end position, so that a later dead end falls
          // back to this longest match.
          if ( (zzAttributes & 1) == 1 ) {
            zzAction = currentStateClass; zzMarkedPosL = zzCurrentPosL;
            if ( (zzAttributes & 8) == 8 ) break zzForAction;
          }
        }
      }

      // The token ends at the last accepted position. Chars scanned past it remain for the next
      // token.
      tokenEnd = zzMarkedPosL;

      // zzAction stays -1 when no accepting state was reached, which sends control to the default
      // case.
      switch (zzAction < 0 ? zzAction : ACTION_MAP[zzAction]) {

          case 34:
            // When innerDepth is 0 it closes the section and pops the state. Otherwise it gives
            // the last three chars back and returns a partial token of the same type.
            if (innerDepth == 0) { setState(popState()); return createToken(braceDepth == 0 ? ARRAY_TYPE : NESTED_ARRAY_TYPE); }
            else { unread(3); return createPartialToken(braceDepth == 0 ? ARRAY_TYPE : NESTED_ARRAY_TYPE); }
          case 39: break;
          // One more brace inside the nested section.
          case 22:
            { ++braceDepth; return createToken(NESTED_TYPE); }
          case 40: break;
          // Enters the string state with a fresh innerDepth, and returns to the initial state when
          // popped.
          case 28:
            { pushState(STATE_INITIAL); setState(STATE_STRING);  innerDepth = 0; return createToken(STRING_TYPE);}
          case 41: break;
          case 35:
            if (innerDepth == 0) { setState(popState()); return createToken(braceDepth == 0 ? VALUE_TYPE : NESTED_VALUE_TYPE); }
            else { unread(3); return createPartialToken(braceDepth == 0 ? VALUE_TYPE : NESTED_VALUE_TYPE); }
          case 42: break;
          // Counts an inner level and then falls into the break, so the matched text yields no
          // token.
          case 20:
            { ++innerDepth; } // fallthrough
          case 43: break;
          case 15:
            { return createToken((byte) 9); }
          case 44: break;
          case 19:
            { return createToken((byte) 9); }
          case 45: break;
          // Entered from the nested state, so the value section later pops back to STATE_NESTED.
          // braceDepth is non-zero there, so it gets the nested types.
          case 36:
            { pushState(STATE_NESTED); setState(STATE_VALUE); return createToken(NESTED_VALUE_TYPE); }
          case 46: break;
          case 37:
            { pushState(STATE_NESTED); setState(STATE_ARRAY); return createToken(NESTED_ARRAY_TYPE); }
          case 47: break;
          case 23:
            { return createToken(VALUE_TYPE); }
          case 48: break;
          case 29:
            { return createToken(NESTED_VALUE_TYPE); }
          case 49: break;
          case 27:
            { return createToken((byte) 9); }
          case 50: break;
          case 24:
            { return createToken(ARRAY_TYPE); }
          case 51: break;
          case 26:
            { return createToken((byte) 9); }
          case 52: break;
          case 38:
            { return createToken((byte) 6); }
          case 53: break;
          // Leaves the nested state when the closing brace balances the one that opened it (depth
          // 0 or below).
          case 21:
            { --braceDepth; if (braceDepth <= 0) setState(popState()); return createToken(NESTED_TYPE);  }
          case 54: break;
          case 8:
            { return createToken((byte) 9); }
          case 55: break;
          case 33:
            { return createToken((byte) 7); }
          case 56: break;
          case 7:
            { return createToken((byte) 9); }
          case 57: break;
          case 10:
            { return createToken((byte) 20); }
          case 58: break;
          case 16:
            { return createToken((byte) 9); }
          case 59: break;
          case 14:
            { return createToken((byte) 9); }
          case 60: break;
          case 13:
            { return createToken((byte) 9); }
          case 61: break;
          case 25:
            { return createToken((byte) 9); }
          case 62: break;
          case 31:
            { pushState(STATE_INITIAL); setState(STATE_VALUE); return createToken(VALUE_TYPE); }
          case 63: break;
          case 30:
            { return createToken(NESTED_ARRAY_TYPE); }
          case 64: break;
          case 3:
            { return createToken((byte) 9); }
          case 65: break;
          case 9:
            { return createToken((byte) 18); }
          case 66: break;
          // Opens a nested section at depth 1, returning to the initial state on exit.
          case 18:
            { pushState(STATE_INITIAL); setState(STATE_NESTED); innerDepth = 0; braceDepth = 1; return createToken(NESTED_TYPE); }
          case 67: break;
          case 5:
            { return createToken((byte) 9); }
          case 68: break;
          case 17:
            { pushState(STATE_INITIAL); setState(STATE_OBJECT); innerDepth = 0; return createToken(OBJECT_TYPE);}
          case 69: break;
          case 11:
            { return createToken((byte) 9); }
          case 70: break;
          case 32:
            { pushState(STATE_INITIAL); setState(STATE_ARRAY); return createToken(ARRAY_TYPE); }
          case 71: break;
          case 2:
            { return createToken((byte) 12); }
          case 72: break;
          case 12:
            { return createToken((byte) 9); }
          case 73: break;
          case 6:
            { return createToken((byte) 9); }
          case 74: break;
          case 4:
            { return createToken((byte) 9); }
          case 75: break;
          case 1:
            { return createToken(DEFAULT_TYPE); }
          case 76: break;
          default:
            // End of input with no chars pending for this token. The lexical state then decides
            // the kind of partial token returned for an open section.
            if (zzInput == -1 && tokenStart == scanEnd) {
              eofReached = true;
              switch (state) {
                case STATE_INITIAL:
                  return createPartialToken(DEFAULT_TYPE);
                case STATE_ARRAY:
                  return createPartialToken(braceDepth == 0 ? ARRAY_TYPE : NESTED_ARRAY_TYPE);
                case STATE_VALUE:
                  return createPartialToken(braceDepth == 0 ? VALUE_TYPE : NESTED_VALUE_TYPE);
                case STATE_OBJECT:
                  // Object and string sections are closed here, so the state returns to the one
                  // that was pushed.
                  setState(popState());
                  return createPartialToken(OBJECT_TYPE);
                case STATE_STRING:
                  setState(popState());
                  return createPartialToken(STRING_TYPE);
                case 153:
                case 154:
                case 155:
                case 156:
                case 157:
                  // With eofReached set, the next pass sees end of input again.
                  continue;
                default:
                  // null signals end of input for the remaining states, STATE_NESTED among them.
                  return null;
              }
            }
            else {
              // Chars remain but no rule accepted them.
              throwError(ERROR_NO_MATCH);
            }
      }
    }
  }

}
