package mathExpr;

/**
 * Thrown when a <code>List</code> is neither a vector nor a matrix.
 */
public class WrongListFormException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public WrongListFormException(String message) {
    super(message);
  }
}
