package mathExpr.parser;

/**
 * Represents an unary plus. This operation has
 * no effect on the result, so it is dropped when
 * simplifying.
 */
public class PositiveSign extends UnaryOperation {
  public PositiveSign() {
    super('+', 5);
  }

  public PositiveSign(Expression op) {
    super('+', 5, op);
  }

  /**
   * +x becomes x, so no PositiveSign node ever survives simplify.
   */
  public Expression simplify() {
    Expression newOperand = operand.simplify();
    return newOperand;
  }

  public Expression differentiate(Symbol s) {
    return new PositiveSign(operand.differentiate(s)).simplify();
  }
}
