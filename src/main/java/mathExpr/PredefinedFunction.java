package mathExpr;

import mathExpr.parser.Division;
import mathExpr.parser.Expression;
import mathExpr.parser.FunctionCall;
import mathExpr.parser.NegativeSign;
import mathExpr.parser.Symbol;

/**
 * The functions of one parameter that the evaluators compute by name: log, exp, sin and cos.
 */
public class PredefinedFunction extends Function {
  private static final Symbol X = new Symbol("x");
  public static final PredefinedFunction LOG = new PredefinedFunction("log");
  public static final PredefinedFunction EXP = new PredefinedFunction("exp");
  public static final PredefinedFunction SIN = new PredefinedFunction("sin");
  public static final PredefinedFunction COS = new PredefinedFunction("cos");

  private PredefinedFunction(String name) {
    super(name, new Symbol[] {X}, null);
  }

  /**
   * The derivative as a function with a body: 1/x, exp(x), cos(x) and -sin(x).
   */
  public Function getDerivative(int index) {
    Expression body = this == LOG ? new Division(new Symbol(1.0), X)
      : this == EXP ? new FunctionCall(EXP, X)
      : this == SIN ? new FunctionCall(COS, X)
      : new NegativeSign(new FunctionCall(SIN, X));
    return new Function(getName() + "'", new Symbol[] {X}, body);
  }

  /**
   * The predefined function of that name, or null.
   */
  public static PredefinedFunction forName(String name) {
    for(PredefinedFunction f : new PredefinedFunction[] {LOG, EXP, SIN, COS})
      if(f.getName().equals(name))
        return f;
    return null;
  }
}
