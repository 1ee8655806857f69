/*
 * Base for single-operand nodes: it stores the operand, a type code and a priority, and passes
 * queries and transformations on to the operand. Subclasses add the simplify and differentiate
 * rules. replaceSymbol and dissolveFunctionCalls start from a clone, so the result keeps the
 * subclass and type code while taking a new operand.
 */
package mathExpr.parser;

import java.util.Collection;

import mathExpr.evaluator.Context;
import mathExpr.evaluator.Evaluator;
import mathExpr.evaluator.Type;

/**
 * Used for representing and unary operation, such as
 * +x, -x and f(x).
 */
public abstract class UnaryOperation extends Expression {
  protected Expression operand;
  /**
   * For sign operators the type code is the operator character, which toString prints back and
   * equals compares.
   */
  protected int type;
  private int priority;

  public UnaryOperation(int type, int pri) {
    this.type = type;
    priority = pri;
  }

  public UnaryOperation(int type, int pri, Expression op) {
    this(type, pri);
    operand = op;
  }

  public void setOperand(Expression op) {
    operand = op;
  }

  public Expression getOperand() {
    return operand;
  }

  public int getType() {
    return type;
  }

  public int getPriority() {
    return priority;
  }

  /**
   * A missing operand makes the node neither constant nor complete.
   */
  public boolean isConstant() {
    if(operand != null && operand.isConstant())
      return true;
    return false;
  }

  public boolean isComplete() {
    if(operand != null && operand.isComplete())
      return true;
    return false;
  }

  public void getEssentialVariables(Collection c) {
    operand.getEssentialVariables(c);
  }

  public Evaluator getEvaluator(Type defaultType, Context context) {
    // The operand's evaluator is built first and its return type chooses the evaluator for this
    // node, so the operation runs in the operand's number type.
    Evaluator e = operand.getEvaluator(defaultType, context);
    return e.getReturnType().getEvaluator(this, e);
  }

  public Expression replaceSymbol(Symbol s, Expression expr) {
    UnaryOperation newUO = null;
    try {
      // The clone keeps this node's class, type and priority; only its operand is replaced below.
      newUO = (UnaryOperation)clone();
    } catch(CloneNotSupportedException e) {
    }
    newUO.setOperand(operand.replaceSymbol(s, expr));
    return newUO;
  }

  public Expression dissolveFunctionCalls() {
    UnaryOperation newUO = null;
    try {
      newUO = (UnaryOperation)clone();
    } catch(CloneNotSupportedException e) {
    }
    Expression newOp = operand.dissolveFunctionCalls();
    newUO.setOperand(newOp);
    return newUO;
  }


  public boolean equals(Object o) {
    if(o == this)
      return true;
    if(!(o instanceof UnaryOperation))
      return false;

    UnaryOperation uo = (UnaryOperation)o;
    if(type != uo.getType())
      return false;
    if(!operand.equals(uo.getOperand()))
      return false;
    return true;
  }

  public String toString() {
    // A NegativeSign on x prints "(- x)", and a missing operand prints "?".
    char op = (char)type;
    String text = new StringBuffer("(")
    .append(op)
    .append(' ')
    .append(operand != null
      ? operand.toString()
      : "?")
    .append(")").toString();
    return text;
  }
}
