package mathExpr.evaluator;

import java.util.function.Supplier;

import mathExpr.parser.BinaryOperation;
import mathExpr.parser.FunctionCall;
import mathExpr.parser.List;
import mathExpr.parser.Symbol;
import mathExpr.parser.UnaryOperation;

/**
 * A kind of value, such as real or complex numbers, and the evaluators that compute with it.
 * Subclasses give the arithmetic; the evaluators here join it to the expression tree.
 */
public abstract class Type {
  /**
   * The number <code>d</code> as a value of this type.
   */
  public abstract Object valueOf(double d);

  /**
   * Applies the binary operator <code>'+' '-' '*' '/'</code> or <code>'^'</code>.
   */
  protected abstract Object operate(int operator, Object a, Object b);

  protected abstract Object negate(Object a);

  /**
   * Applies the predefined function of that name.
   */
  protected abstract Object call(String function, Object a);

  /**
   * A constant, or a symbol whose text is a number, is that number in this type. Any other name
   * is the context's variable, read at each evaluation, in its own type.
   * @throws IllegalArgumentException for an unknown name.
   */
  public Evaluator getEvaluator(Symbol s, Context context) {
    String name = s.toString();
    Variable v = s.isConstant() ? null : context.getVariable(name);
    if(v != null)
      return evaluator(v.getType(), v::getValue);
    Object value;
    try {
      value = valueOf(s.isConstant() ? s.getConstantValue() : Double.parseDouble(name));
    } catch(NumberFormatException e) {
      throw new IllegalArgumentException("Unknown symbol: " + name);
    }
    return evaluator(this, () -> value);
  }

  /**
   * The unary operation <code>'+'</code> or <code>'-'</code>.
   */
  public Evaluator getEvaluator(UnaryOperation u, Evaluator e) {
    return u.getType() == '-' ? evaluator(this, () -> negate(e.evaluate())) : e;
  }

  public Evaluator getEvaluator(BinaryOperation b, Evaluator e1, Evaluator e2) {
    int operator = b.getType();
    return evaluator(this, () -> operate(operator, e1.evaluate(), e2.evaluate()));
  }

  /**
   * The call is computed in the type of its argument, as a unary operation is.
   */
  public Evaluator getEvaluator(FunctionCall f, Context context) {
    Evaluator e = f.getOperand().getEvaluator(this, context);
    Type t = e.getReturnType();
    String name = f.getFunctionName();
    return evaluator(t, () -> t.call(name, e.evaluate()));
  }

  /**
   * A List evaluates to an <code>Object[]</code> of its entries' values, nested for a matrix.
   */
  public Evaluator getEvaluator(List l, Evaluator[] entries) {
    return evaluator(this, () -> {
      Object[] values = new Object[entries.length];
      for(int i=0; i<entries.length; i++)
        values[i] = entries[i].evaluate();
      return values;
    });
  }

  private static Evaluator evaluator(Type type, Supplier<Object> value) {
    return new Evaluator() {
      public Object evaluate() {
        return value.get();
      }

      public Type getReturnType() {
        return type;
      }
    };
  }
}
