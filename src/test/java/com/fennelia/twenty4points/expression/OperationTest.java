/*
 * Unit tests of Operation expression trees built over Cards that carry a value and a symbol. They
 * cover evaluation, the two printed forms, equality, and the normalized, canonical and ordered
 * checks that reject equivalent arrangements of the same cards.
 */
package com.fennelia.twenty4points.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fennelia.twenty4points.expression.Operation.Operator;

import org.junit.Test;

public class OperationTest {
	/**
	 * The symbol is what appendTo prints; toString prints values instead.
	 */
	private static Card card(int value, char symbol) {
		Card card = new Card(value);
		card.setSymbol(symbol);
		return card;
	}

	/**
	 * a and c share the value 8 and b and d share 3, so cards can differ by symbol while their
	 * values coincide.
	 */
	private final Card a = card(8, 'a');
	private final Card b = card(3, 'b');
	private final Card c = card(8, 'c');
	private final Card d = card(3, 'd');

	@Test
	public void valueAndPrintedForms() {
		Operation solution = new Operation(a, Operator.DIVIDE,
				new Operation(b, Operator.MINUS, new Operation(c, Operator.DIVIDE, d)));
		assertTrue(solution.getValue().isSameAs(new Fraction(24)));
		assertEquals("8÷(3-8÷3)", solution.toString());
		// appendTo fully brackets every operation using symbols. toString prints values with only
		// the brackets it needs, as 8+3+3 against 8-(3+3) shows.
		assertEquals("(a÷(b-(c÷d)))", solution.appendTo(new StringBuilder()).toString());

		Operation sum = new Operation(b, Operator.ADD, d);
		assertEquals("8-(3+3)", new Operation(a, Operator.MINUS, sum).toString());
		assertEquals("(3+3)x8", new Operation(sum, Operator.MULTIPLY, a).toString());
		assertEquals("8÷(8x3)", new Operation(a, Operator.DIVIDE, new Operation(c, Operator.MULTIPLY, d)).toString());
		assertEquals("8+3+3", new Operation(a, Operator.ADD, sum).toString());
	}

	@Test
	public void equalWhenCommutativeOperandsHoldTheSameValues() {
		// 8+3 built from a and b equals 3+8 built from d and c: equality compares values and
		// accepts swapped operands of an addition.
		assertTrue(new Operation(a, Operator.ADD, b).equals(new Operation(d, Operator.ADD, c)));
	}

	@Test
	public void normalAndCanonicalFormsRejectEquivalentShapes() {
		Operation ab = new Operation(a, Operator.ADD, b);
		// A sum nested on the right of an addition fails isNormalized, the same sum on the left
		// passes, and a product over a sum passes.
		assertFalse(new Operation(c, Operator.ADD, ab).isNormalized());
		assertTrue(new Operation(ab, Operator.ADD, c).isNormalized());
		assertTrue(new Operation(c, Operator.MULTIPLY, ab).isNormalized());

		assertTrue(new Operation(ab, Operator.ADD, c).isCanonical());
		// (a+c)+b fails while (a+b)+c passes. With the equal-valued products a×b and c×d, only the
		// order that puts a×b first passes.
		assertFalse(new Operation(new Operation(a, Operator.ADD, c), Operator.ADD, b).isCanonical());
		Operation ab2 = new Operation(a, Operator.MULTIPLY, b);
		Operation cd = new Operation(c, Operator.MULTIPLY, d);
		assertTrue(new Operation(ab2, Operator.ADD, cd).isCanonical());
		assertFalse(new Operation(cd, Operator.ADD, ab2).isCanonical());
	}

	@Test
	public void orderedWhenEqualValuesKeepTheirRankOrder() {
		// (a-b)×c passes but (c-b)×a fails. The values are the same, so only the rank of the equal
		// cards a and c decides.
		assertTrue(new Operation(new Operation(a, Operator.MINUS, b), Operator.MULTIPLY, c).isOrdered());
		assertFalse(new Operation(new Operation(c, Operator.MINUS, b), Operator.MULTIPLY, a).isOrdered());
	}
}
