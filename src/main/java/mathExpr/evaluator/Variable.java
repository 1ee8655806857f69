package mathExpr.evaluator;

/**
 * A named value of a <code>Context</code>. Evaluators read it at each evaluation, so a new value
 * changes the next result.
 */
public class Variable {
  private Object value;
  private final Type type;

  public Variable(Object value, Type type) {
    this.value = value;
    this.type = type;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  public Object getValue() {
    return value;
  }

  public Type getType() {
    return type;
  }
}
