/*
 * Unit tests of Fraction. Results come back in lowest terms with the sign on the numerator,
 * isSameAs compares the reduced forms, and zero denominators raise exceptions.
 */
package com.fennelia.twenty4points.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FractionTest {
	@Test
	public void arithmeticKeepsLowestTermsAndSign() {
		// 1/4 + 1/6 = 3/12 + 2/12 = 5/12.
		assertEquals("5/12", new Fraction(1, 4).add(new Fraction(1, 6)).toString());
		assertEquals("-1/4", new Fraction(1, 2).subtract(new Fraction(3, 4)).toString());
		assertEquals("1/2", new Fraction(2, 3).multiply(new Fraction(3, 4)).toString());
		assertEquals("-2", new Fraction(1, 2).divide(new Fraction(-1, 4)).toString());
		assertEquals("0", new Fraction(1, 2).subtract(new Fraction(2, 4)).toString());
		// -7/2 is -3.5, and intValue truncates toward zero, giving -3.
		assertEquals(-3, new Fraction(-7, 2).intValue());
	}

	@Test
	public void isSameAsComparesLowestTermsAndSign() {
		assertTrue(new Fraction(2, 4).isSameAs(new Fraction(1, 2)));
		assertTrue(new Fraction(3, -6).isSameAs(new Fraction(-1, 2)));
		assertTrue(new Fraction(0, 5).isSameAs(new Fraction(0)));
		assertFalse(new Fraction(1, 2).isSameAs(new Fraction(-1, 2)));
	}

	@Test
	public void zeroDenominatorsAreRefused() {
		assertThrows(IllegalArgumentException.class, () -> new Fraction(1, 0));
		// A zero denominator passed to the constructor raises IllegalArgumentException, while
		// inverting zero or dividing by zero raises IllegalStateException.
		assertThrows(IllegalStateException.class, () -> new Fraction(0).inverse());
		assertThrows(IllegalStateException.class, () -> new Fraction(1).divide(new Fraction(0)));
	}
}
