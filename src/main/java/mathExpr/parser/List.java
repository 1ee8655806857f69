/*
 * Holds an ordered sequence of expressions, used as a vector, a matrix or the argument list of a
 * function call. Each transformation maps the operation over the entries into a new List. The
 * predicates hold only if every entry satisfies them. getEvaluator checks the form through
 * ListFormChecker and picks a real or complex evaluator from the entries' result types.
 */
package mathExpr.parser;

import java.util.Collection;
import java.util.Vector;

import mathExpr.ListFormChecker;
import mathExpr.WrongListFormException;
import mathExpr.evaluator.Context;
import mathExpr.evaluator.Evaluator;
import mathExpr.evaluator.Type;
import mathExpr.evaluator.complexEvaluator.ComplexType;
import mathExpr.evaluator.realEvaluator.RealType;

/**
 * A <code>List</code> is used to represent a vector or
 * a matrix.
 */
public class List extends Expression {
  /**
   * Entries keep insertion order, may repeat, and are indexed from 0.
   */
  Vector entries = new Vector(5); // All entries are of type <code>Expression</code>

  public void addEntry(Expression newEntry) {
    entries.add(newEntry);
  }

  public Expression getEntry(int index) {
    return (Expression)entries.get(index);
  }

  public Expression[] getEntries() {
    int size = getEntryCount();
    Expression[] e = new Expression[size];
    for(int i=0; i<size; i++)
      e[i] = getEntry(i);
    return e;
  }

  public int getEntryCount() {
    return entries.size();
  }

  protected int getPriority() { return -1; }

  /**
   * An empty list counts as constant, and isComplete likewise returns true for it.
   */
  public boolean isConstant() {
    for(int i=0; i<getEntryCount(); i++)
      if(!((Expression)entries.get(i)).isConstant())
        return false;
    return true;
  }

  public boolean isComplete() {
    for(int i=0; i<getEntryCount(); i++)
      if(!getEntry(i).isComplete())
        return false;
    return true;
  }

  public void getEssentialVariables(Collection c) {
    for(int i=0; i<getEntryCount(); i++)
      ((Expression)entries.get(i)).getEssentialVariables(c);
  }

  public Evaluator getEvaluator(Type defaultType, Context context) {
    int size = getEntryCount();
    Evaluator[] e = new Evaluator[size];
    // An empty list skips the form check and gets the default type's evaluator with an empty
    // array.
    if(size == 0)
      return defaultType.getEvaluator(this, e);
    // Entry evaluators are built in order. If any of them returns ComplexType, the whole list is
    // evaluated as complex, otherwise as real, so defaultType only reaches the entries. For
    // example, { 1 , z } where z's evaluator returns ComplexType gives a complex list.
    if(ListFormChecker.representsVector(this)) {
      boolean isComplex = false;
      for(int i=0; i<size; i++) {
        e[i] = getEntry(i).getEvaluator(defaultType, context);
        if(!isComplex && e[i].getReturnType() == ComplexType.TYPE)
          isComplex = true;
      }
      if(isComplex)
        return ComplexType.TYPE.getEvaluator(this, e);
      else
        return RealType.TYPE.getEvaluator(this, e);
    } else
    throw new WrongListFormException(""+this+": List does not represent a vector or a matrix.");
  }

  public Expression simplify() {
    List simplifiedList = new List();
    for(int i=0; i<getEntryCount(); i++)
      simplifiedList.addEntry(getEntry(i).simplify());
    return simplifiedList;
  }

  /**
   * The simplified result is still a List, so callers such as FunctionCall can cast it.
   */
  public Expression differentiate(Symbol s) {
    List derivativeList = new List();
    for(int i=0; i<getEntryCount(); i++)
      derivativeList.addEntry(getEntry(i).differentiate(s));
    return derivativeList.simplify();
  }

  /**
   * Builds a new List and leaves this one unchanged.
   */
  public Expression replaceSymbol(Symbol s, Expression expr) {
    List newList = new List();
    for(int i=0; i<entries.size(); i++)
      newList.addEntry(getEntry(i).replaceSymbol(s, expr));
    return newList;
  }

  public Expression dissolveFunctionCalls() {
    List newList = new List();
    for(int i=0; i<entries.size(); i++)
      newList.addEntry(getEntry(i).dissolveFunctionCalls());
    return newList;
  }

  /**
   * Lists are equal only with the same length and pairwise equal entries in the same order.
   */
  public boolean equals(Object o) {
    if(this == o)
      return true;
    if(!(o instanceof List))
      return false;
    List l = (List)o;
    if(getEntryCount() != l.getEntryCount())
      return false;
    for(int i=0; i<getEntryCount(); i++)
      if(!getEntry(i).equals(l.getEntry(i)))
        return false;
    return true;
  }

  /**
   * Entries are joined as "{ a , b }"; an empty list prints "{  }".
   */
  public String toString() {
    String text = "{ ";
    for(int i=0; i<entries.size(); i++) {
      text += entries.get(i);
      if(i != entries.size() - 1)
        text += " , ";
    }
    text += " }";
    return text;
  }
}
