package mfc.field;

/**
 * A complex number <code>re + i im</code>. The <code>assign</code> methods change it in place,
 * so a pass over many values needs no new objects.
 */
public class Complex {
  public double re, im;

  public Complex() {
  }

  public void assign(Complex c) {
    re = c.re;
    im = c.im;
  }

  public void assign(double re, double im) {
    this.re = re;
    this.im = im;
  }

  public void assignPlus(double re, double im) {
    this.re += re;
    this.im += im;
  }

  public void assignTimes(double d) {
    re *= d;
    im *= d;
  }

  /**
   * <code>c</code> may be this number itself.
   */
  public void assignTimes(Complex c) {
    double r = re * c.re - im * c.im;
    im = re * c.im + im * c.re;
    re = r;
  }

  public void assignDivide(Complex c) {
    double d = c.re * c.re + c.im * c.im;
    double r = (re * c.re + im * c.im) / d;
    im = (im * c.re - re * c.im) / d;
    re = r;
  }

  public void assignExp() {
    double m = Math.exp(re);
    assign(m * Math.cos(im), m * Math.sin(im));
  }

  /**
   * The principal logarithm, with the imaginary part in (-pi, pi].
   */
  public void assignLog() {
    assign(Math.log(Math.hypot(re, im)), Math.atan2(im, re));
  }

  public void assignSin() {
    assign(Math.sin(re) * Math.cosh(im), Math.cos(re) * Math.sinh(im));
  }

  public void assignCos() {
    assign(Math.cos(re) * Math.cosh(im), -Math.sin(re) * Math.sinh(im));
  }
}
