/*
 * Exact signed rational arithmetic for expression values. add and multiply return new reduced
 * Fractions, and subtract and divide reuse them through negation and inverse.
 */
package com.fennelia.twenty4points.expression;

public class Fraction {
	private int sign = 1;
	private int numerator;
	private int denominator;

	public Fraction(int numerator) {
		this(numerator, 1);
	}

	public Fraction(int numerator, int denominator) {
		if (denominator == 0)
			throw new IllegalArgumentException("denominator can not be zero");

		// The sign is stored apart as -1, 0 or 1 and both parts as magnitudes; construction alone
		// does not reduce.
		this.sign = (int) (Math.signum(numerator * denominator));
		this.numerator = Math.abs(numerator);
		this.denominator = Math.abs(denominator);
	}

	private static int gcd(int a, int b) {
		// Euclid's algorithm returns the other argument once one is zero, for example gcd(6,4) ->
		// gcd(4,2) -> gcd(2,0) = 2.
		return (a == 0 || b == 0) ? a + b : gcd(b, a % b);
	}

	public Fraction inverse() {
		if (numerator == 0)
			throw new IllegalStateException("zero can not inverse");
		return new Fraction(sign * denominator, numerator);
	}

	public Fraction add(Fraction rhs) {
		// Scales both sides to a common denominator: 1/6 + 1/4 gives gcd 2 and lambdas 3 and 2, so
		// the numerator is 1*2 + 1*3 = 5 over 2*(3*2) = 12.
		int gcd = gcd(denominator, rhs.denominator);
		int lambda1 = denominator / gcd;
		int lambda2 = rhs.denominator / gcd;

		int total_numerator = sign * lambda2 * numerator + rhs.sign * lambda1 * rhs.numerator;
		int total_denominator = gcd * (lambda1 * lambda2);

		Fraction result = new Fraction(total_numerator, total_denominator);
		result.reduce();
		return result;
	}

	public Fraction subtract(Fraction rhs) {
		return add(rhs.multiply(new Fraction(-1)));
	}

	public void reduce() {
		// A zero numerator makes gcd equal the denominator, so zero becomes 0/1.
		int gcd = gcd(numerator, denominator);
		numerator = numerator / gcd;
		denominator = denominator / gcd;
	}

	public int intValue() {
		// Integer division truncates toward zero, so -7/2 gives -3.
		return sign * numerator / denominator;
	}

	public Fraction multiply(Fraction rhs) {
		Fraction result = new Fraction(sign * rhs.sign * numerator * rhs.numerator, denominator * rhs.denominator);
		result.reduce();
		return result;
	}

	public Fraction divide(Fraction rhs) {
		return multiply(rhs.inverse());
	}

	public boolean isSameAs(Fraction rhs) {
		// Both operands are reduced in place first, so equal values match field by field.
		reduce();
		rhs.reduce();
		return sign == rhs.sign && numerator == rhs.numerator && denominator == rhs.denominator;
	}

	@Override
	public String toString() {
		return denominator == 1 ? String.valueOf(sign * numerator) : String.valueOf(sign * numerator) + "/" + denominator;
	}
}
