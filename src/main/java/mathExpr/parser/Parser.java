package mathExpr.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mathExpr.PredefinedFunction;

/**
 * Turns text such as <code>log(z)*(3+i)/(2*Pi)</code> into an expression tree.
 * Numbers become constant <code>Symbol</code>s, other names variables, and
 * <code>name(a)</code> or <code>name(a, b)</code> a <code>FunctionCall</code> of the
 * predefined function of that name. <code>{a, b}</code> is a <code>List</code>.
 * Operators bind by their nodes' priorities; <code>^</code> groups to the right,
 * the others to the left. Bad text throws an <code>IllegalArgumentException</code>.
 */
public class Parser {
  private static final Pattern NUMBER = Pattern.compile("(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");
  private static final Pattern NAME = Pattern.compile("[A-Za-z]\\w*");
  private String text;
  private int pos;

  public Expression parse(String s) {
    text = s;
    pos = 0;
    Expression e = complete(parseOperation(0));
    if(peek() != 0)
      throw error("unexpected '" + peek() + "'");
    return e;
  }

  /**
   * Parses operands joined by binary operators that bind tighter than <code>minPriority</code>.
   * A missing operand is left null, for <code>isComplete()</code> to find.
   */
  private Expression parseOperation(int minPriority) {
    Expression left = parseOperand();
    while(true) {
      BinaryOperation op = binaryOperation(peek());
      if(op == null || op.getPriority() <= minPriority)
        return left;
      pos++;
      op.setOperand1(left);
      op.setOperand2(parseOperation(op instanceof Power ? op.getPriority() - 1 : op.getPriority()));
      left = op;
    }
  }

  private Expression parseOperand() {
    char c = peek();
    if(c == '+' || c == '-') {
      pos++;
      UnaryOperation sign = c == '+' ? new PositiveSign() : new NegativeSign();
      sign.setOperand(parseOperation(sign.getPriority()));
      return sign;
    }
    if(c == '(') {
      pos++;
      Expression e = complete(parseOperation(0));
      expect(')');
      return e;
    }
    if(c == '{') {
      pos++;
      return parseEntries('}');
    }
    Matcher m = NUMBER.matcher(text).region(pos, text.length());
    if(m.lookingAt()) {
      pos = m.end();
      return new Symbol(Double.parseDouble(m.group()));
    }
    m = NAME.matcher(text).region(pos, text.length());
    if(m.lookingAt()) {
      pos = m.end();
      String name = m.group();
      if(!accept('('))
        return new Symbol(name);
      PredefinedFunction function = PredefinedFunction.forName(name);
      if(function == null)
        throw error("unknown function " + name);
      FunctionCall call = new FunctionCall(function);
      List params = parseEntries(')');
      if(params.getEntryCount() == 0)
        throw error("missing operand");
      call.setOperand(params.getEntryCount() == 1 ? params.getEntry(0) : params);
      return call;
    }
    return null; // The operand is missing.
  }

  /**
   * Parses the entries up to <code>close</code>, separated by commas.
   */
  private List parseEntries(char close) {
    List list = new List();
    if(!accept(close)) {
      do
        list.addEntry(complete(parseOperation(0)));
      while(accept(','));
      expect(close);
    }
    return list;
  }

  private static BinaryOperation binaryOperation(char c) {
    switch(c) {
      case '+': return new Addition();
      case '-': return new Subtraction();
      case '*': return new Multiplication();
      case '/': return new Division();
      case '^': return new Power();
      default: return null;
    }
  }

  private Expression complete(Expression e) {
    if(e == null || !e.isComplete())
      throw error("missing operand");
    return e;
  }

  /**
   * The next character that is not white space, or 0 at the end of the text.
   */
  private char peek() {
    while(pos < text.length() && Character.isWhitespace(text.charAt(pos)))
      pos++;
    return pos < text.length() ? text.charAt(pos) : 0;
  }

  private boolean accept(char c) {
    if(peek() != c)
      return false;
    pos++;
    return true;
  }

  private void expect(char c) {
    if(!accept(c))
      throw error("'" + c + "' expected");
  }

  private IllegalArgumentException error(String message) {
    return new IllegalArgumentException(message + " at " + pos + " in \"" + text + "\"");
  }
}
