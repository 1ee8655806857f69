package mathExpr.parser;

import java.util.Collection;

import mathExpr.evaluator.Context;
import mathExpr.evaluator.Evaluator;
import mathExpr.evaluator.Type;

/**
 * Represents a symbol whose value can be a number, e.g.
 * <code>123</code> or <code>0.5e-3</code>, as well as
 * a variable name, e.g. <code>x</code> and <code>A012</code>.
 */
public class Symbol extends Expression {
  String str;
  private double constantValue;
  /**
   * Set only by the double constructor. A numeric string passed to the String constructor gives a
   * non-constant Symbol.
   */
  final boolean isConstant;

  public Symbol(double d) {
    // The text comes from String.valueOf, so 2 prints as "2.0". Because equality uses this text,
    // Symbol(2.0) does not equal Symbol("2").
    str = String.valueOf(d);
    constantValue = d;
    isConstant = true;
  }

  public Symbol(String s) {
    str = s;
    isConstant = false;
  }

  /**
   * Returns the constant value of this symbol.
   * @throws IllegalStateException if this symbol is not constant.
   */
  public double getConstantValue() {
    if(isConstant)
      return constantValue;
    else
      throw new IllegalStateException("Not a constant value: "+str);
  }

  protected int getPriority() { return -1; }

  public boolean isConstant() {
    return isConstant;
  }

  public boolean isComplete() { return true; }

  public void getEssentialVariables(Collection c) {
    if(!isConstant())
      c.add(str);
  }

  public Evaluator getEvaluator(Type defaultType, Context context) {
    return defaultType.getEvaluator(this, context);
  }

  public Expression simplify() {
    return this;
  }

  public Expression differentiate(Symbol s) {
    // Compares by text only: dx/dx is 1, and every other symbol, constant or not, gives 0.
    if(equals(s))
      return new Symbol(1.0);
    else
      return new Symbol(0.0);
  }

  public Expression replaceSymbol(Symbol s, Expression expr) {
    if(this.equals(s)) {
      return expr;
    } else
      return this;
  }

  public Expression dissolveFunctionCalls() {
    return this;
  }

  /**
   * Hashes the same text that equals compares, so equal symbols always share a hash.
   */
  public int hashCode() {
    return str.hashCode();
  }

  public boolean equals(Object o) {
    if(o == this)
      return true;
    if(!(o instanceof Symbol))
      return false;
    Symbol s = (Symbol)o;
    return str.equals(s.str);
  }

  public String toString() {
    return str;
  }
}
